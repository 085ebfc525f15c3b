/*
 * One class serves two roles. As a request it carries match_con and page_info; as a list entry it
 * carries bill ids, date, customer name and amount. The class does not enforce which set is
 * filled, so one instance can hold both.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;

/**
 * 客户在线订单：查询请求 (match_con, page_info) 与列表中的一条 (api/purchase/customer)。
 */
public class PurchaseCustomer implements Serializable {

	private static final long serialVersionUID = -3358481972696503L;

	private String match_con;
	private PageInfo page_info;
	private String billid;
	/**
	 * This field is billno with no underscore, unlike bill_no in CustomerdetailPayload, so the two
	 * classes carry the bill number under different names.
	 */
	private String billno;
	private String xt_billno;
	private String date;
	private String customer_name;
	private String amount;

	public String getMatch_con() {
		return match_con;
	}

	public void setMatch_con(String match_con) {
		this.match_con = match_con;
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

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getXt_billno() {
		return xt_billno;
	}

	public void setXt_billno(String xt_billno) {
		this.xt_billno = xt_billno;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
