/*
 * Serializable payload that pairs a PageInfo with a list of ShopInfo entries. Both are stored as
 * given and returned as the same references, with no copying or checks.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class AttentionPayload implements Serializable {
	private static final long serialVersionUID = -7225539745926143515L;

	PageInfo page_info;
	ArrayList<ShopInfo> attention_shop_info_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it also changes this payload.
	 */
	public ArrayList<ShopInfo> getAttention_shop_info_list() {
		return attention_shop_info_list;
	}

	public void setAttention_shop_info_list(
			ArrayList<ShopInfo> attention_shop_info_list) {
		this.attention_shop_info_list = attention_shop_info_list;
	}

}
