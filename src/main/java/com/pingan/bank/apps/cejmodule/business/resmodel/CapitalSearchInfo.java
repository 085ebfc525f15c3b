/*
 * Carries the query parameters for a capital search: a page spec, an operation type, a date range
 * as strings, a customer number and a ven_cst_no number. No validation runs here, so start_date
 * may come after end_date and any field may be null.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

public class CapitalSearchInfo implements Serializable {
	private static final long serialVersionUID = -3796267906384892691L;
	
	/**
	 * Package-private, so same-package code can set the page info directly as well as through
	 * setPage_info.
	 */
	PageInfo page_info;// 分页
	private String oper_type;// 操作类型
	private String start_date;// 开始日期
	private String end_date;// 截止日期
	private String customer_no;// 客户编号
	private String ven_cst_no;// 供应商
	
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
	public String getStart_date() {
		return start_date;
	}
	/**
	 * Stores the date text as given; its format is not checked here.
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getCustomer_no() {
		return customer_no;
	}
	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}
	public String getVen_cst_no() {
		return ven_cst_no;
	}
	public void setVen_cst_no(String ven_cst_no) {
		this.ven_cst_no = ven_cst_no;
	}

}
