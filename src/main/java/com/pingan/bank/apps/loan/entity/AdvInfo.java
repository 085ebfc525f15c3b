/*
 * Holds one advertisement record as plain string fields with paired getters and setters. Nothing
 * here parses, validates or converts a value, so dates, status, type and flags come out exactly as
 * the caller put them in. Any checks on the data have to be done by the code that fills or reads
 * this object.
 */
package com.pingan.bank.apps.loan.entity;

import com.melvitix.common.Base;

public class AdvInfo extends Base {

	private static final long serialVersionUID = 1L;
	
	private String name;
	
	private String image;
	
	private String image_path;
	
	private String download_addr;
	
	/**
	 * Kept as text, like puton_date. Nothing here parses either date or checks that one comes
	 * before the other, so format and comparison are left to callers.
	 */
	private String putoff_date;  //下线日期
	
	private String puton_date;  //投放日期
	
	private String status; //广告状态
	
	private String ad_type; // 广告类型
	
	/**
	 * A string rather than a boolean, so whatever marker the producer sends is stored as is. No
	 * rule ties it to login_type.
	 */
	private String need_login_flag; //是否需要登陆
	
	private String login_type;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getDownload_addr() {
		return download_addr;
	}

	public void setDownload_addr(String download_addr) {
		this.download_addr = download_addr;
	}

	public String getPuton_date() {
		return puton_date;
	}

	public void setPuton_date(String puton_date) {
		this.puton_date = puton_date;
	}

	public String getPutoff_date() {
		return putoff_date;
	}

	public void setPutoff_date(String putoff_date) {
		this.putoff_date = putoff_date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public String getNeed_login_flag() {
		return need_login_flag;
	}

	public void setNeed_login_flag(String need_login_flag) {
		this.need_login_flag = need_login_flag;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

}
