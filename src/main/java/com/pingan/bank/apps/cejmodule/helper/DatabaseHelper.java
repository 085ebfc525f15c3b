/*
 * Opens the module's SQLite database through ORMLite. On first open it creates every table in
 * TABLES and seeds one RiskSetting row and one ReminderSetting row with default values. onUpgrade
 * drops all tables and runs onCreate again, so any schema version change discards the stored data.
 * SQL failures in either callback are rethrown as RuntimeException, because the overridden methods
 * cannot declare SQLException.
 */
package com.pingan.bank.apps.cejmodule.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.GesturePassword;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.PhoneBookGrage;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.model.ReminderSetting;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.model.WriteOff;

import java.sql.SQLException;

/**
 * 记账本本地数据库 (ORMLite)。由 OpenHelperManager.getHelper(context, DatabaseHelper.class) 取得。
 * 表名为实体类名的小写 (phonebook、bill、billsummary、card、cashflow、reminder、reminderreport、
 * remindersetting、phonebookgrage、reminderwhitelist、risksetting、writeoff、baddebt、gesturepassword)，
 * 原始 SQL 与备份恢复都按这些表名读写。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "cejmodule.db";

	/**
	 * Raising this value makes onUpgrade run on existing databases, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * 所有表；被外键引用的表在前
	 */
	private static final Class<?>[] TABLES = { PhoneBook.class, CashFlow.class, Bill.class,
			BillSummary.class, Card.class, Reminder.class, ReminderReport.class,
			ReminderSetting.class, PhoneBookGrage.class, ReminderWhiteList.class,
			RiskSetting.class, WriteOff.class, BadDebt.class, GesturePassword.class };

	// 默认风险天数：高、中、低
	private static final int DEFAULT_HIGH_RISK_DAYS = 90;
	private static final int DEFAULT_MIDDLE_RISK_DAYS = 60;
	private static final int DEFAULT_LOW_RISK_DAYS = 30;
	// 默认催收提醒间隔(天)
	private static final int DEFAULT_REMINDER_PERIOD = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
			// 风险设置与催收设置各一行，设置页只做更新
			long now = System.currentTimeMillis();
			// The seeded risk row uses 90, 60 and 30 days and counts from the promised repayment
			// date, code 1 in BillRiskCalcuType.
			RiskSetting riskSetting = new RiskSetting();
			riskSetting.setHighRiskDays(DEFAULT_HIGH_RISK_DAYS);
			riskSetting.setMiddleRiskDays(DEFAULT_MIDDLE_RISK_DAYS);
			riskSetting.setLowRiskDays(DEFAULT_LOW_RISK_DAYS);
			riskSetting.setCalculateType(BillRiskCalcuType.FROM_PREDICT_DATE.getValue());
			riskSetting.setCreateDate(now);
			riskSetting.setUpdateDate(now);
			getDao(RiskSetting.class).create(riskSetting);

			ReminderSetting reminderSetting = new ReminderSetting();
			reminderSetting.setPeriod(DEFAULT_REMINDER_PERIOD);
			reminderSetting.setCreateDate(now);
			reminderSetting.setUpdateDate(now);
			getDao(ReminderSetting.class).create(reminderSetting);
		} catch (SQLException e) {
			// onCreate's signature cannot declare SQLException, so the failure surfaces as an
			// unchecked exception that keeps the original as its cause.
			throw new RuntimeException("create cejmodule tables failed", e);
		}
	}

	/**
	 * Only version 1 exists; an upgrade rebuilds every table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors, so a missing table does not stop the loop from
				// dropping the rest.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException("drop cejmodule tables failed", e);
		}
		// Rebuilding from scratch also re-seeds the two default settings rows.
		onCreate(db, connectionSource);
	}
}
