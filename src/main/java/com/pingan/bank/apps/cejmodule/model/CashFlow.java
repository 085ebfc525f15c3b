/*
 * Stores one recorded cash movement as an ORMLite row and hands it to the write-off logic through
 * ICashFlowRecorder. The date is split into year, month and day columns declared NOT NULL. Because
 * these are primitive ints, an unset date is stored as 0/0/0 rather than rejected. Millisecond
 * values for registration, creation and update sit beside the date, and callers must fill them in.
 * The contact is a foreign key to PhoneBook that ORMLite refreshes on load, so reading a CashFlow
 * also reads its contact row.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;
import com.pingan.bank.apps.cejmodule.busi.writeoffs.ICashFlowRecorder;

import java.io.Serializable;

/**
 * 资金流水 (记收款/记付款)。作为 ICashFlowRecorder 参与核销；type 0 为收入，其余为支出。
 */
public class CashFlow implements ICashFlowRecorder, Serializable {

	/**
	 * Fixed so that serialized instances stay readable after edits to the class; changing it makes
	 * previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 7345901264822103516L;

	/**
	 * id，插入时由数据库生成
	 */
	@DatabaseField(columnName = "cash_flow_id", generatedId = true)
	private long cashFlowId;
	/**
	 * 时间年
	 */
	@DatabaseField(columnName = "year", canBeNull = false)
	private int year;
	/**
	 * 时间月
	 */
	@DatabaseField(columnName = "month", canBeNull = false)
	private int month;
	/**
	 * 时间日
	 */
	@DatabaseField(columnName = "day", canBeNull = false)
	private int day;
	/**
	 * 类型 收款/付款
	 */
	@DatabaseField(columnName = "type")
	private int type;
	/**
	 * 金额
	 */
	@DatabaseField(columnName = "amount")
	private double amount;
	/**
	 * 关联用户 contact表中的id
	 */
	@DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
	private PhoneBook referUser;
	/**
	 * 登记时间(毫秒)
	 */
	@DatabaseField(columnName = "reg_date")
	private long regDate;
	/**
	 * 插入创建时间(毫秒)
	 */
	@DatabaseField(columnName = "create_date")
	private long createDate;
	/**
	 * 更新时间
	 */
	@DatabaseField(columnName = "update_date")
	private long updateDate;
	/**
	 * 核销标志
	 */
	@DatabaseField(columnName = "write_off_flag")
	private int writeOffFlag;
	/**
	 * 其他方式
	 */
	@DatabaseField(columnName = "other_type_desc")
	private String otherTypeDesc;

	/**
	 * Stays 0 until ORMLite inserts the row and writes the generated key back into this field.
	 */
	public long getCashFlowId() {
		return cashFlowId;
	}

	public void setCashFlowId(long cashFlowId) {
		this.cashFlowId = cashFlowId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Implements ICashFlowRecorder, so write-off code reads the amount through this method; it
	 * returns the raw double with no rounding.
	 */
	@Override
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Because the foreign field auto-refreshes, after a query this holds the contact ORMLite
	 * loaded for phone_book_id, not just an object with its id set.
	 */
	public PhoneBook getReferUser() {
		return referUser;
	}

	public void setReferUser(PhoneBook referUser) {
		this.referUser = referUser;
	}

	public long getRegDate() {
		return regDate;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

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

	public int getWriteOffFlag() {
		return writeOffFlag;
	}

	public void setWriteOffFlag(int writeOffFlag) {
		this.writeOffFlag = writeOffFlag;
	}

	public String getOtherTypeDesc() {
		return otherTypeDesc;
	}

	public void setOtherTypeDesc(String otherTypeDesc) {
		this.otherTypeDesc = otherTypeDesc;
	}
}
