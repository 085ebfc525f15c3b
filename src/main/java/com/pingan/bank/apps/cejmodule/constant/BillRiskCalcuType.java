/*
 * Converts the stored starting point for risk calculation between its integer column value and an
 * enum constant.
 */
package com.pingan.bank.apps.cejmodule.constant;

/**
 * 坏账风险的计算起点，值即RiskSetting.calculateType列：0 从登记日算起，1 从承诺还款日算起。
 */
public enum BillRiskCalcuType {
	FROM_REGISTER_DATE(0), FROM_PREDICT_DATE(1);

	private final int value;

	private BillRiskCalcuType(int value) {
		this.value = value;
	}

	/**
	 * DatabaseHelper writes FROM_PREDICT_DATE's value, 1, into the seeded RiskSetting row.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 未知的值按FROM_PREDICT_DATE（界面的默认选项）处理。
	 */
	public static BillRiskCalcuType factory(int value) {
		for (BillRiskCalcuType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return FROM_PREDICT_DATE;
	}
}
