/*
 * Bundles the filters for a product search: optional id, name and shop id, three boolean switches
 * and a PageInfo for paging. The booleans are primitives, so each defaults to false and cannot
 * express "not specified". The strings and page_info default to null.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 商圈商品查询条件 (api/productInfo/search)。
 */
public class ProductsSearchInfo implements Serializable {

	private static final long serialVersionUID = -1830148272046367L;

	private String id;
	private String name;
	private String shop_info_id;
	private boolean is_owner;
	private boolean is_search_popularity;
	private boolean is_search_recommend;
	/**
	 * Null unless set; this class creates no default paging.
	 */
	private PageInfo page_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShop_info_id() {
		return shop_info_id;
	}

	public void setShop_info_id(String shop_info_id) {
		this.shop_info_id = shop_info_id;
	}

	/**
	 * The getter name isIs_owner yields the bean property is_owner, matching the field name.
	 */
	public boolean isIs_owner() {
		return is_owner;
	}

	public void setIs_owner(boolean is_owner) {
		this.is_owner = is_owner;
	}

	public boolean isIs_search_popularity() {
		return is_search_popularity;
	}

	public void setIs_search_popularity(boolean is_search_popularity) {
		this.is_search_popularity = is_search_popularity;
	}

	public boolean isIs_search_recommend() {
		return is_search_recommend;
	}

	public void setIs_search_recommend(boolean is_search_recommend) {
		this.is_search_recommend = is_search_recommend;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
}
