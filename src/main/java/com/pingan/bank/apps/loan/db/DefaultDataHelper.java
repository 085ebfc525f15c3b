/*
 * Opens the fixed "loan.db" database, which holds only the Menu table. getDataHelper returns null
 * for a null context and otherwise builds the helper once, reusing it whatever context is passed
 * later. Table errors are rethrown as RuntimeException.
 */
package com.pingan.bank.apps.loan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pingan.bank.apps.loan.entity.Menu;

import java.sql.SQLException;

public class DefaultDataHelper extends OrmLiteSqliteOpenHelper {
	private static DefaultDataHelper dataHelper;
	private static final String DATABASE_NAME = "loan.db";
	private static final int DATABASE_VERSION = 1;

	public DefaultDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Menu.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Dropping and recreating loses all stored menu rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Menu.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static DefaultDataHelper getDataHelper(Context mContext) {
		if (mContext == null) {
			return null;
		}
		if (dataHelper == null) {
			dataHelper = new DefaultDataHelper(mContext);
		}
		return dataHelper;
	}
}
