package com.melvitix.common.utils;

/**
 * 描述：Base64编解码，与android.util.Base64相同，flags取其常量（0为DEFAULT）。
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
