/*
 * A DAO for ReminderSetting rows: BaseDao provides the operations, and getDao below resolves the
 * ORMLite DAO for the entity from the helper.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.ReminderSetting;

import java.sql.SQLException;

public class ReminderSettingDao extends BaseDao<ReminderSetting, java.lang.Integer> {

    public ReminderSettingDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ReminderSetting, java.lang.Integer> getDao() throws SQLException {
        return getHelper().getDao(ReminderSetting.class);
    }
}
