/*
 * Holds one string, sale_id, behind a plain getter and setter; nothing here validates it or gives
 * it a default.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 接受客户在线订单 (api/purchase/reject, func_type "Y") 的应答：生成的销售单号。
 */
public class PurchaseReject implements Serializable {

	private static final long serialVersionUID = -535808344145127L;

	private String sale_id;

	public String getSale_id() {
		return sale_id;
	}

	public void setSale_id(String sale_id) {
		this.sale_id = sale_id;
	}
}
