/*
 * Bundles the inputs of a customer query: paging, an operation type, a free search condition, an
 * online flag kept as text, keywords, and a customer number and name. Each field is independent
 * and any of them may stay null; nothing here checks that they agree.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

public class CustomerSearchInfo implements Serializable {
	private static final long serialVersionUID = 5519728612543069842L;
	
	/**
	 * Package-private, unlike the other fields, so code in this package can reach it without the
	 * accessor.
	 */
	PageInfo page_info;// 分页
	private String type;// 操作类型
	private String search_condition;// 查询条件
	/**
	 * Kept as a String, so whatever value the producer sends passes through unchecked.
	 */
	private String online;
	private String ven_cst_no;//客户编号
	private String keywords;
	private String customer_name;//客户名称
	
	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
 
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSearch_condition() {
		return search_condition;
	}

	public void setSearch_condition(String search_condition) {
		this.search_condition = search_condition;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getVen_cst_no() {
		return ven_cst_no;
	}

	public void setVen_cst_no(String ven_cst_no) {
		this.ven_cst_no = ven_cst_no;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

}
