/*
 * Serializable page of HelpInfoItem entries paired with a PageInfo, both held by reference with no
 * checks; either may be null if never set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class HelpInfoResPayload implements Serializable{

	private static final long serialVersionUID = 1063158966023230773L;
	
	private PageInfo page_info;
	private List<HelpInfoItem> items;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<HelpInfoItem> getItems() {
		return items;
	}

	public void setItems(List<HelpInfoItem> items) {
		this.items = items;
	}
}
