/*
 * Carries one contact's bill statistics read from a query: registration time range in
 * milliseconds, paid total, bill count, largest amount and reminder counts. Every field except the
 * average is boxed, so each can be null until set, and callers must check before unboxing.
 * avgReminderTimes is a primitive int that stays 0 until set. The class only stores values and
 * computes none of them itself.
 */
package com.pingan.bank.apps.cejmodule.vo;

import java.io.Serializable;

/**
 * 一个联系人的账单统计 (BillDao.summaryByUserId)：登记时间范围、已还总额、账单数、最大金额与催收次数。
 */
public class UserBillSummary implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already-serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 8730364152870942614L;

	// 最晚一笔账单的登记时间 (毫秒)
	private Long maxBillRegDate;
	// 最早一笔账单的登记时间 (毫秒)
	private Long minBillRegDate;
	// 已还金额合计
	private Double totalAmount;
	// 账单笔数
	private Integer totalBillCnt;
	// 单笔最大金额
	private Double maxAmount;
	// 单笔最多催收次数
	private Integer maxReminderTimes;
	// 催收次数合计
	private Integer totalReminderTimes;
	// 平均催收次数 (取整)
	private int avgReminderTimes;

	public Long getMaxBillRegDate() {
		return maxBillRegDate;
	}

	public void setMaxBillRegDate(Long maxBillRegDate) {
		this.maxBillRegDate = maxBillRegDate;
	}

	public Long getMinBillRegDate() {
		return minBillRegDate;
	}

	public void setMinBillRegDate(Long minBillRegDate) {
		this.minBillRegDate = minBillRegDate;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Integer getTotalBillCnt() {
		return totalBillCnt;
	}

	public void setTotalBillCnt(Integer totalBillCnt) {
		this.totalBillCnt = totalBillCnt;
	}

	public Double getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(Double maxAmount) {
		this.maxAmount = maxAmount;
	}

	public Integer getMaxReminderTimes() {
		return maxReminderTimes;
	}

	public void setMaxReminderTimes(Integer maxReminderTimes) {
		this.maxReminderTimes = maxReminderTimes;
	}

	public Integer getTotalReminderTimes() {
		return totalReminderTimes;
	}

	public void setTotalReminderTimes(Integer totalReminderTimes) {
		this.totalReminderTimes = totalReminderTimes;
	}

	/**
	 * Unlike the other getters this never returns null; an unset average reads as 0.
	 */
	public int getAvgReminderTimes() {
		return avgReminderTimes;
	}

	public void setAvgReminderTimes(int avgReminderTimes) {
		this.avgReminderTimes = avgReminderTimes;
	}
}
