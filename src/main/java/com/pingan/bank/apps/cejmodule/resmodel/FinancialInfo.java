/*
 * Serializable record of one financial item: a long id, several display strings (image references,
 * name, expiry, amount and a share message) and two int resource ids. The accessors store and
 * return values unchanged.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class FinancialInfo implements Serializable{

	private static final long serialVersionUID = 1102633111766916208L;
	
	/**
	 * The id is a primitive long, so an unset id reads as 0.
	 */
	private long id;
	private String icon_image;
	private String financial_name;
	/**
	 * The expiry date and the amount are plain strings, returned exactly as set; nothing here
	 * parses or checks their format.
	 */
	private String financial_expire_date;
	private String financial_amount;
	private String financial_detail_image;
	private String shareMsg;
	/**
	 * The two int resource ids default to 0 when unset, and the class does not link them to the
	 * icon_image or financial_detail_image strings.
	 */
	private int logoResourceId;
	private int detailResourceId;
	
	public String getShareMsg() {
		return shareMsg;
	}
	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}
	public int getLogoResourceId() {
		return logoResourceId;
	}
	public void setLogoResourceId(int logoResourceId) {
		this.logoResourceId = logoResourceId;
	}
	public int getDetailResourceId() {
		return detailResourceId;
	}
	public void setDetailResourceId(int detailResourceId) {
		this.detailResourceId = detailResourceId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIcon_image() {
		return icon_image;
	}
	public void setIcon_image(String icon_image) {
		this.icon_image = icon_image;
	}
	public String getFinancial_name() {
		return financial_name;
	}
	public void setFinancial_name(String financial_name) {
		this.financial_name = financial_name;
	}
	public String getFinancial_expire_date() {
		return financial_expire_date;
	}
	public void setFinancial_expire_date(String financial_expire_date) {
		this.financial_expire_date = financial_expire_date;
	}
	public String getFinancial_amount() {
		return financial_amount;
	}
	public void setFinancial_amount(String financial_amount) {
		this.financial_amount = financial_amount;
	}
	public String getFinancial_detail_image() {
		return financial_detail_image;
	}
	public void setFinancial_detail_image(String financial_detail_image) {
		this.financial_detail_image = financial_detail_image;
	}
	
	
}
