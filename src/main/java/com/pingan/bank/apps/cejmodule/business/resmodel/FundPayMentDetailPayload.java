/*
 * Requests a payment detail with an operation type, a bill id kept as a string and a page spec;
 * nothing checks that any of them is set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

public class FundPayMentDetailPayload implements Serializable {
	private static final long serialVersionUID = -6579333531845878919L;
	
	
	private String oper_type;
	private String bill_id;
	/**
	 * Uses the pageInfo name, matching FundPayMentDetail rather than the page_info of the search
	 * classes.
	 */
	private PageInfo pageInfo;
	public String getOper_type() {
		return oper_type;
	}
	public void setOper_type(String oper_type) {
		this.oper_type = oper_type;
	}
	public String getBill_id() {
		return bill_id;
	}
	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public FundPayMentDetailPayload() {

	}

}
