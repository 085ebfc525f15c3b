/*
 * Returns a page of Customer entries together with its PageInfo and a billid string, each set
 * independently through plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerResultPayload implements Serializable {
	private static final long serialVersionUID = 5134704554729822768L;
	
	/**
	 * Both this list and page_info are package-private; getCustomer_list hands back this same
	 * list, not a copy.
	 */
	ArrayList<Customer> customer_list;
	PageInfo page_info;
	private String billid;

	public ArrayList<Customer> getCustomer_list() {
		return customer_list;
	}

	public void setCustomer_list(ArrayList<Customer> customer_list) {
		this.customer_list = customer_list;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public String getBillid() {
		return billid;
	}


	public void setBillid(String billid) {
		this.billid = billid;
	}
 
	
	public CustomerResultPayload() {

	}
}
