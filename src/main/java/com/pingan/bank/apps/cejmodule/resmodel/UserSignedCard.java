/*
 * Holds one card signed to a user: a boxed id, client numbers, bank code, account name and number,
 * the account's mobile and the agreement number. Every field is private and passes through its
 * getter and setter unchanged, so any value stored, null included, is returned as is. The id is a
 * Long, so it may be null and must be checked before unboxing.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 用户签约卡信息
 * 
 */
public class UserSignedCard implements Serializable {

	private static final long serialVersionUID = -5070360665661361570L;

	private Long id;
	private String client_no;
	private String ecif_client_no;
	private String bank_code;
	private String acct_name;
	private String acct_no;
	private String mobile; // 签约账号手机号
	private String agree_no; // 协议号

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAgree_no() {
		return agree_no;
	}

	public void setAgree_no(String agree_no) {
		this.agree_no = agree_no;
	}

	public String getAcct_no() {
		return acct_no;
	}

	public void setAcct_no(String acct_no) {
		this.acct_no = acct_no;
	}

	public String getClient_no() {
		return client_no;
	}

	public void setClient_no(String client_no) {
		this.client_no = client_no;
	}

	public String getEcif_client_no() {
		return ecif_client_no;
	}

	public void setEcif_client_no(String ecif_client_no) {
		this.ecif_client_no = ecif_client_no;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
