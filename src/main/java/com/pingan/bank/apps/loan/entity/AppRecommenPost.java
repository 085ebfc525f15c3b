/*
 * Serializable request bean holding a name, a status and paging info. There is no validation, and
 * any field may stay null when a caller does not set it.
 */
package com.pingan.bank.apps.loan.entity;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * 应用推荐查询（api/appInfo/search）的请求 payload。
 */
public class AppRecommenPost implements Serializable {

	private static final long serialVersionUID = 5587101046731280921L;

	private String name;

	private String status;

	/**
	 * PageInfo comes from the cej module and carries the paging for the search.
	 */
	private PageInfo page_info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
}
