/*
 * Serializable wrapper around one list of MessageInfo with no paging data; the list is stored and
 * returned by reference and is null until set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatPayload implements Serializable {
	private static final long serialVersionUID = 288569791763903871L;

	private ArrayList<MessageInfo> message_list;

	public ArrayList<MessageInfo> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(ArrayList<MessageInfo> message_list) {
		this.message_list = message_list;
	}

	
}
