/*
 * Reports whether the device has an active network that is connected, treating a missing
 * connectivity service or no active network as offline.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测（需要ACCESS_NETWORK_STATE权限）
 */
public final class NetworkDetector {

	private NetworkDetector() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
