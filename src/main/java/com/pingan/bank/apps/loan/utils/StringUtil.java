/*
 * Formats amount strings with thousands separators and two decimals.
 */
package com.pingan.bank.apps.loan.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额格式化。
 */
public class StringUtil {

	/**
	 * 千分位、两位小数，如 "1234.5" → "1,234.50"；空串得 ""，非数字原样返回。
	 */
	public static String formatNumber(String number) {
		if (number == null || number.trim().length() == 0) {
			return "";
		}
		try {
			// Parsing through BigDecimal keeps the exact digits, avoiding binary floating-point
			// error before formatting.
			return new DecimalFormat("#,##0.00").format(new BigDecimal(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}
}
