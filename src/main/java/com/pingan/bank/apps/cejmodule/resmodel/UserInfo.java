/*
 * Describes one user: string id and name, avatar and fan image paths, a fan status, a mutual flag,
 * a shop id and an optional ShopInfo. shop_info_id is a primitive long that defaults to 0, while
 * fans_shop_info is an object that stays null unless set. The class does not keep the two
 * consistent.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 用户信息 (LoginPayload.user_info, 粉丝列表 FansPayload.shop_fans_list)。
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = -632762101640737L;

	private String id;
	private String username;
	private String avatar_logo_path;
	/**
	 * fans_status is plain text; no status values are defined here.
	 */
	private String fans_status;
	private String fans_user_image_path;
	/**
	 * isIs_mutual exposes the bean property is_mutual; as a primitive, it is false when not set.
	 */
	private boolean is_mutual;
	private long shop_info_id;
	private ShopInfo fans_shop_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar_logo_path() {
		return avatar_logo_path;
	}

	public void setAvatar_logo_path(String avatar_logo_path) {
		this.avatar_logo_path = avatar_logo_path;
	}

	public String getFans_status() {
		return fans_status;
	}

	public void setFans_status(String fans_status) {
		this.fans_status = fans_status;
	}

	public String getFans_user_image_path() {
		return fans_user_image_path;
	}

	public void setFans_user_image_path(String fans_user_image_path) {
		this.fans_user_image_path = fans_user_image_path;
	}

	public boolean isIs_mutual() {
		return is_mutual;
	}

	public void setIs_mutual(boolean is_mutual) {
		this.is_mutual = is_mutual;
	}

	public long getShop_info_id() {
		return shop_info_id;
	}

	public void setShop_info_id(long shop_info_id) {
		this.shop_info_id = shop_info_id;
	}

	public ShopInfo getFans_shop_info() {
		return fans_shop_info;
	}

	public void setFans_shop_info(ShopInfo fans_shop_info) {
		this.fans_shop_info = fans_shop_info;
	}
}
