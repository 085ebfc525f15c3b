/*
 * Binds the BaseDao operations to ReminderWhiteList rows with Integer keys; getDao asks the
 * database helper for that entity's ORMLite Dao each time it is called.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;

import java.sql.SQLException;

public class ReminderWhiteListDao extends BaseDao<ReminderWhiteList, Integer>{

	public ReminderWhiteListDao(Context context) {
		super(context);
	}
	
	@Override
	public Dao<ReminderWhiteList, Integer> getDao() throws SQLException {
		return getHelper().getDao(ReminderWhiteList.class);
	}

}
