/*
 * Reads Menu rows from the shared "loan.db" helper and keeps the user's chosen menu ids in shared
 * preferences. Menus form a tree through the "pid" column, and top-level rows have pid "main". The
 * chosen ids are stored as one string joined by "@"; when nothing is stored, the seven built-in
 * default ids are used.
 */
package com.pingan.bank.apps.loan.db;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.Debug;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.loan.entity.Menu;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuDao {
	private static MenuDao instance;
	/**
	 * Used whenever the saved selection is empty or missing. It is cloned before use so callers
	 * never hold this array.
	 */
	private String[] defaultIds = new String[] { "shengyi_ddfk", "shengyi_xsdd",
			"shengyi_jhdd", "shengyi_zxdh", "daikuan_dkcx", "daikuan_tk",
			"daikuan_hk" };

	private MenuDao() {

	}

	public static MenuDao getInstance() {
		if (instance == null) {
			instance = new MenuDao();
		}
		return instance;
	}

	public List<Menu> getMainMenu(Context mContext) {
		List<Menu> list;
		try {
			DefaultDataHelper helper = DefaultDataHelper.getDataHelper(mContext);
			list = helper.getDao(Menu.class).queryForEq("pid", "main");
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<Menu>();
		}
		return list;
	}

	/**
	 * Loads at most four levels (top, child, grandchild, great-grandchild) with one query per
	 * node; deeper levels are never attached.
	 */
	public List<Menu> getMenuAll(Context mContext) {

		List<Menu> list;
		try {
			DefaultDataHelper helper = DefaultDataHelper.getDataHelper(mContext);
			list = helper.getDao(Menu.class).queryForEq("pid", "main");

			for (Menu menu : list) {
				List<Menu> temp2 = helper.getDao(Menu.class).queryForEq("pid",
						menu.getId());
				menu.setList(temp2);
				for (Menu menu2 : temp2) {
					List<Menu> temp3 = helper.getDao(Menu.class).queryForEq(
							"pid", menu2.getId());
					menu2.setList(temp3);
					for (Menu menu3 : temp3) {
						List<Menu> temp4 = helper.getDao(Menu.class)
								.queryForEq("pid", menu3.getId());
						menu3.setList(temp4);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<Menu>();
		}
		return list;
	}

	/**
	 * Saved "a@b" gives ["a", "b"]. The result comes from Arrays.asList, so it is fixed-size: add
	 * or remove throws UnsupportedOperationException.
	 */
	public List<String> getDefaultList(Context mContext) {
		String[] defaultColumn;
		SharedPrefUtils spu = new SharedPrefUtils(mContext, "defaultMenu_file");
		String defaultMenu = spu.getString("defaultMenu", "");
		if (TextUtils.isEmpty(defaultMenu)) {
			defaultColumn = defaultIds.clone();
		} else {
			Debug.out_d("test", "defaultMenu = " + defaultMenu);
			defaultColumn = defaultMenu.split("@");
		}
		return Arrays.asList(defaultColumn);
	}

	/**
	 * Returns a synthetic root with id "main" whose children are the Menu rows matching the chosen
	 * ids. Their order comes from the database query, not from the stored id order, and ids with
	 * no row are silently absent.
	 */
	public Menu getDefaultMenu(Context mContext) {
		Menu menu;

		String[] defaultColumn;
		SharedPrefUtils spu = new SharedPrefUtils(mContext, "defaultMenu_file");
		String defaultMenu = spu.getString("defaultMenu", "");
		if (TextUtils.isEmpty(defaultMenu)) {
			defaultColumn = defaultIds.clone();
		} else {
			Debug.out_d("test", "defaultMenu = " + defaultMenu);
			defaultColumn = defaultMenu.split("@");
		}
		for (String item : defaultColumn) {
			Debug.out_d("test", "item = " + item);
		}
		menu = new Menu();
		menu.setId("main");
		try {
			DefaultDataHelper helper = DefaultDataHelper.getDataHelper(mContext);
			QueryBuilder<Menu, ?> qb = helper.getDao(Menu.class)
					.queryBuilder();
			// The cast makes the array pass as separate IN values instead of one array argument.
			qb.where().in("id", (Object[]) defaultColumn);
			List<Menu> temp = helper.getDao(Menu.class).query(qb.prepare());
			menu.setList(temp);
		} catch (SQLException e) {
			e.printStackTrace();
			menu.setList(new ArrayList<Menu>());
		}

		return menu;

	}

	/**
	 * Skips items whose id is "add" and joins the rest with "@", then strips the trailing
	 * separator. For example [x, add, y] is stored as "x@y".
	 */
	public void saveDefaultMenu(Context mContext, List<Menu> menus) {
		SharedPrefUtils spu = new SharedPrefUtils(mContext, "defaultMenu_file");
		StringBuffer sb = new StringBuffer();
		for (Menu item : menus) {
			if (!item.getId().equals("add")) {
				sb.append(item.getId() + "@");
			}
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			String ret = sb.substring(0, sb.length() - 1);
			spu.putString("defaultMenu", ret);
		}else{
			// With nothing chosen, "add" is stored so the value is non-empty and the built-in
			// defaults are not restored on the next read.
			spu.putString("defaultMenu", "add");
		}
	}
}
