/*
 * Serializable page of UserSignedCard items with a PageInfo; the same card type appears in
 * LoginPayload's cards list.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 查询用户储蓄卡列表 Response payload object.
 * 
 */
public class SearchCardsPayload implements Serializable {
	private static final long serialVersionUID = -6175557747394210765L;

	PageInfo page_info;
	/**
	 * Declared as List, so any List implementation may be set, unlike the ArrayList fields in some
	 * sibling payloads.
	 */
	List<UserSignedCard> items;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<UserSignedCard> getItems() {
		return items;
	}

	public void setItems(List<UserSignedCard> items) {
		this.items = items;
	}

	
}
