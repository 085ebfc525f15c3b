/*
 * Static date helpers built on SimpleDateFormat with a Chinese locale and the device's default
 * time zone. They cover formatting a millisecond time, parsing a string to milliseconds,
 * converting a string between two patterns, same-day tests, the first and last day of the current
 * month, and whole-day differences. A new formatter is made on every call, so no formatter state
 * is shared between calls or threads. Parse failures are logged and turned into 0 or the unchanged
 * input instead of being thrown.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。接口服务器的日期格式是yyyyMMdd，界面上是yyyy-MM-dd。
 */
public final class DateTimeUtils {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	private DateTimeUtils() {
	}

	/**
	 * 毫秒数按pattern格式化，例如(0L, "yyyy") 在东八区为"1970"。
	 */
	public static String timeFormatFromLong(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 按pattern把日期字符串解析为毫秒数；空串或解析失败返回0。
	 */
	public static long timeFormatFromLong(String date, String pattern) {
		if (date == null || date.trim().length() == 0) {
			return 0;
		}
		try {
			// The input is trimmed first, so " 20150102 " parses the same as "20150102".
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
		} catch (ParseException e) {
			LogTool.w("DateTimeUtils", "parse failed: " + date + " / " + pattern);
			return 0;
		}
	}

	/**
	 * 日期字符串换格式，例如("20150102", "yyyyMMdd", "yyyy-MM-dd")得"2015-01-02"；
	 * 空串或解析失败原样返回。
	 */
	public static String timeFormatFromLong(String date, String fromPattern, String toPattern) {
		if (date == null || date.trim().length() == 0) {
			return date;
		}
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date.trim());
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
		} catch (ParseException e) {
			LogTool.w("DateTimeUtils", "convert failed: " + date + " / " + fromPattern);
			return date;
		}
	}

	/**
	 * 两个时刻是否在本地时区的同一天
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Compares year and day-of-year in the local zone, so 23:59 and 00:01 the next morning
		// count as different days though only two minutes apart.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 本月第一天，yyyyMMdd
	 */
	public static String fristDate() {
		Calendar c = Calendar.getInstance();
		// Only the day of the month changes; the current time of day is kept, and the yyyyMMdd
		// output drops it.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return timeFormatFromLong(c.getTimeInMillis(), "yyyyMMdd");
	}

	/**
	 * 本月最后一天，yyyyMMdd
	 */
	public static String lastDate() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives this month's real length, for example 29 in a leap-year February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return timeFormatFromLong(c.getTimeInMillis(), "yyyyMMdd");
	}

	/**
	 * 从start到end相隔的整天数（不足一天的部分舍去）；end早于start时为负数。
	 */
	public static long daysBetween(long start, long end) {
		// Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
		return (end - start) / ONE_DAY;
	}
}
