/*
 * Serializable page of results: a PageInfo with paging values plus a List of CreditInfoPayload
 * items, both held by reference and null until set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class CreditInfoRespPayload implements Serializable{

	private static final long serialVersionUID = -873912307424465273L;
	
	private PageInfo page_info;
	private List<CreditInfoPayload> items;
	
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<CreditInfoPayload> getItems() {
		return items;
	}
	public void setItems(List<CreditInfoPayload> items) {
		this.items = items;
	}
	
	
}
