/*
 * Process-wide singleton that joins the loan shell to the cej module. It reports login state from
 * the application's current User and opens the bind and login screens. It keeps the gateway
 * session and a trade-data cache that expires after a minute. It sends gateway posts that share
 * the .do cookie store, collects web cookies and builds cookie headers, and starts SSO payment and
 * C2C screens. init must run before getBE returns an instance. Login changes should go through
 * checkSyncTradeData or updateLoginStatusIfTimeOut so the session and cache are reset together.
 */
package com.pingan.bank.apps.loan.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.bank.pingan.R;
import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.cejmodule.business.resmodel.Synchronize;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParams;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper2;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCodePayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.entity.PayOrderWithSSO;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.receiver.CommonReceiver;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.activity.PayWebViewActivity;
import com.pingan.bank.apps.loan.ui.c2c.ActivityTreatyGather;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityChoosePayer;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.utils.SSOTools;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 贷款外壳与橙e记模块（cejmodule）之间的桥：登录状态与当前用户、账号绑定入口、橙e网关会话
 * （LoginPayload，其 return_code 即网关 token）、交易数据同步、基础代码、网页 Cookie、一账通 SSO
 * 付款与 C2C 入口。
 * <p>
 * 与服务端只走应用已有的通道：.do 交易由 CSIIHttpCore 发出并持有会话 Cookie；网关（router.do）由
 * AsyncHttpClient 发出，共用同一个 CookieStore，所以网关登录凭 login.do 建立的会话识别用户。
 */
public class BridgingEngine {

	private static final String TAG = "BridgingEngine";

	/** 网关地址前缀，后接 api 路径（主机由 AsyncHttpClient 按 ServerSetting 改写） **/
	private static final String ROUTER_URL = "https://gateway.example/loanbankapp/router.doapi/";

	/**
	 * sendPayFinishBroadcast limits delivery to this app's package, and
	 * getSendPayFinshBroadcastIntentFilter registers for the same action.
	 */
	private static final String ACTION_PAY_FINISH = "com.pingan.bank.apps.loan.ACTION_PAY_FINISH";

	/** 一账通登录 **/
	private static final String LOGIN_TYPE_ONE_ACCOUNT = "01";
	/** 橙e网登录 **/
	private static final String LOGIN_TYPE_ENET = "02";

	/**
	 * Set only by init; getBE returns null until then.
	 */
	private static BridgingEngine instance;

	/** 百度地图管理器，由地图页首次使用时创建 **/
	public BMapManager mBMapManager = null;

	/**
	 * Always the application context from init, so the static singleton does not hold an Activity.
	 */
	private Context mContext;
	/**
	 * One client for every gateway post; post re-points its cookie store before each request.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Set by setUserInfo after user/login succeeds; cleared by checkSyncTradeData and on timeout.
	 */
	private LoginPayload mLoginPayload;
	/** 交易数据同步失败后置位：下次同步先重新登录网关 **/
	private boolean mRelogin;
	/**
	 * Last trade data accepted by synchronize; reads go through getSynchronize, which applies the
	 * expiry.
	 */
	private Synchronize mSynchronize;
	/** 交易数据取到的时刻（SystemClock.elapsedRealtime） **/
	private long mSyncTime;
	/** 交易数据的有效期：过期后 getSynchronize 返回 null，管生意页面据此重新同步，合计随单据变化 **/
	private static final long SYNC_VALID_MS = 60 * 1000L;
	/**
	 * Keyed by page URL; a later cookie for the same URL replaces the earlier one.
	 */
	private Map<String, String> mWebCookies = new HashMap<String, String>();

	private BridgingEngine(Context context) {
		mContext = context;
		mAsyncHttpClient = new AsyncHttpClient();
	}

	/**
	 * 应用启动时调用：建立实例，并载入（本地没有时从网关取）基础代码。
	 */
	public static void init(Context context) {
		// Each call builds a new instance, so any session or cache held by an earlier one is
		// dropped.
		instance = new BridgingEngine(context.getApplicationContext());
		// With false, the network is used only when no base code is stored locally.
		instance.getBaseCodeData(false);
	}

	public static BridgingEngine getBE() {
		return instance;
	}

	/**
	 * 应用 Context；用它启动 Activity 须加 FLAG_ACTIVITY_NEW_TASK。
	 */
	public Context getContext() {
		return mContext;
	}

	// ---------------------------------------------------------------- 登录状态

	public User getUser() {
		BaseApplication app = BaseApplication.getInstance();
		return app == null ? null : app.getUser_2();
	}

	public boolean isLogined() {
		// Both are required: a set login flag with no current user still counts as logged out.
		return Constancts.isLogin && getUser() != null;
	}

	/**
	 * 橙e网账户可用：橙e网登录，或一账通登录且已绑定橙e网（LoanFlag 1）。
	 */
	public boolean isENetUserLogined() {
		if (!isLogined()) {
			return false;
		}
		User user = getUser();
		// Examples: type "02" is true with any LoanFlag; type "01" with LoanFlag "1" is true; type
		// "01" with LoanFlag "3" is false.
		return LOGIN_TYPE_ENET.equals(user.getLoginType())
				|| (LOGIN_TYPE_ONE_ACCOUNT.equals(user.getLoginType()) && "1".equals(user.getLoanFlag()));
	}

	/**
	 * verified 为 true：已用一账通密码登录；为 false：有一账通账户即可（一账通登录，或橙e网用户已绑定一账通，
	 * 后者还须验证一账通密码）。
	 */
	public boolean isOneAccountUserLogined(boolean verified) {
		if (!isLogined()) {
			return false;
		}
		if (LOGIN_TYPE_ONE_ACCOUNT.equals(getUser().getLoginType())) {
			return true;
		}
		// Example: a "02" login with LoanFlag "3" gives true when verified is false and false when
		// verified is true.
		return !verified && isENetUserBingOneAccount();
	}

	/**
	 * 橙e网登录且已绑定一账通（LoanFlag 3）。
	 */
	public boolean isENetUserBingOneAccount() {
		if (!isLogined()) {
			return false;
		}
		User user = getUser();
		return LOGIN_TYPE_ENET.equals(user.getLoginType()) && "3".equals(user.getLoanFlag());
	}

	/**
	 * 登出或会话超时：清掉登录标志、网关会话、同步数据与网页 Cookie，当前用户置空。
	 */
	public void updateLoginStatusIfTimeOut() {
		// Clearing the flag first makes isLogined false for any gateway callback still pending, so
		// that callback discards its result.
		Constancts.isLogin = false;
		mLoginPayload = null;
		mSynchronize = null;
		mWebCookies.clear();
		BaseApplication app = BaseApplication.getInstance();
		if (app != null && app.getUser_2() != null) {
			app.setUser(null);
		}
	}

	/**
	 * 通知首页等按登录状态刷新。
	 */
	public void sendTimeOutBroadcast() {
		Intent intent = new Intent(CommonReceiver.ACTION);
		intent.putExtra("type", CommonReceiver.TYPE_REFRESH_DATA);
		// Sent without a package restriction, unlike the pay-finish broadcast.
		mContext.sendBroadcast(intent);
	}

	/**
	 * 打开账号绑定：未登录先登录；一账通用户绑定橙e网，橙e网用户绑定一账通。
	 */
	public void bind(Context context) {
		Intent intent = new Intent(context, BizActivity.class);
		if (!isLogined()) {
			intent.putExtra("menuName", context.getString(R.string.login));
			intent.putExtra("className", LoginMainFragment.class.getName());
		} else if (LOGIN_TYPE_ONE_ACCOUNT.equals(getUser().getLoginType())) {
			intent.putExtra("menuName", context.getString(R.string.login_bind_enet));
			intent.putExtra("className", BindENetFragment.class.getName());
		} else {
			intent.putExtra("menuName", context.getString(R.string.login_bind_one));
			intent.putExtra("className", BindOneAccountFragment.class.getName());
		}
		// A non-Activity context, such as the one from getContext, must start the activity in a
		// new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 橙e网关会话与交易数据

	/**
	 * 网关会话，未登录网关时为 null。
	 */
	public LoginPayload getLoginPayload() {
		return mLoginPayload;
	}

	public void setUserInfo(LoginPayload loginPayload) {
		mLoginPayload = loginPayload;
	}

	public Synchronize getSynchronize() {
		// Example: data fetched at elapsed time 100000 ms is returned up to 160000 ms and null
		// after that. The stale object stays in the field and is only hidden. elapsedRealtime
		// ignores wall-clock changes.
		if (mSynchronize != null && SystemClock.elapsedRealtime() - mSyncTime > SYNC_VALID_MS) {
			return null;
		}
		return mSynchronize;
	}

	/**
	 * 当前用户变化后调用：橙e网账户可用时重新登录网关并同步交易数据，否则清掉网关会话。
	 */
	public void checkSyncTradeData() {
		// Cleared before the new login, so nothing from the previous user survives. Readers see
		// null until the new sync completes. The null call means nobody is notified.
		mLoginPayload = null;
		mSynchronize = null;
		if (isENetUserLogined()) {
			loginAndSynchronize(null);
		}
	}

	/**
	 * 同步交易数据，完成后回调 call（失败时数据为 null；回调可能不在主线程）。
	 */
	public void synchronizeTradeDataWithWaiting(SyncCall call) {
		// Three paths: no usable account answers null at once; no session or a flagged relogin
		// logs in first; otherwise the existing session is used directly.
		if (!isENetUserLogined()) {
			deliver(call, null);
		} else if (mLoginPayload == null || mRelogin) {
			loginAndSynchronize(call);
		} else {
			synchronize(call);
		}
	}

	private void loginAndSynchronize(final SyncCall call) {
		// Captured so the response is dropped if the current user changes while the request is
		// pending.
		final User user = getUser();
		// 网关用户名是橙e网用户名：橙e网登录时为 UserId，一账通登录时为绑定的 UserName
		String eNetUser = LOGIN_TYPE_ENET.equals(user.getLoginType()) ? user.getUserId() : user.getUserName();
		post("user/login", RequestParamsHelper.getLogoinParams(eNetUser, ""),
				new CustomHttpResponseHandler<LoginPayload>(LoginPayload.class, mContext) {
					@Override
					protected void onSuccess(String status, LoginPayload response) {
						// An empty response, a logout or a user switch during the request ends in
						// null. The caller is still notified, so a waiting caller is always
						// answered.
						if (response == null || !isENetUserLogined() || getUser() != user) {
							deliver(call, null);
							return;
						}
						mRelogin = false;
						setUserInfo(response);
						// Stores the session under the key "LoginPayload" before the chained sync
						// starts.
						ResponseCache.saveData(mContext, Constants.SHAREDPREFERENCES, "LoginPayload", response);
						synchronize(call);
					}

					@Override
					public void onError(String status, String msg) {
						Log.w(TAG, "网关登录失败: " + status + " " + msg);
						deliver(call, null);
					}
				});
	}

	private void synchronize(final SyncCall call) {
		final User user = getUser();
		// Captured to tell whether another login replaced the session while this request was in
		// flight.
		final LoginPayload payload = mLoginPayload;
		String token = payload == null ? "" : payload.getReturn_code();
		post("trade/synchronize", RequestParamsHelper.getSynchronizeParams(token),
				new CustomHttpResponseHandler<Synchronize>(Synchronize.class, mContext) {
					@Override
					protected void onSuccess(String status, Synchronize response) {
						// Cached only when the same user and the same session are still current;
						// otherwise the response is ignored.
						if (isENetUserLogined() && getUser() == user && mLoginPayload == payload) {
							mSynchronize = response;
							mSyncTime = SystemClock.elapsedRealtime();
						}
						// Delivers the field, not the response, so a rejected response leaves the
						// caller with whatever is cached, possibly null.
						deliver(call, mSynchronize);
					}

					@Override
					public void onError(String status, String msg) {
						Log.w(TAG, "交易数据同步失败: " + status + " " + msg);
						// A failure on a session that was already replaced does not force another
						// login.
						if (mLoginPayload == payload) {
							mRelogin = true;
						}
						deliver(call, null);
					}
				});
	}

	/**
	 * A null call is used when nobody waits, as in checkSyncTradeData.
	 */
	private void deliver(SyncCall call, Synchronize data) {
		if (call != null) {
			call.getData(data);
		}
	}

	/**
	 * 基础代码（省市、市场、行业、银行代码及 CODE_BINARY_FILE_URL 等参数）。force 为 false 时本地已有则直接载入。
	 */
	public void getBaseCodeData(boolean force) {
		// A non-null reload means codes are already stored; with force true the fetch always runs.
		if (!force && StorageBaseCodeHelper.reloadFromSharePreferences(mContext) != null) {
			return;
		}
		Map<String, String> payload = new HashMap<String, String>();
		payload.put("version", StorageBaseCodeHelper.CODE_VERSION);
		post("baseCode/newSearch", RequestParamsHelper2.createReqData("", payload),
				new CustomHttpResponseHandler<BaseCodePayload>(BaseCodePayload.class, mContext) {
					@Override
					protected void onSuccess(String status, BaseCodePayload response) {
						// A null response leaves the stored codes as they were. Errors are only
						// logged and never retried.
						if (response != null) {
							StorageBaseCodeHelper.saveToSharePreferences(mContext, response);
						}
					}

					@Override
					public void onError(String status, String msg) {
						Log.w(TAG, "基础代码获取失败: " + status + " " + msg);
					}
				});
	}

	private void post(String api, RequestParams params, AsyncHttpResponseHandler handler) {
		CookieStore cookieStore = CSIIHttpCore.getCookieStore();
		// When the .do core has no store yet, the client keeps whatever store it had before.
		if (cookieStore != null) {
			mAsyncHttpClient.setCookieStore(cookieStore);
		}
		mAsyncHttpClient.post(mContext, ROUTER_URL + api, params, handler);
	}

	// ---------------------------------------------------------------- Cookie

	/**
	 * 网页加载完后记下该地址的 Cookie。
	 */
	public void addCookie(String url, String cookie) {
		// A null URL or an empty cookie is ignored, so hasCookie stays false for it.
		if (url != null && !TextUtils.isEmpty(cookie)) {
			mWebCookies.put(url, cookie);
		}
	}

	public boolean hasCookie(String url) {
		return url != null && mWebCookies.containsKey(url);
	}

	public Map<String, String> getWebCookies() {
		// Returns the live map, not a copy; caller changes affect hasCookie and are lost on logout
		// or SSO cleanup.
		return mWebCookies;
	}

	/**
	 * 请求头：User-Agent 和会话 Cookie（来自 CSIIHttpCore 的 CookieStore）。
	 */
	public Map<String, String> getSyncCookieInfo() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Constancts.UserAgent);
		CookieStore cookieStore = CSIIHttpCore.getCookieStore();
		if (cookieStore != null) {
			// Removes expired cookies from the shared store itself, not just from this header.
			cookieStore.clearExpired(new Date());
			StringBuilder sb = new StringBuilder();
			for (Cookie cookie : cookieStore.getCookies()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// Example: cookies A=1 and B=2 give "A=1; B=2"; with none, no Cookie header is
				// added.
				sb.append(cookie.getName()).append("=").append(cookie.getValue());
			}
			if (sb.length() > 0) {
				headers.put("Cookie", sb.toString());
			}
		}
		return headers;
	}

	/**
	 * 清掉 SSO 网页保存的数据（"jolo" 存储）和记下的网页 Cookie。
	 */
	public void cleanSSOSavedData(SharedPreferences preference) {
		if (preference != null) {
			// commit writes synchronously before the web cookies are dropped.
			preference.edit().clear().commit();
		}
		mWebCookies.clear();
	}

	/**
	 * 网页触摸：网页会话由服务端维持，客户端无需处理。
	 */
	public void onTouchWebview(MotionEvent event) {
	}

	// ---------------------------------------------------------------- 付款

	/**
	 * 经一账通 SSO 付款：取 sec_data 拼出转账页地址（附订单信息），在 PayWebViewActivity 中打开。
	 */
	public void doSSOAndPay(final Activity activity, final PayOrderWithSSO order, final PaySsoCall call) {
		// start fires before the SSO request; later, in the data callback, exactly one of error or
		// finish follows.
		call.start();
		SSOTools.requestSSOWithUrl(activity, new SSOTools.DataCall() {
			@Override
			public void getData(String url) {
				if (TextUtils.isEmpty(url)) {
					call.error("付款失败，请稍后重试！");
					return;
				}
				Intent intent = new Intent(activity, PayWebViewActivity.class);
				// Every order parameter starts with '&' and is appended directly to the URL from
				// the SSO step.
				intent.putExtra("url", url + orderParams(order));
				activity.startActivity(intent);
				call.finish();
			}
		}, "transfermn");
	}

	private String orderParams(PayOrderWithSSO order) {
		// All nine keys are always present. Example: orderNo "A 1" with everything else null gives
		// "&orderNo=A+1&fromAccountName=&…" with empty values.
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "orderNo", order.getOrderNo());
		appendParam(sb, "fromAccountName", order.getFromAccountName());
		appendParam(sb, "fromAccountNumber", order.getFromAccountNumber());
		appendParam(sb, "toAccountName", order.getToAccountName());
		appendParam(sb, "toAccountNumber", order.getToAccountNumber());
		appendParam(sb, "transferAmount", order.getTransferAmount());
		appendParam(sb, "currencyType", order.getCurrencyType());
		appendParam(sb, "transferType", order.getTransferType());
		appendParam(sb, "userRemark", order.getUserRemark());
		return sb.toString();
	}

	private void appendParam(StringBuilder sb, String key, String value) {
		try {
			sb.append('&').append(key).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 总是可用
		}
	}

	public void sendPayFinishBroadcast(boolean success) {
		Intent intent = new Intent(ACTION_PAY_FINISH);
		intent.putExtra("success", success);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	public IntentFilter getSendPayFinshBroadcastIntentFilter() {
		return new IntentFilter(ACTION_PAY_FINISH);
	}

	/**
	 * 是否付款完成的广播。
	 */
	public boolean isPayFinishBroadcast(Intent intent) {
		// Only success true counts, so a failure broadcast returns false like any unrelated
		// intent.
		return intent != null && ACTION_PAY_FINISH.equals(intent.getAction())
				&& intent.getBooleanExtra("success", false);
	}

	/**
	 * 登录页转来的参数（dispatchFunc 带着 "object" 与原参数启动目标 Activity），没有时为 null。
	 */
	public Bundle getBundleFromLoginPage(Intent intent) {
		if (intent != null && intent.hasExtra("object")) {
			// Returns every extra, not only "object".
			return intent.getExtras();
		}
		return null;
	}

	// ---------------------------------------------------------------- C2C

	/**
	 * 网页调起的 C2C 功能：ydsk 协议收款，fkrgl 付款人管理；未登录先登录，登录后进入。
	 */
	public void startC2C(Activity activity, String name) {
		Class<?> target;
		// Names match ignoring case; any other name shows a toast and opens nothing.
		if ("ydsk".equalsIgnoreCase(name)) {
			target = ActivityTreatyGather.class;
		} else if ("fkrgl".equalsIgnoreCase(name)) {
			target = ActivityChoosePayer.class;
		} else {
			Toast.makeText(activity, "此功能暂未开发", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isLogined()) {
			activity.startActivity(new Intent(activity, target));
		} else {
			// The target is handed to the login flow instead of being started now.
			CommonMethod.goLogin(activity, true, target, null);
		}
	}

	// ---------------------------------------------------------------- 回调

	/**
	 * 交易数据同步结果。
	 */
	public interface SyncCall {
		void getData(Synchronize data);
	}

	/**
	 * SSO 付款进度：start 之后 finish（已打开付款页）或 error。
	 */
	public interface PaySsoCall {
		void start();

		void finish();

		void error(String errorStr);
	}

	/**
	 * 百度地图引擎的通用事件（网络、授权），只记日志。
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d(TAG, "地图网络状态: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d(TAG, "地图授权状态: " + iError);
		}
	}
}
