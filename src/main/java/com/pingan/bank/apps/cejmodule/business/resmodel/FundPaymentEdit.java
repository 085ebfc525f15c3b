/*
 * Carries a payment bill for editing: operation type, func, billid, query type, pay date, bill
 * number, customer, string amounts, a description, and two lists, entries_list of
 * FundPaymentEditEntries_list rows and accounts_list of FundPaymentEditAccounts_list rows. Its
 * shape mirrors FundPayMentDetail, but the sum field is hx_amount_sum rather than hxamount_sum, it
 * has no customer number or page spec, and it adds oper_type, func, billid and query_type. No
 * field is checked or derived here.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FundPaymentEdit implements Serializable {
	private static final long serialVersionUID = -7049323159896910685L;
	
	private String oper_type;
	private String func;
	private String billid;
	private String query_type;
	private String pay_date;
	private String bill_no;
	private String customer;
	/**
	 * payment_sum and hx_amount_sum are stored as sent and not summed from the two lists; nothing
	 * here recomputes them when a list changes.
	 */
	private String payment_sum;
	private String hx_amount_sum;
	private String payment;
	private ArrayList<FundPaymentEditEntries_list> entries_list;
	private ArrayList<FundPaymentEditAccounts_list> accounts_list;
	private String description;
	
	public String getOper_type() {
		return oper_type;
	}
	public void setOper_type(String oper_type) {
		this.oper_type = oper_type;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	public String getQuery_type() {
		return query_type;
	}
	public void setQuery_type(String query_type) {
		this.query_type = query_type;
	}
	public String getPay_date() {
		return pay_date;
	}
	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}
	public String getBill_no() {
		return bill_no;
	}
	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getPayment_sum() {
		return payment_sum;
	}
	public void setPayment_sum(String payment_sum) {
		this.payment_sum = payment_sum;
	}
	public String getHx_amount_sum() {
		return hx_amount_sum;
	}
	public void setHx_amount_sum(String hx_amount_sum) {
		this.hx_amount_sum = hx_amount_sum;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	/**
	 * The getters for both lists return the stored references, so edits made through them change
	 * this object.
	 */
	public ArrayList<FundPaymentEditAccounts_list> getAccounts_list() {
		return accounts_list;
	}
	public void setAccounts_list(ArrayList<FundPaymentEditAccounts_list> accounts_list) {
		this.accounts_list = accounts_list;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ArrayList<FundPaymentEditEntries_list> getEntries_list() {
		return entries_list;
	}
	public void setEntries_list(ArrayList<FundPaymentEditEntries_list> entries_list) {
		this.entries_list = entries_list;
	}
	
	 
	 
	/**
	 * Leaves every field null, both lists included, so callers must null-check before iterating.
	 */
	public FundPaymentEdit() {

	}

}
