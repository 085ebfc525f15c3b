/*
 * ORMLite row for one contact, holding name, phone numbers, address, account identifier, photo
 * path, reminder time, type and a sort key. The database generates the id on insert, and CashFlow
 * refers to this row through the phone_book_id column. remindTime gets its value in the field
 * initializer, so a new contact carries it unless a caller overwrites it. Nothing here validates
 * fields. Callers must set the create and update millisecond values, because the class never fills
 * them itself.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 记账本联系人。type 0 为欠款人(应收)，1 为收款人(应付)。
 * Bill、BillSummary、Reminder、Card、CashFlow 等以外键 phone_book_id 关联它。
 */
public class PhoneBook implements Serializable {

	private static final long serialVersionUID = 2403862271385402170L;

	/**
	 * id，插入时由数据库生成，未保存前为 0
	 */
	@DatabaseField(columnName = "phone_book_id", generatedId = true)
	private long phoneBookId;
	/**
	 * 姓名
	 */
	@DatabaseField(columnName = "user_name")
	private String username;
	/**
	 * 手机号码
	 */
	@DatabaseField(columnName = "phone_number")
	private String phoneNumber;
	/**
	 * 家庭电话
	 */
	@DatabaseField(columnName = "home_phone_number")
	private String homePhoneNumber;
	/**
	 * 地址
	 */
	@DatabaseField(columnName = "address")
	private String address;
	/**
	 * 银行账号/财富号
	 */
	@DatabaseField(columnName = "financial_id")
	private String financialId;
	/**
	 * 头像路径
	 */
	@DatabaseField(columnName = "photo_path")
	private String photoPath;
	/**
	 * 催收提醒时间 HH:mm，默认 11:00
	 */
	@DatabaseField(columnName = "remind_time")
	private String remindTime = "11:00";
	/**
	 * 类型 0 欠款人 / 1 收款人
	 */
	@DatabaseField(columnName = "type")
	private int type;
	/**
	 * 推荐级别
	 */
	@DatabaseField(columnName = "recommend_grage")
	private int recommendGrage;
	/**
	 * 拼音首字母，用于列表排序
	 */
	@DatabaseField(columnName = "sort_letters")
	private String sortLetters;
	/**
	 * 插入创建时间(毫秒)
	 */
	@DatabaseField(columnName = "create_date")
	private long createDate;
	/**
	 * 更新时间(毫秒)
	 */
	@DatabaseField(columnName = "update_date")
	private long updateDate;

	/**
	 * Zero before insert; CashFlow rows that link to this contact hold the same value in their
	 * phone_book_id foreign key.
	 */
	public long getPhoneBookId() {
		return phoneBookId;
	}

	public void setPhoneBookId(long phoneBookId) {
		this.phoneBookId = phoneBookId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHomePhoneNumber() {
		return homePhoneNumber;
	}

	public void setHomePhoneNumber(String homePhoneNumber) {
		this.homePhoneNumber = homePhoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFinancialId() {
		return financialId;
	}

	public void setFinancialId(String financialId) {
		this.financialId = financialId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/**
	 * Returns the initializer default until setRemindTime is called; when ORMLite loads a row, it
	 * replaces this with the stored column value.
	 */
	public String getRemindTime() {
		return remindTime;
	}

	/**
	 * No format check: any string is stored as given.
	 */
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRecommendGrage() {
		return recommendGrage;
	}

	public void setRecommendGrage(int recommendGrage) {
		this.recommendGrage = recommendGrage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * Stays 0 unless a caller sets it; no code here stamps the current time.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
}
