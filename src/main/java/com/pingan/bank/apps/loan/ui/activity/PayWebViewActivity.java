/*
 * Hosts a WebView that loads the "url" extra with JavaScript enabled and exposes one object to
 * page scripts under the name "android". The page's title replaces the action-bar title once
 * received, and back walks the WebView history before leaving. When the page calls quit, the
 * activity closes and sends a payment-finished broadcast.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bank.pingan.R;
import com.melvitix.common.activity.BaseActivity;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * 一账通 SSO 付款页：加载 extra "url"；页面调用 android.quit() 表示付款流程结束，
 * 关闭本页并发出付款完成广播。
 */
public class PayWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_activity_pay_webview;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				getCommonActionBar().setTitle(title);
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JavaScriptAndroid(), "android");
	}

	@Override
	public void initData() {
		super.initData();
		String url = getIntent().getStringExtra("url");
		// Without a url nothing is loaded and the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		getCommonActionBar().setTitle("付款");
		getCommonActionBar().setBackImage(R.drawable.dd_icon_l_04);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	class JavaScriptAndroid {
		@JavascriptInterface
		public void quit() {
			// JavaScript interface methods run on a WebView background thread, so finish and the
			// broadcast are moved to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("PayWeb", "捕捉命令，退出");
					finish();
					BridgingEngine.getBE().sendPayFinishBroadcast(true);
				}
			});
		}
	}
}
