/*
 * Serializable page of shop fans: a PageInfo plus a list of UserInfo entries, both stored and
 * returned by reference.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FansPayload implements Serializable {
	private static final long serialVersionUID = 4367187110019644384L;
	PageInfo page_info;
	/**
	 * The list holds UserInfo, not FansInfo, and it is null until set.
	 */
	ArrayList<UserInfo> shop_fans_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public ArrayList<UserInfo> getShop_fans_list() {
		return shop_fans_list;
	}

	public void setShop_fans_list(ArrayList<UserInfo> shop_fans_list) {
		this.shop_fans_list = shop_fans_list;
	}

}
