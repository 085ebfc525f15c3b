/*
 * Hands BaseDao the helper's ORMLite Dao for the ReminderWhiteList entity and adds no queries of
 * its own beyond the inherited ones.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;

import java.sql.SQLException;

public class ReminderBlackListDao extends BaseDao<ReminderWhiteList, Integer> {

	public ReminderBlackListDao(Context context) {
		super(context);
	}

	@Override
	public Dao<ReminderWhiteList, Integer> getDao() throws SQLException {
		return getHelper().getDao(ReminderWhiteList.class);
	}
}
