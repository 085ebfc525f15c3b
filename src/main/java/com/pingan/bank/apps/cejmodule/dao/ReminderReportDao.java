/*
 * Reads and writes ReminderReport rows, one per type-0 phone-book entry, on top of MemoryPageDao,
 * with phone-book, bill and write-off DAOs created in the constructor. makeReport stores only a
 * bare report row. The statistics (number of owed bills, largest amount, longest days, total and
 * average reminder counts) are filled in when reports are read: bulidReport does this for a list
 * from bill summaries and write-off days, and buildReport does it for one report from that user's
 * bills. queryReports pages in memory through a handler that filters by name, fills the
 * statistics, drops reports with no debt or no reminders, and sorts by the first pinyin letter.
 * searchPagedReports pages inside the database.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.InvalidParamsException;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.sortlistview.CharacterParser;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.vo.UserBillSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReminderReportDao extends MemoryPageDao<ReminderReport, java.lang.Integer> {

    /**
     * Kept so that every collaborating DAO is created with the same context.
     */
    private Context mContext;
    private PhoneBookDao mPhoneBookDao;
    private BillDao mBillDao;
    private WriteOffDao mWriteOffDao;
    /**
     * Used only by sortByName, which compares the first pinyin character of names.
     */
    private CharacterParser mCharacterParser;

    public ReminderReportDao(Context context) {
        super(context);
        mCharacterParser = CharacterParser.getInstance();
        mContext = context;
        mPhoneBookDao = new PhoneBookDao(mContext);
        mBillDao = new BillDao(mContext);
        mWriteOffDao = new WriteOffDao(mContext);
    }


    /**
     * Creates at most one report per phone-book entry; it does nothing when the user is missing,
     * is not type 0, or already has a ReminderReport row.
     */
    public void makeReport(Long userId) throws SQLException {
        PhoneBook phoneBook = mPhoneBookDao.queryById("phone_book_id", userId);

        if (phoneBook != null && phoneBook.getType() == 0) {
            String queryByIdSql = "select count(*) from ReminderReport a where a.phone_book_id = " + userId;
            List<String[]> rets = queryByRaw(queryByIdSql);
            boolean hasOne = false;
            if (rets != null && rets.size() > 0 && rets.get(0) != null && rets.get(0).length > 0) {
                hasOne = java.lang.Integer.parseInt(rets.get(0)[0]) > 0;
            }

            if (!hasOne) {
                ReminderReport reminderReport = new ReminderReport();
                reminderReport.setReferUser(phoneBook);
                reminderReport.setCreateDate(System.currentTimeMillis());
                reminderReport.setUpdateDate(System.currentTimeMillis());
                save(reminderReport);
            }
        }
    }


    /**
     * 分页查询催收报备
     *
     * @param reminderReportCondition 催收报备查询条件
     * @param userCondition           用户查询条件
     * @return
     * @throws SQLException
     */
    public MemoryPage<ReminderReport> searchPagedReports(FilterCondition reminderReportCondition,
                                                         FilterCondition userCondition) throws SQLException {

        MemoryPage<ReminderReport> memoryPage = new MemoryPage<ReminderReport>();
        // Counts with this flagged builder, then rebuilds the builder without the flag to fetch
        // rows, in the same way as the reminder search.
        QueryBuilder<ReminderReport, java.lang.Integer> reportBuilder = createQueryBuilder(reminderReportCondition, true);

        if (userCondition != null) {
            QueryBuilder<PhoneBook, java.lang.Integer> phoneBookBuilder = mPhoneBookDao.createQueryBuilder(userCondition);
            reportBuilder = reportBuilder.leftJoin(phoneBookBuilder);
        }

        long total = reportBuilder.countOf();
        // An index at or past the total returns an empty list, e.g. total 15 with pageIndex 3 and
        // limit 5 gives 15 <= 15.
        if (total <= reminderReportCondition.getPageIndex() * reminderReportCondition.getLimit()) {
            memoryPage.setData(new ArrayList<ReminderReport>());//数据已经溢出，返回空的列表
        } else {
            reportBuilder = createQueryBuilder(reminderReportCondition);

            if (userCondition != null) {
                QueryBuilder<PhoneBook, java.lang.Integer> phoneBookBuilder = mPhoneBookDao.createQueryBuilder(userCondition);
                reportBuilder = reportBuilder.leftJoin(phoneBookBuilder);
            }

            memoryPage.setData(query(reportBuilder.prepare()));
        }

        // Total pages is total / limit rounded up, e.g. 15 / 5 gives 3 and 16 / 5 gives 4.
        if (total % reminderReportCondition.getLimit() == 0) {
            int totalPage = Long.valueOf(total).intValue() / reminderReportCondition.getLimit();
            memoryPage.setTotalPage(totalPage);
        } else {
            int totalPage = Long.valueOf(total).intValue() / reminderReportCondition.getLimit();
            memoryPage.setTotalPage(totalPage + 1);
        }

        memoryPage.setCurrentPage(reminderReportCondition.getPageIndex());
        memoryPage.setPageSize(reminderReportCondition.getLimit());

        return memoryPage;
    }

    /**
     * Pages reports through paging with a handler that filters, builds and sorts the loaded list
     * in place; the first vararg, if a non-empty String, is a name substring filter.
     */
    public MemoryPage<ReminderReport> queryReports(int pageIndex, int pageSize, Object... condition) throws InvalidParamsException, SQLException {

        MemoryPage<ReminderReport> pageData = paging(pageIndex, pageSize, new PageHandler<ReminderReport>() {

            public void beforePaging(final List<ReminderReport> list, Object... conditions) {

                //过滤姓名
                if (conditions != null) {
                    Object queryCondition = conditions[0];
                    if (queryCondition != null && queryCondition instanceof String) {
                        String queryStr = (String) queryCondition;
                        if (StringUtils.isNotEmpty(queryStr) && list != null && !list.isEmpty()) {
                            for (Iterator<ReminderReport> iterator = list.iterator(); iterator.hasNext(); ) {
                                ReminderReport reminderReport = iterator.next();
                                //如果姓名不包含，就删除
                                if (reminderReport.getReferUser() != null && !reminderReport.getReferUser().getUsername().contains(queryStr)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }

                try {
                    // bulidReport removes rejected entries from list itself and returns the kept
                    // ones with their statistics filled in.
                    List<ReminderReport> newReportList = bulidReport(list);

                    if (list != null) {
                        list.clear();
                        // The list is refilled in place so that the list object the handler
                        // received now holds the built reports.
                        list.addAll(newReportList);
                    }

                } catch (SQLException e) {
                    // On a SQL failure the stack trace is printed and the list stays as
                    // bulidReport left it, with no statistics set; it is still sorted below.
                    e.printStackTrace();
                }

                sortByName(list);
            }
        }, condition);

        return pageData;
    }

    /**
     * Sorts in place by the first pinyin character of each user's name; reports with the same
     * first letter keep their order.
     */
    private void sortByName(List<ReminderReport> list) {

        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator<ReminderReport>() {

                public int compare(ReminderReport lhs, ReminderReport rhs) {
                    int ret = 0;
                    String username0 = lhs.getReferUser().getUsername();
                    String username1 = rhs.getReferUser().getUsername();

                    String pinyin0 = mCharacterParser.getSelling(username0);
                    String pinyin1 = mCharacterParser.getSelling(username1);

                    char first0 = pinyin0.charAt(0);
                    char first1 = pinyin1.charAt(0);

                    if (first0 > first1) {
                        ret = 1;
                    } else if (first0 == first1) {
                        ret = 0;
                    } else {
                        ret = -1;
                    }

                    return ret;
                }
            });
        }
    }

    /**
     * 查询报备
     *
     * @param oldReportList 老的报备
     * @return 新的报备
     * @throws java.sql.SQLException
     */
    public List<ReminderReport> bulidReport(List<ReminderReport> oldReportList) throws SQLException {

        // Every rejected report is also removed from oldReportList: those with no user, no bill
        // summary, or a summary with zero bills or zero total reminders.
        List<ReminderReport> result = new ArrayList<ReminderReport>();

        if (oldReportList != null && !oldReportList.isEmpty()) {
            Iterator<ReminderReport> iterator = oldReportList.iterator();
            // One timestamp is shared by every report in this pass.
            long nowTime = new Date().getTime();

            while (iterator.hasNext()) {
                ReminderReport reminderReport = iterator.next();

                if (reminderReport.getReferUser() == null) {
                    iterator.remove();
                    continue;
                }

                PhoneBook user = reminderReport.getReferUser();
                UserBillSummary summary = mBillDao.summaryByUserId(user.getPhoneBookId());

                if (summary == null) {
                    iterator.remove();
                    continue;
                }

                int oweNumber = 0;
                double maxNumber = 0.0;
                int totalRemindTimes = 0;
                int averageRemindTimes = 0;

                if (summary != null) {
                    oweNumber = summary.getTotalBillCnt();
                    maxNumber = summary.getMaxAmount();
                    totalRemindTimes = summary.getTotalReminderTimes();
                    averageRemindTimes = summary.getAvgReminderTimes();
                }

                // maxDiffDayByUserId signals "no result" with Integer.MIN_VALUE, which the next
                // line tests for.
                int maxDays = mWriteOffDao.maxDiffDayByUserId(user.getPhoneBookId());
                if (maxDays == java.lang.Integer.MIN_VALUE) { // 如果并无过期债项，则用最早的欠款登记时间算
                    maxDays = (int) DateTimeUtils.daysBetween(summary.getMinBillRegDate(), nowTime);
                }

                // This check comes after the day calculation, so the write-off lookup still runs
                // for reports that are then dropped.
                if (oweNumber == 0 || totalRemindTimes == 0) {
                    iterator.remove();
                    continue;
                }

                // The statistics are set on the same report objects that came in; nothing is saved
                // here.
                reminderReport.setOweNumber(oweNumber);
                reminderReport.setMaxNumber(maxNumber);
                reminderReport.setMaxDays(maxDays);
                reminderReport.setTotalRemindTimes(totalRemindTimes);
                reminderReport.setAverageRemindTimes(averageRemindTimes);

                result.add(reminderReport);
            }
        }

        return result;
    }

    /**
     * 根据催收报备id，构建报备
     *
     * @param reportId
     * @return
     * @throws SQLException
     */
    public ReminderReport buildReport(Long reportId) throws SQLException {

        // Loads the report by id, then works out its statistics directly from the user's bill_type
        // 0 bills instead of from the bill summary that bulidReport uses.
        ReminderReport oldReminderReport = queryById("id", reportId);

        if (oldReminderReport.getReferUser() == null) {
            return null;
        }

        PhoneBook user = oldReminderReport.getReferUser();

        //查询欠款债项
        FilterCondition queryCon = new FilterCondition();
        queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", user.getPhoneBookId()));
        queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", 0));
        List<Bill> bills = mBillDao.query(queryCon);

        int oweNumber = 0;
        double maxNumber = 0.0;
        int maxDays = 0;//最长逾期天数
        int totalRemindTimes = 0;
        int averageRemindTimes = 0;


        if (bills != null && !bills.isEmpty()) {
            oweNumber = bills.size();
            for (Iterator<Bill> iterator = bills.iterator(); iterator.hasNext(); ) {
                Bill bill = iterator.next();

                // Keeps the largest bill amount; BigDecimalUtils.compareTo returns 1 when the
                // first value is greater.
                int compareResult = BigDecimalUtils.compareTo(Double.valueOf(bill.getAmount()), Double.valueOf(maxNumber));
                if (compareResult == 1) {
                    maxNumber = bill.getAmount();
                }


                long registerDate = bill.getRegDate();
                long forePaybackDate = bill.getForePayback();

                // Whole days from registration to expected payback, truncated: a gap of 36 hours
                // gives 1.
                long betweenDays = (forePaybackDate - registerDate) / (1000 * 3600 * 24);

                int diffDays = java.lang.Integer.parseInt(String.valueOf(betweenDays));

                if (diffDays > maxDays) {
                    maxDays = diffDays;
                }

                totalRemindTimes += bill.getReminderTimes();

                // Recomputed on every pass and always divided by the full bill count, so only the
                // last value counts: 7 reminders over 3 bills gives 2.33, rounded up to 3.
                if (oweNumber != 0) {
                    float averageTimeFloat = (float)totalRemindTimes / oweNumber;
                    averageRemindTimes = (int) Math.ceil(averageTimeFloat);
                }
            }
        }

        // Returns null when the user has no bill_type 0 bills or none was ever reminded; otherwise
        // the loaded report is updated in memory only, not saved.
        if (oweNumber == 0 || totalRemindTimes == 0) {
            return null;
        }

        oldReminderReport.setOweNumber(oweNumber);
        oldReminderReport.setMaxNumber(maxNumber);
        oldReminderReport.setMaxDays(maxDays);
        oldReminderReport.setTotalRemindTimes(totalRemindTimes);
        oldReminderReport.setAverageRemindTimes(averageRemindTimes);

        return oldReminderReport;
    }

    /**
     * Resolves the ORMLite DAO for ReminderReport from the helper.
     */
    @Override
    public Dao<ReminderReport, java.lang.Integer> getDao() throws SQLException {
        return getHelper().getDao(ReminderReport.class);
    }
}
