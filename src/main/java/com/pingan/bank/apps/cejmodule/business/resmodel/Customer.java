/*
 * Serializable entry of a customer list, with String identity, name and contact fields plus an int
 * status. Because status is a primitive int, it reads 0 when never set, while the String fields
 * read null. An absent status therefore cannot be told apart from a real 0.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 客户列表中的一条客户 (CustomerResultPayload.customer_list)。
 */
public class Customer implements Serializable {

	/**
	 * Fixed Java serialization version; changing it breaks reading instances stored with the old
	 * value.
	 */
	private static final long serialVersionUID = -2093051099392645L;

	private String customer_no;
	private String customer_name;
	private String customer_short_name;
	private String fisrt_name;
	private String phone;
	private String finance_no;
	private int status;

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

	public String getCustomer_short_name() {
		return customer_short_name;
	}

	public void setCustomer_short_name(String customer_short_name) {
		this.customer_short_name = customer_short_name;
	}

	public String getFisrt_name() {
		return fisrt_name;
	}

	public void setFisrt_name(String fisrt_name) {
		this.fisrt_name = fisrt_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFinance_no() {
		return finance_no;
	}

	public void setFinance_no(String finance_no) {
		this.finance_no = finance_no;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
