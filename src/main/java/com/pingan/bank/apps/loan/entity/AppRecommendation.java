/*
 * Wraps one page of recommended app entries together with the paging information returned with
 * them. Both the list and the PageInfo are stored and returned as the same references, without
 * copying.
 */
package com.pingan.bank.apps.loan.entity;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.List;

public class AppRecommendation implements Serializable {
	private static final long serialVersionUID = 8312676098952800614L;
	private PageInfo page_info;
    private List<AppRecommendationItem> app_info_list;
	public PageInfo getPage_info() {
		return page_info;
	}
	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
	public List<AppRecommendationItem> getApp_info_list() {
		return app_info_list;
	}
	public void setApp_info_list(List<AppRecommendationItem> app_info_list) {
		this.app_info_list = app_info_list;
	}
	
}
