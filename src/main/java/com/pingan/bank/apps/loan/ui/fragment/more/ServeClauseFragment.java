/*
 * Shows the service terms from an HTML file bundled in the app's assets, in a web view with a
 * progress bar above it. WebChromeClient progress callbacks drive the bar. Below 100 it is shown
 * and updated. At 100 it is filled, then hidden after 500 ms through a Handler.
 */
package com.pingan.bank.apps.loan.ui.fragment.more;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.webview.MyWebView;

public class ServeClauseFragment extends BaseFragment {

	private MyWebView mWebView;
	/**
	 * The android_asset path makes the web view read the page from the app's own assets folder
	 * instead of the network.
	 */
	private String URL = "file:///android_asset/register_license.html";
	private ProgressBar mProgressBar;
	/**
	 * A Handler built without arguments binds to the looper of the thread that creates it.
	 * AboutFragment creates this fragment in a click handler, so the delayed hide runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public int getLayoutResId() {		
		return R.layout.dd_fragment_serve_clause;
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		super.initView();
		mWebView = (MyWebView) findViewById(R.id.webView);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				 // The bar is looked up again on every callback, so mProgressBar stays null until
				 // the first progress report arrives.
				 mProgressBar = (ProgressBar) findViewById(R.id.webBar); 
				 mProgressBar.setMax(100); 
				 // Below 100 the bar is made visible if needed and shows each progress value.
				 if (newProgress < 100) { 
					 if(mProgressBar.getVisibility()==View.INVISIBLE){
						 mProgressBar.setVisibility(View.VISIBLE);
					 }
					 mProgressBar.setProgress(newProgress);
				 } else { 
					 mProgressBar.setProgress(100); //最大值100
					 // The 500 ms delay leaves the full bar on screen briefly before it is hidden.
					 mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					}, 500);
				 } 
				 
				 super.onProgressChanged(view, newProgress);
			}
		});
		
		// An ARGB value of 0 is fully transparent, so the layout background shows through behind
		// the page.
		mWebView.setBackgroundColor(0);
		mWebView.loadUrl(URL);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("服务条款");
	}
}
