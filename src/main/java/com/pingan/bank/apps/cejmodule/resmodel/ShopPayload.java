/*
 * Wraps one page of shop results: page_info carries the paging data and shop_info_list the
 * ShopInfo entries; both are package-private and unset until a setter or deserializer fills them,
 * so either getter can return null.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/*** 店铺列表payload
 */
public class ShopPayload implements Serializable {

	private static final long serialVersionUID = 6342015626582558234L;

	PageInfo page_info;

	ArrayList<ShopInfo> shop_info_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public ArrayList<ShopInfo> getShop_info_list() {
		return shop_info_list;
	}

	public void setShop_info_list(ArrayList<ShopInfo> shop_info_list) {
		this.shop_info_list = shop_info_list;
	}

}
