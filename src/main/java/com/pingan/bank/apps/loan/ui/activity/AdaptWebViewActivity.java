/*
 * Shows one web page whose address comes from the launching intent's "url" extra, in a WebView
 * configured in initView and loaded in initData, which relies on the webView field set there. The
 * page title goes to the action bar, though initView hides that bar. Load errors show a centered
 * toast and swap in a bundled asset error page. Navigation to one dynamic page is intercepted to
 * start a loan check and close the screen.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.CommonMethod;

public class AdaptWebViewActivity extends BaseActivity {

	private WebView webView;
	private ImageView close;
	private String url;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_activity_simple_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webView);
		close = (ImageView) findViewById(R.id.close);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
		
		// Wide viewport plus overview mode lays the page out at its declared width and zooms it
		// out to fit the screen.
		webView.getSettings().setUseWideViewPort(true); 
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Unlike the hide calls, this one is not wrapped in a try, so it relies on the
				// base activity supplying an action bar.
				CommonActionBar actionBar = getCommonActionBar();
				actionBar.setTitle(title);
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// Each listed error code gets its own toast text and asset page; for example
				// ERROR_TIMEOUT shows "Connection timed out" and loads error_time_out.html. Any
				// other code falls to default, which shows the raw code and description and reuses
				// the unknown-error page.
				switch (errorCode) {
				case WebViewClient.ERROR_CONNECT:
					CommonToastUtils.showToastInCenter(getActivity(), "Failed to connect to the server ", 0);
					view.loadUrl("file:///android_asset/error/error_connect.html");
					break;
				case WebViewClient.ERROR_FILE_NOT_FOUND:
					CommonToastUtils.showToastInCenter(getActivity(), "File not found ", 0);
					view.loadUrl("file:///android_asset/error/error_file_not_found.html");
					break;
				case WebViewClient.ERROR_HOST_LOOKUP:
					CommonToastUtils.showToastInCenter(getActivity(), "Server or proxy hostname lookup failed ", 0);
					view.loadUrl("file:///android_asset/error/error_host_lookup.html");
					break;
				case WebViewClient.ERROR_IO:
					CommonToastUtils.showToastInCenter(getActivity(), "Failed to read or write to the server ", 0);
					view.loadUrl("file:///android_asset/error/error_io.html");
					break;
				case WebViewClient.ERROR_TIMEOUT:
					CommonToastUtils.showToastInCenter(getActivity(), "Connection timed out ", 0);
					view.loadUrl("file:///android_asset/error/error_time_out.html");
					break;
				case WebViewClient.ERROR_UNKNOWN:
					CommonToastUtils.showToastInCenter(getActivity(), "Generic error ", 0);
					view.loadUrl("file:///android_asset/error/error_unkown.html");
					break;
				default:
					CommonToastUtils.showToastInCenter(getActivity(), "ErrorCode: " + errorCode + " Description: " + description,
							0);
					view.loadUrl("file:///android_asset/error/error_unkown.html");
					break;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching is a plain substring test on the whole URL, so the marker may appear
				// anywhere, including the query string; returning true stops the WebView from
				// loading it.
				if (url.contains("DynamicUrl.do?PageId=014")) {
					CommonMethod.checkLoan(AdaptWebViewActivity.this, "daikuan_tk");
					AdaptWebViewActivity.this.finish();
					return true;
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		
		 
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		// Wrapped in a try so a layout without an action bar does not stop initView; any exception
		// is dropped.
		try {
			getCommonActionBar().setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initData() {
		super.initData();
		// The API 19 check keeps the call off older platforms where setWebContentsDebuggingEnabled
		// does not exist.
		if (Build.VERSION.SDK_INT >= 19) {
			// 可调试包才开启WebView远程调试
			boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			if(isDebug){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Methods meant for page scripts. Each hops to the UI thread because bridge calls arrive on a
	 * background thread and views may only be touched on the UI thread.
	 */
	class JavaScriptAndroid {

		@JavascriptInterface
		// API17后通信的时候一定要加注解JavascriptInterface，不然调用不了
		public void quit() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Simple Web", "捕捉命令，退出");
					finish();
				}
			});
		}

		@JavascriptInterface
		public void toggleTitleBar(final String show) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any value other than "show", compared without case, hides the bar, and
						// null hides it too.
						if (!"show".equalsIgnoreCase(show)) {
							getCommonActionBar().setVisibility(View.GONE);
						} else {
							getCommonActionBar().setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}
}
