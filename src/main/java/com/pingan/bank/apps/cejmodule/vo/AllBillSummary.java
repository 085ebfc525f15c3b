package com.pingan.bank.apps.cejmodule.vo;

import java.io.Serializable;

/**
 * 应收/应付汇总：有欠款的联系人数与欠款总额 (BillSummaryDao.searchAllSumary)。
 */
public class AllBillSummary implements Serializable {

	private static final long serialVersionUID = -6185239407342617205L;

	// 联系人数
	private int userNum;
	// 欠款总额
	private double allAmount;

	public int getUserNum() {
		return userNum;
	}

	/**
	 * A null count (no row read) is kept as 0.
	 */
	public void setUserNum(Integer userNum) {
		this.userNum = userNum != null ? userNum : 0;
	}

	public double getAllAmount() {
		return allAmount;
	}

	/**
	 * sum() over no rows gives NULL; that is kept as 0.
	 */
	public void setAllAmount(Double allAmount) {
		this.allAmount = allAmount != null ? allAmount : 0d;
	}
}
