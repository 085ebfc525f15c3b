/*
 * Holds one result-query reply: a numeric status code, the transaction date and time, a system
 * sequence number and a message, each with plain accessors.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

/**
 * 收款结果查询（MobCltResultDetailQuery.do）。STATUS：1 已发送，2 处理中，3 成功，4 失败，5 付款人拒绝。
 */
public class Result implements Serializable {

	private static final long serialVersionUID = -8823164069745123180L;

	/**
	 * An int, so a Result whose status was never set holds 0, which is none of the codes 1 to 5.
	 */
	private int STATUS;
	private String TRAN_DATE;
	private String TRAN_TIME;
	private String SYS_SEQ_NO;
	private String MSG;

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public String getTRAN_DATE() {
		return TRAN_DATE;
	}

	public void setTRAN_DATE(String tRAN_DATE) {
		TRAN_DATE = tRAN_DATE;
	}

	public String getTRAN_TIME() {
		return TRAN_TIME;
	}

	public void setTRAN_TIME(String tRAN_TIME) {
		TRAN_TIME = tRAN_TIME;
	}

	public String getSYS_SEQ_NO() {
		return SYS_SEQ_NO;
	}

	public void setSYS_SEQ_NO(String sYS_SEQ_NO) {
		SYS_SEQ_NO = sYS_SEQ_NO;
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}
}
