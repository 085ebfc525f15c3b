/*
 * Serializable page of FinancialInfo items with its PageInfo; both fields are null until set, and
 * the list is returned by reference, not copied.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class FinancialRespPayload implements Serializable{

	private static final long serialVersionUID = 3831401131819072488L;
	
	private PageInfo page_info;
	private List<FinancialInfo> items;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<FinancialInfo> getItems() {
		return items;
	}

	public void setItems(List<FinancialInfo> items) {
		this.items = items;
	}

}
