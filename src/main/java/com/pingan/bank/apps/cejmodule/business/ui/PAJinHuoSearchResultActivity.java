/*
 * Shows a paged list of purchase orders fetched from the server for the PurchaseSearchInfo passed
 * in the intent. The optional "isPay" extra switches the mode: in pay mode a tapped order is
 * returned to the caller, otherwise it opens the detail screen. onRefresh resets the paging fields
 * and onLoadMore advances them, and both call getPurchaseList, whose handler replaces or appends
 * adapter data, toggles pull-up loading and undoes the paging step on error. The right title
 * button toggles an operation menu (search, add, cancel), and the back key closes that menu first.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.JinHuoSearchResultAdapter;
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

/** 进货搜索结果 */
public class PAJinHuoSearchResultActivity extends PANetBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mXListView;  //Xlistview
	private JinHuoSearchResultAdapter adapter;  //适配器
	private LinearLayout ll_no_data;  //无订单布局
	private RelativeLayout layout_order_operation;  //操作菜单布局

	/**
	 * Item clicks read orders from this list by position, so it must line up with the rows the
	 * adapter shows.
	 */
	private ArrayList<Purchase> purchases = new ArrayList<Purchase>();  //进货列表数据
	/**
	 * Paging state moved together: startPosition is the row offset, pageIndex the page number,
	 * pageMax the page size; after two load-mores they are 20 and 2.
	 */
	private long startPosition = 0;
	private long pageIndex = 0;
	private int pageMax = 10;
	private PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo(); //进货搜索信息对象
	private boolean isPay = false;  //是否支付进货
	/**
	 * 父类中的方法, onCreateEqually 为subclass重写的方法，不需要super.onCreate 和
	 * setContentView
	 * 
	 * @param savedInstanceState
	 * @throws BaseException
	 */
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// The boolean is read only when the extra exists; without it isPay stays false and the
		// screen works as a plain search.
		if (getIntent().getSerializableExtra("isPay") != null) { //判断是否是支付页面
			isPay = getIntent().getBooleanExtra("isPay", false);
		}
		if (isPay){  //如果是支付的话
		    setCustomTitle(getResources().getString(R.string.ce_choose_jinhuo_result));  //设置标题
        }else{
            setCustomTitle(getResources().getString(R.string.ce_jinhuo_result));
        }
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		// Without the extra the empty object built in the field initializer is queried.
		if(getIntent().getSerializableExtra("purchaseSearchInfo") != null){
			purchaseSearchInfo = (PurchaseSearchInfo) getIntent().getSerializableExtra("purchaseSearchInfo");
		}
		initViews();
		recordToLog("060104");
	}

	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		findViewById(R.id.search_component).setVisibility(View.GONE);  //将搜索组件设置为不显示
		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_list_operation);
		findViewById(R.id.tv_delete).setVisibility(View.GONE);  //控制删除和更新按钮都不显示
	    findViewById(R.id.tv_update).setVisibility(View.GONE);
	    findViewById(R.id.tv_add).setOnClickListener(this);    //初始化按钮的监听
	    findViewById(R.id.tv_search).setOnClickListener(this);
	    findViewById(R.id.tv_cancel).setOnClickListener(this);
	    // The adapter receives isPay, so it is created only after the mode has been read in
	    // onCreateEqually.
	    adapter = new JinHuoSearchResultAdapter(PAJinHuoSearchResultActivity.this, purchases,isPay);  //进货搜索适配器
        mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true); //设置下拉刷新
		mXListView.setDividerHeight(10); //设置分割线高度
		// Pull-up loading starts off and is only turned on by a response that reports more rows
		// than loaded.
		mXListView.setPullLoadEnable(false); //禁止上拉加载
		mXListView.setXListViewListener(this);
		//第一次进入自动刷新，无需在load（）里再请求数据
        mXListView.startRefresh();
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // Position 0 is skipped and the others are shifted by one to index purchases.
                if (purchases != null && position - 1 >= 0) {
                    Purchase purchase = purchases.get(position - 1);
                    if (isPay) {    //如果是支付，返回所选进货订单
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("purchase", purchase);
                        intent.putExtras(bundle);
                        // Pay mode hands the order back under the key "purchase" with RESULT_OK
                        // and closes this screen.
                        setResult(RESULT_OK, intent);
                        PAJinHuoSearchResultActivity.this.finish();
                        overridePendingTransition(0,
                                R.anim.ce_anim_activity_finish);
                    }else {     //如果是进货搜索，进入进货详情界面，并把billno传递到下一个界面
                        Intent intent = new Intent(PAJinHuoSearchResultActivity.this,
                                PAJinHuoDetailActivity.class);
                        if (purchase != null) {
                            intent.putExtra("billno", purchase.getBillno());
                        }
                        // Request code 0 is matched in onActivityResult, which reloads the list
                        // when the detail screen returns RESULT_OK.
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.ce_anim_activity_out,
                                R.anim.ce_anim_activity_in);
                    }
                }
            }
        });
	}

	/**
	 * 操作菜单的显示与隐藏（右上角）
	 */
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// Toggles the operation menu by its current visibility.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {  //如果显示，设置为隐藏
			Utils.showHeadImgPop(false, PAJinHuoSearchResultActivity.this,
					layout_order_operation);
		} else {    //如果是隐藏，就设置为显示
			Utils.showHeadImgPop(true, PAJinHuoSearchResultActivity.this,
					layout_order_operation);
		}
	}

	/**
	 * 重写该返回事件
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only with the menu hidden does it leave the screen.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, PAJinHuoSearchResultActivity.this,
					layout_order_operation);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 查询进货服务调用
	 */
	private void getPurchaseList() {
		try {
			// Page info is rebuilt from the current paging fields on every call and stored on the
			// shared search object.
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			purchaseSearchInfo.setPage_info(pageInfo);
			//查询全部付款进货
			if (isPay) {
				purchaseSearchInfo.setAllpayment("Y");
				purchaseSearchInfo.setPayment_status("P,N");
				purchaseSearchInfo.setValidation_status("");
			}
			// The token is the login payload's return code, or null when there is no login
			// payload.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
			mAsyncHttpClient.post(this,"https://api.bank.example/loanbankapp/router.doapi/purchase/query",
					RequestParamsHelper.getPurchaseListConditionParams(token,purchaseSearchInfo),
					new CustomHttpResponseHandler<PurchasedeResultPayload>(
					    PurchasedeResultPayload.class, this) {
				@Override
				protected void onSuccess(String status,PurchasedeResultPayload response) {
					mXListView.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					// Stays 0 when the page is empty, which makes the end check below treat the
					// list as complete.
					long totalSize = 0;
					if (response.getOrder_list()!= null
							&& response.getOrder_list().size() > 0) {
						if(response.getOrder_list() != null){
							totalSize = response.getPage_info().getCount();
						}
						// An offset of 0 means a refresh, so the data is replaced; later pages are
						// appended.
						if (startPosition == 0) {  //第一页，直接设置数据
							adapter.setData(response.getOrder_list());	
						} else {  //后续页，追加进货列表
							adapter.addData(response.getOrder_list());
						}
					} else {
						// An empty first page shows the no-data layout and returns before the end
						// check; an empty later page falls through and, with totalSize 0, ends
						// loading.
						if (startPosition == 0) {  //如果长度为0，隐藏显示多有订单的Xlistview, 显示没有订单的布局
							mXListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							adapter.clearData();
						    return;
						}
					}
					// Example: offset 10, page size 10 and count 18 give 20 >= 18, so loading
					// stops; a count of 25 gives 20 < 25 and keeps pull-up loading on.
					if (startPosition + pageMax >= totalSize) {  //已加载到末尾，显示加载完成并禁止上拉加载
						mXListView.operateFoot().operateHint()
								.setText(getResources()
										.getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					} else {  //还有更多数据，允许上拉加载
						mXListView.enablePullLoadEnable();
					}
				}

				@Override				
				public void onError(String status, String msg) {
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					// Undoes the step made by onLoadMore, e.g. offset 10 back to 0 and pageIndex 1
					// back to 0, so the next pull requests the same page again; a failed refresh
					// is already at 0 and changes nothing.
					if (startPosition > 0) {
						startPosition -= pageMax;
						pageIndex--;
					}
					// The no-data layout replaces the list only when nothing has been loaded; rows
					// already shown stay visible.
					if (adapter.getCount() == 0) {
						mXListView.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
					Utils.showDialog(PAJinHuoSearchResultActivity.this,
							null, msg, "确定", null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据，重置进货列表
	 */
	@Override
	public void onRefresh() {
		// Returns to the first page so onSuccess replaces the data instead of appending.
		startPosition = 0;
		pageIndex = 0;
		getPurchaseList();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadMore() {
		// Advances by one page before the request; onError rolls this back if the request fails.
		startPosition = startPosition + pageMax;
		++pageIndex;
		getPurchaseList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:// 进货详情返回
                if (resultCode == RESULT_OK) {
                    // Reloads from the first page so changes made on the detail screen appear.
                    mXListView.startRefresh();
                }
                break;
            default:
                break;
        }
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAJinHuoSearchResultActivity.this, layout_order_operation);
			}
			// Opens a new search screen on top of this one rather than returning to an earlier
			// one.
			Intent intent = new Intent(PAJinHuoSearchResultActivity.this,PAJinHuoSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(
					R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel://取消
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAJinHuoSearchResultActivity.this,
						layout_order_operation);
			}
			break;
		case R.id.tv_add:   //添加进货
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, PAJinHuoSearchResultActivity.this,
						layout_order_operation);
			}
			// Opens the new purchase screen without waiting for a result, so this list is not
			// refreshed when it closes.
			Intent intentAdd = new Intent(PAJinHuoSearchResultActivity.this,
					PAXinJinHuoActivity.class);  //进入添加进货界面
			startActivity(intentAdd);
			overridePendingTransition(
					R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		default:
			break;
		}
	}
}
