/*
 * Combines paging information with a list of SaleOrder rows for a sales-order list response, and
 * only stores what callers set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 销售订单列表返回
 */
public class SaleOrdeResultPayload implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7983788852698368797L;
	
	/**
	 * 分页信息
	 */
	PageInfo page_info;
	
	/**
	 * 销售单列表
	 */
	ArrayList<SaleOrder> list;
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	public ArrayList<SaleOrder> getList() {
		return list;
	}
	/**
	 * Stores the given list by reference, so later changes the caller makes to it remain visible
	 * here.
	 */
	public void setList(ArrayList<SaleOrder> list) {
		this.list = list;
	}
	
}
