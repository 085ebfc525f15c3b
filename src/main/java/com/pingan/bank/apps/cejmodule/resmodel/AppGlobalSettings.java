/*
 * Serializable holder for three settings strings (a cookie type, a system UDID and the last member
 * id), each read and written through a plain getter and setter with no checks.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class AppGlobalSettings implements Serializable {

	private static final long serialVersionUID = -3248712111551652197L;
	/**
	 * All three fields stay null until set, because nothing assigns them at construction.
	 */
	private String cookieType;
	private String systemUdid;
	private String lastMemberId;

	public String getCookieType() {
		return cookieType;
	}

	public void setCookieType(String cookieType) {
		this.cookieType = cookieType;
	}

	public String getSystemUdid() {
		return systemUdid;
	}

	public void setSystemUdid(String systemUdid) {
		this.systemUdid = systemUdid;
	}

	public String getLastMemberId() {
		return lastMemberId;
	}

	public void setLastMemberId(String lastMemberId) {
		this.lastMemberId = lastMemberId;
	}

}
