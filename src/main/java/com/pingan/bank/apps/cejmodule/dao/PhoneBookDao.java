/*
 * Supplies MemoryPageDao with the ORMLite Dao for PhoneBook, taken from the mDatabaseHelper field.
 * The map-based query override only delegates to the parent implementation, unchanged.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PhoneBookDao extends MemoryPageDao<PhoneBook, Integer> {

	public PhoneBookDao(Context context) {
		super(context);
	}

	@Override
	public Dao<PhoneBook, Integer> getDao() throws SQLException {
		return mDatabaseHelper.getDao(PhoneBook.class);
	}

	@Override
	public List<PhoneBook> query(Map<String,Object> map) throws SQLException {
		return super.query(map);
	}
}
