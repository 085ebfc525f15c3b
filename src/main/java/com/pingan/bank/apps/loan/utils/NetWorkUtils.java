/*
 * Runs HTTP actions on a background pool and hands the parsed JSON result to a caller's callback
 * on the activity's UI thread. Each exec method adds the LoginType and AppId fields to the
 * parameters, waits for the response text on a pool thread, and compares its ReturnCode with
 * SUCCESS_CODE: a match goes to onSuccess, anything else to onError. The lock-screen methods also
 * show one shared static progress dialog and pass unhandled errors on to
 * CommonMethod.dispatchError. The show, showPA and dismiss methods all use that same dialog field,
 * so at most one dialog exists and later show calls reuse it.
 */
package com.pingan.bank.apps.loan.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.melvitix.common.progressbar.CommonProgressDialog;
import com.melvitix.common.utils.ThreadPool;
import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.libs.pavolley.PAVolley;

import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkUtils {

	/**
	 * Compared with exact equals here, while SSOTools compares it ignoring case.
	 */
	public static final String SUCCESS_CODE = "000000";

	public static final String R_CODE = "ReturnCode";

	public static final String R_MESSAGE = "ReturnMessage";

	/**
	 * No dialog is shown, and a non-success reply goes to runOnUiThreadErrorNoTips, so the
	 * callback's onError is the only reaction to a server error code.
	 */
	public static void execHttp(final Activity mContext, final String actionDo,
			final HashMap<String, String> map, final NetWorkCallBack cb) {

		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				final String retStr;
				if (map != null) {
					// The caller's own map is changed: both keys overwrite any values already
					// there and stay in the map after the call.
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				} else {
					// This local map hides the null captured one, so a request without parameters
					// still carries the two fields.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				}
				try {
					// A reply that is not JSON, or lacks ReturnCode, throws here and ends in the
					// catch block. A non-success reply without ReturnMessage also throws at the
					// getString for the message, so it is reported as a parse error rather than as
					// the server's code.
					JSONObject jsonObj = new JSONObject(retStr);
					if (jsonObj.getString(R_CODE).equals(SUCCESS_CODE)) {
						runOnUiThreadSuccess(mContext, cb, retStr, jsonObj);
					} else {
						String code = jsonObj.getString(R_CODE);
						String message = jsonObj.getString(R_MESSAGE);
						runOnUiThreadErrorNoTips(mContext, cb, code, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Anything thrown while posting the error report is swallowed, so the pool
					// thread ends quietly.
					try {
						runOnUiThreadError(mContext, cb, "", "客户端解析错误");
					} catch (Exception ex) {
					}
				}
			}
		});
	}

	public static void execHttpLockScreen(final Activity mContext,final String showStr,
			final String actionDo, final HashMap<String, String> map,
			final NetWorkCallBack cb) {
		// The dialog is requested before the task is queued, so it is up while the request runs.
		NetWorkUtils.showProgressDialog(mContext,showStr);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String retStr;
				if (map != null) {
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				}
				try {
					// The dismissal is posted before either callback is posted, so on the UI
					// thread the dialog closes first, whether the call succeeds, fails or cannot
					// be parsed.
					NetWorkUtils.dismissProgressDialog(mContext);
					JSONObject jsonObj = new JSONObject(retStr);
					if (jsonObj.getString(R_CODE).equals(SUCCESS_CODE)) {
						runOnUiThreadSuccess(mContext, cb, retStr, jsonObj);
					} else {
						String code = jsonObj.getString(R_CODE);
						String message = jsonObj.getString(R_MESSAGE);
						runOnUiThreadError(mContext, cb, code, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// Here the exception's own message is passed, which can be null, with an
						// empty code.
						runOnUiThreadError(mContext, cb, "", e.getMessage());
					} catch (Exception ex) {
					}
				}
			}
		});
	}

	/**
	 * With isDismissDlg false the dialog stays up after the callback runs, and the caller must
	 * close it with dismissProgressDialog.
	 */
	public static void execHttpLockScreen(final Activity mContext,final String showStr,
			final String actionDo, final HashMap<String, String> map,
			final NetWorkCallBack cb, final boolean isDismissDlg) {
		NetWorkUtils.showProgressDialog(mContext,showStr);
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String retStr;
				if (map != null) {
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("LoginType", "P");
					map.put("AppId", "LOAN");
					retStr = CSIIHttpCore.getHttpReturn(actionDo, map);
				}
				try {
					if (isDismissDlg) {
						NetWorkUtils.dismissProgressDialog(mContext);
					}
					JSONObject jsonObj = new JSONObject(retStr);
					if (jsonObj.getString(R_CODE).equals(SUCCESS_CODE)) {
						runOnUiThreadSuccess(mContext, cb, retStr, jsonObj);
					} else {
						String code = jsonObj.getString(R_CODE);
						String message = jsonObj.getString(R_MESSAGE);
						runOnUiThreadError(mContext, cb, code, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						runOnUiThreadError(mContext, cb, "", e.getMessage());
					} catch (Exception ex) {
					}
				}
			}
		});
	}

	/**
	 * Read and written only inside runnables posted with runOnUiThread, so every access happens on
	 * the UI thread. It keeps a reference to the activity it was built with until it is dismissed.
	 */
	static CommonProgressDialog dialog = null;

	public static void showProgressDialog(final Activity mContext,final String showStr){
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When a dialog already exists, showStr is not applied, so the first title
					// stays.
					if (dialog == null) {
						dialog = new CommonProgressDialog(mContext);
						dialog.setTitle(showStr);
						dialog.setCancelable(true);
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface,
												 int keyCodeArg, KeyEvent event) {
								int keyCode = event.getKeyCode();
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									// The back key closes the HTTP core's connection and stops the
									// shared pool's tasks before it drops the dialog, so the next
									// show builds a new one.
									CSIIHttpCore.disconnect();
									ThreadPool.getInstance().shutdownNow();
									dialog.dismiss();
									dialog = null;
								}
								// The key event is not consumed, so the dialog's own handling
								// still runs; it is cancelable.
								return false;
							}
						});
						dialog.show();
					} else {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
				}
			});
		}
	}

	/**
	 * Same as showProgressDialog, except that the back key cancels the Volley requests carrying
	 * tag instead of touching the HTTP core or the thread pool.
	 */
	public static void showPAProgressDialog(final Activity mContext,final String showStr,final String tag){
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog == null) {
						dialog = new CommonProgressDialog(mContext);
						dialog.setTitle(showStr);
						dialog.setCancelable(true);
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface,
												 int keyCodeArg, KeyEvent event) {
								int keyCode = event.getKeyCode();
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									PAVolley.getRequestQueue().cancelAll(tag);
									dialog.dismiss();
									dialog = null;
								}
								return false;
							}
						});
						dialog.show();
					} else {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
				}
			});
		}
	}

	/**
	 * Posted to the UI thread; if there is no dialog, nothing happens.
	 */
	public static void dismissProgressDialog(final Activity mContext) {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			});
		}
	}

	private static void runOnUiThreadSuccess(final Activity mContext,
			final NetWorkCallBack cb, final String retStr,
			final JSONObject jsonObj) {
		if (mContext != null && cb != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Exceptions from the caller's onSuccess are printed and swallowed, so a
						// failing callback does not crash the UI thread.
						cb.onSuccess(retStr, jsonObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static void runOnUiThreadError(final Activity mContext,
			final NetWorkCallBack cb, final String code, final String message) {
		if (mContext != null && cb != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A false return means the callback did not handle the error, and the
						// default handling in dispatchError runs.
						boolean ret = cb.onError(code, message);
						if (!ret) {
							CommonMethod
									.dispatchError(mContext, code, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static void runOnUiThreadErrorNoTips(final Activity mContext,
			final NetWorkCallBack cb, final String code, final String message) {
		if (mContext != null && cb != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The return value is ignored, so no default error handling follows.
						cb.onError(code, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * onError returns true when it has dealt with the error itself.
	 */
	public static interface NetWorkCallBack {
		void onSuccess(String retStr, JSONObject jsonObj) throws Exception;

		boolean onError(String code, String message) throws Exception;
	}
}
