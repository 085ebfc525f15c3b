/*
 * Persisted reminder that ties one contact and one bill to two state flags (clicked, executed) and
 * two long timestamps. It inherits the rest of its mapping from BaseDomain. Both links are foreign
 * columns with auto-refresh, so loading a reminder also fetches its contact and its bill.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

public class Reminder extends BaseDomain {

	private static final long serialVersionUID = 5735129099321899386L;

	// 应该知道提醒的对象是谁
    @DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
    private PhoneBook referUser;
    // 知道要提醒哪个单子
    @DatabaseField(columnName = "bill_id", foreign = true, foreignAutoRefresh = true)
    private Bill referBill;
    // Notification中是否被单击
    @DatabaseField(columnName = "is_clicked")
    private boolean isClicked;
    // 是否已经执行了
    @DatabaseField(columnName = "is_execute")
    private boolean isExecute;
    // 执行的时间大于等于这个时间的提醒才会被真正执行
    @DatabaseField(columnName = "execute_time")
    private long executeTime;
    // 提醒开始的时间，或者说第一次提醒的时间
    @DatabaseField(columnName = "notify_time", canBeNull = true)
    private long notifyTime;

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

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void
    setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }
}
