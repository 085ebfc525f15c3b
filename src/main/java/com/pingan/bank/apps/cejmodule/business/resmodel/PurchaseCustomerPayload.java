/*
 * Serializable response holder that pairs a long total with an ArrayList of PurchaseCustomer
 * entries; both are read and written only through plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户在线订单列表 (api/purchase/customer) 的应答。
 */
public class PurchaseCustomerPayload implements Serializable {

	private static final long serialVersionUID = -2321659169804155L;

	private long total;
	/**
	 * Null until set, and the getter returns the stored list itself rather than a copy.
	 */
	private ArrayList<PurchaseCustomer> list;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ArrayList<PurchaseCustomer> getList() {
		return list;
	}

	public void setList(ArrayList<PurchaseCustomer> list) {
		this.list = list;
	}
}
