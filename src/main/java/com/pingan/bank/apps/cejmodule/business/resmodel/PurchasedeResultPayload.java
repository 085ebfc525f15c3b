/*
 * Pairs paging information with a list of Purchase entries for a purchase-order list response, and
 * both fields are package-private and reached through plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 采购单列表返回
 */
public class PurchasedeResultPayload implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6569625944201169835L;
	
	/**
	 * 分页
	 */
	PageInfo page_info;
	
	/**
	 * 采购单列表
	 */
	ArrayList<Purchase> order_list;
	
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	/**
	 * Returns the held list reference, which stays null until setOrder_list is called.
	 */
	public ArrayList<Purchase> getOrder_list() {
		return order_list;
	}
	public void setOrder_list(ArrayList<Purchase> order_list) {
		this.order_list = order_list;
	}
}
