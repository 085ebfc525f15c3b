/*
 * Carries a sales-report response: paging, the query's date range and name filters echoed back,
 * three grand totals, and the list of SaleReport rows. The totals are separate string fields, so
 * this class never derives them from list. A caller that changes the list must set the totals
 * again to keep them consistent.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 销量汇总列表返回
 */
public class SaleReportResultPayload implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3633045959261812863L;
	
	/**
	 * 分页
	 */
	PageInfo page_info;
	
	/**
	 * 查询开始日期
	 */
	private String start_date;

	/**
	 * 查询结束日期
	 */
	private String end_date;
	
	/**
	 * 客户名称
	 */
	private String customer_name;
	
	/**
	 * 商品名称
	 */
	private String goods_name;
	
	/**
	 * 总订单量
	 */
	private String total_sale_quantity;
	
	/**
	 * 总配送量
	 */
	private String total_deliver_quantity;
	
	/**
	 * 总金额
	 */
	private String total_sale_amount;
	
	/**
	 * 销量汇总列表
	 */
	ArrayList<SaleReport> list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * The date range is plain text and is not checked against the dates of the rows.
	 */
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

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * Returned as set, and no sum over the rows in list is computed here.
	 */
	public String getTotal_sale_quantity() {
		return total_sale_quantity;
	}

	public void setTotal_sale_quantity(String total_sale_quantity) {
		this.total_sale_quantity = total_sale_quantity;
	}

	public String getTotal_deliver_quantity() {
		return total_deliver_quantity;
	}

	public void setTotal_deliver_quantity(String total_deliver_quantity) {
		this.total_deliver_quantity = total_deliver_quantity;
	}

	public String getTotal_sale_amount() {
		return total_sale_amount;
	}

	public void setTotal_sale_amount(String total_sale_amount) {
		this.total_sale_amount = total_sale_amount;
	}

	/**
	 * Returns the held list, which remains null until setList is called.
	 */
	public ArrayList<SaleReport> getList() {
		return list;
	}

	/**
	 * Keeps the reference it is given, so later edits to that list change what this payload
	 * returns.
	 */
	public void setList(ArrayList<SaleReport> list) {
		this.list = list;
	}
}
