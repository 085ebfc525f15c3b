/*
 * Persisted list entry that points through phone_book_id to one contact. The field comment says
 * contacts stored here are excluded from reminders.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

public class ReminderWhiteList extends BaseDomain {

	private static final long serialVersionUID = 1857031354117572522L;
    // 不提醒的联系人
    @DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
    private PhoneBook referUser;

    public PhoneBook getReferUser() {
        return referUser;
    }

    public void setReferUser(PhoneBook referUser) {
        this.referUser = referUser;
    }
}
