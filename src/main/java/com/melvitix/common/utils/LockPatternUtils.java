package com.melvitix.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 描述：手势密码工具。手势是九宫格中依次经过的格子序号（0-8），保存的是它的MD5，
 * 存在SharedPreferences文件"lock_pattern"里，键为"pattern"加构造时给的名字。
 */
public class LockPatternUtils {

	private static final String FILE_NAME = "lock_pattern";

	private SharedPrefUtils spu;
	private String key;

	/**
	 * @param context 上下文
	 * @param name 区分不同手势的名字，可为空字符串
	 */
	public LockPatternUtils(Context context, String name) {
		spu = new SharedPrefUtils(context, FILE_NAME);
		key = "pattern" + (name == null ? "" : name);
	}

	/**
	 * 把格子序号列表转成字符串，例如[0, 1, 2, 5]得到"0125"。
	 */
	public static String patternToString(List<Integer> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (Integer cell : pattern) {
				sb.append(cell);
			}
		}
		return sb.toString();
	}

	/**
	 * 保存手势。
	 */
	public void saveLockPattern(List<Integer> pattern) {
		saveLockPattern(patternToString(pattern));
	}

	public void saveLockPattern(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			clearLock();
		} else {
			spu.putString(key, MD5Utils.getMD5String(pattern));
		}
	}

	/**
	 * 校验手势是否与保存的一致。没有保存手势时返回false。
	 */
	public boolean checkPattern(List<Integer> pattern) {
		return checkPattern(patternToString(pattern));
	}

	public boolean checkPattern(String pattern) {
		String saved = spu.getString(key, "");
		if (TextUtils.isEmpty(saved) || TextUtils.isEmpty(pattern)) {
			return false;
		}
		return saved.equals(MD5Utils.getMD5String(pattern));
	}

	/**
	 * 是否已设置手势密码
	 */
	public boolean savedPatternExists() {
		return !TextUtils.isEmpty(spu.getString(key, ""));
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		spu.putString(key, "");
	}
}
