/*
 * Describes one payment bill for display: a date, bill number, customer name and number, string
 * amounts, a page spec, a description and two child lists. entries_list holds
 * FundPayMentDetailEntriesList rows and accounts_list holds FundPayMentDetailAccountsList rows.
 * Sums such as payment_sum and hxamount_sum are stored as given and are not derived from the
 * lists, so nothing here keeps them in step with the rows.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FundPayMentDetail implements Serializable {
	private static final long serialVersionUID = -1808631090206195390L;
	
	 /**
	  * The amount fields below are strings, so ordering or adding them needs parsing by the
	  * caller; plain string comparison would sort "100" before "20".
	  */
	 private String date;
	 private String bill_no;
	 private String customer;
	 private String customer_no;
	 private String payment_sum;
	 private String hxamount_sum;
	 private String payment;
	 private String receiv_total;

	 
	/**
	 * Named pageInfo here, while the search classes use page_info, so bean-based mapping sees
	 * different property names for the same PageInfo type.
	 */
	private PageInfo pageInfo;
	
	private ArrayList<FundPayMentDetailEntriesList> entries_list;
	private ArrayList<FundPayMentDetailAccountsList> accounts_list;
	private String description;
	public String getReceiv_total() {
		return receiv_total;
	}
	public void setReceiv_total(String receiv_total) {
		this.receiv_total = receiv_total;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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
	public String getHxamount_sum() {
		return hxamount_sum;
	}
	public void setHxamount_sum(String hxamount_sum) {
		this.hxamount_sum = hxamount_sum;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	/**
	 * Returns the stored list without copying; null means no list has been set.
	 */
	public ArrayList<FundPayMentDetailEntriesList> getEntries_list() {
		return entries_list;
	}
	public void setEntries_list(
			ArrayList<FundPayMentDetailEntriesList> entries_list) {
		this.entries_list = entries_list;
	}
	public ArrayList<FundPayMentDetailAccountsList> getAccounts_list() {
		return accounts_list;
	}
	public void setAccounts_list(
			ArrayList<FundPayMentDetailAccountsList> accounts_list) {
		this.accounts_list = accounts_list;
	}
	public String getCustomer_no() {
		return customer_no;
	}
	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public FundPayMentDetail() {

	}

}
