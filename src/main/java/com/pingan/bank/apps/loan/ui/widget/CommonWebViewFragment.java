/*
 * Shows a web page in a custom web view whose address comes from the "url" argument. getInstance
 * builds the fragment and keeps it in a static field that onDestroy clears when it still points to
 * this instance. initView hides the action bar, turns on cross-domain access and JavaScript, and
 * installs two clients: one drives a progress bar, the other blocks network images while a page
 * loads, swaps in bundled error pages on load errors and cancels on any SSL error.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.webview.MyWebView;
import com.melvitix.net.core.Debug;

@SuppressLint("NewApi")
public class CommonWebViewFragment extends BaseFragment {

    private MyWebView webView;
    private static CommonWebViewFragment mySelf;
    private ProgressBar mProgressBar;
    /**
     * Bound to the looper of the thread that creates the fragment; used to hide the progress bar
     * after a delay.
     */
    private Handler mHandler = new Handler();
    private String url;

    /**
     * Each call replaces the static instance; a null bundle leaves no arguments, so initData finds
     * no url.
     */
    public static CommonWebViewFragment getInstance(Bundle bundle) {
        mySelf = new CommonWebViewFragment();
        if (bundle != null)
            mySelf.setArguments(bundle);
        return mySelf;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_common_mywebview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        // Anything thrown while getting or hiding the action bar is ignored so setup continues.
        try{
            getCommonActionBar().setVisibility(View.GONE);
        } catch (Exception e){
        }
        webView = (MyWebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.webBar);
        // API 16 and up take the Jelly Bean cross-domain path and let scripts in file URLs reach
        // any origin; older versions use the other method.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.enableCrossDomainJellyBean();
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            webView.enableCrossDomain();
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClent());
        webView.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    public void initData() {
        super.initData();
        // url is read only when the key exists; otherwise it stays at its earlier value, null on a
        // fresh instance.
        if(getArguments()!=null && getArguments().containsKey("url")){
            url=getArguments().getString("url");
        }
        // An empty HTML document is loaded first, clearing whatever was shown, before the real
        // address is requested.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                null);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only cleared when it still points here, so destroying an older instance keeps a newer
        // one.
        if (mySelf == this) {
            mySelf = null;
        }
        if(webView!=null){
            // false clears the in-memory cache only, leaving disk files.
            webView.clearCache(false);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    class MyWebChromeClent extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is shown and updated; at 100 it is filled and hidden 500 ms later,
            // so the full bar stays briefly on screen.
            if (mProgressBar != null) {
                mProgressBar.setMax(100);
                if (newProgress < 100) {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setProgress(100);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }, 500);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Network images, blocked when a page starts, are allowed again once it finishes, so
            // they load after the page itself.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setBlockNetworkImage(true);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Each known code shows a centered toast and loads a matching error page from the
            // app's assets; any other code shows its number and description and falls back to the
            // generic page.
            switch (errorCode) {
                case ERROR_CONNECT:
                    //failed to connect to server 服务器端的连接错误，例如远程主机或代理主机不可到达、拒绝连接或者连接超时
                    CommonToastUtils.showToastInCenter(getActivity(), "Failed to connect to the server ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_connect.html");
                    break;
                case ERROR_FILE_NOT_FOUND:
                    // file not found  URL指定的文件不存在
                    CommonToastUtils.showToastInCenter(getActivity(), "File not found ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_file_not_found.html");
                    break;
                case ERROR_HOST_LOOKUP:
                    // server or proxy hostname lookup failed 服务器或者代理主机名查找失败
                    CommonToastUtils.showToastInCenter(getActivity(), "Server or proxy hostname lookup failed ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_host_lookup.html");
                    break;
                case ERROR_IO:
                    // failed to read or write to the server 服务器终止事务或者已经读取或写入到请求应答错误
                    CommonToastUtils.showToastInCenter(getActivity(), "Failed to read or write to the server ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_io.html");
                    break;
                case ERROR_TIMEOUT:
                    // connection timed out  页面操作的连接超时
                    CommonToastUtils.showToastInCenter(getActivity(), "Connection timed out ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_time_out.html");
                    break;
                case ERROR_UNKNOWN:
                    // generic error 未知错误
                    CommonToastUtils.showToastInCenter(getActivity(), "Generic error ", Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_unkown.html");
                    break;
                default:
                    CommonToastUtils.showToastInCenter(getActivity(), "ErrorCode: " + errorCode + " Description: " + description, Toast.LENGTH_SHORT);
                    view.loadUrl("file:///android_asset/error/error_unkown.html");
                    break;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 处理https请求
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate problems never show.
            handler.cancel();
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Each requested URL is logged under tag "asos"; the default handling returns null,
            // letting the web view fetch it.
            Debug.out("asos",url);
            return super.shouldInterceptRequest(view, url);
        }

    }

}
