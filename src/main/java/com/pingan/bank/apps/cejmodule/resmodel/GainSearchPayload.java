/*
 * Serializable wrapper for a List of GainSearchItem with no paging data; the list is stored and
 * returned as given and is null until set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class GainSearchPayload implements Serializable{

	private static final long serialVersionUID = 7726419599874462021L;
	
	private List<GainSearchItem> items;

	public List<GainSearchItem> getItems() {
		return items;
	}

	public void setItems(List<GainSearchItem> items) {
		this.items = items;
	}

}
