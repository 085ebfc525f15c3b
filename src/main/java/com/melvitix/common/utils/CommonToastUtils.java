package com.melvitix.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 描述：Toast提示工具。duration取Toast.LENGTH_SHORT(0)或Toast.LENGTH_LONG(1)。
 */
public class CommonToastUtils {

	public static void showToast(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * 在屏幕中间显示提示
	 */
	public static void showToastInCenter(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
