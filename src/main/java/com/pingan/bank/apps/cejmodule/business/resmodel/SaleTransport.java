/*
 * Serializable entry of a sale's transport list: transport number, date, consignee name and sign
 * state, all strings with plain getters and setters.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 销售运单列表中的一条 (SaleTransportResultPayload.list)。
 */
public class SaleTransport implements Serializable {

	private static final long serialVersionUID = -2315058668046409L;

	private String trans_no;
	private String trans_date;
	private String consignee_name;
	/**
	 * Sign state is kept as the raw string from the response; its allowed values are not checked
	 * here.
	 */
	private String sign_state;

	public String getTrans_no() {
		return trans_no;
	}

	public void setTrans_no(String trans_no) {
		this.trans_no = trans_no;
	}

	public String getTrans_date() {
		return trans_date;
	}

	public void setTrans_date(String trans_date) {
		this.trans_date = trans_date;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}

	public String getSign_state() {
		return sign_state;
	}

	public void setSign_state(String sign_state) {
		this.sign_state = sign_state;
	}
}
