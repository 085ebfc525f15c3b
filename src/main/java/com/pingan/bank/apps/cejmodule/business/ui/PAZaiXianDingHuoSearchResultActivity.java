/*
 * Shows the orders that match a PurchaseSearchInfo received from the search screen, fetched page
 * by page. onRefresh resets paging to zero and onLoadMore advances it by pageMax, and both then
 * call getPurchaseList. That method posts the filters with page info and a login token. Its
 * callback either replaces or appends the adapter data, then decides whether more pages remain.
 * The title-bar button toggles an operation panel. Its add and search buttons, like a tap on a
 * row, open screens with request code 0, and a RESULT_OK return reloads the list.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ZaiXianDingHuoSreachResultAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchasedeResultPayload;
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
 * 在线订货查询结果页面
 * 
 */
public class PAZaiXianDingHuoSearchResultActivity extends PANetBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private ArrayList<Purchase> purchases = new ArrayList<Purchase>();
	private XListView mXListView;
	private RelativeLayout layout_order_operation;
	private LinearLayout ll_no_data;
	private ZaiXianDingHuoSreachResultAdapter adapter;
	/**
	 * Offset of the first requested row. It moves in steps of pageMax alongside pageIndex, and the
	 * callbacks test it for zero to tell a fresh load from a load-more.
	 */
	private long startPosition = 0;
	private long pageIndex = 0;
	private int pageMax = 10;
	/**
	 * Stays an empty default when no "purchaseSearchInfo" extra is passed, so the query then goes
	 * out with its filters unset.
	 */
	private PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(this.getResources().getString(R.string.ce_dinghuo_result));
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

		if (getIntent().getSerializableExtra("purchaseSearchInfo") != null) {
			purchaseSearchInfo = (PurchaseSearchInfo) getIntent().getSerializableExtra("purchaseSearchInfo");
		}
		initViews();
		recordToLog("060102");
	}

	private void initViews() {

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_list_operation);
		findViewById(R.id.tv_update).setVisibility(View.GONE);
		findViewById(R.id.tv_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		adapter = new ZaiXianDingHuoSreachResultAdapter(this, purchases);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setDividerHeight(10);
		// Load-more stays off until a successful response shows that rows remain beyond the
		// current page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row positions are one ahead of the purchases list, so position 0 opens nothing
				// and position 1 opens purchases.get(0).
				if (purchases != null && position - 1 >= 0) {
					Intent mIntent = new Intent(PAZaiXianDingHuoSearchResultActivity.this,
							PAZaiXianDingHuoDetailActivity.class);
					Purchase mainCardInfo = purchases.get(position - 1);
					if (mainCardInfo != null) {
						mIntent.putExtra("billno", mainCardInfo.getBillno());
						mIntent.putExtra("validationStatus",mainCardInfo.getValidation_status());
					}
					// Request code 0 lets onActivityResult reload the list when the detail screen
					// returns RESULT_OK.
					startActivityForResult(mIntent, 0);
					PAZaiXianDingHuoSearchResultActivity.this.overridePendingTransition(
							R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}
			}
		});
	}

	private void getPurchaseList() {
		try {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			// The page info is written into the shared search object before each request, so every
			// page repeats the same filters.
			purchaseSearchInfo.setPage_info(pageInfo);
			String token = null;
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if(loginPayload!=null){
				// Without a login payload the token stays null and is passed to the params helper
				// as it is.
				token = loginPayload.getReturn_code();
			}

			mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/purchase/query", RequestParamsHelper
					.getPurchaseListConditionParams(token, purchaseSearchInfo),
					new CustomHttpResponseHandler<PurchasedeResultPayload>(PurchasedeResultPayload.class, this) {

						@Override
						protected void onSuccess(String status, PurchasedeResultPayload responsePayload) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							long totalSize = 0;
							// An empty page at offset 0 means nothing matched, so the no-data view
							// is shown. An empty page further on keeps the rows already loaded,
							// and totalSize stays 0, so the check below turns load-more off.
							if (responsePayload.getOrder_list() == null || responsePayload.getOrder_list().size() <= 0) {
								if (startPosition == 0) {
									ll_no_data.setVisibility(View.VISIBLE);
									mXListView.setVisibility(View.GONE);
									adapter.clearData();

									return;
								}

							} else {
								if (responsePayload.getOrder_list() != null) {
									totalSize = responsePayload.getPage_info().getCount();
								}
								// Offset 0 replaces the adapter data, as after a refresh; any
								// other offset appends to it.
								if (startPosition == 0) {
									adapter.setData(responsePayload.getOrder_list());
								} else {
									adapter.addData(responsePayload.getOrder_list());
								}
							}
							// With pageMax 10 and a count of 25: offsets 0 and 10 leave load-more
							// on (10 and 20 are below 25). Offset 20 reaches 30, which is at least
							// 25, so the finished hint is shown and loading stops.
							if (startPosition + pageMax >= totalSize) {
								mXListView.operateFoot().operateHint()
										.setText(getResources().getString(R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							} else {
								mXListView.enablePullLoadEnable();
							}
						}

						@Override
						public void onError(String status, String msg) {
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// onLoadMore advances the offset before requesting, so a failed
							// load-more is undone here, and the next attempt asks for the same
							// page. A failed refresh is already at 0.
							if (startPosition > 0) {
								startPosition = startPosition - pageMax;
								pageIndex--;
							}
							mXListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							Utils.showDialog(PAZaiXianDingHuoSearchResultActivity.this, null, msg, "确定", null, null);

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
		getPurchaseList();
	}

	@Override
	public void onLoadMore() {
		startPosition = startPosition + pageMax;
		pageIndex++;
		getPurchaseList();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			// Cancels the requests started with this activity as their context, so no callback
			// runs after it is destroyed.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				mXListView.startRefresh();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			// 添加订货单
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
			}
			Intent intent = new Intent(PAZaiXianDingHuoSearchResultActivity.this,
					PAXinZaiXianDingHuoActivity.class);
			startActivityForResult(intent, 0);
			PAZaiXianDingHuoSearchResultActivity.this.overridePendingTransition(
					R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_search:
			// 查询
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
			}
			// The search screen is opened for a result under request code 0, but the new search
			// itself opens another result screen from there.
			Intent intent3Activity = new Intent(PAZaiXianDingHuoSearchResultActivity.this,
					PAZaiXianDingHuoSearchActivity.class);
			startActivityForResult(intent3Activity, 0);
			PAZaiXianDingHuoSearchResultActivity.this.overridePendingTransition(
					R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel:
			// 取消
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open operation panel, and leaves the screen only when the panel is
		// hidden.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();

		// The title-bar button toggles the operation panel, hiding it when shown and showing it
		// when hidden.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
		} else {
			Utils.showHeadImgPop(true, PAZaiXianDingHuoSearchResultActivity.this, layout_order_operation);
		}
	}
}
