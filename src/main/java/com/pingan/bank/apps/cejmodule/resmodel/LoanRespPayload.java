/*
 * Serializable page of LoanInfo items with their PageInfo, shaped like the other paged payloads
 * here: two fields, both null until set, with the list returned by reference.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

//贷款业务
public class LoanRespPayload implements Serializable {
	private static final long serialVersionUID = 3831401131819072488L;

	private PageInfo page_info;
	private List<LoanInfo> items;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public List<LoanInfo> getItems() {
		return items;
	}

	public void setItems(List<LoanInfo> items) {
		this.items = items;
	}

}
