/*
 * Describes one line item with a name, spustr, number and inv_ fields for quantity, price, amount
 * and id. All values are strings, so this class never computes inv_amount from inv_qty and
 * invprice; a caller that needs that product must parse and multiply the values itself.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class Customerdetail implements Serializable {
	private static final long serialVersionUID = 891347397222125165L;
	
	private String  name;
	private String spustr;
	private String  number;
	private String  inv_qty;
	private String  invprice;
	private String  inv_amount;
	private String  inv_id;
	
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
	public String getInv_qty() {
		return inv_qty;
	}
	public void setInv_qty(String inv_qty) {
		this.inv_qty = inv_qty;
	}
	public String getInvprice() {
		return invprice;
	}
	public void setInvprice(String invprice) {
		this.invprice = invprice;
	}
	public String getInv_amount() {
		return inv_amount;
	}
	public void setInv_amount(String inv_amount) {
		this.inv_amount = inv_amount;
	}
	public String getInv_id() {
		return inv_id;
	}
	public void setInv_id(String inv_id) {
		this.inv_id = inv_id;
	}

	
	
	/**
	 * Leaves all seven fields null; callers fill them through the setters.
	 */
	public Customerdetail(){
		
	}
}
