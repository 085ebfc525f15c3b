/*
 * Wraps a list of Accountsrp rows with three string totals and a long count. The totals are only
 * stored and never computed from the list, so nothing here keeps them consistent with the rows.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountsrpPayLoad implements Serializable {
	private static final long serialVersionUID = -66898632169342070L;

	private String receiv_total;
	private String ad_receiv_total;
	private String actual_debt_total;
	/**
	 * Package-private, like list below, so same-package code can read or write it without the
	 * accessors.
	 */
	long total;
	ArrayList<Accountsrp> list;

	public String getReceiv_total() {
		return receiv_total;
	}

	public void setReceiv_total(String receiv_total) {
		this.receiv_total = receiv_total;
	}

	public String getAd_receiv_total() {
		return ad_receiv_total;
	}

	public void setAd_receiv_total(String ad_receiv_total) {
		this.ad_receiv_total = ad_receiv_total;
	}

	public String getActual_debt_total() {
		return actual_debt_total;
	}

	public void setActual_debt_total(String actual_debt_total) {
		this.actual_debt_total = actual_debt_total;
	}

	/**
	 * Returns the held list itself, not a copy, so changes made by the caller show up in this
	 * payload.
	 */
	public ArrayList<Accountsrp> getList() {
		return list;
	}

	public void setList(ArrayList<Accountsrp> list) {
		this.list = list;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public AccountsrpPayLoad() {

	}
}
