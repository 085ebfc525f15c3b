/*
 * Serializable holder for two CashFlow lists, shou and zhi, passed together.
 */
package com.pingan.bank.apps.cejmodule.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CashFlowResponse implements Serializable{
	
	private static final long serialVersionUID = 4343109348240766572L;
	/**
	 * Package-private and null until set. The getters return these same lists, so callers share
	 * them.
	 */
	ArrayList<CashFlow> shouCashFlows;
	ArrayList<CashFlow> zhiCashFlows;
	public ArrayList<CashFlow> getShouCashFlows() {
		return shouCashFlows;
	}
	public void setShouCashFlows(ArrayList<CashFlow> shouCashFlows) {
		this.shouCashFlows = shouCashFlows;
	}
	public ArrayList<CashFlow> getZhiCashFlows() {
		return zhiCashFlows;
	}
	public void setZhiCashFlows(ArrayList<CashFlow> zhiCashFlows) {
		this.zhiCashFlows = zhiCashFlows;
	}

	
}
