/*
 * Maps the integer codes of the backup and restore modes to enum constants and back.
 */
package com.pingan.bank.apps.cejmodule.constant;

/**
 * 备份恢复界面的工作方式，值随Intent的"backupRecoverType"传递，缺省0即手机备份。
 */
public enum BackupRecoverType {
	PHONE_BACKUP(0), PHONE_RECOVER(1), NET_BACKUP(2), NET_RECOVER(3);

	private final int value;

	private BackupRecoverType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans values() in order. Any unmatched code, such as 7 or -1, falls back to PHONE_BACKUP.
	 */
	public static BackupRecoverType factory(int value) {
		for (BackupRecoverType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return PHONE_BACKUP;
	}
}
