/*
 * Query for write-off details. page_info selects the page, and the other String filters narrow the
 * results by operation type, customer, one bill number or a set of them, and an order date range.
 * Nothing here checks that the start date comes before the end date, or that only one of bill_no
 * and bill_no_set is filled; fields left null are simply unset.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;

/**
 * 核销明细查询请求 (api/fund/checkDetail)。
 */
public class FundCheckDetailRequest implements Serializable {

	private static final long serialVersionUID = 2217666016606746L;

	private PageInfo page_info;
	private String oper_type;
	private String customer_id;
	private String bill_no;
	/**
	 * A single String, so several bill numbers must already be joined in the format the receiving
	 * side expects.
	 */
	private String bill_no_set;
	private String order_start_date;
	private String order_end_date;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public String getOper_type() {
		return oper_type;
	}

	public void setOper_type(String oper_type) {
		this.oper_type = oper_type;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public String getBill_no_set() {
		return bill_no_set;
	}

	public void setBill_no_set(String bill_no_set) {
		this.bill_no_set = bill_no_set;
	}

	public String getOrder_start_date() {
		return order_start_date;
	}

	public void setOrder_start_date(String order_start_date) {
		this.order_start_date = order_start_date;
	}

	public String getOrder_end_date() {
		return order_end_date;
	}

	public void setOrder_end_date(String order_end_date) {
		this.order_end_date = order_end_date;
	}
}
