/*
 * Serializable login result that gathers a return code and description, the user's UserInfo, shop
 * details, signed cards, upgrade data, several status markers, and two lists of codes and
 * properties. Every field has a plain accessor pair with no checks, and toString writes all
 * fifteen fields into one line of text.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginPayload implements Serializable {
	private static final long serialVersionUID = 2679366113132940704L;

	String return_code;
	String description;
	UserInfo user_info;
	boolean has_shop_info_flag;
	/**
	 * shop_id and audit_fans_num are boxed Long and Integer, so unlike the primitive flags they
	 * can be null when the value is absent; unboxing either to long or int while it is null throws
	 * NullPointerException.
	 */
	private Long shop_id;
	String shop_status;
	private List<UserSignedCard> cards;
	private String app_download_url;
	private boolean force_upgrader_flag;
	private String code_version;
	/**
	 * is_need_sign and is_add_info are strings, not booleans, so callers must compare the text;
	 * both are null until set.
	 */
	private String is_need_sign;
	private String is_add_info;
	private Integer audit_fans_num;
	ArrayList<BaseCode> base_code_list;
	/**
	 * Properties here resolves to a type in this package, because java.util.Properties is not
	 * imported.
	 */
	ArrayList<Properties> properties;

	public boolean isForce_upgrader_flag() {
		return force_upgrader_flag;
	}

	public void setForce_upgrader_flag(boolean force_upgrader_flag) {
		this.force_upgrader_flag = force_upgrader_flag;
	}

	public Integer getAudit_fans_num() {
		return audit_fans_num;
	}

	public void setAudit_fans_num(Integer audit_fans_num) {
		this.audit_fans_num = audit_fans_num;
	}

	public Long getShop_id() {
		return shop_id;
	}

	public void setShop_id(Long shop_id) {
		this.shop_id = shop_id;
	}

	public String getApp_download_url() {
		return app_download_url;
	}

	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}

	public String getCode_version() {
		return code_version;
	}

	public void setCode_version(String code_version) {
		this.code_version = code_version;
	}

	public ArrayList<BaseCode> getBase_code_list() {
		return base_code_list;
	}

	public void setBase_code_list(ArrayList<BaseCode> base_code_list) {
		this.base_code_list = base_code_list;
	}

	public ArrayList<Properties> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<Properties> properties) {
		this.properties = properties;
	}

	public String getShop_status() {
		return shop_status;
	}

	/**
	 * The parameter is named shopStatus, so the assignment reaches the field without needing this.
	 */
	public void setShop_status(String shopStatus) {
		shop_status = shopStatus;
	}

	public List<UserSignedCard> getCards() {
		return cards;
	}

	public void setCards(List<UserSignedCard> cards) {
		this.cards = cards;
	}

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public boolean isHas_shop_info_flag() {
		return has_shop_info_flag;
	}

	public void setHas_shop_info_flag(boolean has_shop_info_flag) {
		this.has_shop_info_flag = has_shop_info_flag;
	}

	public String getIs_need_sign() {
		return is_need_sign;
	}

	public void setIs_need_sign(String is_need_sign) {
		this.is_need_sign = is_need_sign;
	}

	public String getIs_add_info() {
		return is_add_info;
	}

	public void setIs_add_info(String is_add_info) {
		this.is_add_info = is_add_info;
	}

	/**
	 * Concatenates every field in a fixed order. Null references print as null, and nested objects
	 * and lists appear through their own toString. A new field shows up here only if it is added
	 * to this expression.
	 */
	@Override
	public String toString() {
		return "LoginPayload [return_code=" + return_code + ", description="
				+ description + ", user_info=" + user_info
				+ ", has_shop_info_flag=" + has_shop_info_flag + ", shop_id="
				+ shop_id + ", shop_status=" + shop_status + ", cards="
				+ cards + ", app_download_url=" + app_download_url
				+ ", force_upgrader_flag=" + force_upgrader_flag
				+ ", code_version=" + code_version + ", base_code_list="
				+ base_code_list + ", properties=" + properties
				+ ", audit_fans_num=" + audit_fans_num + ", is_need_sign="
				+ is_need_sign + ", is_add_info=" + is_add_info + "]";
	}

}
