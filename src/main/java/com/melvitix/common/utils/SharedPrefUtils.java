package com.melvitix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences读写工具，每个实例对应一个文件。
 */
public class SharedPrefUtils {

	private SharedPreferences sp;

	/**
	 * @param context 上下文
	 * @param fileName SharedPreferences文件名
	 */
	public SharedPrefUtils(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
