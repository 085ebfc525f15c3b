package com.melvitix.common.utils;

import android.content.Context;

import com.pingan.bank.apps.loan.utils.FileUtil;

/**
 * 描述：文件工具，与com.pingan.bank.apps.loan.utils.FileUtil的同名方法相同，直接转给它。
 */
public class FileUtils {

	/** 缓存目录，以"/"结尾 */
	public static String getCacheDir(Context context) {
		return FileUtil.getCacheDir(context);
	}

	/** 外部存储目录，以"/"结尾 */
	public static String getExtDir(Context context) {
		return FileUtil.getExtDir(context);
	}

	/** 读取dir目录下的文件name */
	public static String readFile(String dir, String name) {
		return FileUtil.readFile(dir, name);
	}
}
