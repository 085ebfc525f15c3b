/*
 * Two-field serializable holder for a unit id and a unit name, used as both the request and the
 * reply of the unit edit call. Both are plain Strings that stay null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 新增计量单位 (api/trade/unitEdit) 的请求与应答。
 */
public class AddUnit implements Serializable {

	private static final long serialVersionUID = -3105566822367025L;

	private String unit_id;
	private String unit_name;

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
}
