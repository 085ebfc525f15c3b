/*
 * Shows the signed-in user's own shop: a header with name, code, phone, address, counters and
 * logo, and a searchable, paged list of the shop's products. On view creation the header is filled
 * from a cached MyShopResponse stored under the user id plus "MyShopResponse". On resume,
 * sendMyShopRequest fetches fresh shop data, caches it, updates the shared login payload, then
 * restarts the product list. The list's refresh and load-more callbacks both go through
 * searchProductRequest, which shares startPosition, pageMax and mProductsSearchInfo with the
 * search box. Click handlers open other screens, and several are blocked by the shop status held
 * in the login payload.
 */
package com.pingan.bank.apps.cejmodule.shangquan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MyShopResponse;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsSearchInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianpuChanpinAdapter;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAChanPinDetaisActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PADianpuShezhiActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWoDeDianpuDetailsActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWodeFensiActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWodeGuanzhuActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWodeLiuYanActivity;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的店铺
 */
public class PAWodeDianpuFragment extends GXBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Header views, bound in initViews and written only by refreshUI.
	 */
	private RoundAngleImageView mIcon;
	private TextView mDianpuName;
	private TextView mDianpuNumber;
	private TextView mDianouTel;
	private TextView mDianpuAddress;
	private TextView mRenqi;
	private TextView mFensi;
	private TextView mGuanzhu;
	private TextView mChanpin;

	private XListView mListView;
	private DianpuChanpinAdapter mChanpinAdapter;
	/**
	 * Root view from onCreateView; initViews and initSearchEdittext look up children in it, so
	 * they must run after inflation.
	 */
	private View view;
	/**
	 * Logo bitmap taken from mIcon at share time and handed to the share dialog.
	 */
	private Bitmap mBitmap;

	/**
	 * Replaced by a new client on every request, so only the latest request's client is kept.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	private Dialog mProgressDialog;
	/**
	 * Current shop, set from the cache, a network response or a child activity's result; stays
	 * null until one of these arrives, and most click handlers do nothing while it is null.
	 */
	private ShopInfo mShopInfo;

	/**
	 * Offset of the first product in the next page request; 0 means the result replaces the list,
	 * and each load-more adds pageMax, so the second page starts at 10.
	 */
	private int startPosition = 0;
	private int pageMax = 10;

	/**
	 * Search criteria reused across requests: the name comes from the search box, while paging,
	 * owner flag and shop id are set in searchProductRequest.
	 */
	ProductsSearchInfo mProductsSearchInfo = new ProductsSearchInfo();

	/**
	 * When true, onResumeEqually throttles only the first resume and refetches on every later one.
	 */
	private boolean _onlyFirstTime = false;

	private boolean _firstTimeInitialize = false;

	/**
	 * Millisecond time at which the last shop request was sent; 0 means none yet, and it drives
	 * the 5 s and 10 s throttles.
	 */
	private long lastLoadingTime = 0;

	String defaultLogoUrl = "";
	
	/**
	 * Must be called before the fragment resumes to affect the first resume.
	 */
	public void setOnlyFirstTimeInitialize(boolean onlyFirstTime)
	{
		_onlyFirstTime = onlyFirstTime;
	}
	
	/**
	 * Inflates the layout, fills the header from the cache through initViews, logs this screen,
	 * and creates the progress dialog that the shop request callbacks dismiss.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.ce_ui_wodedianpu, null);
		initViews();
		recordToLog("020002");
		
		mProgressDialog=Utils.showProgressDialog(getActivity());
		
		return view;
	}
	
	/**
	 * Decides whether to refetch the shop. Without once-mode, a resume 3 s after the last request
	 * sends nothing, while one 6 s after sends a request with requireLogin true.
	 */
	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();

		if (_onlyFirstTime)
		{
			if (!_firstTimeInitialize)
			{
				_firstTimeInitialize = true;

				// Only the first resume in once-mode is throttled; if the last request was under
				// 5000 ms ago, nothing is sent.
				long nowTime = new Date().getTime();

				if (lastLoadingTime == 0 || nowTime - lastLoadingTime > 5000)
					sendMyShopRequest(true);
			}
			else
			{
				// Later resumes in once-mode always refetch, with requireLogin false so the
				// handler gets no activity.
				sendMyShopRequest(false);
			}
		}
		else
		{
			
			long nowTime = new Date().getTime();

			if (lastLoadingTime == 0 || nowTime - lastLoadingTime > 5000)
				sendMyShopRequest(true);
			
		}
	}

	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
	}
	
	
	/**
	 * Redraws from the cache when a request went out within the last 10 s and the cached name is
	 * non-empty, and refetches otherwise. Expects a login payload with user info, since both are
	 * dereferenced unchecked.
	 */
	public void updateShop() {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		final MyShopResponse myShopResponse = (MyShopResponse) ResponseCache
				.getDataObject(getActivity(), Constants.SHAREDPREFERENCES,
						loginPayload.getUser_info().getId() + "MyShopResponse",
						null);

		if (myShopResponse != null && myShopResponse.getMy_shop_info() != null) {
			mShopInfo = myShopResponse.getMy_shop_info();

			long nowTime = new Date().getTime();
			
			// With lastLoadingTime still 0, the difference is the current epoch time, so a request
			// is always sent.
			if (nowTime - lastLoadingTime > 10000) {
				sendMyShopRequest(true); // load data from network
			} else {

				if (mShopInfo.getName() != null && !mShopInfo.getName().isEmpty())
					refreshUI();
				else
					sendMyShopRequest(true);
			}

		} else
			sendMyShopRequest(true);
	}

	/**
	 * Binds header views and click targets, sets up the product list, and shows the cached shop at
	 * once so the header is not blank before the network responds.
	 */
	private void initViews() {
		initSearchEdittext();
		mIcon = (RoundAngleImageView) view.findViewById(R.id.dianpu_icon);
		mDianpuName = (TextView) view.findViewById(R.id.dianpu_name);
		mDianpuNumber = (TextView) view.findViewById(R.id.dianpu_number);
		mDianouTel = (TextView) view.findViewById(R.id.dianpu_tel);
		mDianpuAddress = (TextView) view.findViewById(R.id.dianpu_address);
		mRenqi = (TextView) view.findViewById(R.id.dianpu_renqi);
		mFensi = (TextView) view.findViewById(R.id.dianpu_fensi);
		mGuanzhu = (TextView) view.findViewById(R.id.dianpu_guanzhu);
		mChanpin = (TextView) view.findViewById(R.id.dianpu_chanpin);
		view.findViewById(R.id.dianpu_yulan).setOnClickListener(this);
		view.findViewById(R.id.dianpu_fenxiang).setOnClickListener(this);
		view.findViewById(R.id.dianpu_paihang).setOnClickListener(this);
		view.findViewById(R.id.dianpu_layout).setOnClickListener(this);
		view.findViewById(R.id.dianpu_renqi_layout).setOnClickListener(this);
		view.findViewById(R.id.dianpu_fensi_layout).setOnClickListener(this);
		view.findViewById(R.id.dianpu_guanzhu_layout).setOnClickListener(this);
		view.findViewById(R.id.dianpu_chanpin_layout).setOnClickListener(this);
		mListView = (XListView) view.findViewById(R.id.dianpu_chapin_list);
		mChanpinAdapter = new DianpuChanpinAdapter(getActivity());
		mListView.setAdapter(mChanpinAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on by searchProductRequest once a page reports more
		// rows.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		
		final MyShopResponse myShopResponse = (MyShopResponse) ResponseCache
				.getDataObject(getActivity(), Constants.SHAREDPREFERENCES,
						loginPayload.getUser_info().getId() + "MyShopResponse",
						null);
		if(myShopResponse !=null && myShopResponse.getMy_shop_info() != null){
			mShopInfo = myShopResponse.getMy_shop_info();
			refreshUI();
		}
	}

	/**
	 * Wires the search box so both typing and the editor action restart the product list with the
	 * new name filter.
	 */
	private void initSearchEdittext() {
		
		final ClearEditText mSearchEditText = (ClearEditText)view.findViewById(R.id.filter_edit);
		
		// DelayedTextWatcher is given 500L, so the callback fires after typing pauses rather than
		// on every keystroke.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500L) {
			
			@Override
			public void afterTextChangedDelayed(Editable s) {
				
				mProductsSearchInfo.setName(mSearchEditText.getText().toString());
				// Stops any running refresh or load-more and resets to the first page so the new
				// results replace the list.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				startPosition = 0;
				mListView.startRefresh();
			}
		});
		
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
		    	// Hides the keyboard and restarts the list with the current text; returning false
		    	// leaves the key event unconsumed.
		    	Utils.hideIputMethord(getActivity());
		          
				mProductsSearchInfo.setName(mSearchEditText.getText().toString());
				
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.startRefresh();
				
				return false;
			}
        });
	}

	/**
	 * Does nothing while mShopInfo is null. A shop named "A" with status ApprovalStart shows as
	 * "A(待审核)". The address joins the province, city and district names looked up by code id with
	 * the street address, and the counters are turned into text by appending "".
	 */
	private void refreshUI() {
		if (mShopInfo != null) {
			String status = "";
			if("ApprovalStart".equals(mShopInfo.getStatus())){
				status = "(待审核)";
			}

			mDianpuName.setText(mShopInfo.getName() + status); 
			mDianpuNumber.setText("店铺号: " + mShopInfo.getCode());
			mDianouTel.setText("电话: " + mShopInfo.getContact_phone()); 
			String provinceString = StorageBaseCodeHelper.getNameByCodeId(mShopInfo.getProvince_code_id());
			String cityString = StorageBaseCodeHelper.getNameByCodeId(mShopInfo.getCity_code_id());
			String dislrictString = StorageBaseCodeHelper.getNameByCodeId(mShopInfo.getDistrict_code_id());
			mDianpuAddress.setText("地址: " + provinceString
					+ cityString + dislrictString
					+ mShopInfo.getAddress()); 
			mRenqi.setText(mShopInfo.getPopularity() + ""); 
			mFensi.setText(mShopInfo.getFans_count() + ""); 
			mGuanzhu.setText(mShopInfo.getAttention_count() + ""); 
			mChanpin.setText(mShopInfo.getProduct_count() + ""); 
			
			// Logo URL is the CODE_BINARY_FILE_URL property plus the logo path; imageLoader and
			// options are inherited from the base fragment. A null path shows the placeholder
			// image.
			if (mShopInfo.getLogo_path() != null)
			{
				String url = StorageBaseCodeHelper
						.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
						+ mShopInfo.getLogo_path();
				defaultLogoUrl = url;

				imageLoader.displayImage(url, mIcon, options);
			}
			else
				mIcon.setImageResource(R.drawable.ce_empty_photo);
		}
	}

	/**
	 * 
	 * 跳转到商圈商品详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// List position 0 is skipped and position n maps to data index n-1, so position 3 opens
		// the product at index 2; positions past the data are ignored.
		if (position > 0
				&& mChanpinAdapter.getData() != null
				&& mChanpinAdapter.getData().size() > position - 1) {
			Intent intent = new Intent(getActivity(),
					PAChanPinDetaisActivity.class);
			intent.putExtra("ProductInfo",
					(Serializable) mChanpinAdapter.getData().get(position - 1));
			intent.putExtra("IsMine", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
		}
	}

	/**
	 * Opens the screen for the tapped area; fans, share and settings first check the shop status
	 * in the login payload and show a dialog instead when it blocks them.
	 */
	@Override
	public void onClick(View v) {
		String shopStatus = null;

        Intent intent = null;

        switch (v.getId()) {
		// Following list opens without any status check.
		case R.id.dianpu_guanzhu_layout://关注
			intent = new Intent(getActivity(), PAWodeGuanzhuActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		// Fans are blocked only for a disabled shop.
		case R.id.dianpu_fensi_layout://粉丝
		{
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if (loginPayload != null)
				shopStatus = loginPayload.getShop_status();

			if("Disable".equals(shopStatus)){
				Utils.showDialog(getActivity(), null, "您的店铺已被停用，暂时无法查看", "确定", null, null);
				return;
			}

			intent = new Intent(getActivity(), PAWodeFensiActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		}
		// Preview uses request code 1, whose result onActivityResultEqually handles, and opens
		// only when a shop is loaded.
		case R.id.dianpu_yulan://预览

			intent = new Intent(getActivity(), PAWoDeDianpuDetailsActivity.class);
			if (mShopInfo != null) {
				intent.putExtra("ShopInfo", mShopInfo);
				intent.putExtra("isSelfShop", true);
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(
						R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}

			break;

		// Share is blocked while pending approval or disabled.
		case R.id.dianpu_fenxiang://分享

			if (mShopInfo != null) {
				
				LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
				if (loginPayload != null)
					shopStatus = loginPayload.getShop_status();
				
				if("ApprovalStart".equals(shopStatus)){
					Utils.showDialog(getActivity(), null, "您的店铺处于待审核状态，暂时无法进行分享", "确定", null, null);
					return;
				}
				if("Disable".equals(shopStatus)){
					Utils.showDialog(getActivity(), null, "您的店铺已被停用，暂时无法进行分享", "确定", null, null);
					return;
				}
				// The cast requires the logo drawable to be a BitmapDrawable.
				BitmapDrawable bd = (BitmapDrawable) mIcon.getDrawable();
				mBitmap = bd.getBitmap();
				
				// A single space replaces a missing or empty name or code, so the message never
				// contains "null".
				String shopName = " ";
				String shopCode = " ";

				if (mShopInfo.getName() != null && mShopInfo.getName().length() > 0)
					shopName = mShopInfo.getName();

				if (mShopInfo.getCode() != null && mShopInfo.getCode().length() > 0)
					shopCode = mShopInfo.getCode();

				String sharePath = "http://m.mobile-bank.example/app.html";
				
				String weixinFriendMsg = "用橙e记逛我的店铺："+shopName+", 店铺号:"+shopCode+".下载橙e记随时关注本店动态";
				String shareMsgTitle = "我的店铺：" + shopName;
				Utils.showShareSDK(getActivity(), shareMsgTitle,
						weixinFriendMsg, mBitmap, sharePath);
			}

			break;
		// Opens PAWodeLiuYanActivity for the shop creator's user id as a string, with the shop
		// name as title.
		case R.id.dianpu_paihang:
			
			if (mShopInfo != null) {
				 intent = new Intent(getActivity(), PAWodeLiuYanActivity.class);
				 
				 intent.putExtra("TargetId", mShopInfo.getCreate_user() + "");
				 intent.putExtra("TitleName", mShopInfo.getName());
				 startActivity(intent);
				 
				 getActivity().overridePendingTransition(R.anim.ce_anim_activity_out,
							R.anim.ce_anim_activity_in);
			}
			
			break;
			
		// Settings are blocked while pending approval or disabled, and open only when a shop is
		// loaded, again with request code 1.
		case R.id.dianpu_layout://店铺信息布局
			
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            if (loginPayload != null)
            	shopStatus = loginPayload.getShop_status();
			
			if(loginPayload != null)
				shopStatus = loginPayload.getShop_status();
			
			if("ApprovalStart".equals(shopStatus)){
				Utils.showDialog(getActivity(), null, "您的店铺处于待审核状态，暂时无法设置", "确定", null, null);
				return ; 
			}
			
			if("Disable".equals(shopStatus)){
				Utils.showDialog(getActivity(), null, "您的店铺已被停用", "确定", null, null);
				return;
			}
				 
			intent = new Intent(getActivity(), PADianpuShezhiActivity.class);

			if (mShopInfo != null) {
				intent.putExtra("ShopInfo", mShopInfo);
				startActivityForResult(intent, 1);

				getActivity().overridePendingTransition(
						R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}

			break;
		}
		
	}

	/**
	 * requestCode is ignored, so an OK result from preview, settings or the no-shop prompt that
	 * carries a ShopInfo replaces mShopInfo and redraws the header.
	 */
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null && data.getSerializableExtra("ShopInfo") != null) {
				mShopInfo = (ShopInfo) data.getSerializableExtra("ShopInfo");
				refreshUI();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// Pull-to-refresh always reloads from the first page.
		startPosition = 0;
		searchProductRequest();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Advances before sending; the error handler rolls back, so 10 becomes 20, then returns to
		// 10 on failure.
		startPosition += pageMax;
		searchProductRequest();

	}

	
	//第一次进入判断用户如果没有店铺,就跳转到设置页面
	private void sendMyShopRequest(final boolean requireLogin) {
		
		// Stamped when the request is sent, not when it completes, so the throttles count from the
		// send time.
		lastLoadingTime = new Date().getTime();
		
		final LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String authToken = null;
		
		if (loginPayload != null)
			authToken = loginPayload.getReturn_code();

		mAsyncHttpClient = new AsyncHttpClient();
		FragmentActivity activityContext = null;

		// The response handler gets the activity only when requireLogin is true, otherwise null.
		if (requireLogin)
			activityContext = getActivity();

		mAsyncHttpClient.post(
				getActivity(),
				"https://api.mobile-bank.example/loanbankapp/router.doapi/business/search",
				RequestParamsHelper.getShopInfoParams(authToken, 0L),
				new CustomHttpResponseHandler<MyShopResponse>(
						MyShopResponse.class, activityContext) {
					
					@Override
					protected void onSuccess(String statusCode,
							MyShopResponse response) {

						// Callbacks arriving after the fragment is detached, removed or hidden are
						// dropped, and the progress dialog is then left as it is.
						if (isDetached() || isRemoving() || !isVisible())
							return;
						
						mProgressDialog.dismiss();
						
						// Caches the response under the user's key and copies status, shop id
						// (null when the id is 0) and a has-shop flag into the login payload,
						// which is published and saved as "LoginPayload". Requires the response to
						// carry shop info, since it is dereferenced unchecked.
						if (response != null) {
							mShopInfo = response.getMy_shop_info();
							ResponseCache.saveData(getActivity(),
									Constants.SHAREDPREFERENCES, loginPayload
											.getUser_info().getId()
											+ "MyShopResponse", response);
							
							loginPayload.setShop_status(mShopInfo.getStatus());
							loginPayload.setShop_id(mShopInfo.getId() != 0 ? Long.valueOf(mShopInfo.getId()) : null);						
							loginPayload.setHas_shop_info_flag(mShopInfo.getId() != 0);

							BridgingEngine.getBE().setUserInfo(loginPayload);
                            ResponseCache.saveData(getActivity(), Constants.SHAREDPREFERENCES, "LoginPayload", loginPayload);
						}
						
						// The list restarts after mShopInfo is set, so the product search uses the
						// fresh shop id.
						mListView.startRefresh();
						refreshUI();

						// A user without a shop is prompted to open settings with request code 1;
						// cancel only closes the dialog.
						if (!loginPayload.isHas_shop_info_flag())
						{
							Utils.showDialog(getActivity(), null, "请先设置您的店铺", "确定", "取消", new OnCusDialogInterface() {
								
								@Override
								public void onCancelClick() {
									
								}
								
								@Override
								public void onConfirmClick() {
									
									Intent intent = new Intent(getActivity(), PADianpuShezhiActivity.class);
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(
											R.anim.ce_anim_activity_out,
											R.anim.ce_anim_activity_in);
								}
							});
						}
						
					}

					@Override
					public void onError(String status, String result) {
						
						if (isDetached() || isRemoving() || !isVisible())
							return;
                                    
						mProgressDialog.dismiss();
						
						// An error text containing "停用" marks the saved payload as Disable, so
						// later taps on fans, share and settings are blocked.
						if (result != null && result.contains("停用")) {
							loginPayload.setShop_status("Disable");
							ResponseCache.saveData(getActivity(), Constants.SHAREDPREFERENCES, "LoginPayload", loginPayload);
						}

						Utils.showDialog(getActivity(), null, result, "确定",
								null, null);
					}
				});
	}

	
	/**
	 * Builds page info from startPosition and pageMax, marks the search as owner-only, adds the
	 * shop id when a shop is known, and posts the search.
	 */
	private void searchProductRequest() {
		PageInfo pageInfo = new PageInfo();
		pageInfo.setStart_position(startPosition);
		pageInfo.setMax_result(pageMax);
		mProductsSearchInfo.setPage_info(pageInfo);
		mProductsSearchInfo.setIs_owner(true);
		
		if(mShopInfo!=null){
			mProductsSearchInfo.setShop_info_id(String.valueOf(mShopInfo.getId()));
		}
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String authToken = null;
		if (loginPayload != null) {
			authToken = loginPayload.getReturn_code();
		}

		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.post(
				getActivity(),
				"https://api.mobile-bank.example/loanbankapp/router.doapi/productInfo/search",
				RequestParamsHelper.getProductSearchParams(authToken,
						mProductsSearchInfo),
				new CustomHttpResponseHandler<ProductsPayload>(
						ProductsPayload.class, getActivity()) {

					@Override
					protected void onSuccess(String statusCode,
							ProductsPayload response) {
						// Ignores the response once the fragment has no activity.
						if(getActivity()==null) return;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.setVisibility(View.VISIBLE);
						// The first page replaces the list, or clears it when empty; later pages
						// append, and an empty later page leaves the list unchanged.
						if (response.getProduct_info_list() != null && response.getProduct_info_list().size() > 0) {
							if (startPosition == 0) {
								mChanpinAdapter.setData(response.getProduct_info_list());
							} else {
								mChanpinAdapter.addData(response.getProduct_info_list());
							}
						} else {
							if (startPosition == 0) {
								mChanpinAdapter.clearData();
							}							
						}
						
						//分页
						if(response.getPage_info()!=null && 
								response.getPage_info().getCount() <= response.getPage_info().getStart_position()
								+response.getPage_info().getMax_result()){
							// All rows are loaded when count <= start + max. With count 25, start
							// 20 and max 10, 25 <= 30 shows the finished hint and disables
							// load-more; count 35 would keep it enabled.
							mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
							mListView.disablePullLoadEnable();
						}else{
							mListView.enablePullLoadEnable();
						}
					}

					@Override
					public void onError(String status, String result) {

						// Undoes the load-more offset so a retry asks for the same page; the first
						// page stays at 0.
						if (startPosition > 0)
							startPosition -= pageMax;
						mListView.setVisibility(View.VISIBLE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				});

	}
}
