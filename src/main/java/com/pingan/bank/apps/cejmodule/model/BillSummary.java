/*
 * ORMLite row that totals one contact's amounts for a single year, month and day. The out side has
 * outAmount, outBackAmount and outBrokenAmount; the in side has only inAmount and inBackAmount.
 * Each side also records the id and date of its latest entry of each kind. All fields are plain
 * values filled in by callers, because no accessor derives or checks anything.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Serializable on its own with no superclass, so its generated id and every mapped column are
 * declared here.
 */
public class BillSummary implements Serializable{

	/**
	 * Kept fixed so serialized copies stay readable after compatible edits to the class; changing
	 * it breaks that compatibility.
	 */
	private static final long serialVersionUID = 4818813526404588697L;
	/** id */
    @DatabaseField(columnName = "bill_summary_id", generatedId = true)
    private long billSummaryId;
    /** 时间年 */
    @DatabaseField(columnName = "year", canBeNull = false)
    private int year;
    /** 时间月 */
    @DatabaseField(columnName = "month", canBeNull = false)
    private int month;
    /** 时间日 */
    @DatabaseField(columnName = "day", canBeNull = false)
    private int day;
    /** 关联用户 contact表中的id */
    @DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
    private PhoneBook referUser;
    /** 应收统计 借款 */
    @DatabaseField(columnName = "out_amount")
    private double outAmount;
    /** 已收统计 借款 */
    @DatabaseField(columnName = "out_back_amount")
    private double outBackAmount;
    /** 坏账统计 借款 */
    @DatabaseField(columnName = "out_broken_amount")
    private double outBrokenAmount;
    /** 最近应收 借款的ID */
    @DatabaseField(columnName = "last_out_id")
    private long lastOutId;
    /** 最近应收 借款的时间 */
    @DatabaseField(columnName = "last_out_date")
    private long lastOutDate;
    /** 最近应还 借款的ID */
    @DatabaseField(columnName = "last_out_back_id")
    private long lastOutBackId;
    /** 最近应还 借款的时间 */
    @DatabaseField(columnName = "last_out_back_date")
    private long lastOutBackDate;
    /** 应还统计 贷款 */
    @DatabaseField(columnName = "in_amount")
    private double inAmount;
    /** 已还统计 贷款 */
    @DatabaseField(columnName = "in_back_amount")
    private double inBackAmount;
    /** 最近应收 贷款 */
    @DatabaseField(columnName = "last_in_id")
    private long lastInId;
    /** 最近应收 贷款的时间 */
    @DatabaseField(columnName = "last_in_date")
    private long lastInDate;
    /** 最近应还 贷款的ID */
    @DatabaseField(columnName = "last_in_back_id")
    private long lastInBackId;
    /** 最近应还 贷款的时间 */
    @DatabaseField(columnName = "last_in_back_date")
    private long lastInBackDate;

    /**
     * The date is stored as three non-null int columns rather than one timestamp, so a lookup by
     * day has to match year, month and day together.
     */
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * generatedId makes the database supply this value when the row is created, and ORMLite writes
     * it back into the object.
     */
    public long getBillSummaryId() {
        return billSummaryId;
    }

    public void setBillSummaryId(long billSummaryId) {
        this.billSummaryId = billSummaryId;
    }

    /**
     * foreignAutoRefresh makes a query also load the linked PhoneBook; only its id is stored, in
     * phone_book_id.
     */
    public PhoneBook getReferUser() {
        return referUser;
    }

    public void setReferUser(PhoneBook referUser) {
        this.referUser = referUser;
    }

    /**
     * The out-side totals are independent doubles with no checks, so a caller that updates one
     * must keep the others consistent.
     */
    public double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getOutBackAmount() {
        return outBackAmount;
    }

    public void setOutBackAmount(double outBackAmount) {
        this.outBackAmount = outBackAmount;
    }

    public double getOutBrokenAmount() {
        return outBrokenAmount;
    }

    public void setOutBrokenAmount(double outBrokenAmount) {
        this.outBrokenAmount = outBrokenAmount;
    }

    /**
     * Each id and its date are separate columns that no setter links, so update each pair
     * together.
     */
    public long getLastOutId() {
        return lastOutId;
    }

    public void setLastOutId(long lastOutId) {
        this.lastOutId = lastOutId;
    }

    public long getLastOutDate() {
        return lastOutDate;
    }

    public void setLastOutDate(long lastOutDate) {
        this.lastOutDate = lastOutDate;
    }

    public long getLastOutBackId() {
        return lastOutBackId;
    }

    public void setLastOutBackId(long lastOutBackId) {
        this.lastOutBackId = lastOutBackId;
    }

    public long getLastOutBackDate() {
        return lastOutBackDate;
    }

    public void setLastOutBackDate(long lastOutBackDate) {
        this.lastOutBackDate = lastOutBackDate;
    }

    /**
     * The in side has no counterpart to outBrokenAmount; only inAmount and inBackAmount exist.
     */
    public double getInAmount() {
        return inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public double getInBackAmount() {
        return inBackAmount;
    }

    public void setInBackAmount(double inBackAmount) {
        this.inBackAmount = inBackAmount;
    }

    public long getLastInId() {
        return lastInId;
    }

    public void setLastInId(long lastInId) {
        this.lastInId = lastInId;
    }

    public long getLastInDate() {
        return lastInDate;
    }

    public void setLastInDate(long lastInDate) {
        this.lastInDate = lastInDate;
    }

    public long getLastInBackId() {
        return lastInBackId;
    }

    public void setLastInBackId(long lastInBackId) {
        this.lastInBackId = lastInBackId;
    }

    /**
     * Dates in this class are raw longs, and whoever writes them decides their unit.
     */
    public long getLastInBackDate() {
        return lastInBackDate;
    }

    public void setLastInBackDate(long lastInBackDate) {
        this.lastInBackDate = lastInBackDate;
    }
}
