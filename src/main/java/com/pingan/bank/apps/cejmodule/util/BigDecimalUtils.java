/*
 * Adds, subtracts and compares Double amounts through BigDecimal, taking null as zero. For
 * example, sub(0.3, 0.1) gives 0.2, where plain double subtraction gives 0.19999999999999998.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.math.BigDecimal;

/**
 * 金额运算：经BigDecimal计算，避免double直接加减的误差（如0.3-0.1）。
 */
public final class BigDecimalUtils {

	private BigDecimalUtils() {
	}

	/** null按0算 */
	public static double add(Double v1, Double v2) {
		return value(v1).add(value(v2)).doubleValue();
	}

	/** null按0算 */
	public static Double sub(Double v1, Double v2) {
		return value(v1).subtract(value(v2)).doubleValue();
	}

	/**
	 * 返回-1、0或1；null按0算。
	 */
	public static int compareTo(Double v1, Double v2) {
		return value(v1).compareTo(value(v2));
	}

	private static BigDecimal value(Double v) {
		// BigDecimal.valueOf builds from the double's string form, so 0.1 stays exactly 0.1
		// instead of its binary expansion.
		return BigDecimal.valueOf(v == null ? 0d : v.doubleValue());
	}
}
