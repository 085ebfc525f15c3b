/*
 * ORMLite row that adds a single period column to whatever BaseDomain maps. period is a boxed
 * Integer, so callers must handle null when the column is empty.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 催收提醒设置，表中只有一行 (DatabaseHelper 建表时写入默认行，设置页只更新它)。
 */
public class ReminderSetting extends BaseDomain {

	private static final long serialVersionUID = -1617404290633180845L;

	/**
	 * 提醒间隔(天)
	 */
	@DatabaseField(columnName = "period")
	private Integer period;

	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}
}
