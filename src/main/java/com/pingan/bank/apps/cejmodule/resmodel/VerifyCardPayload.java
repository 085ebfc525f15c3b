/*
 * Carries a single string field, encrypt_mobile, stored and returned unchanged; it is null until
 * set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class VerifyCardPayload implements Serializable {

	private static final long serialVersionUID = 2451719167994450784L;
	private String encrypt_mobile;

	public String getEncrypt_mobile() {
		return encrypt_mobile;
	}

	public void setEncrypt_mobile(String encrypt_mobile) {
		this.encrypt_mobile = encrypt_mobile;
	}

}
