/*
 * Sets up secure password fields from the plugin with fixed keyboard and length attributes, the
 * encryptionPlatform key modulus and an algorithm code, then checks their contents before use. The
 * two wrapper methods differ only in the code they pass. Each setup builds a fresh attribute set,
 * stored in the static attrSet, with a unique name from getAttrSet. check shows a centered toast
 * for a failed rule.
 */
package com.pingan.bank.apps.loan.utils;

import android.content.Context;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.utils.CommonToastUtils;
import com.sa.isecurity.plugin.SAEditText;
import com.sa.isecurity.plugin.SAEditTextAttrSet;

public class SAEditTextUtils {
	/**
	 * Replaced on each initSAEditText call, so it holds the attributes of the most recently set-up
	 * field.
	 */
	public static SAEditTextAttrSet attrSet;

	public static final String applicationPlatform = "98cbd654ee650b719f099f7873712113d68c7800021db0fd3db6504bc3bc049816330e30d6c23d43f9d5a97c7704ce0fa66a9f140dfcbfe13498d8f79dc52aa99dd228d9db61a588e1473bca3ba579933c2d692643071bbf97b3745d1093cd313015e6087a2bc01d252ebd8f475e84ebe100b609b109e6fd35c2bc30b5ad10db";
	public static final String encryptionPlatform = "D34E8935D58322F7D26F9F234F32367C4ABE364DFA0476D1711FD46DF7326FA86B94D728858377AA967CC2C1778AA2ED738F1F9FB91B0E7E8CD02671B033204330FB074C6E32F41B8AC6AE8EE0F0BCFDCBC820982BB477D4DF43C18B5005BFE8770A5353075C357107535ACB39AF95156349D6F705E770181A0034B1D2393F1B";
	private static final String encryptionPlatform_Test =  "C979990C2EB208766DD25E450F1ADBEBDAB9F1BD77D6EAFCC6CE801DED11AE37C0C90C93FCE2D0ADC04CB006FFC4EF561DE00B7CB24487861CB835304AADDEB5C6AF2FCBDD829EDFB9F822CFC2D8042F7179E2D96075F42B3787C864983B16B06C7A0085FE319B52877CEEB82A3EEDAF362319698B6E203BD4A4F41E253DA7C3";
	private static final String encryptionPlatform_Release =   "D34E8935D58322F7D26F9F234F32367C4ABE364DFA0476D1711FD46DF7326FA86B94D728858377AA967CC2C1778AA2ED738F1F9FB91B0E7E8CD02671B033204330FB074C6E32F41B8AC6AE8EE0F0BCFDCBC820982BB477D4DF43C18B5005BFE8770A5353075C357107535ACB39AF95156349D6F705E770181A0034B1D2393F1B";

	public static SAEditText initSAEditText_1Encrypt(SAEditText password) {
		return initSAEditText(password, "100");
	}

	public static SAEditText initSAEditText_2Encrypt(SAEditText password) {
		return initSAEditText(password, "101");
	}

	public static SAEditText initSAEditText(SAEditText password, String algotithmCode) {
		// The length bounds allow 6 to 20 characters, and the field is cleared when the keyboard
		// opens.
		attrSet = new SAEditTextAttrSet();
		attrSet.name = getAttrSet();// 名称（唯一性）
		attrSet.contentType = 0;
		attrSet.softkbdType = 0;
		attrSet.softkbdView = 0;
		attrSet.clearWhenOpenKbd = true; // 清空控件
		attrSet.minLength = 6;
		attrSet.maxLength = 20;
		attrSet.kbdVibrator = true; // 震动
		attrSet.kbdRandom = false; // 常规键盘
		password.initialize(attrSet);
		password.publicKeyModulus(encryptionPlatform);
		password.setAlgorithmCode(algotithmCode);
		return password;
	}

	/**
	 * Incremented on each name request, so two fields set up in the same millisecond still get
	 * different names.
	 */
	public static int EditTextNameSeq = 0;

	private static String getAttrSet() {
		EditTextNameSeq++;
		// Math.round(99.0f) is always 99. For example, at time T with the counter at 3, the text
		// "CRM" + T + "99" + "3" is hashed.
		return MD5Utils.getMD5String("CRM" + System.currentTimeMillis() + Math.round(99.0f) + EditTextNameSeq);
	}
	
	/**
	 * verify is called again for each comparison. The codes -1, -2 and -3 each show their own
	 * string resource and return false; any other result returns true without a toast.
	 */
	public static boolean check(SAEditText password,Context context) {
		boolean isCanInput = false;
		if(password.verify() == -1){
			CommonToastUtils.showToastInCenter(context,context.getString(R.string.common_pwd_null), Toast.LENGTH_SHORT);
		} else if(password.verify() == -2){
			CommonToastUtils.showToastInCenter(context,context.getString(R.string.common_pwd_so_short), Toast.LENGTH_SHORT);
		} else if(password.verify() == -3){
			CommonToastUtils.showToastInCenter(context,context.getString(R.string.common_pwd_so_long), Toast.LENGTH_SHORT);
		} else {
			isCanInput = true;
		}
		return isCanInput;
	}
	
}
