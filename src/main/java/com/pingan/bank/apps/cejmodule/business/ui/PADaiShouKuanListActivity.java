/*
 * Shows a paged, pull-to-refresh list of sale orders for the SaleSearchInfo passed in the intent,
 * fetched by POST with the login token. startPosition and pageIndex advance together on load-more,
 * reset on refresh, and roll back on error. Rows whose payment status is "0" are dropped before
 * display. The isPay extra chooses what a tap does: either it returns the order to the caller, or
 * it opens the detail screen, and an OK result from that screen refreshes the list. The right
 * title toggles an operation panel, which back and the panel's buttons also close.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.XiaoShouDingDanAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleOrdeResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.ListIterator;

public class PADaiShouKuanListActivity extends PANetBaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {

	private XListView mXListView;
	private LinearLayout ll_no_data;

	// 数据适配器
	private XiaoShouDingDanAdapter adapter;

	// 列表数据集合
	private ArrayList<SaleOrder> saleOrders = new ArrayList<SaleOrder>();

	/**
	 * Offset of the current page. A value of 0 marks the first page, which replaces the adapter
	 * data instead of appending to it.
	 */
	private long startPosition = 0;

	/**
	 * Page number kept in step with startPosition: each change of pageMax to the offset comes with
	 * a change of 1 here.
	 */
	private long pageIndex = 0;

	private int pageMax = 10;

	private RelativeLayout layout_order_operation;

	private TextView tv_delete;

	// search_component
	private LinearLayout search_component;

	private SaleSearchInfo saleSearchInfo = new SaleSearchInfo();

	/**
	 * Set from the caller's extra. It is also passed to the adapter and selects the tap behaviour
	 * in onItemClick.
	 */
	private boolean isPay = false;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		setRightTitle(R.string.ce_search_text);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// Presence is tested first, so isPay stays false when the caller did not send it.
		if (getIntent().getSerializableExtra("isPay") != null) {
			isPay = getIntent().getBooleanExtra("isPay", false);
		}

		// 设置标题
		if (isPay) {
			setCustomTitle(getResources().getString(R.string.ce_daishoukuan));
		} else {
			setCustomTitle(getResources().getString(R.string.ce_daishoukuan));
		}
		this.setCustomContentView(R.layout.ce_ui_dai_fu_or_shou_kuan_card_list);

		// Without the extra, the default empty SaleSearchInfo is used as the criteria.
		if (getIntent().getSerializableExtra("saleSearchInfo") != null) {
			saleSearchInfo = (SaleSearchInfo) getIntent().getSerializableExtra("saleSearchInfo");
		}

		initViews();
		recordToLog("060202");

	}

	@Override
	protected void onRightTitleClick() {

		super.onRightTitleClick();
		// Toggles the operation panel: it is hidden if it is visible and shown otherwise.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, this, layout_order_operation);
		} else {
			Utils.showHeadImgPop(true, this, layout_order_operation);
		}

	}

	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		search_component = (LinearLayout) findViewById(R.id.search_component);
		search_component.setVisibility(View.GONE);
		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_daiorder_list_operation);

		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		adapter = new XiaoShouDingDanAdapter(this, saleOrders, isPay);
		mXListView.setAdapter(adapter);
		// 设置pull to refresh可用
		mXListView.setPullRefreshEnable(true);
		// XListViewView之间的分割线高度
		mXListView.setDividerHeight(10);
		// 禁用加载更多
		mXListView.setPullLoadEnable(false);
		// 设置监听器
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (saleOrders == null)
					return;
				// Positions are shifted by one. Position 0 is ignored, and position n maps to
				// saleOrders.get(n - 1).
				if (position - 1 >= 0) {

					Intent intent = new Intent(PADaiShouKuanListActivity.this, PAXiaoShouDingDanDetailActivity.class);

					SaleOrder saleOrder = saleOrders.get(position - 1);
					if (saleOrder != null) {
						// In pick mode, the tapped order is returned to the caller under
						// "saleOrder" with RESULT_OK, and the activity finishes.
						if (isPay) {
							Intent resultIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("saleOrder", saleOrder);
							resultIntent.putExtras(bundle);
							setResult(RESULT_OK, resultIntent);
							finish();
							overridePendingTransition(0, R.anim.ce_anim_activity_finish);
						} else {
							// Otherwise the detail screen is started with request code 0, which
							// onActivityResult watches to trigger a refresh.
							intent.putExtra("billno", saleOrder.getSale_bill_no());
							intent.putExtra("customerName", saleOrder.getCustomer_name());
							intent.putExtra("paymentStatus", saleOrder.getPayment_status());

							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
						}

					}
				}
			}
		});

	}

	/**
	 * 获取销售单据列表数据
	 */
	private void getSaleOrderList() {
		// Attaches the current paging to the shared saleSearchInfo before each request, so every
		// page uses the same criteria. The token stays null when no login payload exists.
		try {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			saleSearchInfo.setPage_info(pageInfo);

			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/sale/query",
					RequestParamsHelper.getSaleListConditionParams(token, saleSearchInfo),
					new CustomHttpResponseHandler<SaleOrdeResultPayload>(SaleOrdeResultPayload.class, this) {

						@Override
						protected void onSuccess(String status, SaleOrdeResultPayload response) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);

							mXListView.stopRefresh();
							mXListView.stopLoadMore();

							ArrayList<SaleOrder> pageOrders = null;
							long totalSize = 0;

							// For a non-empty page, the "0" rows are filtered out and the total is
							// taken from the server's page_info count.
							if (response.getList() != null && response.getList().size() > 0) {
								if (response.getList() != null) {
									pageOrders = response.getList();
									// 去掉付款状态为 "0" 的单据
									for (ListIterator<SaleOrder> it = pageOrders.listIterator(); it.hasNext();) {
										SaleOrder sale = it.next();
										String paymentStatus = sale.getPayment_status();
										if ("0".equals(paymentStatus)) {
											it.remove();
										}
									}
									for (int i = 0; i < pageOrders.size(); i++) {
										String paymentStatus = pageOrders.get(i).getPayment_status();
										Log.e("<<<<<<", String.valueOf(paymentStatus));
									}
									totalSize = response.getPage_info().getCount();
								}
								// The first page replaces the adapter data, and later pages are
								// appended.
								if (startPosition == 0) {

									adapter.setData(pageOrders);

								} else {

									adapter.addData(pageOrders);

								}

							} else {
								// An empty first page switches to the no-data view and returns
								// early. An empty later page leaves totalSize at 0 and falls
								// through, which disables load-more.
								if (startPosition == 0) {

									mXListView.setVisibility(View.GONE);
									ll_no_data.setVisibility(View.VISIBLE);
									adapter.clearData();
									return;
								}

							}

							// Decides whether more pages exist, using the server total from before
							// filtering. With pageMax 10 and a total of 25, offset 10 gives 20 <
							// 25 and keeps load-more on, while offset 20 gives 30 >= 25 and shows
							// the finished hint.
							if ((startPosition + pageMax) >= totalSize) {
								mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							} else {
								mXListView.enablePullLoadEnable();
							}

						}

						@Override
						public void onError(String status, String msg) {
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Undoes the advance made in onLoadMore, so the next load-more asks
							// for the same page again. A failed refresh at offset 0 is left
							// unchanged.
							if (startPosition > 0) {
								startPosition -= pageMax;
								pageIndex -= 1;
							}
							mXListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							Utils.showDialog(PADaiShouKuanListActivity.this, null, msg, "确定", null, null);
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		startPosition = 0;
		pageIndex = 0;
		getSaleOrderList();
	}

	@Override
	public void onLoadMore() {
		startPosition += pageMax;
		pageIndex += 1;
		getSaleOrderList();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels the pending requests for this context, so their callbacks do not run against a
		// destroyed screen.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				mXListView.startRefresh();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open operation panel and only leaves the screen when the panel is
		// hidden.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, this, layout_order_operation);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			// The search screen is started without a request code, so this list is not refreshed
			// when it returns.
			Intent intent = new Intent(PADaiShouKuanListActivity.this, PADaiShouKuanSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			break;

		}

	}

}
