/*
 * Holds report query criteria: a PageInfo plus a date range and supplier and product filters, all
 * as strings. No check is made here that start_date precedes end_date or that the dates parse, so
 * callers must validate them.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * 
 * 查询条件
 */
public class ReportSearchInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6640429117052455340L;
	
	/**
	 * 分页信息
	 */
	PageInfo page_info;
	
	/**
	 * 查询开始日期
	 */
	String start_date;

	/**
	 * 查询结束日期
	 */
	String end_date;
	
	/**
	 * 交易商标识
	 */
	String supplier_no;
	
	/**
	 * 产品编号
	 */
	String product_no;
	
	/**
	 * The fields have package access, so other classes in this package can read them without these
	 * accessors.
	 */
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getSupplier_no() {
		return supplier_no;
	}
	public void setSupplier_no(String supplier_no) {
		this.supplier_no = supplier_no;
	}
	public String getProduct_no() {
		return product_no;
	}
	public void setProduct_no(String product_no) {
		this.product_no = product_no;
	}
}
