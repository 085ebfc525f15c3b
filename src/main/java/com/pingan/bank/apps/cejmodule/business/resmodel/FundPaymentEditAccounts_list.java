/*
 * Holds one account line of a payment being edited: an account name and id, fund and cost ids, a
 * supplier account id and name, a payment amount as a string and a description. Unlike
 * FundPayMentDetailAccountsList it has no fund or cost names and calls the amount payment rather
 * than acct_payment.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class FundPaymentEditAccounts_list implements Serializable {
	private static final long serialVersionUID = 3524525714875499273L;
	
	
	private String acct_name;
	private String fund_id;
	private String acct_id;
	private String cost_id;
	private String supplier_account_id;
	private String supplier_account_name;
	private String payment;
	private String description;
	public String getAcct_name() {
		return acct_name;
	}
	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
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
	 * The capital A in these accessor names makes the bean property supplier_Account_id while the
	 * field is supplier_account_id, the same split as in FundPayMentDetailAccountsList.
	 */
	public String getSupplier_Account_id() {
		return supplier_account_id;
	}
	public void setSupplier_Account_id(String supplier_Account_id) {
		this.supplier_account_id = supplier_Account_id;
	}
 

	public FundPaymentEditAccounts_list(){
		
	}
}
