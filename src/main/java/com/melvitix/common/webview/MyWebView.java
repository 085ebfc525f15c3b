package com.melvitix.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 通用WebView，可允许本地页面跨域访问。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 允许file://页面访问其他来源
	 */
	public void enableCrossDomain() {
		WebSettings settings = getSettings();
		settings.setAllowFileAccess(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
	}

	/**
	 * 同enableCrossDomain，并允许file://页面读其他本地文件
	 */
	public void enableCrossDomainJellyBean() {
		WebSettings settings = getSettings();
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
	}
}
