/*
 * Serializable bean for one picked contact. Phone numbers are ContactInfo entries while emails are
 * plain strings, and both lists stay null until they are set.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录中选出的联系人：号码与邮箱。
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = -1816472262418290153L;

	private String id;

	private String name;

	/**
	 * Each element is a ContactInfo rather than a bare number string.
	 */
	private List<ContactInfo> nums;

	private List<String> emails;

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

	public List<ContactInfo> getNums() {
		return nums;
	}

	public void setNums(List<ContactInfo> nums) {
		this.nums = nums;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}
}
