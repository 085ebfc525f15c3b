/*
 * Holds one account line of a payment bill: account, fund and cost ids with their names, a payment
 * amount as a string, a supplier account id and name, and a description. Each id sits beside its
 * display name, but nothing here checks that the two match.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class FundPayMentDetailAccountsList implements Serializable {
	private static final long serialVersionUID = -2278794609768330980L;
	 private String acct_id;
	 private String acct_name;
	 private String fund_id;
	 private String fund_name;
	 private String cost_id;
	 private String cost_name;
	 private String acct_payment;
	 private String supplier_account_id;
	 private String supplier_account_name;
	 private String description;
	public String getFund_name() {
		return fund_name;
	}
	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}
	public String getAcct_name() {
		return acct_name;
	}
	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}
	public String getCost_name() {
		return cost_name;
	}
	public void setCost_name(String cost_name) {
		this.cost_name = cost_name;
	}
	public String getSupplier_account_name() {
		return supplier_account_name;
	}
	public void setSupplier_account_name(String supplier_account_name) {
		this.supplier_account_name = supplier_account_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAcct_payment() {
		return acct_payment;
	}
	public void setAcct_payment(String acct_payment) {
		this.acct_payment = acct_payment;
	}
	public String getFund_id() {
		return fund_id;
	}
	public void setFund_id(String fund_id) {
		this.fund_id = fund_id;
	}
	public String getAcct_id() {
		return acct_id;
	}
	public void setAcct_id(String acct_id) {
		this.acct_id = acct_id;
	}
	public String getCost_id() {
		return cost_id;
	}
	public void setCost_id(String cost_id) {
		this.cost_id = cost_id;
	}
	/**
	 * This accessor pair capitalises Account, so bean-based tools name the property
	 * supplier_Account_id while the field and the name accessors use supplier_account_id. Mapping
	 * by bean property and mapping by field therefore give different keys.
	 */
	public String getSupplier_Account_id() {
		return supplier_account_id;
	}
	public void setSupplier_Account_id(String supplier_Account_id) {
		this.supplier_account_id = supplier_Account_id;
	}

	
	/**
	 * Leaves all ten fields null until they are set.
	 */
	public FundPayMentDetailAccountsList(){
		
	}
}
