/*
 * Holds one entry of a base code list: a numeric id plus string code, code_type, name and
 * parent_code. It only stores data and defines no equals or hashCode, so lookups by code must
 * compare the code strings, not instances.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 基础代码 (省/市/商圈/行业/银行...)，code_type 如 ProvinceCode、CityCode、MarketCode、BusinessCode、BankCode。
 */
public class BaseCode implements Serializable {

	private static final long serialVersionUID = 529685991271732L;

	/**
	 * Primitive long, so an absent id reads as 0.
	 */
	private long id;
	private String code;
	private String code_type;
	private String name;
	private String parent_code;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_code() {
		return parent_code;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}
}
