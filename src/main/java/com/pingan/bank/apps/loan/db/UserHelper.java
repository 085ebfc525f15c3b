/*
 * Lazily creates one shared in-memory holder for the current user, the last login user and a
 * mobile number; nothing here is persisted.
 */
package com.pingan.bank.apps.loan.db;

import com.pingan.bank.apps.loan.entity.User;

public class UserHelper {
	private static UserHelper instance = null;

	private User userInfo;
	private String lastLoginUser;
	private String Mobil;

	public static UserHelper getInstance() {
		if (instance == null) {
			instance = new UserHelper();
		}
		return instance;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * The mobile number is left untouched.
	 */
	public void deleteUser() {
		this.userInfo = null;
		this.lastLoginUser=null;
	}

	public String getLastLoginUser() {
		return	lastLoginUser;
	}
	public void setLastLoginUser(String mUser) {
		this.lastLoginUser=mUser;
	}
	public String getMobil() {
		return Mobil;
	}
	public void setMobil(String mobil) {
		Mobil = mobil;
	}
}
