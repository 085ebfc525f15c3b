/*
 * Shows a paged, pull-to-refresh list of sales orders matching a SaleSearchInfo handed over by the
 * search screen. Each page is fetched by posting the criteria plus a PageInfo to the sale query
 * endpoint. onRefresh and onLoadMore set startPosition and pageIndex and then call
 * getSaleOrderList, whose callbacks replace or append adapter data, switch the empty view and
 * enable or disable load-more; onError rolls the page counters back. With the isPay extra, tapping
 * an order hands it back to the caller; otherwise the order detail opens and the list refreshes
 * when it returns OK. The title button toggles an operations panel (add, search, waybill), and
 * back closes that panel before leaving.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 销售订单查询结果列表
 */
public class PAXiaoShouDingDanSearchResultActivity extends PANetBaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {

	private XListView mXListView;
	private XiaoShouDingDanAdapter adapter;
	/**
	 * The same list is given to the adapter and indexed by the item click handler.
	 */
	private ArrayList<SaleOrder> saleOrders = new ArrayList<SaleOrder>();
	private LinearLayout ll_no_data;
	private LinearLayout search_component;
	private RelativeLayout layout_order_operation;
	private TextView tv_delete;
	/**
	 * startPosition counts records and pageIndex counts pages; they always move together, by
	 * pageMax and by 1.
	 */
	private long startPosition = 0, pageIndex = 0;
	/**
	 * Also the step for startPosition and part of the last-page test in onSuccess.
	 */
	private int pageMax = 10;												// 每页显示的条数
	private SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
	private boolean isPay = false; 											// 为true时点击订单后将其作为结果返回
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// The serializable lookup only checks that the extra is present; the boolean is then read,
		// and a missing extra keeps false.
		if(getIntent().getSerializableExtra("isPay") != null){
			isPay = getIntent().getBooleanExtra("isPay", false);
		}
		if(isPay){
			setCustomTitle(getResources().getString(R.string.ce_choose_sale_result));
		}else {
			setCustomTitle(getResources().getString(R.string.ce_xiaoshoudingdan));
		}
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		// Without the extra, a new empty SaleSearchInfo is sent as the criteria.
		if(getIntent().getSerializableExtra("saleSearchInfo") != null){
			saleSearchInfo = (SaleSearchInfo) getIntent().getSerializableExtra("saleSearchInfo");
		}
		initViews();
		recordToLog("060202");
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// The title button toggles the operations panel: it hides the panel when visible and shows
		// it otherwise.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, this, layout_order_operation);
		} else {
			Utils.showHeadImgPop(true, this, layout_order_operation);
		}
	}

	/**
	 * find several view
	 */
	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		search_component = (LinearLayout) findViewById(R.id.search_component);
		// The embedded search bar and the update entry are hidden; tv_delete is relabelled as the
		// sales-waybill entry.
		search_component.setVisibility(View.GONE);
		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_list_operation);
		findViewById(R.id.tv_update).setVisibility(View.GONE);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setText("销售运单");
		tv_delete.setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);

		adapter = new XiaoShouDingDanAdapter(this, saleOrders, isPay);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setDividerHeight(10);
		// Load-more stays off until a successful page shows that more records remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// The list listener is set before this refresh starts, so onRefresh handles the first
		// fetch.
		mXListView.startRefresh();
		// 设置Item点击事件
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never treated as an order; positions are shifted down by one, so
				// position 1 is saleOrders[0].
				if (saleOrders == null || (position - 1) < 0) {
					return;
				}
				Intent intent = new Intent(PAXiaoShouDingDanSearchResultActivity.this, PAXiaoShouDingDanDetailActivity.class);
				SaleOrder saleOrder = saleOrders.get(position - 1);
				if (saleOrder != null) {
					// Pay mode returns the tapped order under "saleOrder" with RESULT_OK and
					// closes this screen instead of opening the detail.
					if(isPay){
						Intent intent2 = new Intent();
						Bundle bundl2 = new Bundle();						
						bundl2.putSerializable("saleOrder", saleOrder);
						intent2.putExtras(bundl2);
						setResult(RESULT_OK, intent2);
						finish();
						overridePendingTransition(0, R.anim.ce_anim_activity_finish);
					}else {
						intent.putExtra("billno", saleOrder.getSale_bill_no());
						intent.putExtra("customerName", saleOrder.getCustomer_name());
						intent.putExtra("paymentStatus", saleOrder.getPayment_status());
						// Request code 0 matches onActivityResult, which refreshes the list when
						// the detail returns RESULT_OK.
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					}
				}
			}
		});
	}

	// 分页查询销售订单列表
	private void getSaleOrderList() {
		try {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);			// 查询最大记录条数
			pageInfo.setStart_position(startPosition);	// 查询起始位置
			pageInfo.setPage_index(pageIndex);
			// The page info is attached to the shared criteria object, so every request carries
			// the current offset.
			saleSearchInfo.setPage_info(pageInfo);			
			// The login return code is sent as the token; it stays null when no login payload
			// exists.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if(loginPayload != null){
				token = loginPayload.getReturn_code();
			}
			// Posted with this activity as context, so onDestroyEqually can cancel it.
			mAsyncHttpClient.post(this, "https://bank.example/loanbankapp/router.doapi/sale/query", RequestParamsHelper.getSaleListConditionParams(token, saleSearchInfo), new CustomHttpResponseHandler<SaleOrdeResultPayload>(SaleOrdeResultPayload.class, this) {
				@Override
				protected void onSuccess(String status, SaleOrdeResultPayload response) {
					mXListView.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					// totalSize stays 0 unless the page has rows. For example, pageMax 10 and
					// count 25: at startPosition 10, 20 < 25 keeps load-more on; at 20, 30 >= 25
					// turns it off. An empty later page gives 0 >= 0, so load-more is turned off.
					long totalSize = 0;
					if (response.getList() != null && response.getList().size() > 0) {
						if(response.getList() != null){
							totalSize = response.getPage_info().getCount();
						}
						if (startPosition == 0) {
							// The first page replaces the adapter data; later pages are appended.
							adapter.setData(response.getList());
						} else {
							adapter.addData(response.getList());
						}
					} else {
						// An empty first page shows the no-data view, clears the adapter and
						// returns before the load-more check.
						if (startPosition == 0) {
							mXListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							adapter.clearData();
							return;
						}
					}
					/*
					 * 设置是否可以加载更多
					 */
						if ((startPosition + pageMax) >= totalSize) {   // 已加载到最后一页
							mXListView.operateFoot().operateHint().setText(
									getResources().getString(R.string.ce_finish_load_data));
							mXListView.disablePullLoadEnable();
						} else {
							mXListView.enablePullLoadEnable();
						}
				}
				@Override
				public void onError(String status, String msg) {
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					// Undoes the advance made by onLoadMore, e.g. a failed second page goes from
					// 10/1 back to 0/0, so the next attempt asks for the same page.
					if (startPosition > 0) {
						startPosition -= pageMax;
						pageIndex--;
					}
					// The no-data view replaces the list only if nothing is shown; otherwise
					// earlier pages stay visible under the error dialog.
					if (adapter.getCount() == 0) {
						mXListView.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
					Utils.showDialog(PAXiaoShouDingDanSearchResultActivity.this, null, msg, "确定", null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRefresh() {
		// A refresh always restarts from the first page, which onSuccess then treats as a
		// replacement.
		startPosition = 0;
		pageIndex = 0;
		getSaleOrderList();
	}

	public void onLoadMore() {
		// Advances one page, e.g. from 0/0 to 10/1 with pageMax 10.
		startPosition += pageMax;
		pageIndex++;
		getSaleOrderList();
	}

	@Override
    public void onDestroyEqually() throws BaseException {
 		super.onDestroyEqually();
 		if(mAsyncHttpClient != null){
 			// Cancels requests tied to this activity so callbacks do not touch views after it is
 			// destroyed.
 			mAsyncHttpClient.cancelRequests(this, true);
 		}
 	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 从订单详情返回
			if (resultCode == RESULT_OK) {
				mXListView.startRefresh();
            }
			break;
		}
	}
	
	/**
	 * 点击返回键相应
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open operations panel; only a second press leaves the screen.
		if(layout_order_operation.getVisibility() == View.VISIBLE){
			 Utils.showHeadImgPop(false, this, layout_order_operation);
		}else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.tv_cancel:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
				} 
			break;
		// 搜索
		case R.id.tv_search:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
				}
			// Opens a fresh search screen with startActivity, so new results arrive in a new
			// result activity rather than this one.
			Intent intent = new Intent(PAXiaoShouDingDanSearchResultActivity.this, PAXiaoShouDingDanSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		// 新增
		case R.id.tv_add:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			Intent add = new Intent(PAXiaoShouDingDanSearchResultActivity.this, PAXinXiaoShouDingDanActivity.class);
			startActivity(add);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		// 销售运单
		case R.id.tv_delete:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			// The relabelled tv_delete entry leads to the sales waybill search.
			Intent intentYunDan = new Intent(PAXiaoShouDingDanSearchResultActivity.this, PAXiaoShouYunDanSearchActivity.class);
			startActivity(intentYunDan);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		default:
			break;
		}
	}

}
