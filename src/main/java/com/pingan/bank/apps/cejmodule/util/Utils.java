/*
 * Collects static helpers for Android screens: alert, progress, date and single-choice dialogs,
 * popup windows, keyboard hiding, image-loader options, screen and dp sizes, Uri-to-path lookup,
 * text sharing, date arithmetic and event logging. The dialog helpers share canShowDialog, which
 * refuses a null context or a finishing Activity. showDialog also treats a host that implements
 * ISaftyDialog as a one-dialog-at-a-time flag: it checks the flag, sets it before showing and
 * clears it on dismiss. showProgressWithDelayHide combines showProgressDialog with a delayed
 * dmissDialog on the main thread. The class keeps no mutable state.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.log.transaction.log.manager.ILogManager;
import com.gardarel.log.transaction.log.manager.LogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pingan.bank.apps.cejmodule.base.ISaftyDialog;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

/**
 * 界面相关的静态工具：对话框、进度框、日期选择、弹出窗、屏幕尺寸、分享、统计日志。
 */
public final class Utils {

	private static final String TAG = "Utils";
	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000 = 86,400,000, which daysBetween divides by; the
	 * long literal keeps the product in long arithmetic.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	private Utils() {
	}

	// ===========================================================
	// 对话框
	// ===========================================================
	/**
	 * 提示对话框，返回键不能关闭。cancel为null时只有确定按钮。
	 */
	public static void showDialog(Context context, String title, String message,
			String confirmText, String cancelText, OnCusDialogInterface listener) {
		// The short form always passes cancelable = false, so the back key never closes these
		// dialogs.
		showDialog(context, title, message, confirmText, cancelText, false, listener);
	}

	/**
	 * 提示对话框。按钮被点击后对话框关闭，再回调listener（可为null）。
	 * 宿主实现ISaftyDialog时，已有对话框显示着就不再弹出第二个。
	 * 
	 * @param cancelable
	 *            返回键能否关闭对话框（关闭时不回调）
	 */
	public static void showDialog(Context context, String title, String message,
			String confirmText, String cancelText, boolean cancelable,
			final OnCusDialogInterface listener) {
		// Nothing is built for a null context or a finishing Activity, so the listener is never
		// called in those cases.
		if (!canShowDialog(context)) {
			return;
		}
		final ISaftyDialog safty = context instanceof ISaftyDialog ? (ISaftyDialog) context : null;
		// A true flag means the host already shows a dialog from here, so this request is dropped
		// and its message only goes to the debug log.
		if (safty != null && safty.verifyDialogFlag()) {
			LogTool.d(TAG, "a dialog is already shown, skip: " + message);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the listener runs, on both buttons.
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirmClick();
				}
			}
		});
		// With a null cancelText there is no negative button, so onCancelClick can never fire.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null) {
						listener.onCancelClick();
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		// Touches outside the dialog never close it, whatever cancelable says.
		dialog.setCanceledOnTouchOutside(false);
		// The flag is raised before show() and lowered in onDismiss, which also runs when the back
		// key closes a cancelable dialog, so the flag does not stay stuck on that path.
		if (safty != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					safty.hideDialogFlag();
				}
			});
			safty.showDialogFlag();
		}
		dialog.show();
	}

	/**
	 * 显示"加载中"进度框并返回它；调用方负责dismiss。宿主已关闭时返回未显示的进度框。
	 */
	public static Dialog showProgressDialog(Context context) {
		// The dialog is built even when the host cannot show it, so callers always get a non-null
		// Dialog they can pass to dmissDialog.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中，请稍候...");
		dialog.setIndeterminate(true);
		// The back key closes it, but an outside touch does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if (canShowDialog(context)) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 显示进度框，最多delayMillis毫秒后自动关闭（也可提前用dmissDialog关闭）。
	 */
	public static Dialog showProgressWithDelayHide(Context context, int delayMillis) {
		final Dialog dialog = showProgressDialog(context);
		// Posting to the main looper runs the dismissal on the UI thread even if the caller is on
		// another thread. If the dialog was already closed, dmissDialog sees isShowing false and
		// does nothing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dmissDialog(dialog);
			}
		}, delayMillis);
		return dialog;
	}

	/**
	 * 关闭对话框；null或未显示时什么也不做。
	 */
	public static void dmissDialog(Dialog dialog) {
		// The isShowing check makes repeated calls harmless, and the try block keeps a dismiss on
		// a destroyed host from crashing.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 宿主Activity已销毁
				LogTool.w(TAG, "dismiss failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Shared guard: false for a null context or an Activity that is finishing, true for any other
	 * context, including non-Activity ones.
	 */
	private static boolean canShowDialog(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return false;
		}
		return true;
	}

	/**
	 * 日期选择对话框，初始日期为time（毫秒）；还没有日期的调用者传0或1，此时从今天开始。选定后回调的Calendar保留time的时分秒。
	 */
	public static void showDatePickerDialog(Activity activity,
			final OnDateChooseListener listener, long time) {
		if (!canShowDialog(activity)) {
			return;
		}
		final Calendar calendar = Calendar.getInstance();
		// Only values above 1 are used as a date, so 0 or 1 leaves the calendar at the current
		// moment and the picker opens on today.
		if (time > 1) {
			calendar.setTimeInMillis(time);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// The clone keeps the hour, minute and second of the start time, and set()
						// replaces only the date. monthOfYear is zero-based, like Calendar.MONTH,
						// so it needs no adjustment.
						Calendar chosen = (Calendar) calendar.clone();
						chosen.set(year, monthOfYear, dayOfMonth);
						if (listener != null) {
							listener.onDateChoose(chosen);
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * 单选列表对话框。选中后把文字写进textView、把下标（Integer）放进它的tag，然后关闭。
	 * 
	 * @param checkedIndex
	 *            当前选中项（一般取自textView的tag）
	 */
	public static void showSingleChoiceItemsDialog(Activity activity, int checkedIndex,
			final TextView textView, final String[] items) {
		if (!canShowDialog(activity)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(items, checkedIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes into items, and the Integer tag lets the next call
								// pass it back as checkedIndex.
								textView.setText(items[which]);
								textView.setTag(which);
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 新春活动弹窗入口（每个PABaseActivity的onResume都会调）。活动已结束，不弹任何内容。
	 */
	public static void showPresentNewSpringDialog(Activity activity, ILogManager logManager) {
	}

	// ===========================================================
	// 弹出层
	// ===========================================================
	/**
	 * 显示/隐藏页面里的操作面板（立即生效，调用方靠getVisibility判断状态）。
	 */
	public static void showHeadImgPop(boolean show, Activity activity, View view) {
		if (view == null) {
			return;
		}
		// GONE also removes the panel from layout, so callers read its state back with
		// getVisibility.
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 自适应大小的弹出窗，点外部关闭。
	 */
	public static PopupWindow creatPopupWindow(Activity activity, View contentView, int animStyle) {
		// Wraps the content size in both directions.
		return creatPopupWindow(activity, contentView, animStyle,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static PopupWindow creatPopupWindow(Activity activity, View contentView, int animStyle,
			int width, int height) {
		// The final true makes the popup focusable, so it receives key events such as back.
		PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
		// 有背景时点外部和返回键才能关闭弹出窗
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Outside touches go to the popup, which closes it when used with the background set
		// above.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(animStyle);
		return popupWindow;
	}

	/**
	 * 让遮罩层吃掉所有触摸事件，不传给下面的控件。
	 */
	public static void disableTouchEvent(ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so views under the group get nothing.
				return true;
			}
		});
	}

	/**
	 * 收起软键盘
	 */
	public static void hideIputMethord(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the focused view's window token; with nothing focused the
		// call is skipped and the keyboard stays as it is.
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	// ===========================================================
	// 图片、尺寸、文件
	// ===========================================================
	/**
	 * universal-image-loader的常用配置：内存和磁盘缓存、RGB_565。
	 */
	public static DisplayImageOptions getNormalDisplayImageOptions() {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha;
		// considerExifParams applies the image's EXIF orientation.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 同上，加载中、地址为空和加载失败时显示defaultDrawable。
	 */
	public static DisplayImageOptions getNormalDisplayImageOptions(int defaultDrawable) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static int getScreenWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the Activity's default display; the Activity must not be null.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * dp换算为像素
	 */
	public static int getDPValue(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, for example 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 拍照或相册返回的Uri对应的文件路径；取不到时返回null。
	 */
	public static String getFliePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Asks the provider only for the DATA column of the first row.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the provider has no such column, and that
					// falls through to null.
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				LogTool.e(TAG, "query file path failed", e);
			} finally {
				// The cursor is closed on every path, including the early return with a result.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	// ===========================================================
	// 分享
	// ===========================================================
	public static void showShareSDK(Activity activity, String title, String text, Bitmap bitmap,
			String url) {
		// Delegates with no image URL.
		showShareSDK(activity, title, text, bitmap, url, null);
	}

	/**
	 * 用系统分享发出标题、文字和链接（纯文本分享，bitmap和imageUrl不随附）。
	 */
	public static void showShareSDK(Activity activity, String title, String text, Bitmap bitmap,
			String url, String imageUrl) {
		StringBuilder content = new StringBuilder();
		if (text != null) {
			content.append(text);
		}
		// The URL goes on its own line after the text, unless the text already contains it. For
		// example text "hi" and url "u" give "hi\nu", while text "see u" and url "u" give "see u".
		if (url != null && (text == null || !text.contains(url))) {
			if (content.length() > 0) {
				content.append('\n');
			}
			content.append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		try {
			// A failure to start the chooser is logged and not rethrown.
			activity.startActivity(Intent.createChooser(intent, "分享到"));
		} catch (Exception e) {
			LogTool.e(TAG, "share failed", e);
		}
	}

	// ===========================================================
	// 日期
	// ===========================================================
	/**
	 * 两个"yyyy-M-d"日期相差的天数from - to，例如("2015-1-10", "2015-1-3")得7；
	 * 调用处传(今天, 账单日)得到"距今"天数。解析失败返回0。
	 */
	public static long daysBetween(String from, String to) {
		// A new SimpleDateFormat is made on each call, so calls share no formatter.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
		try {
			Date d1 = format.parse(from);
			Date d2 = format.parse(to);
			// Rounding the ratio absorbs any gap that is not a whole number of days between the
			// two parsed dates. For example "2015-1-10" and "2015-1-3" differ by 7 * 86,400,000
			// ms, giving 7; swapping them gives -7.
			return Math.round((d1.getTime() - d2.getTime()) / (double) ONE_DAY);
		} catch (ParseException e) {
			LogTool.w(TAG, "daysBetween parse failed: " + from + ", " + to);
			return 0;
		}
	}

	/**
	 * "yyyy-MM-dd"日期所在月的天数；解析失败按当前月算。
	 */
	public static int getDate(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
		} catch (ParseException e) {
			LogTool.w(TAG, "getDate parse failed: " + date);
		}
		// getActualMaximum reflects the month and year, for example "2016-02-05" gives 29 and
		// "2015-02-05" gives 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 一年的天数，365或366
	 */
	public static int getdaysOfYear(int year) {
		// Uses Gregorian leap rules: 2000 gives 366, 1900 gives 365.
		return new GregorianCalendar().isLeapYear(year) ? 366 : 365;
	}

	// ===========================================================
	// 统计日志
	// ===========================================================
	/**
	 * 记录一次界面事件（事件码见LogCodeConstant），交给日志库异步上传。logManager为null时不记。
	 */
	public static void bankLogAction(Context context, String eventId, String label,
			ILogManager logManager) {
		// A null eventId is ignored like a null logManager, so nothing is logged.
		if (logManager == null || eventId == null) {
			return;
		}
		try {
			Map<String, String> params = LogManager.getParams();
			params.put("event_id", eventId);
			params.put("event_label", label == null ? "" : label);
			// The page is the simple class name of the context, or "" when it is null.
			params.put("page", context == null ? "" : context.getClass().getSimpleName());
			// The event time is wall-clock milliseconds at the moment of the call.
			params.put("time", String.valueOf(System.currentTimeMillis()));
			logManager.log(params);
		} catch (Exception e) {
			// 统计失败不影响界面
			LogTool.w(TAG, "bankLogAction failed: " + e.getMessage());
		}
	}
}
