package com.melvitix.common.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：界面工具。
 */
public class CommonUIUtils {

	/**
	 * 读取布局中android:text的值（字符串或@string引用），没有时返回空字符串。
	 */
	public static String getTextFromAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return "";
		}
		String ns = "http://schemas.android.com/apk/res/android";
		int resId = attrs.getAttributeResourceValue(ns, "text", 0);
		if (resId != 0) {
			return context.getString(resId);
		}
		String text = attrs.getAttributeValue(ns, "text");
		return text == null ? "" : text;
	}
}
