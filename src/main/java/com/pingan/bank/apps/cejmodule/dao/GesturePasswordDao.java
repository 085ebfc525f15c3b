/*
 * Hands BaseDao the helper's ORMLite Dao for the GesturePassword entity; every other operation
 * comes from the inherited base class.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.GesturePassword;

import java.sql.SQLException;

public class GesturePasswordDao extends BaseDao<GesturePassword, Integer> {

	public GesturePasswordDao(Context context) {
		super(context);
	}

	@Override
	public Dao<GesturePassword, Integer> getDao() throws SQLException {
		return getHelper().getDao(GesturePassword.class);
	}
}
