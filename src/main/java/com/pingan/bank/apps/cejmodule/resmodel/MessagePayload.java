/*
 * Serializable page of MessageInfo entries with a PageInfo; ChatPayload carries the same message
 * list type without paging, while this payload adds page data.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagePayload implements Serializable {
	private static final long serialVersionUID = 3263284138173634227L;
	PageInfo page_info;
	ArrayList<MessageInfo> message_list;

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	public ArrayList<MessageInfo> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(ArrayList<MessageInfo> message_list) {
		this.message_list = message_list;
	}

}
