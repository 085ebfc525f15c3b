/*
 * Sets up a secure password field (SAEditText) and checks what the user typed into it. The init
 * methods fill a shared attribute set, pass it to the field, and set a fixed public key modulus
 * and an algorithm code. Callers run one of the init methods first, then call check before using
 * the entry. Each init call replaces the static attrSet.
 */
package com.melvitix.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.melvitix.common.R;
import com.sa.isecurity.plugin.SAEditText;
import com.sa.isecurity.plugin.SAEditTextAttrSet;

public class SAEditTextUtils {

	public static final String applicationPlatform = 
			"98cbd654ee650b719f099f7873712113d68c7800021db0fd3db6504bc3bc049816330e30d6c23d43f9d5a97c7704ce0fa66a9f140dfcbfe13498d8f79dc52aa99dd228d9db61a588e1473bca3ba579933c2d692643071bbf97b3745d1093cd313015e6087a2bc01d252ebd8f475e84ebe100b609b109e6fd35c2bc30b5ad10db";
	/**
	 * Passed to every field set up by initSAEditText as its public key modulus.
	 */
	public static final String encryptionPlatform = 
			"C979990C2EB208766DD25E450F1ADBEBDAB9F1BD77D6EAFCC6CE801DED11AE37C0C90C93FCE2D0ADC04CB006FFC4EF561DE00B7CB24487861CB835304AADDEB5C6AF2FCBDD829EDFB9F822CFC2D8042F7179E2D96075F42B3787C864983B16B06C7A0085FE319B52877CEEB82A3EEDAF362319698B6E203BD4A4F41E253DA7C3";

	/**
	 * Rebuilt on each initSAEditText call, so it holds only the settings of the most recently
	 * set-up field.
	 */
	public static SAEditTextAttrSet attrSet;
	/**
	 * Incremented before each name is hashed, so two fields set up in the same millisecond still
	 * get different names.
	 */
	public static int EditTextNameSeq = 0;

	/**
	 * 实例化加密控件,算法标识"100"
	 */
	public static SAEditText initSAEditText_1Encrypt(SAEditText ed) {
		return initSAEditText(ed, "100");
	}

	/**
	 * 实例化加密控件,算法标识"101"
	 */
	public static SAEditText initSAEditText_2Encrypt(SAEditText ed) {
		return initSAEditText(ed, "101");
	}

	/**
	 * 实例化加密控件
	 */
	public static SAEditText initSAEditText(SAEditText ed, String code) {
		attrSet = new SAEditTextAttrSet();

		attrSet.name = getAttrSet(); // 密码控件的标识: md5("CRM" + 当前时间戳 + 序号)
		attrSet.contentType = 0;
		attrSet.softkbdType = 0;
		attrSet.softkbdView = 0;
		attrSet.clearWhenOpenKbd = true; // 键盘弹出的时候,清空密码控件原本的值
		attrSet.minLength = 6; // 最短密码长度
		attrSet.maxLength = 20; // 最长密码长度
		attrSet.kbdVibrator = true; // 震动
		attrSet.kbdRandom = false; // 不乱序

		ed.initialize(attrSet);
		ed.publicKeyModulus(encryptionPlatform);
		ed.setAlgorithmCode(code);// 密码控件加密算法标识

		return ed;
	}

	/**
	 * Returns the MD5 of "CRM", the current time in milliseconds, 99 and the sequence number
	 * joined as text. For example, sequence 3 at time 1000 hashes "CRM1000993".
	 */
	private static String getAttrSet() {
		EditTextNameSeq++;
		return MD5Utils.getMD5String("CRM" + System.currentTimeMillis() + Math.round(99) + EditTextNameSeq);
	}

	/**
	 * 检验密码输入合法性
	 * 
	 * @param saet
	 * @param context
	 * @return 是否合法
	 */
	public static boolean check(SAEditText saet, Context context) {
		boolean isOk = false;

		// verify() is called again for each branch. A result of -1, -2 or -3 shows a short
		// centered toast with its own string resource and leaves isOk false. Any other result is
		// accepted.
		if (saet.verify() == -1) {
			CommonToastUtils.showToastInCenter(context, context.getString(R.string.common_pwd_null), Toast.LENGTH_SHORT);
		} else if (saet.verify() == -2) {
			CommonToastUtils.showToastInCenter(context, context.getString(R.string.common_pwd_so_short), Toast.LENGTH_SHORT);
		} else if (saet.verify() == -3) {
			CommonToastUtils.showToastInCenter(context, context.getString(R.string.common_pwd_so_long), Toast.LENGTH_SHORT);
		} else {
			isOk = true;
		}

		return isOk;
	}

}
