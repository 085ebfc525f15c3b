/*
 * Serializable holder for one customer or supplier record. The caller fills it before a create,
 * edit or delete request, and it is also used to read the reply, whose outcome arrives in message.
 * Every field is a String with a bare getter and setter and no validation, so unset fields stay
 * null and codes such as customer_type are compared as text.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 新增/修改/删除客户(供应商)的请求与应答 (api/trade/newCustomer, editCustomer, deleteCustomer)。
 * customer_type: "0" 客户, "1" 供应商; 应答 message "02" 表示另一类型已有同名。
 */
public class AddCustomer implements Serializable {

	/**
	 * Fixed Java serialization version; changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 126280852237932L;

	private String customer_no;
	private String customer_name;
	private String customer_short_name;
	/**
	 * This field is a String, so the type codes must be compared with equals, not ==.
	 */
	private String customer_type;
	private String phone;
	private String link_man;
	private String fortune_num;
	private String message;

	public String getCustomer_no() {
		return customer_no;
	}

	public void setCustomer_no(String customer_no) {
		this.customer_no = customer_no;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_short_name() {
		return customer_short_name;
	}

	public void setCustomer_short_name(String customer_short_name) {
		this.customer_short_name = customer_short_name;
	}

	public String getCustomer_type() {
		return customer_type;
	}

	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLink_man() {
		return link_man;
	}

	public void setLink_man(String link_man) {
		this.link_man = link_man;
	}

	public String getFortune_num() {
		return fortune_num;
	}

	public void setFortune_num(String fortune_num) {
		this.fortune_num = fortune_num;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
