/*
 * Serializable response of the purchase report: a paging block, three summed values and a list of
 * StockReport rows, each exposed through plain accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进货报表 (api/purchase/report) 的应答。
 */
public class StockReportResultPayload implements Serializable {

	private static final long serialVersionUID = -1672242031117495L;

	private PageInfo page_info;
	/**
	 * The sums are strings as received; nothing here recomputes them from detail_list, so they
	 * must be parsed before any arithmetic.
	 */
	private String jh_qty_sum;
	private String put_qty_sum;
	private String pu_amt_sum;
	/**
	 * Null when the response has no rows; the getter returns the stored list itself.
	 */
	private ArrayList<StockReport> detail_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public String getJh_qty_sum() {
		return jh_qty_sum;
	}

	public void setJh_qty_sum(String jh_qty_sum) {
		this.jh_qty_sum = jh_qty_sum;
	}

	public String getPut_qty_sum() {
		return put_qty_sum;
	}

	public void setPut_qty_sum(String put_qty_sum) {
		this.put_qty_sum = put_qty_sum;
	}

	public String getPu_amt_sum() {
		return pu_amt_sum;
	}

	public void setPu_amt_sum(String pu_amt_sum) {
		this.pu_amt_sum = pu_amt_sum;
	}

	public ArrayList<StockReport> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(ArrayList<StockReport> detail_list) {
		this.detail_list = detail_list;
	}
}
