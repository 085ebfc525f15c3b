/*
 * Serializable filter set for the sale list query: a nested PageInfo, a string date range,
 * customer and order numbers, and two flag strings, all with plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;

/**
 * 销售单查询条件 (api/sale/query)。is_deliver: "Y"/"N"/""; is_receipt: "0"/"1"/"2"/""。
 */
public class SaleSearchInfo implements Serializable {

	private static final long serialVersionUID = -920868904743825L;

	private PageInfo page_info;
	private String start_date;
	private String end_date;
	private String customer_no;
	private String order_no;
	/**
	 * The flags are free strings; nothing here limits them to the listed values. Under a default
	 * Gson, which the stock screen uses for its own search info, a null flag is left out of the
	 * JSON while an empty string is sent.
	 */
	private String is_deliver;
	private String is_receipt;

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

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getIs_deliver() {
		return is_deliver;
	}

	public void setIs_deliver(String is_deliver) {
		this.is_deliver = is_deliver;
	}

	public String getIs_receipt() {
		return is_receipt;
	}

	public void setIs_receipt(String is_receipt) {
		this.is_receipt = is_receipt;
	}
}
