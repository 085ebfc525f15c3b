/*
 * Holds the two totals of a cash-flow summary, income and expense, as plain doubles that stay 0
 * until their setters are called.
 */
package com.pingan.bank.apps.cejmodule.vo;

import java.io.Serializable;

/**
 * 资金流水汇总：收入 (type 0) 与支出 (其余类型) 的合计 (CashFlowDao.searchSummary)。
 */
public class CashFlowSummary implements Serializable {

	private static final long serialVersionUID = 2714905831605532287L;

	// 收入合计
	private double inCash;
	// 支出合计
	private double outCash;

	public double getInCash() {
		return inCash;
	}

	public void setInCash(double inCash) {
		this.inCash = inCash;
	}

	public double getOutCash() {
		return outCash;
	}

	public void setOutCash(double outCash) {
		this.outCash = outCash;
	}
}
