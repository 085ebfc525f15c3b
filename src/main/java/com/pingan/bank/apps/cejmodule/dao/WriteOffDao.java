/*
 * Reads and deletes write-off rows through ORMLite, joining each write-off to its bill to filter
 * by contact. The two statistics methods run raw SQL over the writeoff and bill tables, read only
 * the first result row and close the results in finally. deleteByPhoneBookId first asks a BillDao
 * for the contact's bills, then removes the write-offs that reference them.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.WriteOff;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WriteOffDao extends BaseDao<WriteOff, Integer> {
    /**
     * Built in the constructor with the same Context, and used to find a contact's bills before
     * their write-offs are deleted.
     */
    private BillDao mBillDao;

    public WriteOffDao(Context context) {
        super(context);
        mBillDao = new BillDao(context);
    }

    @Override
    public Dao<WriteOff, Integer> getDao() throws SQLException {
        return getHelper().getDao(WriteOff.class);
    }

    /**
     * 根据userId统计核销金额与天数的乘积之和
     */
    public double summary2ByUserId(long phoneUserId) throws SQLException {
        double ret = 0d;
        // The date columns hold millisecond times, so dividing each difference by 86400000 gives
        // days; for example, a write-off of 50 made 2 days after its bill adds 100. The where
        // clause on b drops write-offs that have no bill.
        String sql = "select b.phone_book_id, sum((a.cash_flow_date - a.bill_date) * a.write_offs_amount / 86400000.0) from "
                + "writeoff a left join bill b on a.bill_id = b.bill_id where b.phone_book_id = " + phoneUserId;
        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = getDao().queryRaw(sql);
            List<String[]> results = rawResults.getResults();
            if (results != null) {
                try {
                    for (String[] values : results) {
                        // Only the first row counts. A NULL sum, when nothing matches, fails to
                        // parse and leaves 0.
                        ret = Double.parseDouble(values[1]);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        } finally {
            if (rawResults != null) {
                rawResults.close();
            }
        }
        return ret;
    }

    /**
     * 统计最大逾期天数
     */
    public int maxDiffDayByUserId(long phoneUserId) throws SQLException {
        // Stays Integer.MIN_VALUE when there is no row or the max cannot be parsed, for example
        // when the contact has no matching write-offs.
        int ret = Integer.MIN_VALUE;
        String sql = "select max(a.cash_flow_date - a.bill_date) from "
                + "writeoff a left join bill b on a.bill_id = b.bill_id where b.phone_book_id = " + phoneUserId;
        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = getDao().queryRaw(sql);
            List<String[]> results = rawResults.getResults();
            if (results != null) {
                try {
                    for (String[] values : results) {
                        long diff = Long.parseLong(values[0]);
                        // Double division followed by the int cast truncates toward zero, so
                        // 129600000 ms (1.5 days) gives 1.
                        ret = (int) (diff / 8.64E07);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        } finally {
            if (rawResults != null) {
                rawResults.close();
            }
        }
        return ret;
    }

    /**
     * 根据联系人ID删除核销记录
     */
    public int deleteByPhoneBookId(long phoneBookId) throws SQLException {
        List<Bill> bills = mBillDao.query("phone_book_id", phoneBookId);
        List<Long> billIds = new ArrayList<Long>();
        // With no bills there are no write-offs to find, and returning here also keeps the IN list
        // below from being empty.
        if (bills == null || bills.isEmpty()) {
            return 0;
        }
        for (Bill bill : bills) {
            billIds.add(bill.getBillId());
        }

        QueryBuilder<WriteOff, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().in("bill_id", billIds);
        PreparedQuery<WriteOff> preparedQuery = queryBuilder.prepare();
        List<WriteOff> list = query(preparedQuery);
        return delete(list);
    }
}
