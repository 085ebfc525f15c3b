/*
 * Single-field reply holder; reason holds the rejection text and is null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 进货单状态 (api/purchase/status)：被拒绝的原因。
 */
public class OrderStatus implements Serializable {

	private static final long serialVersionUID = 1338441897535304L;

	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
