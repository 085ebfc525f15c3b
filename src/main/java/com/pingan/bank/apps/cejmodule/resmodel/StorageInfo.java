/*
 * Describes one product with its stock: identifiers, name, unit data, quantity, cost and price,
 * category, storage and location ids, plus bill and inpu strings. Every field is a String,
 * including quantity, cost and unit_price, so arithmetic must parse first. For example, quantity
 * "3" and unit_price "2.5" give a value of 7.5 only after both are converted. The class does no
 * parsing or validation.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 商品及库存 (StorageInfoRespPayload.items)：spustr 为单位名称, unit_price 为单价, cost 为成本。
 */
public class StorageInfo implements Serializable {

	private static final long serialVersionUID = 2220808946613822L;

	/**
	 * productid and product_no are separate identifiers; nothing here relates them.
	 */
	private String productid;
	private String product_no;
	private String name;
	private String spustr;
	/**
	 * unit and unitid are stored side by side with no check that they agree.
	 */
	private String unit;
	private String unitid;
	private String quantity;
	private String cost;
	private String unit_price;
	/**
	 * catetory_id and catetory_name keep their spelling, so any name-based mapping expects those
	 * exact keys.
	 */
	private String catetory_id;
	private String catetory_name;
	private String storage_id;
	private String location_id;
	/**
	 * bill and inpu are kept as opaque strings.
	 */
	private String bill;
	private String inpu;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProduct_no() {
		return product_no;
	}

	public void setProduct_no(String product_no) {
		this.product_no = product_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpustr() {
		return spustr;
	}

	public void setSpustr(String spustr) {
		this.spustr = spustr;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getCatetory_id() {
		return catetory_id;
	}

	public void setCatetory_id(String catetory_id) {
		this.catetory_id = catetory_id;
	}

	public String getCatetory_name() {
		return catetory_name;
	}

	public void setCatetory_name(String catetory_name) {
		this.catetory_name = catetory_name;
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

	public String getBill() {
		return bill;
	}

	public void setBill(String bill) {
		this.bill = bill;
	}

	public String getInpu() {
		return inpu;
	}

	public void setInpu(String inpu) {
		this.inpu = inpu;
	}
}
