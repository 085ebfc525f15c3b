/*
 * Holds one bill row for a fund check: date, number, transaction type and id, price, and the
 * already-checked, now-checked and paying amounts as strings, plus a boolean selection flag. The
 * amounts are only stored; no sum such as has_check plus now_check is worked out here.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class FundCheckDetailList implements Serializable {
	private static final long serialVersionUID = -5819483635434903730L;
	
	private String bill_date;
	private String bill_no;
	private String trans_type;
	private String trans_type_id;
	private String bill_price;
	private String has_check;
	private String now_check;
	private String paying_amount;
	
	/**
	 * Starts false, so a new row is unselected until setCheck(true) runs.
	 */
	private boolean isCheck=false;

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

	public String getTrans_type_id() {
		return trans_type_id;
	}

	public void setTrans_type_id(String trans_type_id) {
		this.trans_type_id = trans_type_id;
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

	public String getPaying_amount() {
		return paying_amount;
	}

	public void setPaying_amount(String paying_amount) {
		this.paying_amount = paying_amount;
	}

	/**
	 * This getter and its setter follow the boolean bean pattern for a property named check, so
	 * bean-based tools see check while the field itself is named isCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public FundCheckDetailList() {

	}

}
