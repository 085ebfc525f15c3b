/*
 * Serializable type with no fields, so any instance carries no data beyond its class.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 我的店铺中的关注记录 (MyShopResponse.attention_list)。
 */
public class AttentionInfo implements Serializable {

	private static final long serialVersionUID = 884480197295344L;
}
