/*
 * Thin wrapper over Android logging where each level method first checks the global isDebug
 * switch. It then swaps a null tag for the module's default tag and a null message for the text
 * "null". The Throwable variants also pass the stack trace through.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.util.Log;

/**
 * 日志工具：包装android.util.Log，tag为null时用默认tag。
 */
public final class LogTool {

	private static final String DEFAULT_TAG = "CejModule";

	/** 关闭后所有日志都不输出 */
	public static boolean isDebug = true;

	private LogTool() {
	}

	private static String tag(String tag) {
		return tag == null ? DEFAULT_TAG : tag;
	}

	private static String msg(String msg) {
		// android.util.Log rejects a null message, so the literal text "null" is logged instead.
		return msg == null ? "null" : msg;
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag(tag), msg(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag(tag), msg(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.d(tag(tag), msg(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag(tag), msg(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag(tag), msg(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag(tag), msg(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag(tag), msg(msg), tr);
		}
	}
}
