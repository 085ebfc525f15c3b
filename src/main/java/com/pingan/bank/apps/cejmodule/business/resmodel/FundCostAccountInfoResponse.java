/*
 * One expense account entry made of four String fields: buid, a display name, the bank name and
 * the account number. Because the number is a String, leading zeros and long digit runs are
 * preserved.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 费用账户列表中的一条账户 (FundCostAccountListResponse.list)。
 */
public class FundCostAccountInfoResponse implements Serializable {

	private static final long serialVersionUID = -511684317267909L;

	private String buid;
	private String name;
	private String bank_name;
	private String number;

	public String getBuid() {
		return buid;
	}

	public void setBuid(String buid) {
		this.buid = buid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
