/*
 * Loads a fixed HTML file from the app's assets into a WebView and titles the page; no arguments
 * are read.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;

/**
 * 注册协议：显示 assets 中的 register_license.html。
 */
public class WebViewFragment extends BaseFragment {

	private static final String URL = "file:///android_asset/register_license.html";

	private WebView webView;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_webview;
	}

	@Override
	public void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links followed in the page open in this WebView instead of an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		super.initData();
		webView.loadUrl(URL);
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setTitle("注册协议");
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
	}
}
