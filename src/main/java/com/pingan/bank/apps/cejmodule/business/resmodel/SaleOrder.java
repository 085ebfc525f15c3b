/*
 * Describes one sales-order row with every field held as a String, including the amount and both
 * status codes. The class does no parsing or validation, so an unknown status code or a
 * non-numeric amount is stored as given, and any range check belongs to the caller.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 销售订单
 */
public class SaleOrder implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3122368337934889433L;
	
	/**
	 * 下单时间
	 */
	private String order_date;
	
	/**
	 * 客户编号
	 */
	private String customer_no;
	
	/**
	 * 客户名称
	 */
	private String customer_name;
	
	/**
	 * 出货单号
	 */
	private String sale_bill_no;
	
	/**
	 * 应付金额
	 */
	private String sale_amt_sum;
	
	/**
	 * 支付状态 1：未支付2：部分支付  3：支付完成
	 */
	private String payment_status;
	
	/*
	 * 收货人手机号码
	 */
	private String contact_num;
	
	/**
	 * 配送状态1：已申请配送 2：待配送 3：配送中4：配送完成
	 */
	private String consig_status;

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

	public String getSale_bill_no() {
		return sale_bill_no;
	}

	public void setSale_bill_no(String sale_bill_no) {
		this.sale_bill_no = sale_bill_no;
	}

	/**
	 * Returned as text, so comparing or summing amounts requires parsing, and ordering them as
	 * strings would put "10" before "9".
	 */
	public String getSale_amt_sum() {
		return sale_amt_sum;
	}

	public void setSale_amt_sum(String sale_amt_sum) {
		this.sale_amt_sum = sale_amt_sum;
	}

	public String getPayment_status() {
		return payment_status;
	}

	/**
	 * Accepts any string, and nothing here restricts it to the codes listed on the field.
	 */
	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}

	public String getContact_num() {
		return contact_num;
	}

	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}

	public String getConsig_status() {
		return consig_status;
	}

	/**
	 * Like setPayment_status, stores the delivery code unchecked, so values outside the documented
	 * set pass through.
	 */
	public void setConsig_status(String consig_status) {
		this.consig_status = consig_status;
	}
}
