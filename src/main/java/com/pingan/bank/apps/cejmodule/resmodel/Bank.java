/*
 * Plain code-and-name pair for one bank with only accessors and no equals override, so two
 * instances with the same code are not equal.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 银行 (代码与名称)，来自基础代码 BankCode。
 */
public class Bank implements Serializable {

	private static final long serialVersionUID = 4343261306958702L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
