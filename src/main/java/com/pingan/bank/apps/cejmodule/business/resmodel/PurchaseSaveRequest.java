/*
 * Carries the fields of a purchase-order save request as plain strings, plus a list of Product
 * lines, with get/set pairs and no other logic. Every value, including amounts and quantities, is
 * held as a String, so any parsing or arithmetic happens in callers. total_amount and
 * total_quantity are set separately, and nothing here keeps them in step with order_lines.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新增采购单
 */
public class PurchaseSaveRequest implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2444780050645952899L;
	
	/**
	 * 订单时间
	 */
	private String order_date;
	
	/**
	 * 交易商标识
	 */
	private String supplier_no;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 发送方交易商标识
	 */
	private String fortune_num;
	
	/**
	 * 订单明细信息
	 */
	ArrayList<Product> order_lines;
	
	/**
	 * 订单总金额
	 */
	private String total_amount;
	
	/**
	 * 订单总数量
	 */
	private String total_quantity;

	/**
	 * 收货人标识
	 */
	private String contact_id;
	
	/**
	 * 订单号
	 */
	private String bill_no;
	
	/**
	 * Accessor names keep the underscore, so bean introspection sees the property as order_date.
	 */
	public String getOrder_date() {
		return order_date;
	}
	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	public String getSupplier_no() {
		return supplier_no;
	}
	public void setSupplier_no(String supplier_no) {
		this.supplier_no = supplier_no;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getFortune_num() {
		return fortune_num;
	}
	public void setFortune_num(String fortune_num) {
		this.fortune_num = fortune_num;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this request.
	 */
	public ArrayList<Product> getOrder_lines() {
		return order_lines;
	}
	/**
	 * Keeps the caller's list by reference rather than copying it, and passing null leaves the
	 * field null.
	 */
	public void setOrder_lines(ArrayList<Product> order_lines) {
		this.order_lines = order_lines;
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
	public String getContact_id() {
		return contact_id;
	}
	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}
	public String getBill_no() {
		return bill_no;
	}
	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}
}
