/*
 * Holds the external storage root path, computed once when the class loads. The path ends with the
 * separator, so file names can be appended directly.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储路径
 */
public final class StorageUtils {

	/** 外部存储根目录，以分隔符结尾 */
	public static final String SD_CARD_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator;

	private StorageUtils() {
	}
}
