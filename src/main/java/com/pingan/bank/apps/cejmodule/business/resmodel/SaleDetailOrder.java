/*
 * Serializable sale order as returned by the detail call: header fields for number, date, customer
 * and contacts, string totals, an inventory status and the list of SaleDetail lines, all with
 * plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 销售单详情 (SaleDetailOrderPayload.order)。
 */
public class SaleDetailOrder implements Serializable {

	private static final long serialVersionUID = -266801414554549L;

	private String order_no;
	private String order_date;
	private String customer_no;
	private String customer_name;
	/**
	 * Contact number and mobile are separate fields, and neither is validated or normalized.
	 */
	private String contact_num;
	private String mobile;
	private String desc;
	/**
	 * Totals arrive as strings and are kept as delivered; nothing here re-sums them from details,
	 * so a mismatch between the totals and the lines passes through unchanged.
	 */
	private String total_quantity;
	private String total_amount;
	/**
	 * Received-amount total, kept separately from total_amount with no relation enforced between
	 * them.
	 */
	private String total_receipt_amount;
	private String inventory_status;
	/**
	 * Null when the response omits the lines, so callers that iterate it should check first; the
	 * getter hands out the stored list itself, not a copy.
	 */
	private ArrayList<SaleDetail> details;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getContact_num() {
		return contact_num;
	}

	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTotal_quantity() {
		return total_quantity;
	}

	public void setTotal_quantity(String total_quantity) {
		this.total_quantity = total_quantity;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getTotal_receipt_amount() {
		return total_receipt_amount;
	}

	public void setTotal_receipt_amount(String total_receipt_amount) {
		this.total_receipt_amount = total_receipt_amount;
	}

	public String getInventory_status() {
		return inventory_status;
	}

	public void setInventory_status(String inventory_status) {
		this.inventory_status = inventory_status;
	}

	public ArrayList<SaleDetail> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<SaleDetail> details) {
		this.details = details;
	}
}
