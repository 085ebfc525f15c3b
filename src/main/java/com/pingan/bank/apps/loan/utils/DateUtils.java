/*
 * Static helpers convert between compact date strings (yyyyMMdd, yyyyMM, yyyyMMddHHmmss), their
 * dashed forms and Date values, and format day offsets and timestamps. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. Parse failures never throw: the
 * string converters return "" and the String-to-Date converter falls back to the current time.
 * getProperties is the only instance method and loads a properties file from the classpath.
 */
package com.pingan.bank.apps.loan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvitix.net.core.Debug;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * One day in milliseconds; the int product 86,400,000 fits below Integer.MAX_VALUE before the
     * cast to long.
     */
    public static final long TIMESPACE = (long) (24 * 60 * 60 * 1000); // 时间间隔，一天。

    /**
     * Description:根据类型、间隔时间获得指定时间 <br>
     * <p>
     * type: -1 previous day<br>
     * 0 current day<br>
     * 1 next day<br>
     * </p>
     *
     * @param type
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(int type) {
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
        // Adds whole 24-hour steps, so type -1 gives yesterday's date and 2 the day after
        // tomorrow, in the default time zone.
        Date date = new Date(System.currentTimeMillis() + (TIMESPACE * type)); // 转换为时间
        return simpledate.format(date);
    }

    /**
     * 格式化字符串去除-、空格和:
     *
     * @param formatStr
     * @return
     */
    public static String formatString(String formatStr) {
        if (!TextUtils.isEmpty(formatStr)) {
            // Strips dashes, spaces and colons, so text shaped like yyyy-MM-dd HH:mm:ss becomes 14
            // digits; null or empty input gives "".
            formatStr = formatStr.replaceAll("-", "").replaceAll(" ", "")
                    .replaceAll(":", "");
        } else {
            formatStr = "";
        }
        return formatStr;
    }

    /**
     * 字符串格式化成日期
     *
     * @param formatStr
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date formatDate(String formatStr) {
        Date date = null;
        if (!TextUtils.isEmpty(formatStr)) {
            SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Unparseable or empty text yields the current time rather than null, so callers
                // can't tell a failure from now.
                date = stf.parse(formatStr);
            } catch (ParseException e) {
                date = new Date();
            }
        } else {
            date = new Date();
        }
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateYMD(String date) {
        String result = "";
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Eight compact digits gain dashes after year and month; on a parse failure the
                // error is logged and "" is returned.
                Date aa = sdf.parse(date);
                result = sdf2.format(aa);
            } catch (ParseException e) {
                Debug.out_e("error", e.getMessage() + "");

            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateYM(String date) {
        String result = "";
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
            try {
                Date aa = sdf.parse(date);
                result = sdf2.format(aa);
            } catch (ParseException e) {
                Debug.out_e("error", e.getMessage() + "");

            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateYMDHMS(String date) {
        String result = "";
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date aa = sdf.parse(date);
                result = sdf2.format(aa);
            } catch (ParseException e) {
                Debug.out_e("error", e.getMessage() + "");

            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateYMDHMS(long curtime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // format(Object) takes the long as epoch milliseconds.
        return sdf.format(curtime);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateYMDHMS_No_(long curtime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(curtime);
    }

    /**
     * Appends the .properties suffix when absent and loads through the class loader; a missing
     * resource gives a null stream, load then throws, and the result is an empty Properties object
     * after a logged error.
     */
    public Properties getProperties(String properties_path) {
        Properties pro = new Properties();
        if (!properties_path.contains(".properties"))
            properties_path += ".properties";
        InputStream is = null;

        try {
            is = DateUtils.class.getClassLoader().getResourceAsStream(
                    properties_path);
            pro.load(is);
            if (is != null)
                is.close();

        } catch (Exception e) {
            Debug.out_e("error", e.getMessage() + "");
        }
        return pro;
    }
}
