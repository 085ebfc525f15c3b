/*
 * Report entry for one contact. Only pinyingName, username and the phone_book_id link are stored
 * as columns, and the contact is auto-refreshed on load. The owed count, maximum amount, maximum
 * days and remind-time counters have no @DatabaseField. They start at zero on each load and exist
 * only after a caller fills them.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

public class ReminderReport extends BaseDomain {
    
	private static final long serialVersionUID = 4444076260633694984L;
	@DatabaseField(columnName = "pinying_name")
    private String pinyingName;
    @DatabaseField(columnName = "phone_book_id", foreign = true, foreignAutoRefresh = true)
    private PhoneBook referUser;
    /**
     * These five fields are not persisted. Any value set here is lost when the entry is reloaded
     * from the database.
     */
    private int oweNumber;
    /**
     * maxNumber is a double, unlike the int counters around it, so it can hold fractional amounts.
     */
    private double maxNumber;
    private int maxDays;
    private int totalRemindTimes;
    /**
     * This is an int, so an average stored here has no fractional part.
     */
    private int averageRemindTimes;
    @DatabaseField(columnName = "user_name")
    private String username;
    
    
    public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPinyingName() {
        return pinyingName;
    }

    public void setPinyingName(String pinyingName) {
        this.pinyingName = pinyingName;
    }

    public PhoneBook getReferUser() {
        return referUser;
    }

    public void setReferUser(PhoneBook referUser) {
        this.referUser = referUser;
    }

    public int getOweNumber() {
        return oweNumber;
    }

    public void setOweNumber(int oweNumber) {
        this.oweNumber = oweNumber;
    }

    public double getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(double maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public int getTotalRemindTimes() {
        return totalRemindTimes;
    }

    public void setTotalRemindTimes(int totalRemindTimes) {
        this.totalRemindTimes = totalRemindTimes;
    }

    public int getAverageRemindTimes() {
        return averageRemindTimes;
    }

    public void setAverageRemindTimes(int averageRemindTimes) {
        this.averageRemindTimes = averageRemindTimes;
    }
}
