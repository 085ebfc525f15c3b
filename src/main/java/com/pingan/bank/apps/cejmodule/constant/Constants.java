/*
 * Holds string constants shared across the module in a class that cannot be instantiated. Both
 * storage paths are computed once, when the class is initialized, from the external storage
 * directory at that moment. The photo path has no trailing slash; the voice path has one.
 */
package com.pingan.bank.apps.cejmodule.constant;

import android.os.Environment;

/**
 * 模块常量：SharedPreferences文件名、Intent附加数据的键、本地文件目录。
 */
public final class Constants {

	/**
	 * The private constructor prevents instantiation, since every member is static.
	 */
	private Constants() {
	}

	/** 模块共用的SharedPreferences文件名 */
	public static final String SHAREDPREFERENCES = "cej_shared_preferences";

	// ===========================================================
	// Intent / Bundle 的键
	// ===========================================================
	public static final String CUSTOMER_NAME = "customer_name";
	public static final String CUSTOMER_NO = "customer_no";
	public static final String GOODS_NAME = "goods_name";
	public static final String GOODS_NO = "goods_no";
	public static final String GOODS_TYPE_NAME = "goods_type_name";
	public static final String GOODS_TYPE_NO = "goods_type_no";
	/**
	 * Keys for passing a stock item's name, price and unit between screens. The key strings are
	 * all lowercase even though the field names mix case.
	 */
	public static final String KUCUN_Name = "kucun_name";
	public static final String KUCUN_Price = "kucun_price";
	public static final String KUCUN_Unit = "kucun_unit";

	// ===========================================================
	// 本地文件目录
	// ===========================================================
	/** 拍照图片目录（调用处自己加"/"和文件名） */
	public static final String PA_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/pinganbank/photo";
	/** 录音文件目录，以"/"结尾，调用处直接拼文件名 */
	public static final String OUTPUT_FOLDER_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/pinganbank/voice/";
}
