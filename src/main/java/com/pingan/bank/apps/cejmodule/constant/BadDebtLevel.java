/*
 * Lists the bad-debt risk levels with integer codes 0 to 3.
 */
package com.pingan.bank.apps.cejmodule.constant;

/**
 * 坏账风险等级。
 */
public enum BadDebtLevel {
	NONE(0), LOW(1), MIDDLE(2), HIGH(3);

	private final int value;

	private BadDebtLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * An unmatched code such as 4 resolves to NONE instead of throwing.
	 */
	public static BadDebtLevel factory(int value) {
		for (BadDebtLevel level : values()) {
			if (level.value == value) {
				return level;
			}
		}
		return NONE;
	}
}
