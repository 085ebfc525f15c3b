/*
 * Serializable filter set for the sale report query: customer number, goods number, a date range
 * as strings and a nested PageInfo, all with plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;

/**
 * 销售报表查询条件 (api/sale/report)。
 */
public class SaleReportSearchInfo implements Serializable {

	private static final long serialVersionUID = 1157811620780320L;

	/**
	 * Null and empty filters are stored exactly as given; nothing here treats them differently.
	 */
	private String customer_no;
	private String goods_no;
	private String start_date;
	private String end_date;
	/**
	 * Null until set; when paging through the report, a caller must set it for each request
	 * because nothing here advances it.
	 */
	private PageInfo page_info;

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getGoods_no() {
		return goods_no;
	}

	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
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

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
}
