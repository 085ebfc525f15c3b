/*
 * Wraps the list of system message entries from a response; the list is stored and returned as
 * given, and is null until set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 通用系统消息payload
 * 
 */

public class SystemMessagePayload implements Serializable {
	private static final long serialVersionUID = -8079789486020576978L;

	private List<SystemMessageItem> news_info_list;

	public List<SystemMessageItem> getNews_info_list() {
		return news_info_list;
	}

	public void setNews_info_list(List<SystemMessageItem> news_info_list) {
		this.news_info_list = news_info_list;
	}

}
