/*
 * Static helpers that read device details for log entries: the IMEI, the first non-loopback IPv4
 * address and the screen size in pixels. The IMEI and IP helpers return an empty string instead of
 * throwing when the value cannot be read, and the screen helpers return 0 for a null context.
 */
package com.gardarel.log.transaction.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 描述：日志上传用的设备信息
 */
public class Utils {

	/**
	 * 描述：获取IMEI，取不到（无权限、无电话模块）时返回空字符串
	 */
	public static String getIMEI(Context context) {
		if (context == null) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission. Without it, the SecurityException
			// falls into the catch below and the method returns an empty string.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 描述：获取本机第一个非回环的IPv4地址，没有时返回空字符串
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// A 4-byte raw address marks IPv4, so 16-byte IPv6 addresses are skipped.
					// Interfaces are scanned in the order the system lists them, and the first
					// match wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 取不到时返回空字符串
		}
		return "";
	}

	/**
	 * 描述：屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			return 0;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 描述：屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
