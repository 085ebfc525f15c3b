/*
 * Hands BaseDao the helper's ORMLite Dao for the PhoneBookGrage entity; every other operation
 * comes from the inherited base class.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.PhoneBookGrage;

import java.sql.SQLException;

public class PhoneBookGrageDao extends BaseDao<PhoneBookGrage, Integer> {

	public PhoneBookGrageDao(Context context) {
		super(context);
	}

	@Override
	public Dao<PhoneBookGrage, Integer> getDao() throws SQLException {
		return getHelper().getDao(PhoneBookGrage.class);
	}
}
