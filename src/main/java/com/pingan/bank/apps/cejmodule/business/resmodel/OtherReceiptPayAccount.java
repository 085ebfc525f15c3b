/*
 * One receipt or payment account of a trading partner, used both when listing accounts and when
 * editing one. Every field, including the flags and is_default markers, is a String, so the
 * markers are compared as text and the class gives them no meaning of its own. bank_no is also a
 * String, which keeps leading zeros.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 往来单位的收付款账户 (api/fund/account, editaccount)。
 */
public class OtherReceiptPayAccount implements Serializable {

	/**
	 * Fixed Java serialization version; changing it makes instances stored under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -1943383974834413L;

	private String fid;
	private String name;
	private String bank_name;
	private String bank_no;
	private String bank_type;
	private String currency;
	private String flags;
	private String is_default;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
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

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getBank_type() {
		return bank_type;
	}

	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
