/*
 * Hosts a WebView page and exposes two JavaScript bridges, named "cordovaN" and "android". Through
 * them, page script can open the contact picker, show or hide the KeyboardController keyboard,
 * keep Base64-encoded strings in private SharedPreferences, and close the host activity. onCreate
 * chooses the start URL, initView configures the WebView, and initData loads it. Cookies are saved
 * into BridgingEngine when a page finishes and restored before a page starts. Results reach the
 * page by loading "javascript:" URLs that call a function name the page supplied. contact_callback
 * is shared by ContactPicker and onActivityResult, so a pick has to be started before its result
 * arrives.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.Base64;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.ContactInfo;
import com.pingan.bank.apps.loan.entity.Contacts;
import com.pingan.bank.apps.loan.utils.CommToolsForWebView;
import com.pingan.safetykeyboardlibery.KeyBoardEvent;
import com.pingan.safetykeyboardlibery.KeyboardController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ManageWealthWebFragment extends BaseFragment implements WebInterface{
	 private WebView webView;
	 private boolean isLoaded = false;
	 /**
	  * Name of the page's JavaScript function that receives the picked contact; set by
	  * ContactPicker and read by every branch of onActivityResult.
	  */
	 private String contact_callback;
	 private String url;
	 /**
	  * Request code passed to startActivityForResult in ContactPicker and matched in
	  * onActivityResult, so that other results are ignored.
	  */
	 private static final int REQUEST_CONTACT_PICKER = 0x102;
	 /**
	  * Null until showSafeKeyboard is first called, and replaced on each call; hideSafeKeyboard
	  * checks it for null before use.
	  */
	 private KeyboardController keyboardController;
	 /**
	  * Last contact read in onActivityResult; the dismiss listener and the UI-thread runnables
	  * read it after the cursor loop ends.
	  */
	 private Contacts contacts;
	 /**
	  * Backing store for the bridge's saveData, getData and remove; values are kept
	  * Base64-encoded.
	  */
	 private SharedPreferences preference;
	 private InputMethodManager imm;

	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_manage_loan_web;
	}
	@SuppressLint("NewApi")
	@Override
	public void initView() {
		super.initView();

		webView = (WebView)findViewById(R.id.loanWebView);
		// setWebContentsDebuggingEnabled exists only from API 19, and it is turned on here only
		// when the app is built debuggable.
		if (Build.VERSION.SDK_INT >= 19) { //KITKAT
			if ((0 != ( getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE )))
				WebView.setWebContentsDebuggingEnabled(true); 
		}
		
		// Private preference file that the three storage methods of the "android" bridge share.
		preference = getActivity().getSharedPreferences("jolo", Context.MODE_PRIVATE);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// JavaScript must be on for both bridges and for the "javascript:" callback URLs loaded
		// throughout this class.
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
				isLoaded = true;
				// Records the page's cookie string in BridgingEngine under the exact URL, so a
				// later onPageStarted for that URL can put it back.
				String cookieString = CookieManager.getInstance().getCookie(url);
				Log.d("Cookie", "Cookie String received");
				BridgingEngine.getBE().addCookie(url, cookieString);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Restores a stored cookie before the load continues, and syncs it so the request
				// can carry it; URLs with no stored cookie are only logged.
				if(BridgingEngine.getBE().hasCookie(url)) {
					Log.d("Cookie", "Has cookie ->"+url);
					CookieManager.getInstance().setCookie(url, (String)BridgingEngine.getBE().getWebCookies().get(url));
					CookieSyncManager.getInstance().sync();
				} else {
					Log.d("Cookie", "No cookie ->"+url);
				}
				super.onPageStarted(view, url, favicon);
			}
			
		});
		// Both objects run on a WebView binder thread, not the UI thread, which is why their
		// methods post WebView and UI work through runOnUiThread.
		webView.addJavascriptInterface(new JavaInterface(), "cordovaN");
		webView.addJavascriptInterface(new JavaScriptAndroid(),"android");

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "url" argument takes priority; without it, the fixed fallback address is used.
		Bundle b = this.getArguments();
		if(b != null && b.containsKey("url")) {
			url = b.getString("url");
		} else {
			url = "https://ibp-stg3.pingan.com.cn:8080/ibp/WAPEBank/DDpingan/www/DDApp.html#accountQuery/accountQuery/index";
		}
	}
	
	
	@Override
	public void initData() {
		super.initData();
		// A null or empty url leaves the WebView blank.
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
	}

	
	/**
	 * Builds a new controller attached to R.id.root on each call, and routes its key events to the
	 * page through MyKeyBoardEvent with the given callback; the listeners only log.
	 */
	private void showKoudaiSafetyKeyBoard(String callback, int inputType, int currentYPos, boolean radom) {
		keyboardController = new KeyboardController(getActivity(), findViewById(R.id.root), new MyKeyBoardEvent(webView,callback));
		keyboardController.setOnBtnShowStateListener(new KeyboardController.OnBtnShowStateListener() {
			@Override
			public void onBtnShowState(boolean showState) {
				Log.d("Web", "onBtnShowState:"+showState);
			}
		});
		keyboardController.setOnBtnSureClickListener(new KeyboardController.OnBtnSureClickListener() {
			@Override
			public void onBtnSureClick() {
				Log.d("Web", "onBtnSureClick");

			}
		});
		
		keyboardController.setOnEditFocusListener(new KeyboardController.OnEditFocusListener() {
			@Override
			public void onEditFocus(boolean hasFocus) {
				Log.d("Web", "onEditFocus:"+hasFocus);
			}
		});
		
		keyboardController.setOnEditOnClickListener(new KeyboardController.OnEditOnClickListener() {
			@Override
			public void onEditOnClick() {
				Log.d("Web", "onEditOnClick");
			}
		});
		
		keyboardController.setOnHideKeyBoardListener(new KeyboardController.OnHideKeyBoardListener() {
			@Override
			public void onHideKeyBoard(boolean isHideKeyBoard) {
				Log.d("Web", "onHideKeyBoard:"+isHideKeyBoard);
			}
		});

		// This method is reached from a bridge thread, so showing the keyboard is posted to the UI
		// thread.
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
		if(webView != null){
			// Passing true clears the disk cache files as well as the in-memory cache.
			webView.clearCache(true);
		}
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful pick from this fragment's own request is handled; every result still
        // reaches super at the end.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACT_PICKER && data != null) {
        	Log.d("Contact","Contact: "+data.getData());
    		Uri contactData = data.getData();
    		if (contactData == null) {
    			return;
    		}
    		ContentResolver cr = getActivity().getContentResolver();
    		// Each row of the picked contact gives a name and an id, and the id is used to query
    		// that contact's phone rows and email rows.
    		Cursor cursor = cr.query(contactData, null, null, null, null);
    		while(cursor.moveToNext()) { 
    			int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME); 
    			final String contactName = cursor.getString(nameFieldColumnIndex); 
    			// Phone._ID is the generic "_id" column, so on this contact URI it reads the
    			// contact's own id.
    			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));//获得联系人ID
    			/**   
    			    查找电话   */
    			Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"="+id,null,null);
    			// Rebuilt for each row, so after the loop the fields hold the last row's data.
    			contacts = new Contacts();
    			contacts.setId(id);
    			contacts.setName(contactName);
    			List<ContactInfo> cis = new ArrayList<ContactInfo>();
    			// Each phone row becomes a ContactInfo holding the number, the integer type and
    			// the custom label.
    			while (phone.moveToNext()) {
    				String phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				int phoneType = phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
    				String phoneTag = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
    				ContactInfo info = new ContactInfo();
    				info.setLabel(phoneTag);
    				info.setNum(phoneNum);
    				info.setType(phoneType);
    				cis.add(info);
    			}
    			contacts.setNums(cis);
    			phone.close();
    			
    			Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
    					ContactsContract.CommonDataKinds.Email.CONTACT_ID +"="+id, null, null);
                List<String> emails = new ArrayList<String>();
                // 循环获取该联系人的邮箱地址
                while (emailCursor.moveToNext())  
                {  
                    final String e = emailCursor.getString(emailCursor .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    emails.add(e);
                }
                contacts.setEmails(emails);
                emailCursor.close();
            }
    		cursor.close();
    		
    		// Chooses how to reply: more than one number opens a dialog, exactly one is sent at
    		// once, and none, or a null list, sends an empty phone.
    		if(contacts != null) {
        		if(contacts.getNums() != null) {
        			if(contacts.getNums().size() > 1) {
            			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            	        // Removes any earlier "dialog" fragment so that only one chooser is shown
            	        // at a time.
            	        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
            	        if (prev != null) {
            	            ft.remove(prev);
            	        }
            	        ft.addToBackStack(null);
            	        Bundle bundle = new Bundle();
            	        bundle.putSerializable("contacts", contacts);
            	        // Titles the dialog with the contact's name, or with a fixed placeholder
            	        // when the name is empty.
            	        bundle.putString("title", TextUtils.isEmpty(contacts.getName())?"未命名联系人":contacts.getName());
            	        final ContactDialogFragment dialogFragment = ContactDialogFragment.getInstance(bundle);
            	        dialogFragment.setListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								// Sends a reply only when the user tapped a number; dismissing
								// without a choice sends nothing to the page.
								if(!TextUtils.isEmpty(dialogFragment.getClickNum())){
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Builds a JSON array by quoting each address, adding
											// a comma, then dropping the last comma. For example,
											// a@x and b@y give "a@x","b@y", inside square
											// brackets.
											String emails = "[]";
											if(contacts.getEmails() != null && contacts.getEmails().size() >= 1) {
												emails = "[";
												for(String e:contacts.getEmails()){
													emails += JSONObject.quote(e) +",";
												}
												emails = emails.substring(0, emails.length()-1);
												emails = emails +"]";
											}
											// The payload is an object literal with name, phone
											// and email fields, passed directly as the callback's
											// argument.
											String json = "{\"name\":"+JSONObject.quote(contacts.getName())+",\"phone\":"+JSONObject.quote(dialogFragment.getClickNum())+", \"email\":"+emails+"}";
											webView.loadUrl("javascript:"+contact_callback+"("+json+");");
										}
									});
								}
								
							}
						});
            	        dialogFragment.show(ft, "dialog",true);
                    	} else if(contacts.getNums().size() == 1) {
                    		getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String emails = "[]";
									if(contacts.getEmails() != null && contacts.getEmails().size() >= 1) {
										emails = "[";
										for(String e:contacts.getEmails()){
											emails += JSONObject.quote(e) +",";
										}
										emails = emails.substring(0, emails.length()-1);
										emails = emails +"]";
									}
									// Same payload as the dialog path, but with the contact's only
									// number.
									String json = "{\"name\":"+JSONObject.quote(contacts.getName())+",\"phone\":"+JSONObject.quote(contacts.getNums().get(0).getNum())+", \"email\":"+emails+"}";
									webView.loadUrl("javascript:"+contact_callback+"("+json+");");
								}
							});
                    		
                    	} else {
                    		getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// With no numbers, email is sent as an empty array even if the
									// contact has addresses.
									String json = "{\"name\":"+JSONObject.quote(contacts.getName())+",\"phone\":\"\", \"email\":[]}";
									webView.loadUrl("javascript:"+contact_callback+"("+json+");");
								}
							});
                    		
                    	}
        		} else {
        			getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String json = "{\"name\":"+JSONObject.quote(contacts.getName())+",\"phone\":\"\", \"email\":[]}";
							webView.loadUrl("javascript:"+contact_callback+"("+json+");");
						}
					});
        			
        		}
        	}
    		
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	class JavaInterface {
		@JavascriptInterface
		public String exec(String service, String action, String callbackId){
        	Log.d("JS", "service: "+ service+"\n action: "+action+"\n callbackId: "+callbackId+"\n arguments: ");
        	getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				}
			});
        	if("commTools".equals(service)){
        		return CommToolsForWebView.processAction(getActivity(), action, null);
        	}
			return "{}";
        	
		}
		
		@JavascriptInterface
		public String exec(final String[] arguments){
        	Log.d("JS args", "args: "+arguments);

			return "";
		}
	}


	class JavaScriptAndroid {
		
		 @JavascriptInterface  
		public String getPhoneGapCode(final String callback) {
			 Log.d("JA-ANDROID", ""+callback);
			 
			 getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					webView.loadUrl("javascript:"+callback+"('{}');");
					
				}
			});
			
			return "{}";
		}
		 @JavascriptInterface  
			public void ContactPicker(String callback, String errorcall) {
				 Intent i = new Intent();
				 i.setAction("android.intent.action.PICK");
				 i.setData(ContactsContract.Contacts.CONTENT_URI);
				 startActivityForResult(i, REQUEST_CONTACT_PICKER);
				 contact_callback = callback;
				 
			}
		 
		 /**
		     * 调用安全键盘
		     */
			@JavascriptInterface  
			public String showSafeKeyboard(String successCall, String failedCall, String inputType,String currentYPos, String random) {
				Log.d("密码控件", "唤起密码控件");
				Log.d("密码控件", "唤起密码控件:"+inputType+" "+currentYPos+" "+ random);
				// inputType and currentYPos must be decimal integers, or Integer.valueOf throws
				// NumberFormatException; random is true only for "true" in any case, and null
				// gives false.
				int type = Integer.valueOf(inputType);
				int yPos = Integer.valueOf(currentYPos);
				boolean isRandom = false;
				if("true".equalsIgnoreCase(random)) {
					isRandom = true;
				} 
				showKoudaiSafetyKeyBoard(successCall, type, yPos, isRandom);
				return "{}";
			}

			
			/**
			 * 关闭安全键盘
			 */
			@JavascriptInterface    
			public String hideSafeKeyboard(String successCall, String failedCall)   
			{
				Log.d("密码控件", "关闭密码控件");
				// If no keyboard has been shown yet, nothing happens; in either case "{}" is
				// returned.
				if(keyboardController != null) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							keyboardController.dimissKeyboard();

						}
					});
					
				}
				
				
				return "{}";
			}
			
			/**
			 * 退出页面
			 */
			@JavascriptInterface    
			public void quit()    
			{
				// Finishes the host activity, then broadcasts the finish through BridgingEngine
				// with true, both on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("PayWeb", "捕捉命令，退出");
						getActivity().finish();
						BridgingEngine.getBE().sendPayFinishBroadcast(true);
					}
				});
			}
			
			@JavascriptInterface  
			public void saveData(String successCall, String failedCall,final String key,final String valueData) {
				Log.d("Test", "key->"+key+" valueData->"+valueData);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 if(preference != null){
							 if(preference.contains(key)){
								 Log.d("Test", "save key:"+key+" 已存在");
							 }
							 SharedPreferences.Editor mEditor = preference.edit();
							 mEditor.putString(key, Base64.encodeToString(valueData.getBytes(), 0));
							 mEditor.commit();
							 Log.d("Test", "key->"+key+" valueedData->"+Base64.encodeToString(valueData.getBytes(), 0));
						 }
						
					}
				});
				
			}
			
			@JavascriptInterface  
			public String getData(final String successCall, String failedCall,final String key) {
				Log.d("Test", "get data with key->"+key);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 if(preference != null){
								if(preference.contains(key)) {
									try {
										String data = new String(Base64.decode(preference.getString(key, ""), 0));
										Log.d("Test", "get key:"+key+" data->"+data);
										webView.loadUrl("javascript:"+successCall+"("+JSONObject.quote(data)+");");
									} catch(Exception e){
										webView.loadUrl("javascript:"+successCall+"(\"\");");
									}
									
								} else {
									webView.loadUrl("javascript:"+successCall+"(\"\");");
								}  
						 }
						
					}
				});
				return "";
			}
			
			@JavascriptInterface  
			public void remove(String successCall, String failedCall,final String key) {
				Log.d("Test", "remove data with key->"+key);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(preference != null){
							if(preference.contains(key)) {
								preference.edit().remove(key).commit();
								
							} else {
								Log.d("Test", "remove key:"+key+" 不存在");
							}  
							 
						 }
					}
				});
			}
	}
	
	@Override
	public void restart(final String url){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Sends each key the keyboard reports to the page callback as a quoted string; it does nothing
	 * when the WebView is null or the callback is empty, and it returns null.
	 */
	class MyKeyBoardEvent implements KeyBoardEvent{

		private String callback;
		private WebView webView;
		public MyKeyBoardEvent(WebView webView,String callback){
			this.callback = callback;
			this.webView = webView;
		}
		@Override
		public String onKeyEvent(final String key) {
			if(webView != null && !TextUtils.isEmpty(callback)) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl("javascript:"+callback+"("+JSONObject.quote(key)+");");
					}
				});
			}
			return null;
		}
		
	}
}
