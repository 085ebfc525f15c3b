/*
 * Login reply holder; Gson maps each field through @SerializedName to a capitalised key, so
 * renaming a Java field does not change the JSON it reads. Nested agreements and accounts are
 * deserialized into the two lists.
 */
package com.pingan.bank.apps.loan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户（login.do / OnlineRegister.do 的整个返回体）。
 * LoginType：01 一账通登录，02 橙e网登录。
 * LoanFlag：一账通用户为 1 表示已绑定橙e网；橙e网用户为 3 表示已绑定一账通。
 * 一账通用户的 UserName 是绑定的橙e网用户名，橙e网用户的 UserName 是绑定的一账通用户名。
 */
public class User implements Serializable {

	private static final long serialVersionUID = -7253036541418702364L;

	@SerializedName("UserId")
	private String userId;

	@SerializedName("UserName")
	private String userName;

	/**
	 * A String, so codes must be compared as text: "01" and "1" are different values.
	 */
	@SerializedName("LoginType")
	private String loginType;

	@SerializedName("LoanFlag")
	private String loanFlag;

	/** 协议收款签约状态，0 为已签约 **/
	@SerializedName("AgmtState")
	private String agmtState;

	/** 协议收款签约协议 **/
	@SerializedName("AgmtList")
	private ArrayList<MobCltAgreement> agmtList;

	/** 资金账户 **/
	@SerializedName("List")
	private List<Accounts> list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoanFlag() {
		return loanFlag;
	}

	public void setLoanFlag(String loanFlag) {
		this.loanFlag = loanFlag;
	}

	public String getAgmtState() {
		return agmtState;
	}

	public void setAgmtState(String agmtState) {
		this.agmtState = agmtState;
	}

	public ArrayList<MobCltAgreement> getAgmtList() {
		return agmtList;
	}

	public void setAgmtList(ArrayList<MobCltAgreement> agmtList) {
		this.agmtList = agmtList;
	}

	public List<Accounts> getList() {
		return list;
	}

	public void setList(List<Accounts> list) {
		this.list = list;
	}
}
