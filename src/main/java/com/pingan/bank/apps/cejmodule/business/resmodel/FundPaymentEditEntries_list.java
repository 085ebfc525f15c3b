/*
 * Holds one bill entry of a payment being edited: a date, number, type, price, and the
 * already-checked and now-checked amounts, all as strings. It lacks the trans_type_id and
 * cancel_amt fields of FundPayMentDetailEntriesList, so those values have no place here.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class FundPaymentEditEntries_list implements Serializable {
	private static final long serialVersionUID = 6232036323594481982L;
	
	private String bill_date;
	private String bill_no;
	private String trans_type;
	private String bill_price;
	private String has_check;
	private String now_check;
	
	public String getBill_date() {
		return bill_date;
	}
	public void setBill_date(String bill_date) {
		this.bill_date = bill_date;
	}
	public String getBill_no() {
		return bill_no;
	}
	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}
	public String getTrans_type() {
		return trans_type;
	}
	public void setTrans_type(String trans_type) {
		this.trans_type = trans_type;
	}
	public String getBill_price() {
		return bill_price;
	}
	public void setBill_price(String bill_price) {
		this.bill_price = bill_price;
	}
	public String getHas_check() {
		return has_check;
	}
	public void setHas_check(String has_check) {
		this.has_check = has_check;
	}
	public String getNow_check() {
		return now_check;
	}
	public void setNow_check(String now_check) {
		this.now_check = now_check;
	}

	/**
	 * Leaves all six fields null.
	 */
	public FundPaymentEditEntries_list(){
		
	}
}
