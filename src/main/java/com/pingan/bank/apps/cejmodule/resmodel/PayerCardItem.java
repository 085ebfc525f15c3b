/*
 * Holds one payer card's account number, holder name, bank code and mobile, plus a PayerCardStatus
 * object for its state. status is a nested object rather than a code string, so it is null when no
 * status was set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 付款人卡 (api/initiativePay/searchPayerCard) 中的一张。
 */
public class PayerCardItem implements Serializable {

	private static final long serialVersionUID = 3720884307001124L;

	private String acct_no;
	private String acct_name;
	/**
	 * Kept as raw text; this class does no lookup from the code.
	 */
	private String bank_code;
	private String mobile;
	private PayerCardStatus status;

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

	public PayerCardStatus getStatus() {
		return status;
	}

	public void setStatus(PayerCardStatus status) {
		this.status = status;
	}
}
