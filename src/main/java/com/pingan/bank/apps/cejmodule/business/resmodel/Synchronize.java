/*
 * Carries trader data for synchronization: company contact fields, product type, currency, two
 * decimal-place settings and two amounts as text. All fields are set and read through plain
 * accessors, with no checks or conversion.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 同步交易商数据
 */
public class Synchronize implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3830044718131717065L;
	
	/**
	 * 交易商名称
	 */
	private String company_name;
	
	/**
	 * 交易商地址
	 */
	private String company_address;
	
	/**
	 * 交易商电话 
	 */
	private String company_telephone;
	
	/**
	 * 产品类型
	 */
	private String product_type;
	
	/**
	 * 当前币种
	 */
	private String currency;
	
	/**
	 * 数量小数点
	 */
	private int quantity_dec;
	
	/**
	 * 单价小数点
	 */
	private int price_dec;
	
	/**
	 * 第三方交易商标识
	 */
	private String fortune_num;
	
	/**
	 * 待折合
	 */
	private String receiv_total;
	
	/**
	 * 代付款
	 */
	private String pay_total;

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany_telephone() {
		return company_telephone;
	}

	public void setCompany_telephone(String company_telephone) {
		this.company_telephone = company_telephone;
	}

	public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * quantity_dec is an int that defaults to 0 when never set, so a missing value reads the same
	 * as zero decimal places, and no range check stops a negative value.
	 */
	public int getQuantity_dec() {
		return quantity_dec;
	}

	public void setQuantity_dec(int quantity_dec) {
		this.quantity_dec = quantity_dec;
	}

	/**
	 * Has the same default of 0 as quantity_dec, and this class does not apply the value to any
	 * price.
	 */
	public int getPrice_dec() {
		return price_dec;
	}

	public void setPrice_dec(int price_dec) {
		this.price_dec = price_dec;
	}

	public String getFortune_num() {
		return fortune_num;
	}

	public void setFortune_num(String fortune_num) {
		this.fortune_num = fortune_num;
	}

	/**
	 * Kept as a String, so no rounding to price_dec or quantity_dec places happens here.
	 */
	public String getReceiv_total() {
		return receiv_total;
	}

	public void setReceiv_total(String receiv_total) {
		this.receiv_total = receiv_total;
	}

	/**
	 * pay_total is returned exactly as set, and parsing and currency handling fall to the caller.
	 */
	public String getPay_total() {
		return pay_total;
	}

	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}
}
