/*
 * Holds one shop's record as a flat set of mutable fields: location codes and names from province
 * down to business district, counters such as popularity and fans, contact and logo details,
 * review and access status codes, audit stamps, and the current user's relation to the shop.
 * Callers fill it through setters or by Gson reading the @Expose-marked fields, then read it back
 * through getters. Six text getters turn a null field into an empty string and store that, so
 * reading can change the object. Instances are Serializable and can be carried whole, for example
 * inside ShopPayload's list.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 店铺信息
 */
public class ShopInfo implements Serializable {
	/**
	 * Fixed version stamp for Java serialization; changing it makes streams written with the old
	 * value fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 2965146788544095673L;

	@Expose
	long id;// 编号
	@Expose
	long province_code_id;// 所属省份编号
	@Expose
	String province_code_name;// 所属省份名称
	@Expose
	long city_code_id;// 所属城市编号
	@Expose
	String city_code_name;// 所属城市名称
	@Expose
	long district_code_id;// 所属区县编号
	@Expose
	String district_code_name;// 所属区县名称
	@Expose
	long business_code_id;// 商圈编号
	@Expose
	String business_code_name;// 商圈名称
	@Expose
	long market_code_id;// 商圈编号
	@Expose
	String market_code_name;// 商圈名称
	@Expose
	long popularity;// 人气值
	@Expose
	long fans_count;// 粉丝数
	@Expose
	long product_count;// 商品数量
	@Expose
	String logo;// 店铺LOGO
	@Expose
	String name;// 店铺名称
	@Expose
	String code;// 编码
	@Expose
	String address;// 地址
	@Expose
	String contact_name;// 联系人
	@Expose
	String contact_phone;// 联系电话
	@Expose
	String description;// 备注
	@Expose
	String access_status;// 准入状态 S-已准入；F-未准入
	@Expose
	String status;// 状态 N-正常；P-待审核;Y-审核不通过
	@Expose
	String logo_type;// LOGO文件类型
	@Expose
	long create_user;// 创建人
	@Expose
	long create_date;// 创建时间
	@Expose
	long update_user;// 更新人
	@Expose
	long update_date;// 更新时间
	@Expose
	boolean is_delete;// 是否删除
	@Expose
	boolean is_recommend;// 是否推荐 首页展示
	/**
	 * This field, attention_status, market_name and is_favorite_flag are private, while the rest
	 * are package-private, so classes in this package can read and write the rest directly and
	 * skip the null-to-empty step in the text getters.
	 */
	@Expose
	private boolean is_mutual;// 当前用户与店铺是否互相关注
	@Expose
	private String attention_status;// 当前用户与店铺的关注状态；status;//状态 N-正常关注；Y-已取消关注
	@Expose
	String logo_path;// 店铺LOGO路径
	@Expose
	private String market_name;// 商圈名称
	double lat;// 纬度
	double lng;// 经度
	@Expose
	long attention_count;// 关注数
	@Expose
	private boolean is_favorite_flag;// 当前用户是否收藏该店铺
	@Expose
	String thumb_logo_path;// 缩略图

	public String getThumb_logo_path() {
		return thumb_logo_path;
	}

	public void setThumb_logo_path(String thumb_logo_path) {
		this.thumb_logo_path = thumb_logo_path;
	}

	public boolean isIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getAttention_status() {
		return attention_status;
	}

	public void setAttention_status(String attention_status) {
		this.attention_status = attention_status;
	}

	/**
	 * Gson leaves a primitive boolean at false when the key is absent, so a missing value reads
	 * the same as an explicit false.
	 */
	public boolean isIs_mutual() {
		return is_mutual;
	}

	public void setIs_mutual(boolean is_mutual) {
		this.is_mutual = is_mutual;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProvince_code_id() {
		return province_code_id;
	}

	public void setProvince_code_id(long province_code_id) {
		this.province_code_id = province_code_id;
	}

	public String getProvince_code_name() {
		return province_code_name;
	}

	public void setProvince_code_name(String province_code_name) {
		this.province_code_name = province_code_name;
	}

	public long getCity_code_id() {
		return city_code_id;
	}

	public void setCity_code_id(long city_code_id) {
		this.city_code_id = city_code_id;
	}

	public String getCity_code_name() {
		return city_code_name;
	}

	public void setCity_code_name(String city_code_name) {
		this.city_code_name = city_code_name;
	}

	public long getDistrict_code_id() {
		return district_code_id;
	}

	public void setDistrict_code_id(long district_code_id) {
		this.district_code_id = district_code_id;
	}

	public String getDistrict_code_name() {
		return district_code_name;
	}

	public void setDistrict_code_name(String district_code_name) {
		this.district_code_name = district_code_name;
	}

	public long getBusiness_code_id() {
		return business_code_id;
	}

	public void setBusiness_code_id(long business_code_id) {
		this.business_code_id = business_code_id;
	}

	public String getBusiness_code_name() {
		return business_code_name;
	}

	public void setBusiness_code_name(String business_code_name) {
		this.business_code_name = business_code_name;
	}

	public long getMarket_code_id() {
		return market_code_id;
	}

	public void setMarket_code_id(long market_code_id) {
		this.market_code_id = market_code_id;
	}

	public String getMarket_code_name() {
		return market_code_name;
	}

	public void setMarket_code_name(String market_code_name) {
		this.market_code_name = market_code_name;
	}

	public long getPopularity() {
		return popularity;
	}

	public void setPopularity(long popularity) {
		this.popularity = popularity;
	}

	public long getFans_count() {
		return fans_count;
	}

	public void setFans_count(long fans_count) {
		this.fans_count = fans_count;
	}

	public long getProduct_count() {
		return product_count;
	}

	public void setProduct_count(long product_count) {
		this.product_count = product_count;
	}

	/**
	 * Returns null when unset; only name, code, address, contact_name, contact_phone and
	 * description get the empty-string fallback.
	 */
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Replaces a null name with an empty string and writes it back into the field, so callers
	 * never get null here; after this call the field holds "" and later serialization carries that
	 * instead of null. A later setName(null) brings null back until the next call.
	 */
	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Same null-to-empty write-back as getName; for example a shop read from JSON with no code key
	 * returns "" here and keeps it.
	 */
	public String getCode() {
		if (code == null) {
			code = "";
		}
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * getAddress, getContact_name, getContact_phone and getDescription all follow the same
	 * null-to-empty write-back as getName.
	 */
	public String getAddress() {
		if (address == null) {
			address = "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact_name() {
		if (contact_name == null) {
			contact_name = "";
		}
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		if (contact_phone == null) {
			contact_phone = "";
		}
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAccess_status() {
		return access_status;
	}

	public void setAccess_status(String access_status) {
		this.access_status = access_status;
	}

	/**
	 * Unlike the text getters above, this returns null when no status was set, so callers
	 * comparing it against a code must allow for null.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreate_user() {
		return create_user;
	}

	public void setCreate_user(long create_user) {
		this.create_user = create_user;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public long getUpdate_user() {
		return update_user;
	}

	public void setUpdate_user(long update_user) {
		this.update_user = update_user;
	}

	public long getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(long update_date) {
		this.update_date = update_date;
	}

	public boolean isIs_delete() {
		return is_delete;
	}

	public void setIs_delete(boolean is_delete) {
		this.is_delete = is_delete;
	}

	public long getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(long attention_count) {
		this.attention_count = attention_count;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getLogo_type() {
		return logo_type;
	}

	public void setLogo_type(String logo_type) {
		this.logo_type = logo_type;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}

	public boolean isIs_favorite_flag() {
		return is_favorite_flag;
	}

	public void setIs_favorite_flag(boolean is_favorite_flag) {
		this.is_favorite_flag = is_favorite_flag;
	}

	public String getMarket_name() {
		return market_name;
	}

	public void setMarket_name(String market_name) {
		this.market_name = market_name;
	}

}
