/*
 * Parses amounts typed by users into doubles without ever throwing. For example, " 1,234.50 "
 * gives 1234.5, while "" gives 0 and "abc" gives 0 with a logged warning.
 */
package com.pingan.bank.apps.cejmodule.util;

/**
 * 数字解析
 */
public final class NumbericUtils {

	private NumbericUtils() {
	}

	/**
	 * 解析输入框里的金额，忽略空白和千分位逗号；空串或非数字返回0。
	 */
	public static double parseFromStr(String str) {
		if (str == null) {
			return 0d;
		}
		String s = str.replace(",", "").trim();
		if (s.length() == 0) {
			return 0d;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			LogTool.w("NumbericUtils", "not a number: " + str);
			return 0d;
		}
	}
}
