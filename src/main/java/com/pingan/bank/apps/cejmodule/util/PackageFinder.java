/*
 * Checks whether an app is installed by asking the package manager for its info; a not-found
 * exception means absent, and null inputs answer false.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 查找已安装的应用
 */
public final class PackageFinder {

	private PackageFinder() {
	}

	/**
	 * 是否安装了包名为packageName的应用
	 */
	public static boolean hasPackage(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
