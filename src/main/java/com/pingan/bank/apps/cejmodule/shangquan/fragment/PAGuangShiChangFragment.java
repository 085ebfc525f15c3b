/*
 * Shows a paged, pull-to-refresh list that works in one of two modes, shops or products, switched
 * by two tabs; the current mode is kept as the string tag "0" or "1" on the top bar layout, and
 * the search, tap and tab code all read it. The filters are search text, an area picked in another
 * screen, and market and business dialogs. Each filter writes into one of two search-criteria
 * objects and then restarts the list from offset 0. Paging moves startPosition forward by pageMax.
 * doSearch cancels the previous request before it sends a new one. When it becomes visible, the
 * fragment reloads if the logged-in user id differs from the last one it saw.
 */
package com.pingan.bank.apps.cejmodule.shangquan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsSearchInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopSearchInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianPuAdapter;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianpuChanpinAdapter;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PABaseCodeActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAChanPinDetaisActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAShopListActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWoDeDianpuDetailsActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWodeGuanzhuActivity;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PAGuangShiChangFragment extends GXBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Root of the inflated layout; initView looks up every child view through it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	private LinearLayout mTopBarLayout;
	private LinearLayout mXunzeLayout;
	private TextView mArea;
	private TextView mShiChang;
	private TextView mHangye;
	private XListView mListView;
	private DianPuAdapter mAdapter;
	private DianpuChanpinAdapter mDianpuChanpinAdapter;
	/**
	 * Criteria objects are mutated in place by the filters and reused for every request; only
	 * their page info is replaced per request.
	 */
	private ShopSearchInfo mShopSearchInfo=new ShopSearchInfo();
	private ProductsSearchInfo mProductsSearchInfo=new ProductsSearchInfo();
	/**
	 * Offset of the page being requested; 0 means the response replaces the adapter data, any
	 * other value means it is appended, e.g. 20 after two load-mores.
	 */
	private long startPosition=0;
	/**
	 * Page size sent to the server; the end-of-data check also adds it to startPosition.
	 */
	private int pageMax=10;
	/**
	 * Created only in onHiddenChanged and dismissed and nulled by whichever response handler runs
	 * first while visible.
	 */
	private Dialog mProgressDialog;
	/**
	 * Holds the client of the most recent request, so cancelRequests only reaches that one; each
	 * request replaces it.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	private TextView mAreaTv;
	private LinearLayout ll_no_data;
	private TextView tab1;
	private TextView tab2;
	/**
	 * Makes the first automatic load happen once, whether onHiddenChanged or onResumeEqually runs
	 * first.
	 */
	private boolean _firstTimeInitialize = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only the transition to shown matters; hiding does nothing.
		if (!hidden) {
			boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
			if (isVisible) {
				if(!_firstTimeInitialize){
					_firstTimeInitialize = true;
					mProgressDialog = Utils.showProgressDialog(getActivity());
					mListView.startRefresh();
				}
				// Reads the current user id, which stays null when nobody is logged in.
				LoginPayload loginPayload= BridgingEngine.getBE().getLoginPayload();
				String userId=null;
				if (loginPayload!=null&&loginPayload.getUser_info()!=null){
					userId=loginPayload.getUser_info().getId();
				}
				// Reloads only when at least one id is non-null and the two differ: null to "u1"
				// reloads, "u1" to null reloads, "u1" to "u1" and null to null do not.
				if ((userId!=null||lastLoginUserId!=null)&&(userId==null||!userId.equals(lastLoginUserId))){
					// Stored before the refresh so the same change is not handled twice.
					lastLoginUserId=userId;
					mProgressDialog = Utils.showProgressDialog(getActivity());
					mListView.startRefresh();
				}
			}
		}
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		// The first load starts even when the fragment is not visible, unlike the user-change
		// check below.
		if(!_firstTimeInitialize){
			_firstTimeInitialize = true;
			mListView.startRefresh();
		}
		boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
		if (isVisible) {
			LoginPayload loginPayload= BridgingEngine.getBE().getLoginPayload();
			String userId=null;
			if (loginPayload!=null&&loginPayload.getUser_info()!=null){
				userId=loginPayload.getUser_info().getId();
			}
			if ((userId!=null||lastLoginUserId!=null)&&(userId==null||!userId.equals(lastLoginUserId))){
				lastLoginUserId=userId;
				mListView.startRefresh();
			}
			// The base class resume logic runs only when the fragment is visible.
			super.onResumeEqually();
		}
	}

	@Override
	public View onCreateViewEqually(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) throws BaseException {
		// Inflated with a null parent, so the root's layout_ parameters from XML are not applied
		// here.
		view = inflater.inflate(R.layout.ce_ui_guang_shi_chang, null);
		initView();
		return view;
	}

	private void initView() {
		mTopBarLayout= (LinearLayout) view.findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Starts in shop mode; the mode checks compare this tag as a string.
		mTopBarLayout.setTag("0");
		mXunzeLayout= (LinearLayout) view.findViewById(R.id.ll_choice_container);
		mArea= (TextView) view.findViewById(R.id.tv_area_text_value);
		mShiChang= (TextView) view.findViewById(R.id.tv_category_text_value);
		mHangye= (TextView) view.findViewById(R.id.tv_business_category_text_value);
		mListView= (XListView) view.findViewById(R.id.lv_shop_list);
		mAdapter=new DianPuAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports more rows than the pages loaded so far.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		view.findViewById(R.id.tv_my_favor).setOnClickListener(this);
		view.findViewById(R.id.tv_my_neighbour).setOnClickListener(this);
		view.findViewById(R.id.rl_area_container).setOnClickListener(this);
		view.findViewById(R.id.rl_market_category_container).setOnClickListener(this);
		view.findViewById(R.id.rl_business_category_container).setOnClickListener(this);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		tab1 = (TextView) view.findViewById(R.id.guangshichang_tab1);
		tab2 = (TextView) view.findViewById(R.id.guangshichang_tab2);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		initSearchEdittext();
	}

	private void initSearchEdittext() {
		final ClearEditText mSearchEditText=(ClearEditText)view.findViewById(R.id.filter_edit);
		// The watcher is built with a delay argument of 500 and calls afterTextChangedDelayed
		// instead of reacting to each keystroke.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500) {
			@Override
			public void afterTextChangedDelayed(Editable s) {
				// Both criteria get the name, so the typed filter still applies after a tab
				// switch.
				mProductsSearchInfo.setName(mSearchEditText.getText().toString());
				mShopSearchInfo.setName(mSearchEditText.getText().toString());
				// Stops both list indicators and resets the offset so the response replaces the
				// current rows; the search goes straight to doSearch instead of through the list
				// refresh.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				startPosition=0;
				doSearch();
			}
		});
		// The keyboard action hides the input method and reloads through the list's own refresh;
		// returning false leaves the default editor handling in place.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Utils.hideIputMethord(getActivity());
				mProductsSearchInfo.setName(mSearchEditText.getText().toString());
				mShopSearchInfo.setName(mSearchEditText.getText().toString());
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.startRefresh();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_my_favor:
				Intent intent = new Intent(getActivity(), PAWodeGuanzhuActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
				break;
			case R.id.tv_my_neighbour:
				Intent intent1 = new Intent(getActivity(), PAShopListActivity.class);
				startActivity(intent1);
				break;
			case R.id.guangshichang_tab1:
				// Acts only when leaving product mode, so tapping the tab that is already active
				// does nothing.
				if("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
					// The in-flight request is cancelled so its response cannot arrive after the
					// mode has changed.
					if (mAsyncHttpClient != null) {
						mAsyncHttpClient.cancelRequests(getActivity(), true);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					tab1.setTextColor(getResources().getColor(R.color.ce_TextWhite));
					tab2.setTextColor(getResources().getColor(R.color.ce_orange));
					mTopBarLayout.setBackgroundResource(R.drawable
							.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
					mTopBarLayout.setTag("0");
					mXunzeLayout.setVisibility(View.VISIBLE);
					// The shop adapter is put back; its old rows stay until the refresh response
					// replaces them.
					mListView.setAdapter(mAdapter);
					mListView.setPullLoadEnable(false);
					mListView.startRefresh();
				}
				break;
			case R.id.guangshichang_tab2:
				if("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
					if (mAsyncHttpClient != null) {
						mAsyncHttpClient.cancelRequests(getActivity(), true);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					tab1.setTextColor(getResources().getColor(R.color.ce_orange));
					tab2.setTextColor(getResources().getColor(R.color.ce_TextWhite));
					mTopBarLayout.setBackgroundResource(R.drawable
							.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
					mTopBarLayout.setTag("1");
					mXunzeLayout.setVisibility(View.GONE);
					// The product adapter is created the first time and kept, so later switches
					// reuse it.
					if (mDianpuChanpinAdapter==null){
						mDianpuChanpinAdapter=new DianpuChanpinAdapter(getActivity());
					}
					mListView.setAdapter(mDianpuChanpinAdapter);
					mListView.setPullLoadEnable(false);
					mListView.startRefresh();
				}
				break;
			case R.id.rl_area_container:
				Intent intent2 = new Intent(getActivity(), PABaseCodeActivity.class);
				// Launched from the host activity with request code 119, the code that
				// onActivityResultEqually checks.
				getActivity().startActivityForResult(intent2, 119);
				getActivity().overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				break;
			case R.id.rl_market_category_container:
				showChooseMarketDialog();
				break;
			case R.id.rl_business_category_container:
				showChooseBusinessDialog();
				break;
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		// Each of the three levels is checked separately: one with a non-empty code sets its id
		// and adds its name, otherwise its id is cleared. Province "A", city "B" and no area gives
		// the label "A B" and a null district id.
		if(requestCode==119&&resultCode==Activity.RESULT_OK&&data!=null){
			BaseCode provinceBase = (BaseCode) data.getSerializableExtra("provinceCode");
			BaseCode cityBase = (BaseCode) data.getSerializableExtra("cityCode");
			BaseCode areaBase = (BaseCode) data.getSerializableExtra("areaCode");
			String pchanName="";
			if (provinceBase!=null&&!provinceBase.getCode().isEmpty()){
				mShopSearchInfo.setProvince_code_id(provinceBase.getId());
				pchanName=provinceBase.getName();
			}else{
				mShopSearchInfo.setProvince_code_id(null);
			}
			if (cityBase!=null&&!cityBase.getCode().isEmpty()){
				mShopSearchInfo.setCity_code_id(cityBase.getId());
				pchanName=pchanName+" "+cityBase.getName();
			}else{
				mShopSearchInfo.setCity_code_id(null);
			}
			if (areaBase!=null&&!areaBase.getCode().isEmpty()){
				mShopSearchInfo.setDistrict_code_id(areaBase.getId());
				pchanName=pchanName+" "+areaBase.getName();
			}else{
				mShopSearchInfo.setDistrict_code_id(null);
			}
			// No level chosen gives the "全部" label, and all three ids are null.
			if (pchanName.isEmpty()){
				pchanName="全部";
			}
			mArea.setText(pchanName);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.startRefresh();
		}

		// Any returning screen, such as the detail screens opened with code 153, can ask for a
		// reload by setting the extra "requiredRefresh" to "true".
		if (data != null && "true".equals(data.getStringExtra("requiredRefresh"))) {
			mListView.startRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Position -1 is ignored.
		if(position!=-1){
			Intent intent;
			if("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
				intent = new Intent(getActivity(), PAWoDeDianpuDetailsActivity.class);
				// This item is used only for the favorite flag; the row actually opened is read
				// from the adapter below.
				ShopInfo shopInfo=(ShopInfo)parent.getAdapter().getItem(position);//header!!
				if (shopInfo!=null){
					intent.putExtra("isAttentioned", shopInfo.isIs_favorite_flag());
				}
				// List positions are shifted by one because the XListView header takes position 0,
				// so data index is position - 1; tapping position 3 opens data item 2, and position 0
				// returns without opening anything.
				if (mAdapter.getData() != null && mAdapter.getData().size() > position - 1) {
					if (position > 0) {
						final ShopInfo item = (ShopInfo) mAdapter.getData().get(position - 1);

						// mineShopId is -1 when there is no login or the user has no shop.
						LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
						if (loginPayload != null && loginPayload.getShop_id() != null) {
							mineShopId = loginPayload.getShop_id();
						} else {
							mineShopId = -1;
						}

						// Access status "All" (case-insensitive) lets anyone open the shop without
						// approval.
						boolean requiredVerify = true;
						if ("All".equalsIgnoreCase(item.getAccess_status())) {
							requiredVerify = false;
						}
						boolean isAttentioned = item.isIs_favorite_flag();
						String attentionStatus = item.getAttention_status();
						// Opening is blocked when the shop is not the user's own, approval is
						// required and the follow is not VERIFIED. A pending or already-followed
						// shop gets a wait notice; otherwise the user is offered to follow. The
						// method returns either way, so no detail screen opens.
						if (mineShopId != item.getId() && requiredVerify && !"VERIFIED".equalsIgnoreCase(attentionStatus)) {
							if ("PENDING".equalsIgnoreCase(attentionStatus) || isAttentioned) {
								Utils.showDialog(getActivity(), null, "您已关注该店铺，店主尚未同意，请稍后再试!", getResources().getString(R.string.ce_ok_btn), null, null);
							} else {
								// requiredVerify is reassigned above, so the anonymous class needs
								// this final copy.
								final boolean requiredVerifyFans = requiredVerify;
								Utils.showDialog(getActivity(), null, "须关注该店铺，且店主同意后才能访问。您确定关注该店铺吗？", "确定", "取消", new OnCusDialogInterface() {
									@Override
									public void onConfirmClick() {
										sendShopAttentionRequest(false, item, requiredVerifyFans);
									}

									@Override
									public void onCancelClick() {

									}
								});
							}
							return;
						} else {
							// Allowed shops open with the row's ShopInfo attached.
							intent.putExtra("ShopInfo", item);
						}
					} else {
						return;
					}
				} else {
					return;
				}
			}else{
				// Product mode uses the same one-row header shift to find the product.
				if (mDianpuChanpinAdapter.getData() != null && mDianpuChanpinAdapter.getData().size() > position - 1) {
					if (position > 0) {
						intent = new Intent(getActivity(), PAChanPinDetaisActivity.class);
						intent.putExtra("ProductInfo", (Serializable) mDianpuChanpinAdapter.getData().get(position - 1));
					} else {
						return;
					}
				} else {
					return;
				}
			}
			// Request code 153 comes back through onActivityResultEqually, where a
			// "requiredRefresh" extra triggers a reload.
			startActivityForResult(intent,153);
			getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
		}

	}

	/**
	 * User's own shop id, refreshed on each shop tap; a shop with this id opens without the follow
	 * check.
	 */
	private long mineShopId = -1;
	/**
	 * User id from the last reload check; it starts null, so the first visit by a logged-in user
	 * triggers a reload.
	 */
	private String lastLoginUserId=null;
	/**
	 * isAttentioned picks the unfollow path when true and the follow path when false; the only
	 * call here passes false.
	 */
	private void sendShopAttentionRequest(boolean isAttentioned, final ShopInfo item, final boolean requiredVerifyFans) {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String userToken = null;
		if (loginPayload != null) {
			userToken = loginPayload.getReturn_code();
		}
		// Replaces the shared client, so a later doSearch cancels this request if it is still
		// pending.
		mAsyncHttpClient = new AsyncHttpClient();
		String path;
		if(isAttentioned){
			path="https://mobile.example/loanbankapp/router.doapi/shopInfo/unattention";
		}else{
			path="https://mobile.example/loanbankapp/router.doapi/shopInfo/attention";
		}
		mAsyncHttpClient.post(getActivity(), path, RequestParamsHelper.getShopAttentionParams(userToken, item.getId()),
				new CustomHttpResponseHandler<Void>(null, getActivity()) {
					@Override
					protected void onSuccess(String statusCode, Void content) {
						// Success marks the row as followed and sets it PENDING when approval is
						// needed, otherwise VERIFIED, so the next tap shows the wait notice or
						// opens the shop.
						item.setIs_favorite_flag(true);
						if (requiredVerifyFans)
							item.setAttention_status("PENDING");
						else
							item.setAttention_status("VERIFIED");
						// Redraws the shop rows so the changed status is shown.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						super.onError(errorCode, errorMsg);
					}
				});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page.
		startPosition=0;
		doSearch();
	}

	@Override
	public void onLoadMore() {
		// The offset moves forward before the request: 0 becomes 10, asking for rows 10 to 19.
		startPosition=startPosition+pageMax;
		doSearch();
	}

	private void doSearch() {
		// Cancels the previous request so only one search is ever pending.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(getActivity(), true);
		}
		if("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
			searchShopRequest();
		}else{
			searchProductRequest();
		}
	}

	private void searchShopRequest(){
		PageInfo pageInfo=new PageInfo();
		pageInfo.setMax_result(pageMax);
		pageInfo.setStart_position(startPosition);
		mShopSearchInfo.setPage_info(pageInfo);
		// Latitude and longitude are cleared, so the search is not tied to a location, and results
		// are requested by popularity.
		mShopSearchInfo.setLat(null);
		mShopSearchInfo.setLng(null);
		mShopSearchInfo.setIs_search_popularity(true);

		LoginPayload loginPayload= BridgingEngine.getBE().getLoginPayload();
		String usrToken=null;
		// The token is the login return code; it stays null when nobody is logged in.
		if(loginPayload!=null){
			usrToken=loginPayload.getReturn_code();
		}
		mAsyncHttpClient=new AsyncHttpClient();
		mAsyncHttpClient.post(getActivity(), "https://mobile.example/loanbankapp/router.doapi/shopInfo/search", RequestParamsHelper.getShopSearchParams(usrToken, mShopSearchInfo),
				new CustomHttpResponseHandler<ShopPayload>(ShopPayload.class,getActivity()) {
					@Override
					protected void onSuccess(String statusCode, ShopPayload content) {
						// The list is shown again even if the fragment is hidden.
						mListView.setVisibility(View.VISIBLE);
						ll_no_data.setVisibility(View.GONE);
						// When not visible, the response is dropped: the adapter, the indicators
						// and the progress dialog are left untouched.
						boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
						if (isVisible) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							// Stays 0 when the list is empty or page info is missing, which makes
							// the end-of-data test below true.
							long totalSize = 0;
							if(content.getShop_info_list()!=null&&content.getShop_info_list().size()>0){
								if (content.getPage_info() != null) {
									totalSize = content.getPage_info().getCount();
								}
								if(startPosition==0){
									mAdapter.setData(content.getShop_info_list());
								}else{
									mAdapter.addData(content.getShop_info_list());
								}
							}else{
								// An empty first page clears the rows; an empty later page keeps
								// what is loaded.
								if (startPosition == 0) {
									mAdapter.clearData();
								}
							}

							// With start 10 and count 25, 20 < 25 enables load-more; with start
							// 20, 30 >= 25 shows the finished hint and disables it.
							if ((startPosition + pageMax) >= totalSize) {
								mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
								mListView.disablePullLoadEnable();
							} else {
								mListView.enablePullLoadEnable();
							}
						}
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						// A failed first page swaps the list for the no-data view, whether or not
						// the fragment is visible.
						if (startPosition == 0) {
							mListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
						}
						boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
						if (isVisible) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							if (startPosition == 0) {
								mAdapter.clearData();
							}
							// After any error, load-more is turned off with the finished hint.
							mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
							mListView.disablePullLoadEnable();
						}
					}
				});
	}

	private void searchProductRequest(){
		PageInfo pageInfo=new PageInfo();
		pageInfo.setMax_result(pageMax);
		pageInfo.setStart_position(startPosition);
		mProductsSearchInfo.setPage_info(pageInfo);
		// Product searches ask for popular and recommended items, with is_owner set to false.
		mProductsSearchInfo.setIs_search_popularity(true);
		mProductsSearchInfo.setIs_search_recommend(true);
		mProductsSearchInfo.setIs_owner(false);

		LoginPayload loginPayload= BridgingEngine.getBE().getLoginPayload();
		String usrToken=null;
		if(loginPayload!=null){
			usrToken=loginPayload.getReturn_code();
		}
		mAsyncHttpClient=new AsyncHttpClient();
		mAsyncHttpClient.post(getActivity(), "https://mobile.example/loanbankapp/router.doapi/productInfo/search", RequestParamsHelper.getProductSearchParams(usrToken, mProductsSearchInfo),
				new CustomHttpResponseHandler<ProductsPayload>(ProductsPayload.class,getActivity()) {
					@Override
					protected void onSuccess(String statusCode, ProductsPayload content) {
						mListView.setVisibility(View.VISIBLE);
						ll_no_data.setVisibility(View.GONE);
						boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
						if (isVisible) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							long totalSize = 0;
							// Same paging rules as the shop search, applied to the product
							// adapter.
							if(content.getProduct_info_list()!=null&&content.getProduct_info_list().size()>0){
								if (content.getPage_info() != null) {
									totalSize = content.getPage_info().getCount();
								}
								if(startPosition==0){
									mDianpuChanpinAdapter.setData(content.getProduct_info_list());
								}else{
									mDianpuChanpinAdapter.addData(content.getProduct_info_list());
								}
							}else{
								if (startPosition == 0) {
									mDianpuChanpinAdapter.clearData();
								}
							}

							if ((startPosition + pageMax) >= totalSize) {
								mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
								mListView.disablePullLoadEnable();
							} else {
								mListView.enablePullLoadEnable();
							}
						}
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						if (startPosition == 0) {
							mListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
						}
						boolean isVisible = (!isDetached() && !isRemoving() && isVisible() ? true : false);
						if (isVisible) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							// A failed later page moves the offset back so the same page is asked again.
							if (startPosition > 0) {
								startPosition = startPosition - pageMax;
							}
							// The server's error message is shown as a long toast.
							Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void showChooseMarketDialog(){
		// Type 0 codes come from local storage; a "全部" entry with an empty code goes first and
		// stands for no market filter.
		List<BaseCode> mBaseCodes= StorageBaseCodeHelper.getListByType(0);
		final ArrayList<BaseCode> marketCodes=new ArrayList<>();
		BaseCode marketNoneCode=new BaseCode();
		marketNoneCode.setName("全部");
		marketNoneCode.setCode("");
		marketCodes.add(marketNoneCode);
		marketCodes.addAll(mBaseCodes);
		if(marketCodes.size()>0){
			final String[] items=new String[marketCodes.size()];
			for (int i=0;i<marketCodes.size();i++){
				items[i]=marketCodes.get(i).getName();
			}
			new AlertDialog.Builder(getActivity()).setTitle("请选择市场分类：").
					setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							String marketName=items[i];
							mShiChang.setText(marketName);
							// The chosen code is looked up again by its displayed name in the same
							// list; if none is found, the market filter is left unchanged.
							BaseCode marketCode=StorageBaseCodeHelper.getBaseCodeByName(marketName,marketCodes);
							if(marketCode!=null){
								// The empty code of the "全部" entry clears the filter.
								if("".equals(marketCode.getCode())){
									mShopSearchInfo.setMarket_code_id(null);
								}else{
									mShopSearchInfo.setMarket_code_id(marketCode.getId());
								}
							}
							mListView.stopRefresh();
							mListView.stopLoadMore();
							mListView.startRefresh();
						}
					}).show();
		}
	}

	private void showChooseBusinessDialog(){
		// Type 1 codes are further limited to those whose code type is "BusinessCode", compared
		// without case.
		List<BaseCode> mBaseCodes=StorageBaseCodeHelper.getListByType(1);
		final ArrayList<BaseCode> businessCode=new ArrayList<>();
		BaseCode bussNoneCode=new BaseCode();
		bussNoneCode.setName("全部");
		bussNoneCode.setCode("");
		businessCode.add(bussNoneCode);
		for (int i=0;i<mBaseCodes.size();i++){
			if("BusinessCode".equalsIgnoreCase(mBaseCodes.get(i).getCode_type())){
				businessCode.add(mBaseCodes.get(i));
			}
		}
		if(businessCode.size()>0){
			final String[] items=new String[businessCode.size()];
			for (int i=0;i<businessCode.size();i++){
				items[i]=businessCode.get(i).getName();
			}
			new AlertDialog.Builder(getActivity()).setTitle("请选择行业分类：").
					setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							String bstrName=items[i];
							mHangye.setText(bstrName);
							BaseCode bsCode=StorageBaseCodeHelper.getBaseCodeByName(bstrName,businessCode);
							// A missing match or an empty code clears the business filter.
							if(bsCode!=null&&!bsCode.getCode().isEmpty()){
								mShopSearchInfo.setBusiness_code_id(bsCode.getId());
							}else{
								mShopSearchInfo.setBusiness_code_id(null);
							}
							mListView.stopRefresh();
							mListView.stopLoadMore();
							mListView.startRefresh();
						}
					}).show();
		}

	}

	@Override
	public void onDestroyEqually() throws BaseException {
		// Pending requests are cancelled after the base teardown so their handlers do not touch
		// this fragment's views.
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(getActivity(), true);
		}
	}
}
