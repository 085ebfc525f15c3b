/*
 * One row of a collection search result: date, customer name, account, phone, amount, status and
 * message, all kept as strings exactly as received.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 主动收款查询 (api/initiativePay/gainSearch) 结果中的一条。
 */
public class GainSearchItem implements Serializable {

	private static final long serialVersionUID = 1411186558537720L;

	private String tran_date;
	private String cust_name;
	private String bank_acnt;
	private String mobile_telno;
	/**
	 * The amount is a String, so callers must parse it before any arithmetic and handle text that
	 * is not a number.
	 */
	private String tran_amt;
	/**
	 * This class attaches no meaning to particular status values; callers compare the text.
	 */
	private String status;
	private String msg;

	public String getTran_date() {
		return tran_date;
	}

	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getBank_acnt() {
		return bank_acnt;
	}

	public void setBank_acnt(String bank_acnt) {
		this.bank_acnt = bank_acnt;
	}

	public String getMobile_telno() {
		return mobile_telno;
	}

	public void setMobile_telno(String mobile_telno) {
		this.mobile_telno = mobile_telno;
	}

	public String getTran_amt() {
		return tran_amt;
	}

	public void setTran_amt(String tran_amt) {
		this.tran_amt = tran_amt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
