/*
 * Converts the bill direction column between its integer code and an enum constant by scanning
 * values().
 */
package com.pingan.bank.apps.cejmodule.constant;

/**
 * 账单类型，值即Bill.billType列：0 别人欠我（欠款），1 我欠别人（欠债）。
 */
public enum BillType {
	WHO_OWE_ME(0), ME_OWE_WHO(1);

	private final int value;

	private BillType(int value) {
		this.value = value;
	}

	/**
	 * Returns the code stored in the column; for example, ME_OWE_WHO gives 1.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 未知的值按WHO_OWE_ME处理。
	 */
	public static BillType factory(int value) {
		for (BillType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return WHO_OWE_ME;
	}
}
