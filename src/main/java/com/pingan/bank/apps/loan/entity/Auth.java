/*
 * Pairs a business code with a business name in a serializable holder. Both values are stored as
 * given, with no checks.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

public class Auth implements Serializable{
	private static final long serialVersionUID = -8386339649098785079L;
	private String bsnCode; //业务代码
	private String bussName;
	public String getBsnCode() {
		return bsnCode;
	}
	public void setBsnCode(String bsnCode) {
		this.bsnCode = bsnCode;
	}
	public String getBussName() {
		return bussName;
	}
	public void setBussName(String bussName) {
		this.bussName = bussName;
	}
	
}
