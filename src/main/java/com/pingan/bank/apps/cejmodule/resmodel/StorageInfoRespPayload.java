/*
 * Carries one page of storage records: page_info with paging data and items holding StorageInfo
 * entries; both stay null until set, and the list is returned as held, not copied.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

public class StorageInfoRespPayload implements Serializable {
	private static final long serialVersionUID = 327985658765231761L;

	private PageInfo page_info;
	private List<StorageInfo> items;
	

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<StorageInfo> getItems() {
		return items;
	}

	public void setItems(List<StorageInfo> items) {
		this.items = items;
	}
	
}
