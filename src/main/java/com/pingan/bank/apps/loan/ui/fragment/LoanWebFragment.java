/*
 * Hosts a WebView that runs a loan web page and gives that page a JavaScript bridge named
 * "android" into native features: a contact picker, a custom secure keyboard, SSO data, key/value
 * storage in private SharedPreferences, and module launching. Most bridge calls are asynchronous:
 * the page passes the name of a JavaScript callback, and the native side later calls it with
 * javascript: URLs on the UI thread. Contact picking spans two calls, ContactPicker and
 * onActivityResult, joined by the contact_callback field. Page loads report cookies and touches to
 * BridgingEngine. Network errors swap in local asset pages, and restart(url) reloads the view from
 * a blank page.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.progressbar.CommonProgressDialog;
import com.melvitix.common.utils.Base64;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.ContactInfo;
import com.pingan.bank.apps.loan.entity.Contacts;
import com.pingan.bank.apps.loan.ui.activity.NewMainActivity;
import com.pingan.bank.apps.loan.utils.SSOTools;
import com.pingan.safetykeyboardlibery.KeyBoardEvent;
import com.pingan.safetykeyboardlibery.KeyboardController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A Fragment whose layout must contain a loanWebView WebView and a root view for the keyboard;
 * restart comes from WebInterface.
 */
public class LoanWebFragment extends BaseFragment implements WebInterface {

    private WebView webView;
    /**
     * Set true by onPageFinished; nothing in this class resets it.
     */
    private boolean isLoaded = false;
    /**
     * Taken from the "url" argument in onCreate; initData loads a blank local page instead, and a
     * real page arrives through restart.
     */
    private String url;
    /**
     * Private "jolo" preferences, opened in initView, used by saveData, getData and remove, and
     * passed to cleanSSOSavedData when the login times out.
     */
    private SharedPreferences preference;
    private InputMethodManager imm;
    /**
     * Progress dialog created by getSSOData and dismissed in its SSO callback; the field carries
     * it between those two UI-thread runnables.
     */
    private CommonProgressDialog dialog;
    /**
     * Null until the page first asks for the secure keyboard, so hideSafeKeyboard does nothing
     * before then.
     */
    private KeyboardController keyboardController;

    /**
     * Request code that onActivityResult matches to tell the contact-picker result apart from
     * other results.
     */
    private final static int REQUEST_CONTACT_PICKER = 0x0102;
    /**
     * Last contact read in onActivityResult; it is kept after use, so a later pick that returns no
     * rows would reuse it.
     */
    private Contacts contacts;
    /**
     * JavaScript callback name saved by ContactPicker and called by onActivityResult once the user
     * picks a contact.
     */
    private String contact_callback;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_manage_loan_web;
    }

    /**
     * Finds the WebView, sets up JavaScript, the clients, the bridge and the touch hook, and must
     * run before initData or restart touch webView.
     */
    @SuppressLint("NewApi")
    @Override
    public void initView() {
        super.initView();
        webView = (WebView)findViewById(R.id.loanWebView);
        // setWebContentsDebuggingEnabled exists from API 19 on, and here it is switched on only
        // when the app carries the debuggable flag.
        if(Build.VERSION.SDK_INT >= 19){
            if (0 != (getActivity().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE)){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        preference = getActivity().getSharedPreferences("jolo", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // JavaScript must be on for the "android" bridge and for the javascript: callback URLs
        // this class loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page, the cookies for that URL are handed to BridgingEngine so native
                // code can use the same session.
                isLoaded = true;
                // 拿到指定url的cookie
                String cookieString = CookieManager.getInstance().getCookie(url);
                Log.d("Cookie","Cookie String received");
                BridgingEngine.getBE().addCookie(url,cookieString);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Test-Url","request->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Calling cancel aborts the load on any certificate error, and the page never sees the
            // response.
            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Each known connection error code shows a toast and replaces the page with a matching
            // local error page from the assets.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                switch(errorCode)
                {
                    case WebViewClient.ERROR_CONNECT:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "Failed to connect to the server ", Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_connect.html");
                        break;
                    case WebViewClient.ERROR_FILE_NOT_FOUND:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "File not found ",Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_file_not_found.html");
                        break;
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "Server or proxy hostname lookup failed ",Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_host_lookup.html");
                        break;
                    case WebViewClient.ERROR_IO:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "Failed to read or write to the server ",Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_io.html");
                        break;
                    case WebViewClient.ERROR_TIMEOUT:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "Connection timed out ",Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_time_out.html");
                        break;
                    case WebViewClient.ERROR_UNKNOWN:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "Generic error ",Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_unkown.html");
                        break;
                    // Any other code shows its number and description and falls back to the
                    // generic unknown-error page.
                    default:
                        CommonToastUtils.showToastInCenter(LoanWebFragment.this.getActivity(), "ErrorCode: "+errorCode+" Description: "+description ,Toast.LENGTH_SHORT);
                        view.loadUrl("file:///android_asset/error/error_unkown.html");break;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Exposes the JavaScriptAndroid methods marked @JavascriptInterface to page scripts as
        // window.android.
        webView.addJavascriptInterface(new JavaScriptAndroid(),"android");
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("Test-Touch","Touch: x->" + event.getX() + " y->" + event.getY());
                BridgingEngine.getBE().onTouchWebview(event);
                // Returning false lets the WebView still handle the event, so scrolling and taps
                // keep working after BridgingEngine has seen it.
                return false;
            }
        });
    }

    /**
     * Reads the optional "url" argument; with no arguments, or no "url" key, the field stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null && args.containsKey("url")){
            url = args.getString("url");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Starts on a blank local page; real content is loaded later through restart.
        webView.loadUrl("file:///android_asset/error/empty.html");
    }
    
    
    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so each one that
     * touches views or the WebView posts that work with runOnUiThread.
     */
    class JavaScriptAndroid{
        
        /**
         * Answers twice: it calls the named callback with '{}' on the UI thread and also returns
         * "{}" straight to the caller.
         */
        @android.webkit.JavascriptInterface
        public String getPhoneGapCode(final String callback){
            Log.d("JA-ANDROID","" + callback);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('{}');");
                }
            });
            return "{}";
        }

        /**
         * Opens the system contact picker; the result comes back in onActivityResult under
         * REQUEST_CONTACT_PICKER.
         */
        @android.webkit.JavascriptInterface
        public void ContactPicker(String callback, String errorcall){
            Intent i = new Intent();
            i.setAction(Intent.ACTION_PICK);
            i.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, REQUEST_CONTACT_PICKER);
            // Setting the field after startActivityForResult is fine, because the picked result is
            // only delivered later through onActivityResult.
            contact_callback = callback;
        }

        /**
         * Parses the page's string arguments and shows the secure keyboard, sending each key press
         * to successCall; it returns "{}" before the keyboard appears.
         */
        @android.webkit.JavascriptInterface
        public String showSafeKeyboard(final String successCall, String failedCall,String inputType, String currentYPos, String random){
            Log.d("密码控件","唤起密码控件:" + inputType + " " + currentYPos + " " + random);
            // Integer.valueOf throws NumberFormatException for input that is not numeric, such as
            // "" or "abc", and the exception goes back into the bridge call.
            int type = Integer.valueOf(inputType);
            int yPos = Integer.valueOf(currentYPos);
            boolean isRandom = false;
            // Only "true", in any letter case, turns on random layout; any other value, or null,
            // leaves it false.
            if("true".equalsIgnoreCase(random)){
                isRandom = true;
            }
            showKoudaiSafetyKeyBoard(successCall, type, yPos, isRandom);
            return "{}";
        }

        @android.webkit.JavascriptInterface
        public String hideSafeKeyboard(String successCall, String failedCall){
            Log.d("密码控件","关闭密码控件");
            if(keyboardController != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the secure keyboard only if it is showing, then also hides the
                        // system soft keyboard.
                        if (keyboardController.isKeyboardShowing()) {
                            keyboardController.dimissKeyboard();
                        }
                        // getCurrentFocus can return null when nothing has focus; the empty catch
                        // swallows that NullPointerException so the runnable ends quietly.
                        try{
                            if(imm != null && imm.isActive()){
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }catch (Exception e){

                        }
                    }
                });
            }
            return "{}";
        }

        /**
         * Only logs the request on the UI thread; it does not change the screen.
         */
        @android.webkit.JavascriptInterface
        public void quit() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("PayWeb", "捕捉命令，退出");
                }
            });
        }

        /**
         * On session timeout it shows a toast, clears the page, wipes saved SSO data and switches
         * the main activity to its first tab.
         */
        @android.webkit.JavascriptInterface
        public void loginTimeOut() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("PayWeb", "捕捉命令，超时");
                    Toast.makeText(getActivity(), "会话超时", Toast.LENGTH_LONG).show();
                    // The time-in-milliseconds query gives each blank-page load a distinct URL.
                    webView.loadUrl("file:///android_asset/error/empty.html?_" + Calendar.getInstance().getTimeInMillis());
                    BridgingEngine.getBE().cleanSSOSavedData(preference);
                    // The cast fails if the host activity is not NewMainActivity; the catch logs
                    // that failure so the timeout handling before it still stands.
                    try{
                        ((NewMainActivity)getActivity()).tab1.performClick();
                    }catch (Exception e){
                        Log.e("LoanWeb",e.getMessage());
                    }
                }
            });
        }
        /**
         * Fetches SSO data through SSOTools behind a progress dialog, then calls successCall with
         * a JSON string; failedCall is never called here.
         */
        @android.webkit.JavascriptInterface
        public void getSSOData(final String successCall, final String failedCall) {
            Log.d("Test","getSSOData");
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog = new CommonProgressDialog(getActivity());
                    dialog.setTitle("请稍后...");
                    // The dialog cannot be cancelled, so it stays up until the SSO callback
                    // dismisses it.
                    dialog.setCancelable(false);
                    try{
                        dialog.show();
                    }catch (Exception e){

                    }
                    // getData may arrive off the UI thread, so the reply to the page is posted
                    // back with runOnUiThread.
                    SSOTools.requestSSO(getActivity(), new SSOTools.DataCall() {
                        @Override
                        public void getData(final String secData) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog != null){
                                        try{
                                            dialog.dismiss();
                                        }catch (Exception e){

                                        }
                                    }
                                    // No SSO data sends the empty string; otherwise the page gets
                                    // a single-quoted JSON text holding userId and sec_data.
                                    if(TextUtils.isEmpty(secData)){
                                        webView.loadUrl("javascript:" + successCall + "(\"" + "" + "\");");
                                    }else{
                                        // For example, with user id 7 and data abc, this builds
                                        // javascript:cb('{"userId":"7", "sec_data":"abc"}'); and
                                        // getUser must not return null here.
                                        String dS = "javascript:" + successCall + "('{\"userId\":\"" + BridgingEngine.getBE().getUser().getUserId() +  "\", \"sec_data\":\"" + secData + "\"}');";
                                        Log.d("Web","js->" + successCall);
                                        webView.loadUrl(dS);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Stores valueData under key as Base64 of its bytes in the default charset; an existing
         * key is overwritten and only a log notes it.
         */
        @android.webkit.JavascriptInterface
        public void saveData(String successCall, String failedCall, final String key, final String valueData){
            Log.d("Test", "key->" + key);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(preference != null){
                        if(preference.contains(key)){
                            Log.d("Test","save key:" + key + " 已存在");
                        }
                        SharedPreferences.Editor mEditor = preference.edit();
                        // commit writes to disk at once on the UI thread, so a getData that runs
                        // after this runnable sees the new value.
                        mEditor.putString(key,Base64.encodeToString(valueData.getBytes(),0)).commit();
                        Log.d("Test", "key->" + key);
                    }
                }
            });
        }

        /**
         * The return value is always ""; the stored value reaches the page only through
         * successCall.
         */
        @android.webkit.JavascriptInterface
        public String getData(final String successCall, String failedCall, final String  key){
            Log.d("Test", "get data with key->" + key);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(preference != null){
                        if(preference.contains(key)){
                            try{
                                String data = new String(Base64.decode(preference.getString(key,""),0));
                                Log.d("Test","get key:" + key);
                                // Decodes the Base64 back to text and escapes it so the value fits
                                // inside the double-quoted JavaScript argument.
                                webView.loadUrl("javascript:" + successCall + "(\"" + escapeJs(data) + "\");");
                            }catch(Exception e){
                                    // A decode failure is sent as an empty string, the same as a
                                    // missing key, so the page cannot tell these cases apart.
                                    webView.loadUrl("javascript:" + successCall + "(\"" + "" + "\");");
                            }
                        }else{
                            webView.loadUrl("javascript:" + successCall + "(\"" + "" + "\");");
                        }
                    }
                }
            });
            // Returns before the runnable has read the preferences.
            return "";
        }

        /**
         * Deletes key from the preferences if present and only logs a missing key; no callback is
         * called either way.
         */
        @android.webkit.JavascriptInterface
        public void remove(String successCall,String failedCall,final String key){
            Log.d("Test", "remove data with key->" + key);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(preference != null){
                        if(preference.contains(key)){
                            preference.edit().remove(key).commit();
                        }else{
                            Log.d("Test","remove key:" + key + " 不存在");
                        }
                    }
                }
            });
        }

        /**
         * Only the three listed module names, in any letter case, are passed to
         * BridgingEngine.startC2C; any other name is ignored with no reply.
         */
        @android.webkit.JavascriptInterface
        public void startAppModel(final String name) {
            Log.d("Start App Model", "->" + name);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if("ydsk".equalsIgnoreCase(name) || "fkrgl".equalsIgnoreCase(name) || "szmx".equalsIgnoreCase(name)){
                        BridgingEngine.getBE().startC2C(getActivity(), name);
                    }
                }
            });
        }
    }

    /**
     * Turns each secure-keyboard key event into a call of the page's JavaScript callback.
     */
    class MyKeyBoardEvent implements KeyBoardEvent{

        private WebView webView;
        private String callback;
        public MyKeyBoardEvent(WebView webView,String callback){
            this.callback = callback;
            this.webView = webView;
        }

        /**
         * Each key string is inserted inside double quotes without escaping, then loaded on the UI
         * thread; the method returns null to the keyboard library.
         */
        @Override
        public String onKeyEvent(final String key) {
            // With no WebView or an empty callback name, key presses are dropped.
            if(webView != null && !TextUtils.isEmpty(callback)){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callback + "(\"" + key + "\");");
                    }
                });
            }
            return null;
        }
    }
    /**
     * Each call builds a new KeyboardController on the root view, replacing the one in
     * keyboardController that hideSafeKeyboard uses.
     */
    private void showKoudaiSafetyKeyBoard(final String callback, final int inputType, final int currentYPos, final boolean radom){
        keyboardController = new KeyboardController(getActivity(), findViewById(R.id.root), new MyKeyBoardEvent(webView,callback));
        // These listeners only log keyboard state changes.
        keyboardController.setOnBtnShowStateListener(new KeyboardController.OnBtnShowStateListener() {
            @Override
            public void onBtnShowState(boolean showState) {
                Log.d("Web","onBtnShowState:" + showState);
            }
        });
        keyboardController.setOnBtnSureClickListener(new KeyboardController.OnBtnSureClickListener() {
            @Override
            public void onBtnSureClick() {
                Log.d("Web","onBtnSureClick");
            }
        });
        keyboardController.setOnEditFocusListener(new KeyboardController.OnEditFocusListener() {
            @Override
            public void onEditFocus(boolean hasFocus) {
                Log.d("Web","onEditFocus:" + hasFocus);
            }
        });
        keyboardController.setOnEditOnClickListener(new KeyboardController.OnEditOnClickListener() {
            @Override
            public void onEditOnClick() {
                Log.d("Web","onEditOnClick");
            }
        });
        keyboardController.setOnHideKeyBoardListener(new KeyboardController.OnHideKeyBoardListener() {
            @Override
            public void onHideKeyBoard(boolean isHideKeyBoard) {
                Log.d("Web","onHideKeyBoard:" + isHideKeyBoard);
            }
        });
        // Input mode and random layout are set before showKeyboard, so the keyboard opens with
        // them; currentYPos is passed on as it came from the page.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardController.setInputMethod(inputType, radom);
                keyboardController.showKeyboard(currentYPos);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Escapes backslashes and double quotes for use inside a JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first; for example a"b\c becomes a\"b\\c, while escaping
        // quotes first would double the backslash added before the quote.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Reads the picked contact's name, phone numbers and emails, then reports one contact to
     * contact_callback, and asks the user to choose first when there are several numbers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or missing data skips everything and goes
        // straight to the super call.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACT_PICKER && data != null){
            Log.d("Contact","Contact: " + data.getData());
            Uri contactData = data.getData();
            if(contactData == null){
                return;
            }
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(contactData, null, null, null, null);
            // Each row overwrites contacts, so when the query returns more than one row the last
            // one is the contact reported.
            while (cursor.moveToNext()) {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                String contactName = cursor.getString(nameFieldColumnIndex);
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone and email rows are found by matching CONTACT_ID against the contact's _ID.
                Cursor phone = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                        null,null);
                contacts = new Contacts();
                contacts.setId(id);
                contacts.setName(contactName);
                List<ContactInfo> cis = new ArrayList<ContactInfo>();
                while (phone.moveToNext()) {
                    String phoneNum = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int phoneType = phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String phoneTag = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                    ContactInfo info = new ContactInfo();
                    info.setLabel(phoneTag);
                    info.setNum(phoneNum);
                    info.setType(phoneType);
                    cis.add(info);
                }
                phone.close();
                contacts.setNums(cis);
                // Email addresses are read the same way and kept in query order.
                Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id,
                        null, null);

                List<String> emails = new ArrayList<String>();
                while (emailCursor.moveToNext())
                {
                    String e = emailCursor.getString(emailCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Email.DATA));
                    emails.add(e);
                }
                emailCursor.close();
                contacts.setEmails(emails);
            }
            cursor.close();

            // Chooses what to send by number count: null or zero numbers send an empty phone and
            // no emails, one number sends it, and several numbers open a dialog.
            if(contacts != null){
                if(contacts.getNums() == null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String json = "{\"name\":\"" + escapeJs(LoanWebFragment.this.contacts.getName()) + "\",\"phone\":\"\", \"email\":[]}";
                            webView.loadUrl("javascript:" + contact_callback + "(" + json + ");");
                        }
                    });
                }else if(contacts.getNums().size() > 1){//多号
                    // Any dialog already shown under the "dialog" tag is removed in the same
                    // transaction, so only one chooser is open at a time.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    Bundle args = new Bundle();
                    args.putSerializable("contacts",contacts);
                    args.putString("title", TextUtils.isEmpty(contacts.getName()) ? "未命名联系人" : contacts.getName());
                    final ContactDialogFragment dialogFragment = ContactDialogFragment.getInstance(args);
                    // The reply goes out only after the dialog closes, and only if the user chose
                    // a number; closing it without a choice sends nothing.
                    dialogFragment.setListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(!TextUtils.isEmpty(dialogFragment.getClickNum())){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String emails = "[]";
                                        if(contacts.getEmails() != null && contacts.getEmails().size() >= 1){
                                            emails = "[\"";
                                            for(String e:contacts.getEmails()){
                                                emails += (escapeJs(e) + "\",\"");
                                            }
                                            // For emails a and b the text grows from [" to
                                            // ["a","b"," and cutting the last two characters then
                                            // adding ] gives ["a","b"].
                                            emails = emails.substring(0,emails.length() - 2);
                                            emails += "]";
                                        }
                                        String json = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + escapeJs(dialogFragment.getClickNum()) + "\", \"email\":" + emails + "}";
                                        webView.loadUrl("javascript:" + contact_callback + "(" + json + ");");
                                    }
                                });
                            }
                        }
                    });
                    dialogFragment.show(ft,"dialog",true);
                }else if(contacts.getNums().size() == 1){
                    // With exactly one number, that number is sent without a dialog and the emails
                    // are built the same way.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String emails = "[]";
                            if(contacts.getEmails() != null && contacts.getEmails().size() >= 1){
                                emails = "[\"";
                                for(String e:contacts.getEmails()){
                                    emails += (escapeJs(e) + "\",\"");
                                }
                                emails = emails.substring(0,emails.length() - 2);
                                emails += "]";
                            }
                            String json = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + escapeJs(contacts.getNums().get(0).getNum()) + "\", \"email\":" + emails + "}";
                            webView.loadUrl("javascript:" + contact_callback + "(" + json + ");");
                        }
                    });
                }else{
                    // With no numbers, only the name is sent, with an empty phone and an empty
                    // email list.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String json = "{\"name\":\"" + escapeJs(LoanWebFragment.this.contacts.getName()) + "\",\"phone\":\"\", \"email\":[]}";
                            webView.loadUrl("javascript:" + contact_callback + "(" + json + ");");
                        }
                    });
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing for an empty url or before initView has set webView; otherwise it blanks the
     * view and loads url on the UI thread.
     */
    @Override
    public void restart(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webView != null){
                    if(!TextUtils.isEmpty(url)){
                        // Clearing the content and loading a time-stamped blank page first keeps
                        // the old page from showing while the new URL loads.
                        webView.loadDataWithBaseURL(null,"","text/html", "utf-8", null);
                        webView.loadUrl("file:///android_asset/error/empty.html?_" + Calendar.getInstance().getTimeInMillis());
                        webView.loadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Clears the WebView cache and blanks the page; it does nothing before initView.
     */
    public void clearCache(){
        if(webView != null){
            // Passing false clears only the in-memory cache and keeps the files on disk.
            webView.clearCache(false);
            webView.loadDataWithBaseURL(null,"","text/html", "utf-8", null);
        }
    }
}
