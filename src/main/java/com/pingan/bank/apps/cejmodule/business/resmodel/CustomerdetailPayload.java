/*
 * Reply holder for one customer online order: header fields for the bill, the customer and the
 * totals, plus the order's line items in list. Quantities and amounts arrive as Strings, so any
 * arithmetic on total_qty or total_amount must parse them first and handle null or malformed text.
 * getList returns the same ArrayList instance that was set, so changes made through it alter the
 * payload itself.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户在线订单详情 (api/purchase/customerdetail) 的应答。
 */
public class CustomerdetailPayload implements Serializable {

	private static final long serialVersionUID = 4108542732912820L;

	/**
	 * billid, bill_no and xt_billno are three separate identifiers kept side by side; none is
	 * derived from another here.
	 */
	private String billid;
	private String bill_no;
	private String xt_billno;
	private String date;
	private String customer_name;
	private String mobile;
	private String remark;
	private String total_qty;
	private String total_amount;
	private String sale_id;
	/**
	 * Line items of the order; null until set, so check for null before iterating.
	 */
	private ArrayList<Customerdetail> list;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public String getXt_billno() {
		return xt_billno;
	}

	public void setXt_billno(String xt_billno) {
		this.xt_billno = xt_billno;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotal_qty() {
		return total_qty;
	}

	public void setTotal_qty(String total_qty) {
		this.total_qty = total_qty;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getSale_id() {
		return sale_id;
	}

	public void setSale_id(String sale_id) {
		this.sale_id = sale_id;
	}

	public ArrayList<Customerdetail> getList() {
		return list;
	}

	public void setList(ArrayList<Customerdetail> list) {
		this.list = list;
	}
}
