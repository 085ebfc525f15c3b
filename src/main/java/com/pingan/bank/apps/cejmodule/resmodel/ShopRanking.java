/*
 * Holds eight rank positions for a shop, four general ranks and four by fan count, each at
 * country, province, city and business-district scope. Fields are plain longs, so a missing value
 * reads as 0 rather than null, and callers cannot tell it apart from a stored 0. Getters and
 * setters pass values through unchanged.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 店铺排名信息
 */
public class ShopRanking implements Serializable {
	/**
	 * Fixed serialization stamp; keeping it when adding fields lets older serialized instances
	 * still read back, with the new fields left at 0.
	 */
	private static final long serialVersionUID = -5787748893369893148L;

	long country_ranking;// 全国排名
	long province_ranking;// 省排名
	long city_ranking;// 市排名
	long market_ranking;// 商圈排名

	long country_fans_ranking;// 全国粉丝数排名
	long province_fans_ranking;// 省粉丝数排名
	long city_fans_ranking;// 市粉丝数排名
	long market_fans_ranking;// 商圈粉丝数排名

	public long getCountry_ranking() {
		return country_ranking;
	}

	public void setCountry_ranking(long country_ranking) {
		this.country_ranking = country_ranking;
	}

	public long getProvince_ranking() {
		return province_ranking;
	}

	public void setProvince_ranking(long province_ranking) {
		this.province_ranking = province_ranking;
	}

	public long getCity_ranking() {
		return city_ranking;
	}

	public void setCity_ranking(long city_ranking) {
		this.city_ranking = city_ranking;
	}

	public long getMarket_ranking() {
		return market_ranking;
	}

	public void setMarket_ranking(long market_ranking) {
		this.market_ranking = market_ranking;
	}

	public long getCountry_fans_ranking() {
		return country_fans_ranking;
	}

	public void setCountry_fans_ranking(long country_fans_ranking) {
		this.country_fans_ranking = country_fans_ranking;
	}

	public long getProvince_fans_ranking() {
		return province_fans_ranking;
	}

	public void setProvince_fans_ranking(long province_fans_ranking) {
		this.province_fans_ranking = province_fans_ranking;
	}

	public long getCity_fans_ranking() {
		return city_fans_ranking;
	}

	public void setCity_fans_ranking(long city_fans_ranking) {
		this.city_fans_ranking = city_fans_ranking;
	}

	public long getMarket_fans_ranking() {
		return market_fans_ranking;
	}

	public void setMarket_fans_ranking(long market_fans_ranking) {
		this.market_fans_ranking = market_fans_ranking;
	}

}
