/*
 * Serializable page of products: a PageInfo plus an ArrayList of ProductInfo, both stored as
 * given.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsPayload implements Serializable {
	private static final long serialVersionUID = 1525776140367046217L;

	PageInfo page_info;
	ArrayList<ProductInfo> product_info_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes are seen by this payload.
	 */
	public ArrayList<ProductInfo> getProduct_info_list() {
		return product_info_list;
	}

	public void setProduct_info_list(ArrayList<ProductInfo> product_info_list) {
		this.product_info_list = product_info_list;
	}

}
