/*
 * Holds delivery-order search criteria: a PageInfo, an order date range, a transport number and a
 * consignee identifier. Values are stored as given, with no check that order_start_date precedes
 * order_end_date or that either parses as a date.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * 
 * 查询条件
 */
public class TransporSearchInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -570384838036551585L;
	
	/**
	 * 分页信息
	 */
	PageInfo page_info;
	
	/**
	 * 下单开始时间
	 */
	private String order_start_date;

	/**
	 * 下单结束时间
	 */
	private String order_end_date;
	
	/**
	 * 配送单号
	 */
	private String trans_no;
	
	/**
	 * 收货人标识
	 */
	private String consignee_id;

	/**
	 * page_info is package-private, so classes in this package can also reach it directly.
	 */
	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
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

	public String getTrans_no() {
		return trans_no;
	}

	public void setTrans_no(String trans_no) {
		this.trans_no = trans_no;
	}

	/**
	 * Returns null unless a value was set, and this class gives empty and null no special meaning.
	 */
	public String getConsignee_id() {
		return consignee_id;
	}

	public void setConsignee_id(String consignee_id) {
		this.consignee_id = consignee_id;
	}
}
