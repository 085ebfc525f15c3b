/*
 * Shows one web page, whose address the caller passes as the "url" intent extra, in a WebView with
 * the common action bar hidden. initView configures the WebView (JavaScript on, UTF-8 default
 * encoding, default caching). It also copies each page title into the action bar, maps load errors
 * to bundled asset pages and wires the close icon. initData then reads the extra, binds the
 * JavaScript bridge and loads the page, so initView must run first. Page script can call the
 * bridge named "android" to close the screen or to show or hide the action bar, and both calls
 * move to the UI thread before touching views.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.utils.CommonToastUtils;

public class SimpleWebViewActivity extends BaseActivity {

    /**
     * Assigned in initView and used by initData, so it is only valid after initView.
     */
    private WebView webView;
    /**
     * Read once from the intent in initData; it does not follow later navigation inside the page.
     */
    private String url;
    private ImageView close;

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

        // webView使用处理
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // 默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Each received page title becomes the action bar title even while the bar is hidden, so
        // the title is already current if page script shows the bar later.
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                CommonActionBar actionBar = getCommonActionBar();
                actionBar.setTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            // This callback and onPageStarted only delegate and add no behavior.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Each listed error code shows a toast and loads its own asset page in place of the
            // failed one. Any other code shows its number and description and loads the same page
            // as ERROR_UNKNOWN. For example, a failed DNS lookup arrives as ERROR_HOST_LOOKUP and
            // loads error_host_lookup.html.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                switch(errorCode){
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    {
                        // Server or proxy hostname lookup failed
                        CommonToastUtils.showToastInCenter(getActivity(), "Server or proxy hostname lookup failed ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_host_lookup.html");
                    }

                    break;
                    case WebViewClient.ERROR_CONNECT:
                    {
                        // Failed to connect to the server
                        CommonToastUtils.showToastInCenter(getActivity(), "Failed to connect to the server ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_connect.html");
                    }

                    break;
                    case WebViewClient.ERROR_FILE_NOT_FOUND:
                    {
                        // File not found
                        CommonToastUtils.showToastInCenter(getActivity(), "File not found ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_file_not_found.html");
                    }

                    break;
                    case WebViewClient.ERROR_UNKNOWN:
                    {
                        // Generic error
                        CommonToastUtils.showToastInCenter(getActivity(), "Generic error ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_unkown.html");
                    }
                    break;
                    case WebViewClient.ERROR_IO:
                    {
                        // Failed to read or write to the server
                        CommonToastUtils.showToastInCenter(getActivity(), "Failed to read or write to the server ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_io.html");
                    }

                    break;
                    case WebViewClient.ERROR_TIMEOUT:
                    {
                        // Connection timed out
                        CommonToastUtils.showToastInCenter(getActivity(), "Connection timed out ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_time_out.html");
                    }

                    break;
                    default:
                    {
                        CommonToastUtils.showToastInCenter(getActivity(), "ErrorCode: "+errorCode+" Description: "+description, Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_unkown.html");
                    }

                    break;
                }

                // The parent call comes after the asset load, so the error page request has
                // already been issued when it runs.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // The close icon ends the activity directly, whatever page is showing.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Failures from getCommonActionBar are swallowed so the screen still opens; when the call
        // succeeds, the page starts with the bar hidden.
        try {
            getCommonActionBar().setVisibility(View.GONE);
        }catch (Exception e){}

    }

    @SuppressLint({"JavascriptInterface","SetJavaScriptEnabled","NewApi"})
    @Override
    public void initData() {
        super.initData();

        /**-----webview debug-----**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only for debuggable builds on KITKAT
            // or later.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // If the extra is absent this is null and is passed to loadUrl as is.
        url = getIntent().getStringExtra("url");
        // The bridge is added before the first loadUrl, so the first page already sees
        // window.android and can call quit() and toggleTitleBar(...) on it.
        webView.addJavascriptInterface(new JavaScriptAndroid(), "android");

        // 加载、显示 URL
        webView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // Only delegates; it does not call webView.goBack(), so back leaves through the activity's
        // own handling rather than the page history.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 嵌入网页 和 java 通讯的<br>
     * 利用内部类的方式绑定, 需要配合 JS 端脚本一起协作
     */
    class JavaScriptAndroid {
        // 该退出 的方法需要 配合 JS 脚本使用<br>
        @JavascriptInterface
        public void quit() {
            // Web 端 触发 执行 Java 端逻辑
            runOnUiThread(new Runnable() {
                // quit runs on a bridge thread rather than the UI thread, so finish is posted
                // here.
                public void run() {
                    Log.d("Simple Web", "捕捉命令，退出");
                    finish();
                }
            });
        }

        /**
         * Only "show", in any letter case, shows the bar; any other value, including null, hides
         * it, e.g. "SHOW" shows it and "hide" hides it.
         */
        @JavascriptInterface
        public void toggleTitleBar(final String show){
            // Bridge calls arrive off the UI thread, and views may only be changed on it, so the
            // change is posted here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failures from getCommonActionBar are ignored here, as in initView.
                    try {
                        if ("show".equalsIgnoreCase(show)) {
                            getCommonActionBar().setVisibility(View.VISIBLE);
                        } else {
                            getCommonActionBar().setVisibility(View.GONE);
                        }
                    }catch (Exception e){}
                }
            });
        }
    }

}
