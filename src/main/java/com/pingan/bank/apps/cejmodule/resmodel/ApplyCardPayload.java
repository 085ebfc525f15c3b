/*
 * Carries the fields of one card-application reply: a boxed Long id and string account, name,
 * agreement, client, bank and mobile values. Field and accessor names both keep the snake_case
 * form, so any name-based mapping sees, e.g., acct_no whether it reads fields or bean properties.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 申请签约收款卡 (api/initiativePay/applyCard) 的应答。
 */
public class ApplyCardPayload implements Serializable {

	private static final long serialVersionUID = 2828651245857666L;

	/**
	 * Boxed, so a missing id is null and can be told apart from 0.
	 */
	private Long id;
	private String acct_no;
	private String acct_name;
	private String agree_no;
	private String client_no;
	private String bank_code;
	private String mobile;
	private String encrypt_mobile;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAcct_no() {
		return acct_no;
	}

	public void setAcct_no(String acct_no) {
		this.acct_no = acct_no;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public String getAgree_no() {
		return agree_no;
	}

	public void setAgree_no(String agree_no) {
		this.agree_no = agree_no;
	}

	public String getClient_no() {
		return client_no;
	}

	public void setClient_no(String client_no) {
		this.client_no = client_no;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEncrypt_mobile() {
		return encrypt_mobile;
	}

	public void setEncrypt_mobile(String encrypt_mobile) {
		this.encrypt_mobile = encrypt_mobile;
	}
}
