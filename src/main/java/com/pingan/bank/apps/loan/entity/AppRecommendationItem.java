/*
 * Serializable bean for one recommended app: name, description and download address. Every field
 * may be null, since nothing checks them.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

/**
 * 推荐应用一项（AppRecommendation.app_info_list）。
 */
public class AppRecommendationItem implements Serializable {

	private static final long serialVersionUID = -2630151874719921427L;

	private String name;

	/** 简介 **/
	private String value;

	/** 下载地址 **/
	private String download_addr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDownload_addr() {
		return download_addr;
	}

	public void setDownload_addr(String download_addr) {
		this.download_addr = download_addr;
	}
}
