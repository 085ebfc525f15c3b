/*
 * Keeps payers and their payment accounts in an ORMLite SQLite database with one file per user,
 * named userName + ".db". init must run before getHelper, which throws otherwise, and each init
 * replaces the shared helper. saveData does a full refresh in three steps. beforeUpdate deletes
 * all payers and flags every account as deleted, each incoming group is then saved as a payer plus
 * its accounts with the flag cleared, and afterUpdate deletes whatever is still flagged. The get
 * methods load all payers and filter their account lists in memory.
 */
package com.pingan.bank.apps.loan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pingan.bank.apps.loan.entity.MobCltPaymentQuery;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
import com.pingan.bank.apps.loan.utils.CharacterParser;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DatabaseHelper instance;

	private static final int DATABASE_VERSION = 1;

	/**
	 * DAOs are held through soft references, so the VM may drop them under memory pressure; the
	 * getters rebuild them on the next access.
	 */
	private SoftReference<Dao<Payer, Integer>> payerDaoOpe;
	private SoftReference<Dao<PaymentAccount, Integer>> accountDaoOpe;

	/**
	 * Not synchronized. Each call builds a new helper for the given user's file and replaces the
	 * previous one.
	 */
	public static void init(Context context, String userName) {
		instance = new DatabaseHelper(context,userName);
	}

	public static synchronized DatabaseHelper getHelper() {
		if (instance == null) {
			throw new IllegalStateException("you should call init before");
		}
		return instance;
	}

	public Dao<Payer, Integer> getPayerDao() {
		// Rebuilds the DAO when it was never made or its soft reference was cleared. It asks the
		// static instance, not this, and turns SQLException into IllegalStateException.
		if (payerDaoOpe == null || payerDaoOpe.get() == null) {
			Dao<Payer, Integer> payerDao;
			try {
				payerDao = instance.getDao(Payer.class);
				payerDaoOpe = new SoftReference<Dao<Payer, Integer>>(payerDao);
			} catch (SQLException e) {
				throw new IllegalStateException("error occured when creat dao");
			}
		}
		return payerDaoOpe.get();
	}

	public Dao<PaymentAccount, Integer> getAccountDao() {
		if (accountDaoOpe == null || accountDaoOpe.get() == null) {
			Dao<PaymentAccount, Integer> accountDao;
			try {
				accountDao = instance.getDao(PaymentAccount.class);
				accountDaoOpe = new SoftReference<Dao<PaymentAccount, Integer>>(
						accountDao);
			} catch (SQLException e) {
				throw new IllegalStateException("error occured when creat dao");
			}
		}
		return accountDaoOpe.get();
	}

	private DatabaseHelper(Context context,String userName) {
		// For example, user "u1" opens the database file "u1.db".
		super(context, userName+".db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Errors are only printed, not rethrown.
		try {
			TableUtils.createTable(connectionSource, Payer.class);
			TableUtils.createTable(connectionSource, PaymentAccount.class);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Drops both tables, with errors ignored, and recreates them, so all stored payers and
		// accounts are lost on upgrade.
		try {
			TableUtils.dropTable(connectionSource, Payer.class, true);
			TableUtils.dropTable(connectionSource, PaymentAccount.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches on both payee account number and the usual flag; an SQLException gives an empty
	 * list, not null.
	 */
	public List<PaymentAccount> getAccount(String acct_no,boolean usual) {

		List<PaymentAccount> list = null;
		try {
			QueryBuilder<PaymentAccount, Integer> qb = getAccountDao()
					.queryBuilder();
			qb.where().eq("PAYEE_ACCT_NO", acct_no).and().eq("usual", usual);
			list = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<PaymentAccount>();
		}
		return list;
	}

	/**
	 * init() runs on each payer before its account list is read. With usual true, non-usual
	 * accounts are removed and any payer left with none is dropped.
	 */
	public List<Payer> get(boolean usual) {
		List<Payer> list;
		try {
			list = getPayerDao().queryForAll();
			int count;
			if (usual) {
				count = list.size();
				// Loops run backwards so removals do not shift the indexes still to visit.
				// Accounts [usual, not, usual] leave 2; [not] removes the payer.
				for (int i = count - 1; i >= 0; i--) {
					Payer payer = list.get(i);
					payer.init();
					int n = payer.getList().size();
					for (int j = n - 1; j >= 0; j--) {
						PaymentAccount account = payer.getList().get(j);
						if (!account.getUsual()) {
							payer.getList().remove(account);
						}
					}
					if (payer.getList().size() == 0) {
						list.remove(payer);
					}
				}
			} else {
				for (Payer p : list) {
					p.init();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<Payer>();
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<Payer>();
		}

		return list;
	}

	/**
	 * Keeps only accounts whose payee account number equals act_no and whose AGREE_STATUS is "0",
	 * then drops payers left empty. Any exception gives an empty list.
	 */
	public List<Payer> get(String act_no,boolean usual) {
		List<Payer> list;
		try {
			list = getPayerDao().queryForAll();
			int count = list.size();
			for (int i = count - 1; i >= 0; i--) {
				Payer payer = list.get(i);
				payer.init();
				int n = payer.getList().size();
				for (int j = n - 1; j >= 0; j--) {
					PaymentAccount account = payer.getList().get(j);
					if (!account.getPAYEE_ACCT_NO().equals(act_no)) {
						payer.getList().remove(account);
					} else if (!account.getAGREE_STATUS().equals("0")) {
						payer.getList().remove(account);
					}
				}
				if (payer.getList().size() == 0) {
					list.remove(payer);
				}
			}
			// The second pass skips init(), since the first pass already called it on every payer
			// still in the list.
			if (usual) {
				count = list.size();
				for (int i = count - 1; i >= 0; i--) {
					Payer payer = list.get(i);
					int n = payer.getList().size();
					for (int j = n - 1; j >= 0; j--) {
						PaymentAccount account = payer.getList().get(j);
						if (!account.getUsual()) {
							payer.getList().remove(account);
						}
					}
					if (payer.getList().size() == 0) {
						list.remove(payer);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<Payer>();
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<Payer>();
		}

		return list;
	}

	private void insertOrUpdatePayer(Payer payer) {
		try {
			getPayerDao().createOrUpdate(payer);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up an existing row by DETAIL_SERIAL_NO, and only the first match is consulted. When
	 * the incoming AGREE_STATUS is "0", the stored usual flag is carried over before the update;
	 * otherwise the incoming flag is written.
	 */
	private void insertOrUpdateAccount(PaymentAccount payment) {
		try {
			List<PaymentAccount> l = getAccountDao().queryForEq(
					"DETAIL_SERIAL_NO", payment.getDETAIL_SERIAL_NO());

			if (l != null && l.size() != 0) {
				if("0".equals(payment.getAGREE_STATUS())) {
					payment.setUsual(l.get(0).getUsual());
				}
				getAccountDao().update(payment);
			} else {
				getAccountDao().create(payment);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Clears payers and flags every account as deleted; accounts saved again get the flag cleared
	private void beforeUpdate() {
		try {
			getPayerDao().deleteBuilder().delete();
			UpdateBuilder<PaymentAccount, Integer> ub2 = getAccountDao()
					.updateBuilder();
			ub2.updateColumnValue("delete", true);
			ub2.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Removes accounts still flagged as deleted after a save
	private void afterUpdate() {
		try {
			DeleteBuilder<PaymentAccount, Integer> ub = getAccountDao()
					.deleteBuilder();
			ub.where().eq("delete", true);
			ub.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters. beforeUpdate must run before the saves so every saved account clears its
	 * flag, and afterUpdate must run last so only accounts absent from the response are deleted.
	 * The steps go through getHelper(), the shared helper.
	 */
	public void saveData(MobCltPaymentQuery response) {
		getHelper().beforeUpdate();

		ArrayList<ArrayList<PaymentAccount>> list = response.getList();
		if (list != null) {
			for (ArrayList<PaymentAccount> l : list) {
				// The first account of each group supplies the payer's identity, name and mobile.
				PaymentAccount temp = l.get(0);
				Payer payer = new Payer(temp.getGLOBAL_ID(),
						temp.getGLOBAL_TYPE(), temp.getGLOBAL_TYPE_CN(),
						temp.getPAYER_ACCT_NAME(),temp.getMOBILE());
				String sortString = CharacterParser.getInstance()
						.getSpelling(payer.getUsername()).substring(0, 1)
						.toUpperCase(Locale.getDefault());

				// Only the first character of the spelling is used, uppercased. "wang" gives "W";
				// a spelling starting with a digit, such as "1ab", gives "#".
				if (sortString.matches("[A-Z]")) {
					payer.setSortLetters(sortString);
				} else {
					payer.setSortLetters("#");
				}
				payer.setDelete(false);
				getHelper().insertOrUpdatePayer(payer);

				for (PaymentAccount p : l) {
					p.setPayer(payer);
					p.setDelete(false);
					getHelper().insertOrUpdateAccount(p);
				}
			}
		}
		getHelper().afterUpdate();
	}

	/**
	 * A match needs global id, id type and username all equal. The first match is returned, and no
	 * match or an SQLException gives null.
	 */
	public Payer getSamePayer(Payer payer) {
		QueryBuilder<Payer, Integer> qb = getPayerDao().queryBuilder();
		try {
			List<Payer> list = qb.where().eq("global_id", payer.getGlobal_id())
					.and().eq("global_id_type", payer.getGlobal_id_type())
					.and().eq("username", payer.getUsername()).query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
