/*
 * ORMLite entity for one row of the card table, holding account, bank and owner fields with plain
 * accessors. referUser is stored as the foreign key phone_book_id, and foreignAutoRefresh loads
 * the referenced PhoneBook whenever a card is read. Unlike the BaseDomain subclasses, it declares
 * its own id and update_date and has no create_date column.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 绑定的银行卡。type 1 为本机用户自己的收款卡，0 为联系人(付款人)的卡；
 * refer_local_user_id 为本机登录用户。
 */
public class Card implements Serializable {

	private static final long serialVersionUID = -8012296544063315728L;

	/**
	 * id，插入时由数据库生成
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private Long id;
	/**
	 * 户名
	 */
	@DatabaseField(columnName = "account_name")
	private String accountName;
	/**
	 * 卡号
	 */
	@DatabaseField(columnName = "account_number")
	private String accountNumber;
	/**
	 * 预留手机号
	 */
	@DatabaseField(columnName = "phone_number")
	private String phoneNumber;
	/**
	 * 关联联系人 contact表中的id
	 */
	@DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
	private PhoneBook referUser;
	/**
	 * 本机登录用户
	 */
	@DatabaseField(columnName = "refer_local_user_id")
	private String referLocalUser;
	/**
	 * 银行名称
	 */
	@DatabaseField(columnName = "bank_name")
	private String bankName;
	/**
	 * 银行代码
	 */
	@DatabaseField(columnName = "bank_code")
	private String bankCode;
	/**
	 * 协议号
	 */
	@DatabaseField(columnName = "agree_no")
	private String agreeNumber;
	/**
	 * 客户号
	 */
	@DatabaseField(columnName = "client_no")
	private String clientNumber;
	/**
	 * 身份证号
	 */
	@DatabaseField(columnName = "id_card")
	private String id_card;
	/**
	 * 类型 0 联系人的卡 / 1 自己的卡
	 */
	@DatabaseField(columnName = "type")
	private int type;
	/**
	 * 更新时间(毫秒)
	 */
	@DatabaseField(columnName = "update_date")
	private long updateDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Because of foreignAutoRefresh, this holds the fully loaded PhoneBook when the card came from
	 * a query.
	 */
	public PhoneBook getReferUser() {
		return referUser;
	}

	/**
	 * Only the PhoneBook's id is written to phone_book_id when the card is saved, so the PhoneBook
	 * row must already exist to be referenced.
	 */
	public void setReferUser(PhoneBook referUser) {
		this.referUser = referUser;
	}

	public String getReferLocalUser() {
		return referLocalUser;
	}

	public void setReferLocalUser(String referLocalUser) {
		this.referLocalUser = referLocalUser;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAgreeNumber() {
		return agreeNumber;
	}

	public void setAgreeNumber(String agreeNumber) {
		this.agreeNumber = agreeNumber;
	}

	public String getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(String clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	/**
	 * 0 marks a contact's card and 1 the local user's own card. The int default of 0 means a new
	 * Card counts as a contact's card until set.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Milliseconds set by callers; nothing in this class updates it automatically.
	 */
	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
}
