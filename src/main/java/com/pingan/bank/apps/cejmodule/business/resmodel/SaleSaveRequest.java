/*
 * Serializable body for creating or editing a sale: customer, date, bill number, string totals, a
 * remark, and SaleDetail lines of the same type the order detail response uses.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新增/修改销售单请求 (api/sale/save, edit)。
 */
public class SaleSaveRequest implements Serializable {

	private static final long serialVersionUID = -3679295892869919L;

	private String customer_no;
	private String order_date;
	/**
	 * Nothing here enforces whether this is filled in or left empty for a new sale.
	 */
	private String sale_bill_no;
	/**
	 * Totals are sent as the caller set them and are not checked against the sum of the detail
	 * lines.
	 */
	private String total_amount;
	private String total_quantity;
	private String desc;
	/**
	 * The same list instance is stored and returned, so changes the caller makes after setDetails
	 * show up in the request.
	 */
	private ArrayList<SaleDetail> details;

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getSale_bill_no() {
		return sale_bill_no;
	}

	public void setSale_bill_no(String sale_bill_no) {
		this.sale_bill_no = sale_bill_no;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getTotal_quantity() {
		return total_quantity;
	}

	public void setTotal_quantity(String total_quantity) {
		this.total_quantity = total_quantity;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<SaleDetail> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<SaleDetail> details) {
		this.details = details;
	}
}
