/*
 * Holds one supplier record as strings plus an int status, with plain get/set pairs and no checks.
 * Because status is a primitive, a record whose status was never set reads 0 rather than null, so
 * callers cannot tell an unset status from a real 0.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class Supplier implements Serializable {

	private static final long serialVersionUID = -7803209326472780079L;

	private String contactid;
	private int status;
	private String customer_no;
	private String customer_name;
	private String phone_num;
	private String fortune_num;
	private String fisrt_name;
	private String customer_short_name;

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

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	/**
	 * Returns 0 by default, unlike the String getters, which return null when unset.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFortune_num() {
		return fortune_num;
	}

	public void setFortune_num(String fortune_num) {
		this.fortune_num = fortune_num;
	}

	/**
	 * The name is kept exactly as declared, so renaming the field or its accessors would change
	 * the bean property name fisrt_name.
	 */
	public String getFisrt_name() {
		return fisrt_name;
	}

	public void setFisrt_name(String fisrt_name) {
		this.fisrt_name = fisrt_name;
	}

	public String getCustomer_short_name() {
		return customer_short_name;
	}

	public void setCustomer_short_name(String customer_short_name) {
		this.customer_short_name = customer_short_name;
	}

}
