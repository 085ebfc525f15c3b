/*
 * Holds one user id; Gson fills it from the JSON key "UserId", because @SerializedName overrides
 * the field name.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 手机号名下的橙e网用户（QueryEusrByddNo.do 返回的 List 中的一项）。
 */
public class EUser implements Serializable {

	private static final long serialVersionUID = 2316405517796352018L;

	@SerializedName("UserId")
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
