/*
 * Shows a pull-to-refresh list of popular shops under a header whose layout depends on whether the
 * user is logged out, logged in without a shop, or logged in with a shop. Creation binds the views
 * and derives that status from the login payload held by BridgingEngine. The first resume starts a
 * refresh, which runs onRefresh, then doSearch, then searchShopRequest, and paging moves
 * startPosition forward by pageMax. Every resume re-derives the status and, for shop owners,
 * fetches their own shop at most once per five seconds, writing the result back into the payload.
 * Tapping a list item either opens the shop or offers to follow it.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.MyShopResponse;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopSearchInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.ReMenDianPuAdapter;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;

import java.util.ArrayList;
import java.util.Date;

public class PAShangQuanActivity extends PABaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private ReMenDianPuAdapter mAdapter;
	/**
	 * Offset of the page being requested. A value of 0 marks the first page, and both response
	 * handlers rely on that to choose between replacing the rows and appending to them.
	 */
	private long startPosition = 0;
	/**
	 * Page size sent to the server, and also the step onLoadMore adds to startPosition.
	 */
	private int pageMax = 10;
	/**
	 * Shared by search and follow requests and replaced on each one, so doSearch and
	 * onDestroyEqually can cancel only the most recent request.
	 */
	private AsyncHttpClient mAsyncHttpClient;

	/**
	 * Reused across searches; searchShopRequest overwrites its paging, location and popularity
	 * fields before every request.
	 */
	private ShopSearchInfo mShopSearchInfo = new ShopSearchInfo();
	private LinearLayout ll_no_data;
	private RelativeLayout mGuangShiChang;
	/**
	 * Stays false until the first resume, so the automatic list refresh fires once and not on
	 * every return to this screen.
	 */
	private boolean _firstTimeInitialize = false;
	private int mUserStatus = 0; // 0 未登录，1已登录无店铺，2 已登录有店铺

	// 用户信息
	private LinearLayout userDetails;
	private RelativeLayout mTopView; // 顶部背景图
	private Button mSetUpShop; // 立即开店按钮
	private RelativeLayout mMyShopLayout; // 已登录有店铺的布局

	// 店铺信息
	private ImageView mHeader; // 店铺缩略图
	private TextView mDianpuName; // 店铺名称
	private TextView mDianpuCode; // 店铺号
	private TextView mDianpuStaus; // 待审核

	private TextView mMyGoods, mMyGuanzhu, mMyFuns, mMyMessage;
	/**
	 * Reloaded from BridgingEngine in judgeUserStatus and searchShopRequest. sendMyShopRequest
	 * edits this object and writes it back to the engine and to the cache.
	 */
	private LoginPayload mLoginPayload;

	private AsyncHttpClient mUserAsyncHttpClient;
	/**
	 * Null until sendMyShopRequest succeeds, and refreshUserUI does nothing while it is null.
	 */
	private ShopInfo mMyShopInfo;
	/**
	 * Id of the user's own shop, or -1 when the payload has none, so that own shops always open
	 * without the follow check.
	 */
	private long mineShopId = -1;
	/**
	 * Time in milliseconds when the own-shop request was last sent. A value of 0 means it has
	 * never been sent, and it is used to throttle onResumeEqually.
	 */
	private long lastLoadingTime = 0;
	/**
	 * Logo path last loaded into mHeader. It starts empty, so the first non-null path always
	 * triggers an image load.
	 */
	private String lastLogoUrl = "";

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		changeTitleBarColor();
		setCustomTitle("我的商圈");
		setCustomContentView(R.layout.ce_ui_wode_shangquan);

		// initViews must run before judgeUserStatus, because setUI dereferences the views that
		// initViews looks up.
		initViews();
		// 判断用户状态
		judgeUserStatus();

		recordToLog("020000");
	}

	/**
	 * Checks login state first and only then the payload's has-shop flag, mapping to 0 (logged
	 * out), 1 (no shop) or 2 (has shop), and then applies the matching layout.
	 */
	private void judgeUserStatus() {
		mLoginPayload = BridgingEngine.getBE().getLoginPayload();
		if (!BridgingEngine.getBE().isLogined()) {
			mUserStatus = 0;
		} else {
			if (!mLoginPayload.isHas_shop_info_flag()) {
				mUserStatus = 1;
			} else {
				mUserStatus = 2;
			}
		}
		setUI();
	}

	/**
	 * Each status toggles the same group of views: the right title button, the open-shop button,
	 * the own-shop block, the user details row and the top background. A status outside 0 to 2
	 * leaves all of them as they were.
	 */
	private void setUI() {
		if (mUserStatus == 0) {
			setRightTitle("登录");
			mTopView.setBackgroundResource(R.drawable.dd_mb_login);
			mSetUpShop.setVisibility(View.VISIBLE);
			mMyShopLayout.setVisibility(View.GONE);
			userDetails.setVisibility(View.GONE);
		} else if (mUserStatus == 1) {
			invisbleRightTitle();
			mSetUpShop.setVisibility(View.VISIBLE);
			// A user without a shop has no messages to count, so the message cell shows zero.
			mMyMessage.setText("0");
			userDetails.setVisibility(View.VISIBLE);
			mMyShopLayout.setVisibility(View.GONE);
			mTopView.setBackgroundResource(R.drawable.dd_mb_login);
		} else if (mUserStatus == 2) {
			setRightTitle("新增商品");
			userDetails.setVisibility(View.VISIBLE);
			mSetUpShop.setVisibility(View.GONE);
			mMyShopLayout.setVisibility(View.VISIBLE);
			mTopView.setBackgroundResource(R.drawable.dd_mb_login_withshop);
		}
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.shangquan_lv_shop_list);
		mAdapter = new ReMenDianPuAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more starts disabled. The search success handler enables it only when the server
		// reports rows beyond the current page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		mGuangShiChang = (RelativeLayout) findViewById(R.id.ce_wdsq_guangshichang_layout);
		mGuangShiChang.setOnClickListener(this);

		userDetails = (LinearLayout) findViewById(R.id.ce_wdsq_userDetails);
		mTopView = (RelativeLayout) findViewById(R.id.ce_wdsq_topView_layout);

		findViewById(R.id.dianpu_mygoods_layout).setOnClickListener(this);
		findViewById(R.id.dianpu_guanzhu_layout).setOnClickListener(this);
		findViewById(R.id.dianpu_fensi_layout).setOnClickListener(this);
		findViewById(R.id.dianpu_liuyan_layout).setOnClickListener(this);
		/**
		 * 立即开店
		 */
		mSetUpShop = (Button) findViewById(R.id.ce_wdsq_btn_lijikaidian);
		mSetUpShop.setOnClickListener(this);

		mMyGoods = (TextView) findViewById(R.id.dianpu_mygoods);
		mMyGuanzhu = (TextView) findViewById(R.id.dianpu_guanzhu);
		mMyFuns = (TextView) findViewById(R.id.dianpu_fensi);
		mMyMessage = (TextView) findViewById(R.id.dianpu_liuyan);

		/**
		 * 以下是店铺信息
		 */
		mDianpuName = (TextView) findViewById(R.id.wdsq_txtv_dianpu_name);
		mDianpuStaus = (TextView) findViewById(R.id.wdsq_txtv_staus);
		mDianpuCode = (TextView) findViewById(R.id.wdsq_txtv_dianpu_code);
		mHeader = (ImageView) findViewById(R.id.ce_imgv_header);
		mHeader.setOnClickListener(this);

		mMyShopLayout = (RelativeLayout) findViewById(R.id.dianpu_desc_layout);

	}

	/**
	 * List positions are one ahead of adapter data indexes, so the shop at position p is data
	 * index p - 1, and positions 0 and below are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == -1)
			return;
		Intent intent = new Intent(this, PAWoDeDianpuDetailsActivity.class);
		ShopInfo shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
		if (shopInfo != null) {
			intent.putExtra("isAttentioned", shopInfo.isIs_favorite_flag());
		}

		// Bounds check on the data index. For example, with 3 shops loaded, position 4 maps to
		// index 3, which is at or beyond the size of 3, so the click is dropped.
		if (mAdapter.getData() == null
				|| mAdapter.getData().size() <= (position - 1)) {
			return;
		}
		if (position <= 0) {
			return;
		}
		final ShopInfo item = mAdapter.getData().get(position - 1);

		// Re-read on each click because the user may have logged in or opened a shop since the
		// last click.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		if (loginPayload != null && loginPayload.getShop_id() != null) {
			mineShopId = loginPayload.getShop_id();
		} else {
			mineShopId = -1;
		}
		// Access is open only when access_status equals "All", ignoring case. Any other value,
		// null included, requires the visitor to be a verified follower.
		final boolean requiredVerifyFans = !"All".equalsIgnoreCase(item
				.getAccess_status());
		boolean favoriteFlag = item.isIs_favorite_flag();
		String attentionStatus = item.getAttention_status();
		// The shop opens when it is the user's own shop, when access is open, or when the follow
		// is already VERIFIED. Request code 153 tags the result coming back from the detail
		// screen.
		if (mineShopId == item.getId()
				|| !requiredVerifyFans
				|| "VERIFIED".equalsIgnoreCase(attentionStatus)) {
			intent.putExtra("ShopInfo", item);
			startActivityForResult(intent, 153);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
		} else {
			// A pending or favorited follow only gets an informational dialog; otherwise the user
			// is asked to confirm following the shop.
			if ("PENDING".equalsIgnoreCase(attentionStatus) || favoriteFlag) {
				Utils.showDialog(this, null, "您已关注该店铺，店主尚未同意，请稍后再试!",
						getResources().getString(R.string.ce_ok_btn), null, null);
			} else {
				Utils.showDialog(this, null, "须关注该店铺，且店主同意后才能访问。您确定关注该店铺吗？",
						"确定", "取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								// Passing false selects the follow endpoint rather than the
								// unfollow one.
								sendShopAttentionRequest(false, item,
										requiredVerifyFans);
							}

							@Override
							public void onCancelClick() {

							}
						});
			}
		}
	}

	/**
	 * Posts a follow or unfollow for the shop, picking the endpoint from isAttentioned. On success
	 * it updates the shop object in place and redraws the list, so no new search is needed.
	 */
	private void sendShopAttentionRequest(final boolean isAttentioned,
			final ShopInfo item, final boolean requiredVerifyFans) {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		// Replacing the shared client means a later doSearch will cancel this request if it is
		// still running.
		mAsyncHttpClient = new AsyncHttpClient();
		String url;
		if (isAttentioned) {
			url = "https://shop-api.example/loanbankapp/router.doapi/shopInfo/unattention";
		} else {
			url = "https://shop-api.example/loanbankapp/router.doapi/shopInfo/attention";
		}
		mAsyncHttpClient
				.post(this,
						url,
						RequestParamsHelper.getShopAttentionParams(token,
								item.getId()),
						new CustomHttpResponseHandler<Void>(null, this) {
							@Override
							protected void onSuccess(String status, Void response) {
								// Marks the shop as favorited and sets its status to PENDING when
								// the owner must approve followers, or VERIFIED when access is
								// open, which decides what the next click on it does.
								item.setIs_favorite_flag(true);
								if (requiredVerifyFans) {
									item.setAttention_status("PENDING");
								} else {
									item.setAttention_status("VERIFIED");
								}
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public void onError(String status, String msg) {
								super.onError(status, msg);
							}
						});
	}

	@Override
	public void onRefresh() {
		// Going back to offset 0 makes the response replace the list instead of appending to it.
		startPosition = 0;

		doSearch();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page. With pageMax 10, offsets run 0, 10, 20 and so on.
		startPosition += pageMax;

		doSearch();
	}

	private void doSearch() {
		// Cancels any in-flight request on the shared client, so an older page cannot arrive after
		// the offset has changed.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
		searchShopRequest();
	}

	private void searchShopRequest() {
		PageInfo pageInfo = new PageInfo();
		pageInfo.setMax_result(pageMax);
		pageInfo.setStart_position(startPosition);
		mShopSearchInfo.setPage_info(pageInfo);
		// Location is cleared and the popularity flag is set on every request, so the query is a
		// popularity search with no position.
		mShopSearchInfo.setLat(null);
		mShopSearchInfo.setLng(null);
		mShopSearchInfo.setIs_search_popularity(true);

		mLoginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (mLoginPayload != null) {
			token = mLoginPayload.getReturn_code();
		}

		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient
				.post(this,
						"https://shop-api.example/loanbankapp/router.doapi/shopInfo/search",
						RequestParamsHelper.getShopSearchParams(token,
								mShopSearchInfo),
						new CustomHttpResponseHandler<ShopPayload>(
								ShopPayload.class, this) {

							@Override
							protected void onSuccess(String status,
									ShopPayload response) {
								// Restores the list, which an earlier first-page error may have
								// hidden behind the empty-state layout.
								mListView.setVisibility(View.VISIBLE);
								ll_no_data.setVisibility(View.GONE);

								mListView.stopRefresh();
								mListView.stopLoadMore();

								// totalSize stays 0 when the page is empty or has no page info,
								// and that makes the check below turn load-more off.
								long totalSize = 0;
								if (response.getShop_info_list() != null
										&& response.getShop_info_list().size() > 0) {
									if (response.getPage_info() != null) {
										totalSize = response.getPage_info()
												.getCount();
									}
									if (startPosition == 0) {
										mAdapter.setData(response
												.getShop_info_list());
									} else {
										mAdapter.addData(response
												.getShop_info_list());
									}
								} else {
									if (startPosition == 0) {
										mAdapter.clearData();
									}
								}

								// Example: at startPosition 10 with a count of 25, 10 + 10 = 20 is
								// below 25, so load-more stays on. At offset 20, 30 is at least
								// 25, so the footer shows the finished text and load-more is
								// disabled.
								if (startPosition + pageMax >= totalSize) {
									mListView
											.operateFoot()
											.operateHint()
											.setText(
													getResources()
															.getString(
																	R.string.ce_finish_load_data));
									mListView.disablePullLoadEnable();
								} else {
									mListView.enablePullLoadEnable();
								}
							}

							@Override
							public void onError(String status, String msg) {
								// Only a first-page failure swaps the list for the empty state. A
								// failed later page keeps the rows already shown but stops further
								// loading.
								if (startPosition == 0) {
									mListView.setVisibility(View.GONE);
									ll_no_data.setVisibility(View.VISIBLE);
								}

								mListView.stopRefresh();
								mListView.stopLoadMore();

								if (startPosition == 0) {
									mAdapter.clearData();
								}
								mListView
										.operateFoot()
										.operateHint()
										.setText(
												getResources()
														.getString(
																R.string.ce_finish_load_data));
								mListView.disablePullLoadEnable();
							}
						});
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels both clients, so no callback touches the views after the activity is gone.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
		if (mUserAsyncHttpClient != null) {
			mUserAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		if (!_firstTimeInitialize) {
			_firstTimeInitialize = true;
			mListView.startRefresh();
		}
		// Re-derived on every resume, so logging in or opening a shop on another screen shows up
		// when the user returns.
		judgeUserStatus();
		long nowTime = new Date().getTime();
		// Throttles the own-shop request to once per 5000 ms. For example, coming back 3 seconds
		// after the last request skips it.
		if (mUserStatus == 2 && (lastLoadingTime == 0 || nowTime - lastLoadingTime > 5 * 1000)) {
			sendMyShopRequest(true);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logged-out users get the login prompt, logged-in users without a bound ENet user get the
		// bind prompt, and only then is the shop setup screen opened, and only when the payload
		// reports no shop.
		case R.id.ce_wdsq_btn_lijikaidian: // 立即开店
			if (!BridgingEngine.getBE().isLogined()) {
				logIn();
			} else {
				if (BridgingEngine.getBE().isLogined()
						&& !BridgingEngine.getBE().isENetUserLogined()) {
					Utils.showDialog(this, null, "请先绑定橙e用户", "确定", "取消",
							new OnCusDialogInterface() {
								@Override
								public void onConfirmClick() {
									BridgingEngine.getBE().bind(
											PAShangQuanActivity.this);
								}

								@Override
								public void onCancelClick() {
								}
							});
				} else {
					boolean isHasShop = false;
					String status = null;
					if (mLoginPayload != null) {
						isHasShop = mLoginPayload.isHas_shop_info_flag();
						status = mLoginPayload.getShop_status();
					}
					if(!isHasShop){
					Intent intent = new Intent(this,
							PADianpuShezhiActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out,
							R.anim.ce_anim_activity_in);
					}
				}
			}
			break;
		case R.id.dianpu_mygoods_layout: // 我的商品
			// The own-shop cells below only navigate for status 2; taps in other states do
			// nothing.
			if (mUserStatus == 2) {
				Intent intent = new Intent(this, PAWodeShangPinActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.dianpu_guanzhu_layout: // 我的关注
			if (mUserStatus == 2) {
				Intent intent = new Intent(this, PAWodeGuanzhuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.dianpu_fensi_layout: // 我的粉丝
			if (mUserStatus == 2) {
				Intent intent = new Intent(this, PAWodeFensiActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.dianpu_liuyan_layout: // 待处理留言
			if (mUserStatus == 2) {
				Intent intent = new Intent(this, PAWodeLiuYanActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.ce_imgv_header: // 店铺缩略图
			if (mUserStatus == 2) {
				Intent intent = new Intent(this, PAWoDeDianpuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.ce_wdsq_guangshichang_layout:
			// The market screen opens whatever the login state.
			Intent intent = new Intent(this, PAGuangShiChangActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// Status 0 starts the login fragment inside BizActivity, status 2 goes to adding products,
		// and status 1 does nothing because setUI hides the title button in that state.
		if (mUserStatus == 0) {
			// 未登录
			Intent intent = new Intent(this, BizActivity.class);
			intent.putExtra("className",
					LoginMainFragment.class.getName());
			// The activity is started from the engine's context rather than this activity, and
			// Android needs FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BridgingEngine.getBE().getContext()
					.startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
		} else if (mUserStatus == 2) {
			// 有店铺
			String status = null;
			if (mLoginPayload != null) {
				status = mLoginPayload.getShop_status();
			}
			// Adding products is blocked while the shop is ApprovalStart or Disable. The Disable
			// status can be set by the own-shop error handler.
			if ("ApprovalStart".equals(status)) {
				Utils.showDialog(this, null, "您的店铺处于待审核状态，暂时无法操作拍拍卖", "确定", null, null);
			} else if ("Disable".equals(status)) {
				Utils.showDialog(this, null, "您的店铺已被停用，暂时无法添加商品", "确定", null, null);
			} else {
			Intent intent = new Intent(this, PAPaipaiMaiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			}
		}
	}

	/**
	 * Confirms with the user, then starts the same login flow as the right title button.
	 */
	protected void logIn() {
		Utils.showDialog(this, null, "请先登录", "确定", "取消",
				new OnCusDialogInterface() {
					@Override
					public void onConfirmClick() {
						Intent intent = new Intent(
								PAShangQuanActivity.this,
								BizActivity.class);
						intent.putExtra("className",
								LoginMainFragment.class.getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BridgingEngine.getBE().getContext()
								.startActivity(intent);
						overridePendingTransition(
								R.anim.ce_anim_activity_out,
								R.anim.ce_anim_activity_in);
					}

					@Override
					public void onCancelClick() {
					}
				});
	}

	/**
	 * 获取当前登录用户的店铺信息
	 */

	private void sendMyShopRequest(final boolean requireLogin) {
		// The time is stamped before the request is sent, so a failed request also holds off a
		// retry for five seconds.
		lastLoadingTime = new Date().getTime();

		String token = null;
		if (mLoginPayload != null) {
			token = mLoginPayload.getReturn_code();
		}
		mUserAsyncHttpClient = new AsyncHttpClient();
		mUserAsyncHttpClient
				.post(this,
						"https://shop-api.example/loanbankapp/router.doapi/business/search",
						RequestParamsHelper.getShopInfoParams(token, 0),
						new CustomHttpResponseHandler<MyShopResponse>(
								MyShopResponse.class, requireLogin ? this : null) {
							@Override
							protected void onSuccess(String status,
									MyShopResponse response) {
								if (response != null) {
									mMyShopInfo = response
											.getMy_shop_info();
									// The full response is cached under the user's id followed by
									// "MyShopResponse", so each user gets a separate entry.
									ResponseCache
											.saveData(PAShangQuanActivity.this,
													Constants.SHAREDPREFERENCES,
													mLoginPayload.getUser_info()
															.getId()
															+ "MyShopResponse",
													response);
									mLoginPayload.setShop_status(mMyShopInfo
											.getStatus());
									// A shop id of 0 means no shop. It becomes a null shop_id and
									// a false has-shop flag, so the next judgeUserStatus returns
									// status 1.
									mLoginPayload
											.setShop_id(mMyShopInfo.getId() != 0 ? mMyShopInfo
													.getId() : null);
									mLoginPayload
											.setHas_shop_info_flag(mMyShopInfo
													.getId() != 0);
									// The edited payload is pushed to the engine and also cached
									// under "LoginPayload", so other screens and later sessions
									// see the new shop state.
									BridgingEngine.getBE().setUserInfo(
											mLoginPayload);
									ResponseCache.saveData(
											PAShangQuanActivity.this,
											Constants.SHAREDPREFERENCES,
											"LoginPayload", mLoginPayload);
									mMyMessage
											.setText(countUnReadMsg(response
													.getMessage_list())
													+ " (未读)");
								}
								// Runs even when the response is null, and it then shows whatever
								// shop info was loaded before.
								refreshUserUI();
							}

							// Counts only messages whose status is exactly "UnRead"; the
							// comparison is case-sensitive.
							private int countUnReadMsg(ArrayList<MessageInfo> arrayList) {
								int amount = 0;
								for (MessageInfo messageInfo : arrayList) {
									if ("UnRead".equals(messageInfo.getStatus())) {
										amount++;
									}
								}
								return amount;
							}

							@Override
							public void onError(String status, String msg) {
								// An error message containing "停用" (disabled) records the shop as
								// Disable and caches it, so onRightTitleClick then refuses to add
								// products.
								if (msg != null && msg.contains("停用")) {
									mLoginPayload.setShop_status("Disable");
									ResponseCache
											.saveData(PAShangQuanActivity.this,
													Constants.SHAREDPREFERENCES,
													"LoginPayload",
													mLoginPayload);
								}
								Utils.showDialog(PAShangQuanActivity.this,
										null, msg, "确定", null, null);
							}
						});
	}

	private void refreshUserUI() {
		// Does nothing until a shop has been loaded. The pending label shows when either the
		// fetched shop or the cached payload reports ApprovalStart.
		if (mMyShopInfo != null) {
			String status = "";
			if ("ApprovalStart".equals(mMyShopInfo.getStatus())
					|| "ApprovalStart".equals(mLoginPayload.getShop_status())) {
				mDianpuStaus.setVisibility(View.VISIBLE);
				status = "审核中";
			} else {
				mDianpuStaus.setVisibility(View.GONE);
			}
			mDianpuName.setText(mMyShopInfo.getName());
			mDianpuCode.setText("店铺号: " + mMyShopInfo.getCode());
			mDianpuStaus.setText(status);
			// Counts are turned into strings first, because TextView.setText with an int would
			// treat the number as a resource id.
			mMyFuns.setText(new StringBuilder().append(
					mMyShopInfo.getFans_count()).toString());
			mMyGuanzhu.setText(new StringBuilder().append(
					mMyShopInfo.getAttention_count()).toString());
			mMyGoods.setText(new StringBuilder().append(
					mMyShopInfo.getProduct_count()).toString());

			// The image URL is the base value stored under CODE_BINARY_FILE_URL plus the relative
			// logo path. The image reloads only when the path changes, and a null path shows the
			// empty placeholder.
			if (mMyShopInfo.getLogo_path() != null) {
				if (!mMyShopInfo.getLogo_path().equals(lastLogoUrl)) {
					String headerUrl = StorageBaseCodeHelper
							.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
							+ mMyShopInfo.getLogo_path();
					lastLogoUrl = mMyShopInfo.getLogo_path();
					imageLoader
							.displayImage(headerUrl, mHeader, options);
				}
			} else {
				mHeader.setImageResource(R.drawable.ce_empty_photo);
			}

		}
	}
}
