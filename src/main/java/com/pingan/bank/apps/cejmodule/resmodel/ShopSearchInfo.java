/*
 * Bundles the filters for a shop search: id and name, region and category code ids, a coordinate
 * pair, a popularity switch and paging. The numeric filters are boxed Long and Double, so null can
 * mark an unused filter, whereas a primitive would default to 0. is_search_popularity is a
 * primitive boolean, so it is always present and false by default.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 店铺查询条件 (api/shopInfo/search)。
 */
public class ShopSearchInfo implements Serializable {

	private static final long serialVersionUID = 1962876354957612L;

	private String id;
	private String name;
	private Long province_code_id;
	private Long city_code_id;
	private Long district_code_id;
	private Long business_code_id;
	private Long market_code_id;
	/**
	 * Latitude and longitude are separate fields. Nothing checks that both are set together or
	 * that they lie in valid ranges, e.g. -90 to 90 for lat.
	 */
	private Double lat;
	private Double lng;
	private boolean is_search_popularity;
	private PageInfo page_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getProvince_code_id() {
		return province_code_id;
	}

	public void setProvince_code_id(Long province_code_id) {
		this.province_code_id = province_code_id;
	}

	public Long getCity_code_id() {
		return city_code_id;
	}

	public void setCity_code_id(Long city_code_id) {
		this.city_code_id = city_code_id;
	}

	public Long getDistrict_code_id() {
		return district_code_id;
	}

	public void setDistrict_code_id(Long district_code_id) {
		this.district_code_id = district_code_id;
	}

	public Long getBusiness_code_id() {
		return business_code_id;
	}

	public void setBusiness_code_id(Long business_code_id) {
		this.business_code_id = business_code_id;
	}

	public Long getMarket_code_id() {
		return market_code_id;
	}

	public void setMarket_code_id(Long market_code_id) {
		this.market_code_id = market_code_id;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	/**
	 * isIs_search_popularity maps to the bean property is_search_popularity, matching the field.
	 */
	public boolean isIs_search_popularity() {
		return is_search_popularity;
	}

	public void setIs_search_popularity(boolean is_search_popularity) {
		this.is_search_popularity = is_search_popularity;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}
}
