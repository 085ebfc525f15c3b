/*
 * Carries a single string, verify_code2, in a serializable object; it is null until set, and the
 * accessors neither check nor change it.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 校验校验码 Response payload object.
 * 
 */
public class CheckVerifyCodeRespPayload implements Serializable {
	private static final long serialVersionUID = -5550787229164899424L;

	private String verify_code2;

	public String getVerify_code2() {
		return verify_code2;
	}

	public void setVerify_code2(String verify_code2) {
		this.verify_code2 = verify_code2;
	}

}
