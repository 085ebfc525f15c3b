/*
 * Serializable set of query filters for looking up purchase orders: a nested PageInfo for paging
 * plus nine string filters, each read and written only through plain accessors, with no checks or
 * defaults.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;

/**
 * 进货单查询条件 (api/purchase/query)。
 */
public class PurchaseSearchInfo implements Serializable {

	private static final long serialVersionUID = 1043890851752792L;

	/**
	 * Nested paging window that stays null until a caller sets it, so a caller paging through
	 * results must set a fresh one before each page is requested.
	 */
	private PageInfo page_info;
	/**
	 * Both bounds are plain strings; nothing here checks their format or that start comes before
	 * end.
	 */
	private String start_date;
	private String end_date;
	private String customer_no;
	private String billno;
	private String xt_billno;
	/**
	 * The three status filters and allpayment are free strings; the allowed values are decided by
	 * the server, not by this class.
	 */
	private String payment_status;
	private String validation_status;
	private String inventory_status;
	private String allpayment;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getXt_billno() {
		return xt_billno;
	}

	public void setXt_billno(String xt_billno) {
		this.xt_billno = xt_billno;
	}

	public String getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}

	public String getValidation_status() {
		return validation_status;
	}

	public void setValidation_status(String validation_status) {
		this.validation_status = validation_status;
	}

	public String getInventory_status() {
		return inventory_status;
	}

	public void setInventory_status(String inventory_status) {
		this.inventory_status = inventory_status;
	}

	public String getAllpayment() {
		return allpayment;
	}

	public void setAllpayment(String allpayment) {
		this.allpayment = allpayment;
	}
}
