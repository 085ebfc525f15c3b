/*
 * Serializable record of one fan entry that combines account strings, long-valued dates and
 * counters, linking ids for a shop and a fan user, and two boolean flags. Every field has a plain
 * getter and setter with no validation or conversion, so values come back exactly as stored.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class FansInfo implements Serializable {
	private static final long serialVersionUID = -2831025302831096648L;

	/**
	 * Primitive long and boolean fields cannot be null; any that are left unset read as 0 or
	 * false, which callers cannot tell apart from a real zero or false.
	 */
	long id;
	String username;
	String email;
	String password;
	String nick_name;
	String phone_number;
	/**
	 * Dates are plain long numbers, and the class does no unit or time-zone conversion, so a value
	 * means whatever the code that fills it put there.
	 */
	long birthday;
	long register_date;
	long last_login_date;
	long register_num;
	String mark_reward_code;
	long earn_points;
	long shop_info_id;
	long fans_user_id;
	boolean is_mutual;
	boolean is_delete;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public long getRegister_date() {
		return register_date;
	}

	public void setRegister_date(long register_date) {
		this.register_date = register_date;
	}

	public long getLast_login_date() {
		return last_login_date;
	}

	public void setLast_login_date(long last_login_date) {
		this.last_login_date = last_login_date;
	}

	public long getRegister_num() {
		return register_num;
	}

	public void setRegister_num(long register_num) {
		this.register_num = register_num;
	}

	public String getMark_reward_code() {
		return mark_reward_code;
	}

	public void setMark_reward_code(String mark_reward_code) {
		this.mark_reward_code = mark_reward_code;
	}

	public long getEarn_points() {
		return earn_points;
	}

	public void setEarn_points(long earn_points) {
		this.earn_points = earn_points;
	}

	public long getShop_info_id() {
		return shop_info_id;
	}

	public void setShop_info_id(long shop_info_id) {
		this.shop_info_id = shop_info_id;
	}

	public long getFans_user_id() {
		return fans_user_id;
	}

	public void setFans_user_id(long fans_user_id) {
		this.fans_user_id = fans_user_id;
	}

	/**
	 * This boolean getter uses the get prefix, while the is_delete getter below uses is, so
	 * callers must call getIs_mutual here.
	 */
	public boolean getIs_mutual() {
		return is_mutual;
	}

	public void setIs_mutual(boolean is_mutual) {
		this.is_mutual = is_mutual;
	}

	public boolean isIs_delete() {
		return is_delete;
	}

	public void setIs_delete(boolean is_delete) {
		this.is_delete = is_delete;
	}

}
