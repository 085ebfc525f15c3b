package com.melvitix.common.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 描述：设备信息工具。
 */
public class DeviceUtils {

	/**
	 * 获取本机唯一标识。第一次调用时生成一个随机UUID并保存在"device_file"中，以后都返回同一个值。
	 */
	public static String getUUID(Context context) {
		SharedPrefUtils spu = new SharedPrefUtils(context, "device_file");
		String uuid = spu.getString("uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			spu.putString("uuid", uuid);
		}
		return uuid;
	}
}
