/*
 * Shows a pull-to-refresh list of purchase orders, loaded one page at a time from the purchase
 * query service using the filters passed in by the caller. Each response is trimmed by validation
 * and payment status before it reaches the adapter. A tap either returns the chosen purchase to
 * the caller, when "isPay" is set, or opens its detail screen. The right title button toggles a
 * menu that opens two search screens. startPosition and pageIndex are shared paging state:
 * onRefresh and onLoadMore set them, getPurchaseList sends them, and its error path rolls them
 * back.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.DaiFuFuanAdapter;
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
import java.util.ListIterator;

public class PADaiFuKuanListActivity extends PANetBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mXListView;
	private ArrayList<Purchase> purchases = new ArrayList<Purchase>();
	private DaiFuFuanAdapter adapter;
	/**
	 * Offset of the page being requested; 0 means the first page, whose response replaces the list
	 * instead of appending to it.
	 */
	private long startPosition = 0;
	private long pageIndex=0;
	private int pageMax=10;
	private LinearLayout ll_no_data;
	private RelativeLayout layout_order_operation;
	/**
	 * Starts empty unless the caller passes filters under "purchaseSearchInfo"; its page info is
	 * overwritten before every request.
	 */
	private PurchaseSearchInfo purchaseSearchInfo=new PurchaseSearchInfo();
	
	private boolean isPay = false;//为true时点击条目返回所选进货单
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);//setContentView之前调用此方法
		setRightTitle(R.string.ce_search_text);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		
		// The extra's presence is checked first, so isPay stays false when the caller does not
		// send it.
		if(getIntent().getSerializableExtra("isPay") != null) {
			isPay = getIntent().getBooleanExtra("isPay", false);
		}
		
		if(isPay){
			setCustomTitle(getResources().getString(R.string.ce_daifukuan));
		}else {
			setCustomTitle(getResources().getString(R.string.ce_daifukuan));
		}
		
		setCustomContentView(R.layout.ce_ui_dai_fu_kuan_card_list);
		
		if(getIntent().getSerializableExtra("purchaseSearchInfo") != null ){
			purchaseSearchInfo=(PurchaseSearchInfo) getIntent().getSerializableExtra("purchaseSearchInfo");
		}
		
		initViews();
		recordToLog("060104");
	}
	
	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		findViewById(R.id.search_component).setVisibility(View.GONE);
		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_dai_order_list_operation);
		//查询在线订货or进货单
		findViewById(R.id.tv_search_zaixian).setOnClickListener(this);//在线订货
		findViewById(R.id.tv_search_jinhuo).setOnClickListener(this);//进货
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		
		adapter =new DaiFuFuanAdapter(this,purchases);
		
		//是否下来刷新
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setDividerHeight(10);
		// Load-more stays off until a response shows that more rows remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();
		
		if(isPay) {
			mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// List position 0 is never a purchase; position n maps to purchases index n-1,
					// so position 1 selects the first purchase.
					if(purchases != null && (position -1) >= 0) {
						Purchase purchase = purchases.get(position - 1);
						Intent intent = new Intent();
 			    	    Bundle bundle=new Bundle();
 			    	    bundle.putSerializable("purchase", purchase);
 			    	    intent.putExtras(bundle);
						// The chosen purchase goes back to the caller under "purchase" with
						// RESULT_OK, and this screen closes.
						PADaiFuKuanListActivity.this.setResult(RESULT_OK,intent);
						PADaiFuKuanListActivity.this.finish();
						overridePendingTransition(0, R.anim.ce_anim_activity_finish);
					}
				}
			});
		}else {//采购详情
			mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					if(purchases != null && (position -1) >= 0) {
						Purchase purchase = purchases.get(position - 1);
						Intent intent = new Intent(PADaiFuKuanListActivity.this, PAJinHuoDetailActivity.class);
						if (purchase != null) {
							intent.putExtra("billno", purchase.getBillno());
						}
						// Request code 0 is matched in onActivityResult, which reloads the list
						// when the detail screen returns RESULT_OK.
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					}
				}
			});
		}
		
	}
	
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// The right title button toggles the search menu, hiding it when it is visible and showing
		// it otherwise.
		if(layout_order_operation.getVisibility() == View.VISIBLE){
			Utils.showHeadImgPop(false, this,layout_order_operation);
		}else{
			Utils.showHeadImgPop(true, this,layout_order_operation);
		}
	}
	@Override
	public void onBackPressed() {
		// Back closes an open search menu first; only a second press leaves the screen.
		if(layout_order_operation.getVisibility() == View.VISIBLE){
			Utils.showHeadImgPop(false, this,layout_order_operation);
		}else{
			super.onBackPressed();
		}
	}
	
	private void getPurchaseList(){
		try {
			PageInfo pageInfo=new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			purchaseSearchInfo.setPage_info(pageInfo);
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			// With no login payload the token stays null and is passed to the request builder as
			// null.
			String token = null;
			if(loginPayload!=null){
				token = loginPayload.getReturn_code();
			}
			mAsyncHttpClient.post(this, "https://bank-app.example/loanbankapp/router.doapi/purchase/query", RequestParamsHelper.getPurchaseListConditionParams(token,purchaseSearchInfo), new CustomHttpResponseHandler<PurchasedeResultPayload>(PurchasedeResultPayload.class, this) {
				@Override
				protected void onSuccess(String status, PurchasedeResultPayload response){
					mXListView.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					long totalSize = 0;
					// An empty page skips filtering entirely and goes to the empty branch below.
					if (response.getOrder_list() != null && response.getOrder_list().size() > 0) {
						ArrayList<Purchase> purchases_dai = null;
						if(response.getOrder_list() != null) {
							purchases_dai = response.getOrder_list();
							Log.e("<<<<<<<", purchases_dai.toString());
							ListIterator<Purchase> iterator = purchases_dai.listIterator();
							while (iterator.hasNext()) {
								Purchase purchase = iterator.next();
								String Validation_status=purchase.getValidation_status();
								// The filter drops statuses N, G and P outright; it drops Y or ""
								// only when the payment status is "Y". Any other validation
								// status, including null, is always kept.
								if("Y".equals(Validation_status)){
									String paymentStatus=purchase.getPayment_status();
									if("Y".equals(paymentStatus)){
										iterator.remove();
									}
								}else if("N".equals(Validation_status)){
									iterator.remove();
								}else if("G".equals(Validation_status)){
									iterator.remove();
								}else if("P".equals(Validation_status)){
									iterator.remove();
								}else if("".equals(Validation_status)){
									String paymentStatus=purchase.getPayment_status();
									if("Y".equals(paymentStatus)){
										iterator.remove();
									}
								}
							}
							// totalSize is the server's count, not the number of rows left after
							// filtering.
							totalSize = response.getPage_info().getCount();
						}
						if (startPosition == 0) {
							adapter.setData(purchases_dai);
						}else {
							adapter.addData(purchases_dai);
						}
					}else {
						
						// An empty first page shows the empty view and returns before the footer
						// logic. An empty later page falls through with totalSize 0, which turns
						// load-more off.
						if (startPosition == 0) {
							mXListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							adapter.clearData();
							return;
						}
					}
					
					// With pageMax 10 and a count of 25, offset 10 gives 20 < 25, so load-more
					// stays on; offset 20 gives 30 >= 25, so it turns off.
					if((startPosition + pageMax) >= totalSize) {
						mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}else {
						mXListView.enablePullLoadEnable();
					}
				}
				
				@Override
				public void onError(String status, String msg) {
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					// Rolls back the page that failed so the next load-more asks for it again; for
					// example, offset 20 and page 2 return to 10 and 1.
					if (startPosition > 0) {
						startPosition -= pageMax;
						pageIndex--;
					}
					// The empty view replaces the list only when nothing has loaded yet; otherwise
					// rows already shown stay visible behind the error dialog.
					if (adapter.getCount() == 0) {
						mXListView.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
					Utils.showDialog(PADaiFuKuanListActivity.this, null, msg, "确定", null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {//刷新
		startPosition = 0;
		pageIndex = 0;
		getPurchaseList();
	}
	@Override
	public void onLoadMore() {//加载更多
		// Advances one page; for example, offset 0 and page 0 become 10 and 1.
		startPosition = startPosition+pageMax;
		pageIndex=pageIndex+1;
		getPurchaseList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			if(resultCode == RESULT_OK ){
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
		// Each menu option hides the menu if it is open, then opens its screen without waiting for
		// a result.
		case R.id.tv_search_zaixian:////在线订货
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			Intent intent=new Intent(this, PADaiFuKuanZaiXianDingHuoSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_search_jinhuo:////进货
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			Intent intent1=new Intent(this, PADaiFuKuanJinHuoSearchActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel: 
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			break;
		}
	}
}
