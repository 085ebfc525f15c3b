/*
 * One entry of a lookup reply that may describe a category, a unit, a payment method or a fund
 * account, with an id and name pair for each kind. The class does not record which kind an entry
 * is, so a reader must know which lookup produced it and read the matching pair.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 类别/单位/付款方式/资金账户查询应答中的一条 (FundCostTypeListResponse.list)。
 */
public class FundCostTypeRseponse implements Serializable {

	private static final long serialVersionUID = 336206113385638L;

	/**
	 * Each id goes with the name declared after it: category_id with category_name, unit_type_id
	 * with unit_type, payment_id with payment_method, and fund_id with fund_name.
	 */
	private String category_id;
	private String category_name;
	private String unit_type_id;
	private String unit_type;
	private String payment_id;
	private String payment_method;
	private String fund_id;
	private String fund_name;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getUnit_type_id() {
		return unit_type_id;
	}

	public void setUnit_type_id(String unit_type_id) {
		this.unit_type_id = unit_type_id;
	}

	public String getUnit_type() {
		return unit_type;
	}

	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_method() {
		return payment_method;
	}

	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
	}

	public String getFund_id() {
		return fund_id;
	}

	public void setFund_id(String fund_id) {
		this.fund_id = fund_id;
	}

	public String getFund_name() {
		return fund_name;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}
}
