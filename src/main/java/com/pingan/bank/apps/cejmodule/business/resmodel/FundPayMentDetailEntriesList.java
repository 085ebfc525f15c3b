/*
 * Holds one bill entry under a payment detail: a date, number, type and type id, price, the
 * already-checked and now-checked amounts and a cancel amount, all as strings. Compared with
 * FundCheckDetailList it has cancel_amt instead of paying_amount and no selection flag, and no
 * amount here is computed from another.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class FundPayMentDetailEntriesList implements Serializable {
	private static final long serialVersionUID = 6167318000025286654L;
	

	 private String bill_date;
	 private String bill_no;
	 private String trans_type;
	 private String bill_price;
	 private String has_check;
	 private String now_check;
	 /**
	  * Stored as given; its relation to bill_price and the checked amounts is not enforced here.
	  */
	 private String cancel_amt;
	 private String trans_type_id;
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
	public String getCancel_amt() {
		return cancel_amt;
	}
	public void setCancel_amt(String cancel_amt) {
		this.cancel_amt = cancel_amt;
	}
	public String getTrans_type_id() {
		return trans_type_id;
	}
	public void setTrans_type_id(String trans_type_id) {
		this.trans_type_id = trans_type_id;
	}
	
	/**
	 * Leaves all eight fields null.
	 */
	public FundPayMentDetailEntriesList() {

	}

}
