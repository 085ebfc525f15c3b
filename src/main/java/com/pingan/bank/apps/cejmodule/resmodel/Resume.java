/*
 * Serializable pair of strings, a backup date and a backup file, each stored and returned as
 * given.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class Resume implements Serializable {
	private static final long serialVersionUID = -669885699112513689L;

	/**
	 * The date is plain text, and nothing here parses it.
	 */
	private String backup_date;

	private String backup_file;

	public String getBackup_date() {
		return backup_date;
	}

	public void setBackup_date(String backup_date) {
		this.backup_date = backup_date;
	}

	public String getBackup_file() {
		return backup_file;
	}

	public void setBackup_file(String backup_file) {
		this.backup_file = backup_file;
	}
	
	

}
