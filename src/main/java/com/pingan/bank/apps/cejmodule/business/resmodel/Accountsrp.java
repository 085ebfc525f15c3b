/*
 * Holds one customer's row of account figures: a name, a number and three amount fields. The
 * amounts are kept as strings, so no parsing or arithmetic happens here and each value keeps
 * whatever format the producer supplied.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class Accountsrp implements Serializable {
	/**
	 * Explicit serialVersionUID; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3565992445269326751L;

	private String customer_name;//客户名称
	private String customer_no;
	private String receiv;
	private String ad_receiv;
	private String actual_debt;
 
	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getReceiv() {
		return receiv;
	}

	public void setReceiv(String receiv) {
		this.receiv = receiv;
	}

	public String getAd_receiv() {
		return ad_receiv;
	}

	public void setAd_receiv(String ad_receiv) {
		this.ad_receiv = ad_receiv;
	}

	public String getActual_debt() {
		return actual_debt;
	}

	public void setActual_debt(String actual_debt) {
		this.actual_debt = actual_debt;
	}

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}


	/**
	 * No-arg constructor leaves every field null until a setter runs.
	 */
	public Accountsrp() {

	}
}
