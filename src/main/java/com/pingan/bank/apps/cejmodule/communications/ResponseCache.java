/*
 * Stores and reads values in a named private SharedPreferences file. saveData writes the listed
 * primitive types natively and anything else as Gson JSON, plus a companion key holding the class
 * name. getDataObject checks that companion key to decide between returning the raw stored value
 * and deserializing it. The typed getters read the raw map entry, convert it across types and fall
 * back to the default when the key is absent.
 */
package com.pingan.bank.apps.cejmodule.communications;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.util.LogTool;

/**
 * 以SharedPreferences保存的本地缓存，按(文件名, 键)存取。
 * String、Boolean、Integer、Long、Float按原类型保存；其他对象存为Gson JSON，并在"键#class"下记下类名，
 * 读出时还原为同一个类。
 */
public final class ResponseCache {

	private static final String TAG = "ResponseCache";
	private static final String CLASS_SUFFIX = "#class";

	private ResponseCache() {
	}

	/**
	 * 保存value；value为null时删除该键。
	 */
	public static void saveData(Context context, String prefsName, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context, prefsName).edit();
		// The companion class key is cleared on every save, so overwriting an object with a string
		// makes later reads return the plain string.
		editor.remove(key + CLASS_SUFFIX);
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, new Gson().toJson(value));
			editor.putString(key + CLASS_SUFFIX, value.getClass().getName());
		}
		// commit writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}

	/**
	 * 读出saveData保存的对象；没有或还原失败时返回defaultValue。
	 */
	public static Object getDataObject(Context context, String prefsName, String key,
			Object defaultValue) {
		SharedPreferences sp = prefs(context, prefsName);
		// getAll is used so that a value of any stored type can be fetched without knowing its
		// type in advance.
		Object raw = sp.getAll().get(key);
		if (raw == null) {
			return defaultValue;
		}
		String className = sp.getString(key + CLASS_SUFFIX, null);
		if (className == null) {
			return raw;
		}
		try {
			// A class name that no longer loads, or JSON that does not fit that class, is caught
			// here and yields the default.
			return new Gson().fromJson((String) raw, Class.forName(className));
		} catch (Exception e) {
			LogTool.e(TAG, "cannot restore " + key, e);
			return defaultValue;
		}
	}

	public static String getDataString(Context context, String prefsName, String key,
			String defaultValue) {
		Object raw = prefs(context, prefsName).getAll().get(key);
		return raw == null ? defaultValue : String.valueOf(raw);
	}

	public static boolean getDataBoolean(Context context, String prefsName, String key,
			boolean defaultValue) {
		Object raw = prefs(context, prefsName).getAll().get(key);
		if (raw instanceof Boolean) {
			return (Boolean) raw;
		}
		// A stored string "true" parses to true; any other string, such as "yes", gives false
		// rather than the default.
		return raw == null ? defaultValue : Boolean.parseBoolean(String.valueOf(raw));
	}

	public static long getDataLong(Context context, String prefsName, String key,
			long defaultValue) {
		Object raw = prefs(context, prefsName).getAll().get(key);
		if (raw instanceof Number) {
			return ((Number) raw).longValue();
		}
		if (raw != null) {
			try {
				return Long.parseLong(String.valueOf(raw));
			} catch (NumberFormatException e) {
				LogTool.w(TAG, "not a long: " + key);
			}
		}
		return defaultValue;
	}

	private static SharedPreferences prefs(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
