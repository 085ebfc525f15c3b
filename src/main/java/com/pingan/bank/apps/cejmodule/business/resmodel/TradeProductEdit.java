/*
 * Serializable request body of seven plain string fields with getters and setters; no field is
 * validated, and nothing keeps a name consistent with its paired id.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 新增/修改/删除商品请求 (api/trade/productEdit, productDelete)。product_id 为空表示新增；
 * number 为商品编号, quantity/quantity_id 为类别名称/编号, spustr/spustr_id 为单位名称/编号。
 */
public class TradeProductEdit implements Serializable {

	private static final long serialVersionUID = 4190414027938830L;

	private String product_id;
	private String name;
	private String number;
	/**
	 * Despite the field name, this is not a count; the setters let it drift from quantity_id, so
	 * callers should change both together.
	 */
	private String quantity;
	private String quantity_id;
	/**
	 * Same pairing as above: a name and its id, kept in step only by the caller.
	 */
	private String spustr;
	private String spustr_id;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity_id() {
		return quantity_id;
	}

	public void setQuantity_id(String quantity_id) {
		this.quantity_id = quantity_id;
	}

	public String getSpustr() {
		return spustr;
	}

	public void setSpustr(String spustr) {
		this.spustr = spustr;
	}

	public String getSpustr_id() {
		return spustr_id;
	}

	public void setSpustr_id(String spustr_id) {
		this.spustr_id = spustr_id;
	}
}
