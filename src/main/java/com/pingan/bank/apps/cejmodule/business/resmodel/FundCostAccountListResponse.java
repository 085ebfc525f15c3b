/*
 * Lists FundCostAccountInfoResponse entries together with an int count and an int amount_total.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FundCostAccountListResponse implements Serializable {
	private static final long serialVersionUID = -4466172571460620789L;
	
	private int total;
	/**
	 * An int, so it cannot hold a fractional part of an amount, unlike the string amounts used by
	 * the other classes in this package.
	 */
	private int amount_total;
	private ArrayList<FundCostAccountInfoResponse> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getAmount_total() {
		return amount_total;
	}

	public void setAmount_total(int amount_total) {
		this.amount_total = amount_total;
	}

	/**
	 * Returns the held list, not a copy.
	 */
	public ArrayList<FundCostAccountInfoResponse> getList() {
		return list;
	}

	public void setList(ArrayList<FundCostAccountInfoResponse> list) {
		this.list = list;
	}

	public FundCostAccountListResponse() {

	}

}
