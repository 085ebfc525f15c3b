/*
 * Reply of the write-off detail query. total is a long count kept apart from list, and nothing
 * here ties it to list.size(); with paging the two may differ.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 核销明细查询应答 (api/fund/checkDetail)。
 */
public class FundCheckDetailResponse implements Serializable {

	private static final long serialVersionUID = -3017185158518185L;

	private long total;
	private ArrayList<FundCheckDetailList> list;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ArrayList<FundCheckDetailList> getList() {
		return list;
	}

	public void setList(ArrayList<FundCheckDetailList> list) {
		this.list = list;
	}
}
