/*
 * Carries fee values as strings: inner and outer per-item and percentage amounts, a minimum and
 * maximum, delay fees and several flags. No arithmetic or parsing happens here, and each getter
 * returns exactly what its setter stored. Amounts therefore keep whatever number format the
 * producer used, and callers must convert them before comparing or adding them.
 */
package com.pingan.bank.apps.loan.entity;

public class Fee extends Model{

	private static final long serialVersionUID = -6909252612531001903L;
	/**
	 * The setter's parameter is spelled cHARGE_VALUE, so the bare assignment in setCHARGE_VALUE
	 * resolves to this field without needing this.
	 */
	private String CHARGE_VALUE;
	private String delayInnerFee;
	private String perFlag;
	/**
	 * Per-item and percentage variants exist side by side for both inner and outer fees. Nothing
	 * here ties perFlag or feeFlag to which variant is filled.
	 */
	private String actualInnerPerFee;
	private String actualInnerPercentFee;
	
	/**
	 * Stored unparsed, so nothing checks that the minimum does not exceed the maximum or that
	 * either is numeric.
	 */
	private String actualMinFee;
	private String actualMaxFee;
	private String actualOuterPerFee;
	private String actualOuterPercentFee;
	
	public String getActualOuterPercentFee() {
		return actualOuterPercentFee;
	}


	public void setActualOuterPercentFee(String actualOuterPercentFee) {
		this.actualOuterPercentFee = actualOuterPercentFee;
	}


	private String delayOuterFee;
	private String fee;
	private String feeFlag;
	private String innerBankFlag;
	
	public String getInnerBankFlag() {
		return innerBankFlag;
	}


	public void setInnerBankFlag(String innerBankFlag) {
		this.innerBankFlag = innerBankFlag;
	}


	public String getDelayOuterFee() {
		return delayOuterFee;
	}


	public void setDelayOuterFee(String delayOuterFee) {
		this.delayOuterFee = delayOuterFee;
	}


	public String getPerFlag() {
		return perFlag;
	}


	public void setPerFlag(String perFlag) {
		this.perFlag = perFlag;
	}


	public String getFee() {
		return fee;
	}


	public void setFee(String fee) {
		this.fee = fee;
	}


	public String getActualMinFee() {
		return actualMinFee;
	}


	public void setActualMinFee(String actualMinFee) {
		this.actualMinFee = actualMinFee;
	}


	public String getActualMaxFee() {
		return actualMaxFee;
	}


	public void setActualMaxFee(String actualMaxFee) {
		this.actualMaxFee = actualMaxFee;
	}


	public String getFeeFlag() {
		return feeFlag;
	}


	public void setFeeFlag(String feeFlag) {
		this.feeFlag = feeFlag;
	}


	public String getCHARGE_VALUE() {
		return CHARGE_VALUE;
	}


	public void setCHARGE_VALUE(String cHARGE_VALUE) {
		CHARGE_VALUE = cHARGE_VALUE;
	}


	public String getActualInnerPercentFee() {
		return actualInnerPercentFee;
	}


	public void setActualInnerPercentFee(String actualInnerPercentFee) {
		this.actualInnerPercentFee = actualInnerPercentFee;
	}




	public String getDelayInnerFee() {
		return delayInnerFee;
	}


	public void setDelayInnerFee(String delayInnerFee) {
		this.delayInnerFee = delayInnerFee;
	}



	public String getActualInnerPerFee() {
		return actualInnerPerFee;
	}


	public void setActualInnerPerFee(String actualInnerPerFee) {
		this.actualInnerPerFee = actualInnerPerFee;
	}


	public String getActualOuterPerFee() {
		return actualOuterPerFee;
	}


	public void setActualOuterPerFee(String actualOuterPerFee) {
		this.actualOuterPerFee = actualOuterPerFee;
	}

	

}
