/*
 * One system-parameter pair in which both key and value are strings. There is no lookup here, so
 * finding a value means scanning a list of these for a matching pcode.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 系统参数 (pcode → pvalue)，如 CODE_BINARY_FILE_URL、CODE_BACKUP_URL、CODE_BASECODE_VERSION。
 */
public class Properties implements Serializable {

	private static final long serialVersionUID = 3975444912009048L;

	private String pcode;
	private String pvalue;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPvalue() {
		return pvalue;
	}

	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}
}
