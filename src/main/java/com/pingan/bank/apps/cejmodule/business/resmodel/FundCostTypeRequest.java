/*
 * Query holder with a category id and a category name. Several lookups share this one type; each
 * field is optional and stays null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 类别/单位/付款方式/资金账户查询请求 (api/trade/productType, countByte, api/fund/payType, query)。
 */
public class FundCostTypeRequest implements Serializable {

	private static final long serialVersionUID = -1761810279254343L;

	private String category_id;
	private String category_name;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
