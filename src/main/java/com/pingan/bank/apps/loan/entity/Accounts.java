/*
 * Account bean. SerializedName makes Gson read and write the JSON keys AcName, AcNo and Currency
 * in place of the field names. Serializable so it can travel in an Intent or Bundle.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户名下的资金账户（login.do 返回的 List 中的一项）。
 */
public class Accounts implements Serializable {

	/**
	 * A fixed id keeps serialized accounts compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 6093871457263374420L;

	/** 户名 **/
	@SerializedName("AcName")
	private String acName;

	/** 账号 **/
	@SerializedName("AcNo")
	private String acNo;

	/** 币种 **/
	@SerializedName("Currency")
	private String currency;

	public String getAcName() {
		return acName;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public String getAcNo() {
		return acNo;
	}

	public void setAcNo(String acNo) {
		this.acNo = acNo;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
