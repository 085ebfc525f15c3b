/*
 * Describes one line of a stock-in or stock-out record: goods name, spec text, number, quantity, a
 * discount value and the bill number. number and quantity are kept as strings and inpu as a boxed
 * Double, so each can be null when absent; unboxing a null inpu throws NullPointerException.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class StorageDetailInfo implements Serializable{
	private static final long serialVersionUID = -3671144910668910557L;
	private String name;//商品名称
	private String spustr;//具体规格
	private String number;//数量
	private String quantity;//单位
	private Double inpu;//入库折扣
	private String bill;//入出库单号
	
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
	public Double getInpu() {
		return inpu;
	}
	public void setInpu(Double inpu) {
		this.inpu = inpu;
	}
	
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	
}
