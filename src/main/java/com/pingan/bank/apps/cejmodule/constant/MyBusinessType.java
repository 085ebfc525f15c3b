/*
 * Enumerates the four add and edit modes for the supplier and customer forms, with integer codes 0
 * to 3.
 */
package com.pingan.bank.apps.cejmodule.constant;

/**
 * 新增/修改供应商或客户界面的模式。供应商列表的"新增"按钮传int缺省值0，所以GONGYINGSHANG为0。
 */
public enum MyBusinessType {
	GONGYINGSHANG(0), GONGYINGSHANG_UPDATE(1), KEHU(2), KEHU_UPDATE(3);

	private final int value;

	private MyBusinessType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes resolve to GONGYINGSHANG, the same mode that an absent int extra of 0 selects.
	 */
	public static MyBusinessType factory(int value) {
		for (MyBusinessType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return GONGYINGSHANG;
	}
}
