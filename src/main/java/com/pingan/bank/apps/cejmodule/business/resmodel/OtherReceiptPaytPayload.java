/*
 * Reply of the partner account listing. total is a separate long count and list holds the accounts
 * returned; both are stored as set, with nothing linking total to list.size().
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 往来单位收付款账户列表 (api/fund/account) 的应答。
 */
public class OtherReceiptPaytPayload implements Serializable {

	private static final long serialVersionUID = 2517106068036304L;

	private long total;
	private ArrayList<OtherReceiptPayAccount> list;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ArrayList<OtherReceiptPayAccount> getList() {
		return list;
	}

	public void setList(ArrayList<OtherReceiptPayAccount> list) {
		this.list = list;
	}
}
