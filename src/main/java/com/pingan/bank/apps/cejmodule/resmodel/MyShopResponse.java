/*
 * Serializable response that bundles one ShopInfo with three lists: messages, attention entries
 * and fans. Each field is stored and returned by reference with no checks, and any field not set
 * is null.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MyShopResponse implements Serializable {
	private static final long serialVersionUID = -8264026972699089002L;

	ShopInfo my_shop_info;
	ArrayList<MessageInfo> message_list;
	ArrayList<AttentionInfo> attention_list;
	/**
	 * This list holds FansInfo, whereas FansPayload's shop fans list holds UserInfo, so the two
	 * shapes are not interchangeable.
	 */
	ArrayList<FansInfo> fans_list;

	public ShopInfo getMy_shop_info() {
		return my_shop_info;
	}

	public void setMy_shop_info(ShopInfo my_shop_info) {
		this.my_shop_info = my_shop_info;
	}

	public ArrayList<MessageInfo> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(ArrayList<MessageInfo> message_list) {
		this.message_list = message_list;
	}

	public ArrayList<AttentionInfo> getAttention_list() {
		return attention_list;
	}

	public void setAttention_list(ArrayList<AttentionInfo> attention_list) {
		this.attention_list = attention_list;
	}

	public ArrayList<FansInfo> getFans_list() {
		return fans_list;
	}

	public void setFans_list(ArrayList<FansInfo> fans_list) {
		this.fans_list = fans_list;
	}

}
