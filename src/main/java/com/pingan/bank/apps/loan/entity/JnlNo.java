/*
 * Holds a set of transaction-related strings under upper-case field names: a journal number,
 * agreement number, date, account and branch details, currency, amount, remark and type flags.
 * Every value passes through its setter and getter unchanged.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

public class JnlNo implements Serializable{
	private static final long serialVersionUID = -1852993299678917514L;
	private String AGREE_NO;
	/**
	 * This field shares the class's name. Inside setJnlNo the bare JnlNo on the left still
	 * resolves to this field, because field and type names live in separate namespaces and the
	 * parameter is spelled jnlNo.
	 */
	private String JnlNo;
	private String TRAN_DATE;
	private String ACCT_NAME;
	private String OPEN_ACCT_BRANCH_NO;
	private String ACCT_NO;
	private String OUT_ACCT_NO;
	private String CCY;
	private String REMARK;
	/**
	 * The amount is a string, so no rounding or currency scaling is applied here. CCY next to it
	 * is also stored verbatim.
	 */
	private String TRAN_AMT;
	private String COLLECTION_TYPE;
	private String GLOBAL_TYPE;
	private String CARD_PB_FLAG;
	
	
	
	public String getTRAN_AMT() {
		return TRAN_AMT;
	}
	/**
	 * Each setter lower-cases the first letter of its parameter, so the unqualified assignment
	 * targets the upper-case field. Renaming a parameter to exactly match its field would turn the
	 * assignment into a self-assignment, and the field would stay null.
	 */
	public void setTRAN_AMT(String tRAN_AMT) {
		TRAN_AMT = tRAN_AMT;
	}
	public String getCOLLECTION_TYPE() {
		return COLLECTION_TYPE;
	}
	public void setCOLLECTION_TYPE(String cOLLECTION_TYPE) {
		COLLECTION_TYPE = cOLLECTION_TYPE;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getCCY() {
		return CCY;
	}
	public void setCCY(String cCY) {
		CCY = cCY;
	}
	public String getACCT_NAME() {
		return ACCT_NAME;
	}
	public void setACCT_NAME(String aCCT_NAME) {
		ACCT_NAME = aCCT_NAME;
	}
	public String getOPEN_ACCT_BRANCH_NO() {
		return OPEN_ACCT_BRANCH_NO;
	}
	public void setOPEN_ACCT_BRANCH_NO(String oPEN_ACCT_BRANCH_NO) {
		OPEN_ACCT_BRANCH_NO = oPEN_ACCT_BRANCH_NO;
	}
	public String getGLOBAL_TYPE() {
		return GLOBAL_TYPE;
	}
	public void setGLOBAL_TYPE(String gLOBAL_TYPE) {
		GLOBAL_TYPE = gLOBAL_TYPE;
	}
	public String getACCT_NO() {
		return ACCT_NO;
	}
	public void setACCT_NO(String aCCT_NO) {
		ACCT_NO = aCCT_NO;
	}
	public String getOUT_ACCT_NO() {
		return OUT_ACCT_NO;
	}
	public void setOUT_ACCT_NO(String oUT_ACCT_NO) {
		OUT_ACCT_NO = oUT_ACCT_NO;
	}
	public String getCARD_PB_FLAG() {
		return CARD_PB_FLAG;
	}
	public void setCARD_PB_FLAG(String cARD_PB_FLAG) {
		CARD_PB_FLAG = cARD_PB_FLAG;
	}
	public String getJnlNo() {
		return JnlNo;
	}
	public void setJnlNo(String jnlNo) {
		JnlNo = jnlNo;
	}
	public String getAGREE_NO() {
		return AGREE_NO;
	}
	public void setAGREE_NO(String aGREE_NO) {
		AGREE_NO = aGREE_NO;
	}
	public String getTRAN_DATE() {
		return TRAN_DATE;
	}
	public void setTRAN_DATE(String tRAN_DATE) {
		TRAN_DATE = tRAN_DATE;
	}
	
	
}
