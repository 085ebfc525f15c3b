/*
 * RiskSetting access layer over BaseDao: its one override returns the ORMLite Dao for RiskSetting,
 * keyed by Integer, from the database helper.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;

import java.sql.SQLException;

public class RiskSettingDao extends BaseDao<RiskSetting, Integer>{

	public RiskSettingDao(Context context) {
		super(context);
	}
	
	@Override
	public Dao<RiskSetting, Integer> getDao() throws SQLException {
		return getHelper().getDao(RiskSetting.class);
	}

}
