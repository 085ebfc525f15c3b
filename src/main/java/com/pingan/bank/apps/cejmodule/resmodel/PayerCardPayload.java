/*
 * Serializable page of PayerCardItem entries with their PageInfo; both fields are held by
 * reference, null until set, and returned without copying.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class PayerCardPayload implements Serializable{

	private static final long serialVersionUID = 5692664609675282038L;
	
	private PageInfo page_info;
	private List<PayerCardItem> items;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<PayerCardItem> getItems() {
		return items;
	}

	public void setItems(List<PayerCardItem> items) {
		this.items = items;
	}

}
