/*
 * Hosts a web page in a MyWebView and acts as the native side of a JavaScript bridge registered as
 * CSII. initData reads the page URL and a local directory from the intent, sets up storage,
 * caching, user agent and file access, installs the chrome and page clients, then loads the URL.
 * Page scripts call the NativeCall overloads; several of them post to the UI thread and load a
 * javascript: URL that calls back into a NativeCall_* method with an entry of
 * NativeCall.csii__data. Results return through javascript: URLs into csii__callback[index] or
 * csii__data[start].receive, with the mask dialog shown and hidden around each request.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.FileUtils;
import com.melvitix.common.utils.ThreadPool;
import com.melvitix.common.webview.MyWebView;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.utils.EscapeUnescape;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VXWebViewActivity extends BaseActivity {
	private MyWebView webView;
	private ProgressBar load_progress;
	private String url;
	/**
	 * Base directory for GET requests; NativeCall_SendRequest reads local files only from inside
	 * it.
	 */
	private String dir;
	/**
	 * Created when the activity is constructed, so its posted runnables run on that thread; used
	 * to bring HTTP results from the thread pool back to the UI.
	 */
	private Handler mHandler = new Handler();

	@Override
	public int getLayoutResId() {
		return R.layout.dd_activity_vx_webview;
	}

	@Override
	public void initView() {
		super.initView();

		load_progress = (ProgressBar) findViewById(R.id.load_progress);
		webView = (MyWebView) findViewById(R.id.webView);
	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		// Both extras may be absent; a null dir is treated by isInsideDir as the current
		// directory.
		url = intent.getStringExtra("vx_url");
		dir = intent.getStringExtra("vx_dir");

		String appCacheDir = this.getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		String dbPath = this.getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so the first page can already reach the JavaInterface methods
		// through the CSII object.
		webView.addJavascriptInterface(new JavaInterface(), "CSII");
		if (Build.VERSION.SDK_INT < 18) {
			// Render priority is only set on API levels below 18.
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(dbPath);
		webView.getSettings().setAppCachePath(appCacheDir);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// Keeps the WebView's default agent and appends Constancts.UserAgent after a space.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " "
						+ Constancts.UserAgent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.enableCrossDomainJellyBean();
			webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		} else {
			webView.enableCrossDomain();
		}

		// WebView Set
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());

		// A 0 colour is fully transparent, so the layout behind the WebView shows through until
		// the page paints.
		webView.setBackgroundColor(0);
		webView.setDrawingCacheBackgroundColor(0);
		webView.requestFocus();

		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history; the activity finishes only when there is no
		// earlier page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			this.getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.out("VX", "Destroy VX Fragment!");
		// Runs after super.onDestroy, passing the activity to CommonMethod.clearExpiredCookies.
		CommonMethod.clearExpiredCookies(this.getActivity());
	}

	private void showMask() {
		NetWorkUtils.showProgressDialog(this.getActivity(), "");

	}

	private void hideMask() {
		NetWorkUtils.dismissProgressDialog(this.getActivity());
	}

	/**
	 * Decides whether baseDir/relativePath, after both are made canonical, stays under baseDir.
	 * With base /a/vx, "pages/x.json" becomes /a/vx/pages/x.json and passes, while "../etc/x"
	 * becomes /a/etc/x and fails. The separator appended to basePath keeps a sibling such as
	 * /a/vx2 from matching /a/vx. A null path or an IOException from canonicalisation returns
	 * false.
	 */
	private static boolean isInsideDir(String baseDir, String relativePath) {
		if (relativePath == null) {
			return false;
		}
		try {
			// An empty or null baseDir falls back to ".", the process working directory.
			File base = new File(StringUtils.isEmpty(baseDir) ? "."
					: baseDir).getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void showDateDialog(final int index, String str) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(format.parse(str));
		} catch (ParseException e) {
			// unparsable date: keep today's date
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this.getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero based, so one is added; month and day are
						// padded to two digits, so monthOfYear 1 and dayOfMonth 5 give "02" and
						// "05". The text is escaped and decoded by the page's unescape inside a
						// single-quoted literal.
						webView.loadUrl("javascript:NativeCall.csii__callback["
								+ index
								+ "](unescape('"
								+ EscapeUnescape.escape(year
										+ "-"
										+ ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
												: (monthOfYear + 1))
										+ "-"
										+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
												: (dayOfMonth))) + "'))");

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
	}

	class MyWebChromeClient extends WebChromeClient {
		/**
		 * An alert whose text parses as a JSON object is treated as a command: it is confirmed,
		 * logged and a toast is shown, and true suppresses the normal dialog. Any other text
		 * returns false and WebView shows its usual alert.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Debug.out("Vx", message);
			Debug.out("Vx", message.length());
			try {
				JSONObject jsonObject = new JSONObject(message);

				result.confirm();
				Debug.out("Vx", jsonObject.toString());

				CommonToastUtils.showToastInCenter(
						VXWebViewActivity.this.getActivity(),
						"命令消息已被捕获!", Toast.LENGTH_SHORT);

				return true;

			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Debug.out("VX", "Load Progress: " + newProgress);

			if (load_progress != null) {
				load_progress.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the space requested, so the cache can grow before the next quota
			// request.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// Set Title
			CommonActionBar actionBar = getCommonActionBar();
			// The action bar always mirrors the current page title; NativeCall_SetTitle can
			// override it afterwards.
			actionBar.setTitle(title);
		}

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears any network-image block so images load once the page is done.
			view.getSettings().setBlockNetworkImage(false);

			load_progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);

			// Resets transparency after the page finishes.
			webView.setBackgroundColor(0);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			load_progress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Known WebView error codes get a fixed toast text; any other code shows its number
			// and the description from WebView.
			switch (errorCode) {
			// -14 File not found
			// -8 Connection timed out
			// -7 Failed to read or write to the server
			// -6 Failed to connect to the server
			// -2 Server or proxy hostname lookup failed
			// -1 Generic error
			case ERROR_FILE_NOT_FOUND:
				CommonToastUtils.showToastInCenter(getActivity(),
						"File not found ", Toast.LENGTH_SHORT);
				break;
			case ERROR_TIMEOUT:
				CommonToastUtils.showToastInCenter(getActivity(),
						"Connection timed out ", Toast.LENGTH_SHORT);
				break;
			case ERROR_IO:
				CommonToastUtils.showToastInCenter(getActivity(),
						"Failed to read or write to the server ",
						Toast.LENGTH_SHORT);
				break;
			case ERROR_CONNECT:
				CommonToastUtils.showToastInCenter(getActivity(),
						"Failed to connect to the server ", Toast.LENGTH_SHORT);
				break;
			case ERROR_HOST_LOOKUP:
				CommonToastUtils.showToastInCenter(getActivity(),
						"Server or proxy hostname lookup failed ",
						Toast.LENGTH_SHORT);
				break;
			case ERROR_UNKNOWN:
				CommonToastUtils.showToastInCenter(getActivity(),
						"Generic error ", Toast.LENGTH_SHORT);
				break;
			default:
				CommonToastUtils.showToastInCenter(getActivity(),
						"ErrorCode: " + errorCode + " Description: "
								+ description, Toast.LENGTH_SHORT);
				break;
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler sslErrorHandler, SslError sslError) {
			// Defers to the default handling of SSL errors.
			super.onReceivedSslError(view, sslErrorHandler, sslError);
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Debug.out("Vx-Url", "url: " + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	class JavaInterface {
		@JavascriptInterface
		public void NativeCall(final String command) {
			Debug.out_w("VX-Native-Call-1-Param", command);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if ("ShowMask".equalsIgnoreCase(command)) {
						showMask();
					} else if ("HideMask".equalsIgnoreCase(command)) {
						hideMask();
					} else if ("CloseSplashScreen".equalsIgnoreCase(command)) {
						hideMask();
					} else if ("StartTransition".equalsIgnoreCase(command)) {

					}
				}
			});
		}

		@JavascriptInterface
		public void NativeCall(final String command, final int index) {
			Debug.out_w("VX-Native-Call-2-Param", command + " -- " + index);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("ForWardTransition".equalsIgnoreCase(command)) {
						webView.loadUrl("javascript:NativeCall.androidGetValue(\"NativeCall.csii__callback["
								+ index + "]()\")");
					} else if ("BackTransition".equalsIgnoreCase(command)) {
						webView.loadUrl("javascript:NativeCall.androidGetValue(\"NativeCall.csii__callback["
								+ index + "]()\")");
					}
				}

			});
		}

		/**
		 * 
		 * @param index
		 *            JS中数据回调使用
		 * @param start
		 *            JS中数据下标
		 */
		@JavascriptInterface
		public void NativeCall(final String command, final int index,
				final int start) {
			Debug.out_w("VX-Native-Call-3-Param", command + " -- " + index
					+ " -- " + start);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("SendRequest".equals(command)) {
						webView.loadUrl("javascript:NativeCall.androidGetValue(\"CSII.NativeCall_SendRequest("
								+ start
								+ ",NativeCall.csii__data["
								+ (start + 1) + "]," + index + ")\")");
					} else if ("DatePicker".equalsIgnoreCase(command)) {
						webView.loadUrl("javascript:CSII.NativeCall_DatePicker("
								+ start
								+ ",NativeCall.csii__data["
								+ start
								+ "]," + index + ")");

					}
					// 设置标题命令
					else if ("SetTitle".equalsIgnoreCase(command)) {
						webView.loadUrl("javascript:CSII.NativeCall_SetTitle("
								+ start
								+ ",NativeCall.csii__data["
								+ start 
								+ "]," + index + ")");
					}
				}

			});
		}

		@JavascriptInterface
		public void NativeCall_SetTitle(final int start, final String params,
				final int index) {
			Debug.out_w("VX-Native-Call-Param:SetTitle", start + " -- "
					+ params + " -- " + index);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonActionBar actionBar = getCommonActionBar();
					// params is used as the title text as is.
					actionBar.setTitle(params);
				}
			});
		}

		@JavascriptInterface
		public void NativeCall_DatePicker(final int start,
				final String params, final int index) {
			Debug.out_w("VX-Native-Call-Param:DatePicker", start + " -- "
					+ params + " -- " + index);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// index is the callback slot that receives the picked date; start is only
					// logged.
					showDateDialog(index, params);
				}
			});
		}
		
		@JavascriptInterface
		public void NativeCall_SendRequest(final int start, final String params,
				final int index) {
			Debug.out_w("VX-Native-Call-Param:SendRequest", start + " -- "
					+ params + " -- " + index);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showMask();

					String url = null;
					String method = null;
					String data = null;

					try {
						// getString throws if any of the three keys is missing, so every request
						// must carry Url, Method and Data.
						final JSONObject obj = new JSONObject(params);
						url = obj.getString("Url");
						method = obj.getString("Method");
						data = obj.getString("Data");
					} catch (Exception ex) {
						// malformed request: nothing to send
						hideMask();
						return;
					}

					if ("POST".equals(method)) {
						Debug.out_d("VX-NativeCall-POST", "url: " + url);

						if (StringUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							Type listType = null;
							// This local map hides the params string of the enclosing method
							// inside this block.
							HashMap<String, String> params = null;

							listType = new TypeToken<HashMap<String, String>>() {
							}.getType();
							// Data must be a flat JSON object of string values; an empty Data
							// string or a null result from Gson ends the request with only
							// hideMask.
							params = gson.fromJson(data, listType);

							if (params != null) {
								// Copied into finals so the pool runnable can capture them.
								final String requestUrl = url;
								final HashMap<String, String> params2 = params;
								ThreadPool.getInstance().execute(
										new Runnable() {

											@Override
											public void run() {
												final String string = CSIIHttpCore
														.getHttpReturn(
																requestUrl,
																params2);
												// getHttpReturn runs off the UI thread, so parsing
												// the reply and touching the WebView and dialogs are
												// posted back through mHandler.
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														hideMask();

														try {
															JSONObject jsonObj = new JSONObject(
																	string);
															String code = jsonObj
																	.getString("ReturnCode");
															// Only a ReturnCode of "000000" forwards the whole
															// reply to the page; any other code goes to
															// CommonMethod.dispatchError with ReturnMessage, and
															// the page gets no receive call.
															if ("000000"
																	.equals(code)) {
																webView.loadUrl("javascript:NativeCall.csii__data["
																		+ start
																		+ "].receive(200,unescape('"
																		+ EscapeUnescape
																				.escape(string)
																		+ "'))");
															} else {
																code = jsonObj
																		.getString("ReturnCode");
																String message = jsonObj
																		.getString("ReturnMessage");
																CommonMethod
																		.dispatchError(
																				VXWebViewActivity.this
																						.getActivity(),
																				code,
																				message);
															}
														} catch (Exception ex) {
															// Reached when the reply is not JSON or lacks
															// ReturnCode or ReturnMessage; dispatched with an
															// empty code.
															CommonMethod.dispatchError(VXWebViewActivity.this.getActivity(), "", "客户端解析错误");
														}

													}
												});
											}
										});
							} else {
								hideMask();
							}
						} else {
							hideMask();
						}
					} else if ("GET".equals(method)) {
						Debug.out_d("VX-NativeCall-GET", "url: " + url);
						// Url is resolved relative to dir and must stay inside it; otherwise the
						// mask is hidden and nothing is sent to the page.
						if (!isInsideDir(dir, url)) {
							hideMask();
							return;
						}
						String string = FileUtils.readFile(dir, url);
						// The file text is escaped so it fits in the single-quoted unescape
						// literal below.
						string = EscapeUnescape.escape(string);
						webView.loadUrl("javascript:NativeCall.csii__data["
								+ start + "].receive(200,unescape('" + string
								+ "'))");
						hideMask();
					}

				}
			});
		}
	}
}
