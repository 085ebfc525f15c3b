/*
 * Serializable line item of a sale, shared by the save request and the order detail response;
 * every field is a string with a plain getter and setter.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 销售单的商品行 (SaleSaveRequest.details, SaleDetailOrder.details)。
 */
public class SaleDetail implements Serializable {

	private static final long serialVersionUID = -1950641263796439L;

	private String product_no;
	private String product_name;
	private String product_desc;
	/**
	 * Quantity, price and amount are strings, so any arithmetic needs parsing first; amount is
	 * stored on its own and is never computed from quantity times price here.
	 */
	private String quantity;
	private String price;
	private String amount;
	/**
	 * Storage and location ids are carried as given, with no check that the location belongs to
	 * the storage.
	 */
	private String storage_id;
	private String location_id;

	public String getProduct_no() {
		return product_no;
	}

	public void setProduct_no(String product_no) {
		this.product_no = product_no;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStorage_id() {
		return storage_id;
	}

	public void setStorage_id(String storage_id) {
		this.storage_id = storage_id;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
}
