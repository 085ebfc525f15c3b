/*
 * Hosts a WebView that loads a URL from the fragment arguments and gives its JavaScript native
 * services through two bridge objects, "cordovaN" and "android". Cookies go through
 * BridgingEngine: each finished page stores its cookies there, and a URL that starts loading gets
 * any stored cookie put back into the CookieManager. Bridge calls for the secure keyboard,
 * key-value storage and the contact picker answer later by loading a "javascript:" URL that calls
 * a callback name the page supplied, with string data passed through escapeJs. Picking a contact
 * takes two steps: ContactPicker stores the callback and starts the pick activity, then
 * onActivityResult reads the contact and replies.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

import java.util.ArrayList;
import java.util.List;

public class ManageLoanWebFragment extends BaseFragment implements WebInterface {
	private String url;
	private WebView webView;
	private SharedPreferences preference;
	private InputMethodManager imm;
	private boolean isLoaded = false;
	/**
	 * A new controller is made on every showSafeKeyboard call, and hideSafeKeyboard dismisses the
	 * latest one; while this is still null, hiding does nothing.
	 */
	private KeyboardController keyboardController;

	/**
	 * onActivityResult matches this request code to tell the contact-pick result apart from
	 * others.
	 */
	private static final int REQUEST_CONTACT_PICKER = 0x102;
	/**
	 * Callback name from the most recent ContactPicker call; onActivityResult calls it with the
	 * contact object, so a second pick before a result replaces the first callback.
	 */
	private String contact_callback;
	/**
	 * The contact last read in onActivityResult; the dialog dismiss listener and UI runnables read
	 * it later, after that method has returned.
	 */
	private Contacts contacts;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_manage_loan_web;
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		super.initView();

		webView = (WebView) findViewById(R.id.loanWebView);
		// setWebContentsDebuggingEnabled exists only from API 19, and it is turned on only when
		// the app is built debuggable.
		if (Build.VERSION.SDK_INT >= 19) {
			if (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// This private preferences file holds what saveData, getData and remove store, read and
		// delete.
		preference = getActivity().getSharedPreferences("jolo", Context.MODE_PRIVATE);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// JavaScript must be enabled for the page to reach the bridge objects added at the end of
		// this method.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Runs after every finished page, so the cookie saved for a URL is always the
				// latest one seen for that URL.
				isLoaded = true;
				String cookieString = CookieManager.getInstance().getCookie(url);
				Log.d("Cookie", "Cookie String received");
				BridgingEngine.getBE().addCookie(url, cookieString);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The stored cookie is put back before the page loads, and sync pushes it to
				// cookie storage so the request for this URL can carry it.
				if (BridgingEngine.getBE().hasCookie(url)) {
					Log.d("Cookie", "Has cookie ->" + url);
					CookieManager.getInstance().setCookie(url, BridgingEngine.getBE().getWebCookies().get(url));
					CookieSyncManager.getInstance().sync();
				} else {
					Log.d("Cookie", "No cookie ->" + url);
				}

				super.onPageStarted(view, url, favicon);
			}
		});
		// The page reaches JavaInterface as window.cordovaN and JavaScriptAndroid as
		// window.android.
		webView.addJavascriptInterface(new JavaInterface(), "cordovaN");
		webView.addJavascriptInterface(new JavaScriptAndroid(), "android");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without a "url" argument the fragment falls back to a fixed default page.
		if (bundle != null && bundle.containsKey("url")) {
			url = bundle.getString("url");
		} else {
			url = "https://ibp-stg3.bank.example:8080/ibp/WAPEBank/DDbank/www/DDApp.html#outlogin/DDVerify/index/userId=testuser&gomenu=1";
		}
	}

	@Override
	public void initData() {
		super.initData();

		// The load happens here, not in onCreate, because the WebView only exists once initView
		// has run; an empty url loads nothing.
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
	}

	/**
	 * Builds a fresh controller tied to the root view, whose key events MyKeyBoardEvent sends to
	 * callback; the listeners below only log. Setting the input type and showing the keyboard go
	 * to the UI thread, because bridge methods are called on WebView's background bridge thread.
	 */
	private void showKoudaiSafetyKeyBoard(String callback, int inputType, int currentYPos, boolean random) {
		keyboardController = new KeyboardController(getActivity(), findViewById(R.id.root), new MyKeyBoardEvent(webView, callback));
		keyboardController.setOnBtnShowStateListener(new KeyboardController.OnBtnShowStateListener() {

			@Override
			public void onBtnShowState(boolean showState) {
				Log.d("Web", "onBtnShowState:" + showState);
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
				Log.d("Web", "onEditFocus:" + hasFocus);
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
				Log.d("Web", "onHideKeyBoard:" + isHideKeyBoard);
			}
		});

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				keyboardController.setInputMethod(inputType, random);
				keyboardController.showKeyboard(currentYPos);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void restart(final String url) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});

	}

	private static String escapeJs(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends each key from the secure keyboard to the page callback as one escaped string argument.
	 */
	class MyKeyBoardEvent implements KeyBoardEvent {
		private WebView webView;
		private String callback;

		public MyKeyBoardEvent(WebView webView, String callback) {
			this.callback = callback;
			this.webView = webView;
		}

		@Override
		public String onKeyEvent(final String key) {
			// With no callback name there is nothing to call, so keys are dropped.
			if (webView != null && !TextUtils.isEmpty(callback)) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:" + callback + "(\"" + escapeJs(key) + "\");");
					}
				});
			}
			return null;
		}
	}

	class JavaInterface {
		@JavascriptInterface
		public String exec(final String service, final String action, final String callbackId) {
			Log.d("JS", "service: " + service + "\n action: " + action + "\n callbackId: " + callbackId + "\n arguments: ");

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
			// Only the "commTools" service is handled, through CommToolsForWebView.processAction
			// with null arguments; any other service gets "{}".
			return "commTools".equals(service) ? CommToolsForWebView.processAction(getActivity(), action, null) : "{}";
		}

		@JavascriptInterface
		public String exec(String[] arguments) {
			Log.d("JS args", "args: " + arguments);
			return "";
		}
	}

	class JavaScriptAndroid {

		@JavascriptInterface
		public String getPhoneGapCode(final String callback) {
			Log.d("JA-ANDROID", callback + "");
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:" + callback + "('{}');");
				}
			});
			return "{}";
		}

		@JavascriptInterface
		public void ContactPicker(String callback, String errorcall) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, REQUEST_CONTACT_PICKER);
			contact_callback = callback;
		}

		@JavascriptInterface
		public String showSafeKeyboard(String successCall, String failedCall, String inputType, String currentYPos, String random) {
			Log.d("密码控件", "唤起密码控件");
			Log.d("密码控件", "唤起密码控件:" + inputType + " " + currentYPos + " " + random);
			// Integer.valueOf throws NumberFormatException for non-numeric text, so both position
			// arguments must be plain integers.
			int type = Integer.valueOf(inputType);
			int yPos = Integer.valueOf(currentYPos);
			boolean isRandom = false;
			// The layout is random only for "true" in any letter case; any other value, null
			// included, leaves it fixed.
			if ("true".equalsIgnoreCase(random)) {
				isRandom = true;
			}
			showKoudaiSafetyKeyBoard(successCall, type, yPos, isRandom);
			return "{}";
		}

		@JavascriptInterface
		public String hideSafeKeyboard(String successCall, String failedCall) {
			Log.d("密码控件", "关闭密码控件");
			if (keyboardController != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread, like showing, because the bridge call arrives on
						// a background thread.
						keyboardController.dimissKeyboard();
					}
				});
			}
			return "{}";
		}

		@JavascriptInterface
		public void quit() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("PayWeb", "捕捉命令，退出");
					// Finishes the host activity first, then broadcasts completion through
					// BridgingEngine with true.
					getActivity().finish();
					BridgingEngine.getBE().sendPayFinishBroadcast(true);

				}
			});

		}

		@JavascriptInterface
		public void saveData(String successCall, String failedCall, final String key, final String valueData) {
			Log.d("Test", "key->" + key + " valueData->" + valueData);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (preference != null) {

						if (preference.contains(key)) {
							Log.d("Test", "save key:" + key + " 已存在");
						}
						Editor mEditor = preference.edit();
						// The value is Base64-encoded before storing and overwrites any value
						// already under the key; getData reverses this. commit writes
						// synchronously.
						mEditor.putString(key, Base64.encodeToString(valueData.getBytes(), 0));
						mEditor.commit();

						Log.d("Test", "key->" + key + " valueedData->" + Base64.encodeToString(valueData.getBytes(), 0));
					}

				}
			});

		}

		@JavascriptInterface
		public String getData(final String successCall, String failedCall, final String key) {
			Log.d("Test", "get data with key->" + key);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (preference != null) {

						if (preference.contains(key)) {
							try {
								String data = new String(Base64.decode(preference.getString(key, ""), 0));
								Log.d("Test", "get key:" + key + " data->" + data);
								webView.loadUrl("javascript:" + successCall + "(\"" + escapeJs(data) + "\");");
							} catch (Exception e) {
								webView.loadUrl("javascript:" + successCall + "(\"\");");
							}

						} else {
							webView.loadUrl("javascript:" + successCall + "(\"\");");
						}
					}

				}
			});
			return "";
		}

		@JavascriptInterface
		public void remove(String successCall, String failedCall, final String key) {
			Log.d("Test", "remove data with key->" + key);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (preference != null) {
						if (preference.contains(key)) {
							// A missing key is only logged, and no callback is called either way.
							preference.edit().remove(key).commit();
						} else {
							Log.d("Test", "remove key:" + key + " 不存在");
						}
					}
				}
			});

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CONTACT_PICKER:
				if (data != null) {
					Log.d("Contact", "Contact: " + data.getData());
					Uri contactData = data.getData();

					if (null == contactData) {
						return;
					}

					final ContentResolver cr = getActivity().getContentResolver();
					// Each row of the picked contact URI replaces contacts, so the last row is the
					// one reported.
					Cursor cursor = cr.query(contactData, null, null, null, null);
					// 获得所有的联系人
					while (cursor.moveToNext()) {
						// 获取联系人的Name
						int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
						String contactName = cursor.getString(nameFieldColumnIndex);
						String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
						// 查询联系人的电话号码
						Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + id, null, null);

						contacts = new Contacts();
						contacts.setId(id);
						contacts.setName(contactName);

						List<ContactInfo> nums = new ArrayList<ContactInfo>();

						while (phone.moveToNext()) {
							// 遍历所有电话号码
							String phoneNum = phone.getString(phone.getColumnIndex(Phone.NUMBER));
							int phoneType = phone.getInt(phone.getColumnIndex(Phone.TYPE));
							String phoneTag = phone.getString(phone.getColumnIndex(Phone.LABEL));

							ContactInfo info = new ContactInfo();
							info.setLabel(phoneTag);
							info.setNum(phoneNum);
							info.setType(phoneType);
							nums.add(info);
						}

						phone.close();
						contacts.setNums(nums);

						Cursor emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=" + id, null, null);
						List<String> lsts = new ArrayList<String>();

						while (emails.moveToNext()) {
							String email = emails.getString(emails.getColumnIndex(Email.DATA));
							lsts.add(email);
						}

						emails.close();
						contacts.setEmails(lsts);
					}
					cursor.close();
					if (null != contacts) {
						if (null == contacts.getNums()) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String callback = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + "" + "\", \"email\":[]}";
									webView.loadUrl("javascript:" + contact_callback + "(" + callback + ");");
								}
							});
						} else {
							if (contacts.getNums().size() > 1) {
								// 弹出dialog
								FragmentTransaction ft = getChildFragmentManager().beginTransaction();
								// Any open "dialog" fragment is removed first, so only one chooser
								// is on screen.
								Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
								if (prev != null) {
									ft.remove(prev);
								}
								ft.addToBackStack(null);

								// Create and show the dialog.
								Bundle bundle = new Bundle();
								bundle.putSerializable("contacts", contacts);
								bundle.putString("title", TextUtils.isEmpty(contacts.getName()) ? "未命名联系人" : contacts.getName());
								final ContactDialogFragment dialogFragment = ContactDialogFragment.getInstance(bundle);
								dialogFragment.setListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										// Replies only if a number was tapped; closing the dialog
										// without a choice sends nothing.
										if (!TextUtils.isEmpty(dialogFragment.getClickNum())) {
											getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													String emailObject = "[]";
													if (contacts.getEmails() != null && contacts.getEmails().size() >= 1) {
														emailObject = "[\"";
														for (String e : contacts.getEmails()) {
															emailObject += escapeJs(e) + "\",\"";
														}
														// Example: for emails a and b, the loop builds
														// ["a","b"," and dropping the last two chars leaves
														// ["a","b" before the "]" is added. For one email,
														// a, it gives ["a"].
														emailObject = emailObject.substring(0, emailObject.length() - 2);
														emailObject += "]";
													}
													String callback = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + escapeJs(dialogFragment.getClickNum())
															+ "\", \"email\":" + emailObject + "}";
													webView.loadUrl("javascript:" + contact_callback + "(" + callback + ");");
												}
											});
										}
									}
								});
								dialogFragment.show(ft, "dialog", true);

							} else if (contacts.getNums().size() == 1) {
								// 直接返回
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String emailObject = "[]";
										if (contacts.getEmails() != null && contacts.getEmails().size() >= 1) {
											emailObject = "[\"";
											for (String e : contacts.getEmails()) {
												emailObject += escapeJs(e) + "\",\"";
											}
											emailObject = emailObject.substring(0, emailObject.length() - 2);
											emailObject += "]";
										}
										// Uses the only number, with all emails in the same array
										// format as the dialog branch.
										String callback = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + escapeJs(contacts.getNums().get(0).getNum()) + "\", \"email\":"
												+ emailObject + "}";
										webView.loadUrl("javascript:" + contact_callback + "(" + callback + ");");

									}
								});
							} else {
								// 联系人没有号码
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// With no numbers the reply has an empty phone and an
										// empty email array, even if the contact has emails.
										String callback = "{\"name\":\"" + escapeJs(contacts.getName()) + "\",\"phone\":\"" + "" + "\", \"email\":[]}";
										webView.loadUrl("javascript:" + contact_callback + "(" + callback + ");");
									}
								});
							}
						}
					}
				}
				break;
			}
		}
		// The super call runs for every request and result code, including a cancelled pick.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
