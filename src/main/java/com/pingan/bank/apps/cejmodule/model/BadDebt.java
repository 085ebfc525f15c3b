/*
 * ORMLite entity that links one bill and one contact and holds an is_execute flag and a
 * notify_time value. Both foreign fields auto-refresh, so queries also load the related PhoneBook
 * and Bill.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 坏账表
 */
public class BadDebt extends BaseDomain {

    private static final long serialVersionUID = -2063840292853163953L;
    /**
     * 关联用户 contact表中的id
     */
    @DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
    private PhoneBook referUser;
    /**
     * 关联的原始坏账记录，一对一
     */
    @DatabaseField(columnName = "bill_id", foreign = true, foreignAutoRefresh = true)
    private Bill referBill;
    /**
     * 执行标志
     */
    @DatabaseField(columnName = "is_execute")
    private boolean isExecute;
    /**
     * 通知时间
     */
    @DatabaseField(columnName = "notify_time", canBeNull = true)
    private long notifyTime;

    /**
     * Auto-refresh loads the contact whenever this row is queried. The setter stores the object,
     * and its id fills phone_book_id on save.
     */
    public PhoneBook getReferUser() {
        return referUser;
    }

    public void setReferUser(PhoneBook referUser) {
        this.referUser = referUser;
    }

    public Bill getReferBill() {
        return referBill;
    }

    public void setReferBill(Bill referBill) {
        this.referBill = referBill;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    /**
     * A primitive long, so an unset notify time reads as 0 in Java.
     */
    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

}
