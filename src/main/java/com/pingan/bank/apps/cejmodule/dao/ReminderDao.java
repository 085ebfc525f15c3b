/*
 * Reads and writes Reminder rows on top of MemoryPageDao, and uses bill, phone-book and white-list
 * DAOs that the constructor creates with the same Context. Raw SQL counts due reminders, resets
 * the reminders of a user and creates a reminder for a bill. There are two paging paths.
 * searchPagedReminders pages inside the database through ORMLite query builders left-joined on
 * bill and phone-book conditions. queryReminders loads every reminder with notify_time above zero,
 * lets a PageHandler filter and reorder that list in place, and then has paging cut one page out
 * of it. queryReminderPersonList finds the debtors who still owe money, removes white-listed ones
 * and sorts the rest by the first pinyin letter of their name.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.InvalidParamsException;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.sortlistview.CharacterParser;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReminderDao extends MemoryPageDao<Reminder, java.lang.Integer> {

    /**
     * Collaborating DAOs used for the bill and phone-book joins, the debtor lookups and the
     * white-list check.
     */
    private BillDao mBillDao;
    private ReminderWhiteListDao mReminderWhiteListDao;
    private PhoneBookDao mPhoneBookDao;

    /**
     * Converts names to pinyin; the comparator in queryReminderPersonList uses only the first
     * character of the result.
     */
    private CharacterParser mCharacterParser;

    public ReminderDao(Context context) {
        super(context);
        mCharacterParser = CharacterParser.getInstance();
        mReminderWhiteListDao = new ReminderWhiteListDao(context);
        mBillDao = new BillDao(context);
        mPhoneBookDao = new PhoneBookDao(context);
    }

    /**
     * 查找到该时间点，未处理的提醒
     *
     * @return
     * @throws SQLException
     */
    public int findUnHandlerReminder() throws SQLException {
        // Stays 0 when the raw query returns no row or an empty first row.
        int cnt = 0;
        // Counts reminders that have a notify time set, are not executed, and whose bill still has
        // a positive left_amount and an expected payback time already past; the current time is
        // written into the SQL text when the method is called.
        String rawSql = "select count(a.id) from reminder as a inner join bill as b on a.bill_id = b.bill_id where b.left_amount > 0 and a.notify_time > 0 " +
                "and b.fore_payback < " + System.currentTimeMillis() + " and a.is_execute = 0";

        List<String[]> rets = queryByRaw(rawSql);

        if (rets != null && rets.size() > 0
                && rets.get(0) != null && rets.get(0).length > 0) {
            // The count comes back as text in the first column of the first row.
            cnt = java.lang.Integer.parseInt(rets.get(0)[0]);
        }

        return cnt;
    }

    /**
     * 重置提醒状态
     *
     * @param userId
     * @return
     * @throws SQLException
     */
    public int batchResetReminderByUserId(long userId) throws SQLException {
        // Sets notify_time back to 0, which also takes these reminders out of paging (paging loads
        // only notify_time > 0), and clears the click and execute state for every bill of this
        // phone-book entry; returns the number of rows executeRaw changed.
        String rawSql = "update reminder set  notify_time = 0, is_clicked=0,  is_execute=0, execute_time =0 " +
                "where bill_id in (select bill_id from bill where phone_book_id= " + userId +")";

        return getDao().executeRaw(rawSql);
    }

    /**
     * 高复用的查询语句
     *
     * @param debtCondition 债务人查询条件
     * @param billCondition 债项查询条件
     * @param userCondition 用户查询条件
     * @return
     */
    public MemoryPage<Reminder> searchPagedReminders(FilterCondition debtCondition,
                                                     FilterCondition billCondition, FilterCondition userCondition
    ) throws SQLException {
        MemoryPage<Reminder> memoryPage = new MemoryPage<Reminder>();
        // This builder, made with the extra true flag, is used only for countOf; the row query
        // below rebuilds the builders without the flag.
        QueryBuilder<Reminder, java.lang.Integer> debtBuilder = createQueryBuilder(debtCondition, true);

        // A null bill or user condition just skips that left join; debtCondition itself is used
        // without a null check.
        if (billCondition != null) {
            QueryBuilder<Bill, java.lang.Integer> billBuilder = mBillDao.createQueryBuilder(billCondition, true);
            debtBuilder = debtBuilder.leftJoin(billBuilder);
        }

        if (userCondition != null) {
            QueryBuilder<PhoneBook, java.lang.Integer> phoneBookBuilder = mPhoneBookDao.createQueryBuilder(userCondition);
            debtBuilder = debtBuilder.leftJoin(phoneBookBuilder);
        }

        long total = debtBuilder.countOf();
        // An index at or past the end returns an empty page without running the row query, e.g.
        // total 20, pageIndex 2 and limit 10 gives 20 <= 20.
        if (total <= debtCondition.getPageIndex() * debtCondition.getLimit()) {
            memoryPage.setData(new ArrayList<Reminder>());//数据已经溢出，返回空的列表
        } else {
            // The builders are created again for the row query, with the same joins in the same
            // order.
            debtBuilder = createQueryBuilder(debtCondition);

            if (billCondition != null) {
                QueryBuilder<Bill, java.lang.Integer> billBuilder = mBillDao.createQueryBuilder(billCondition);
                debtBuilder = debtBuilder.leftJoin(billBuilder);
            }

            if (userCondition != null) {
                QueryBuilder<PhoneBook, java.lang.Integer> phoneBookBuilder = mPhoneBookDao.createQueryBuilder(userCondition);
                debtBuilder = debtBuilder.leftJoin(phoneBookBuilder);
            }

            memoryPage.setData(query(debtBuilder.prepare()));
        }

        // Total pages is total / limit rounded up: total 25 with limit 10 gives 2 + 1 = 3, and
        // total 20 gives exactly 2.
        if (total % debtCondition.getLimit() == 0) {
            int totalPage = Long.valueOf(total).intValue() / debtCondition.getLimit();
            memoryPage.setTotalPage(totalPage);
        } else {
            int totalPage = Long.valueOf(total).intValue() / debtCondition.getLimit();
            memoryPage.setTotalPage(totalPage + 1);
        }

        // The page metadata repeats the requested index and limit even when the data list is
        // empty.
        memoryPage.setCurrentPage(debtCondition.getPageIndex());
        memoryPage.setPageSize(debtCondition.getLimit());

        return memoryPage;
    }

    /**
     * Scans bills with bill_type 0 and keeps the referred phone-book entries of type 0 that still
     * owe more than zero; it then removes white-listed people and sorts the rest by pinyin.
     */
    public List<PhoneBook> queryReminderPersonList() throws SQLException {
        List<PhoneBook> phoneBookList = new ArrayList<PhoneBook>();
        // Keyed by phone-book id, so a person with several open bills appears once; containsKey
        // keeps the first PhoneBook object seen.
        Map<Long, PhoneBook> reminderPersonMap = new HashMap<Long, PhoneBook>();

        List<Bill> bills = mBillDao
                .query("bill_type", java.lang.Integer.valueOf(0));

        for (Iterator<Bill> iterator = bills.iterator(); iterator.hasNext(); ) {
            Bill bill = iterator.next();
            PhoneBook phoneBook = bill.getReferUser();
            if (phoneBook.getType() == 0) {
                Double temp = 0d;
                // Left amount = amount - paid - broken, computed through BigDecimalUtils; e.g.
                // 1000 - 600 - 400 = 0 is not greater than 0 (compareTo returns 1 only when
                // greater), so that bill does not add its person.
                Double leftAmount = BigDecimalUtils.sub(bill.getAmount(), bill.getPaidAmount());
                leftAmount = BigDecimalUtils.sub(leftAmount, bill.getBrokenAmount());
                if (BigDecimalUtils.compareTo(leftAmount,temp) == 1) {
                    if (!reminderPersonMap.containsKey(phoneBook.getPhoneBookId())) {
                        reminderPersonMap.put(phoneBook.getPhoneBookId(), phoneBook);
                    }
                }
            }
        }

        // HashMap order is unspecified, so the order here is set only by the sort below.
        Set<Long> key = reminderPersonMap.keySet();
        Iterator<Long> it = key.iterator();

        while (it.hasNext()) {
            Long id = it.next();
            PhoneBook phoneBook = reminderPersonMap.get(id);
            phoneBookList.add(phoneBook);
        }

        // The white list is read even when there are no candidates, but filtering runs only on a
        // non-empty list.
        List<ReminderWhiteList> whiteList = mReminderWhiteListDao.queryAll();

        if (!phoneBookList.isEmpty()) {
            filterWhiteList(phoneBookList, whiteList);
        }

        if (!phoneBookList.isEmpty()) {
            // Compares only the first pinyin character, so names with the same first letter
            // compare equal and keep their relative order, since Collections.sort is stable.
            Collections.sort(phoneBookList, new Comparator<PhoneBook>() {

                public int compare(PhoneBook o0, PhoneBook o1) {
                    int ret = 0;
                    String username0 = o0.getUsername();
                    String username1 = o1.getUsername();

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

        return phoneBookList;
    }

    /**
     * Pages reminders in memory. If the first vararg is a non-empty String, only reminders whose
     * user name contains it as a substring are kept.
     */
    public MemoryPage<Reminder> queryReminders(int pageIndex, int pageSize, Object... condition) throws InvalidParamsException, SQLException {
        MemoryPage<Reminder> pageData = paging(pageIndex, pageSize, new PageHandler<Reminder>() {


            @Override
            public void beforePaging(final List<Reminder> list, final Object... conditions) {

                if (list != null && !list.isEmpty()) {

                    for (Iterator<Reminder> iterator = list.iterator(); iterator.hasNext(); ) {

                        Reminder reminder = iterator.next();

                        if (conditions != null) {
                            // Only the first condition is read; anything that is not a String is
                            // ignored.
                            Object queryCondition = conditions[0];//过滤查询条件
                            if (queryCondition != null && queryCondition instanceof String) {
                                String queryStr = (String) queryCondition;
                                //如果不包含，就删除
                                if (StringUtils.isNotEmpty(queryStr) && !reminder.getReferUser().getUsername().contains(queryStr)) {
                                    iterator.remove();
                                    continue;
                                }
                            }
                        }

                        // Reminders whose bill has nothing left (amount - paid - broken <= 0) are
                        // dropped.
                        Double temp = 0d;// 用bigdecimal比较用
                        Double leftAmount = BigDecimalUtils.sub(reminder.getReferBill().getAmount(), reminder.getReferBill().getPaidAmount());
                        leftAmount = BigDecimalUtils.sub(leftAmount, reminder.getReferBill().getBrokenAmount());

                        if (BigDecimalUtils.compareTo(leftAmount,temp) == -1
                                || BigDecimalUtils.compareTo(leftAmount,temp) == 0) {
                            iterator.remove();
                            continue;
                        }

                        // 只保留提醒时间已到的提醒
                        long lastNotifyTime = reminder.getNotifyTime();
                        long currentTime = System.currentTimeMillis();
                        // A notify_time of 0 means the reminder was never scheduled, and a later
                        // notify_time means it is not due yet.
                        if (lastNotifyTime == 0 || currentTime < lastNotifyTime) {
                            iterator.remove();
                            continue;
                        }
                    }
                }

                // Reorders the remaining reminders: unexecuted ones first, then executed ones,
                // with each group sorted newest update first.
                if (list != null && !list.isEmpty()) {
                    List<Reminder> excuteLst = new ArrayList<Reminder>();
                    List<Reminder> unExcuteLst = new ArrayList<Reminder>();

                    for (Reminder reminder : list) {
                        if (reminder.isExecute()) {
                            excuteLst.add(reminder);
                        } else {
                            unExcuteLst.add(reminder);
                        }
                    }

                    // The list is cleared and refilled in place because paging slices this same
                    // list object after the handler returns.
                    list.clear();

                    if (!unExcuteLst.isEmpty()) {
                        sortByTime(unExcuteLst);
                        list.addAll(unExcuteLst);
                    }


                    if (!excuteLst.isEmpty()) {
                        sortByTime(excuteLst);
                        list.addAll(excuteLst);
                    }
                }
            }
        }, condition);

        return pageData;
    }

    /**
     * Removes from phoneBookList, in place, every entry whose phone-book id is == to that of any
     * white-list row's referred user; a null or empty white list leaves the list unchanged.
     */
    private void filterWhiteList(List<PhoneBook> phoneBookList, List<ReminderWhiteList> whiteList) {
        if (whiteList != null && !whiteList.isEmpty()) {
            for (Iterator<PhoneBook> iterator = phoneBookList.iterator(); iterator.hasNext(); ) {
                PhoneBook phoneBook = iterator.next();
                for (ReminderWhiteList reminderWhiteList : whiteList) {
                    if (phoneBook.getPhoneBookId() == reminderWhiteList.getReferUser().getPhoneBookId()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Sorts in place by updateDate, descending: rhs is compared to lhs, so a reminder updated at
     * 200 comes before one updated at 100.
     */
    private void sortByTime(List<Reminder> list) {
        Collections.sort(list, new Comparator<Reminder>() {

            public int compare(Reminder lhs, Reminder rhs) {
                int ret = 0;
                Long updateTime0 = lhs.getUpdateDate();
                Long updateTime1 = rhs.getUpdateDate();
                ret = updateTime1.compareTo(updateTime0);
                return ret;
            }
        });
    }

    /**
     * paging
     *
     * @param pageIndex     pageIndex
     * @param pageSize      pageSize
     * @param pageingHandle pageingHandle
     * @param conditions    conditions
     * @return
     * @throws SQLException
     */
    @Override
    public MemoryPage<Reminder> paging(int pageIndex,
                                       int pageSize,
                                       PageHandler<Reminder> pageingHandle,
                                       Object... conditions) throws SQLException, InvalidParamsException {

        // A page size of 0 is rejected early because pageSize is the divisor in the page count.
        if (pageSize == 0) {
            throw new InvalidParamsException("page size can not be 0");
        }

        // Loads every reminder with notify_time > 0, whatever pageIndex is; the page is cut in
        // memory afterwards.
        FilterCondition queryCon = new FilterCondition();
        queryCon.addCondition(FilterCondition.WhereCondition.newGtIntance("notify_time", 0));
        List<Reminder> list = query(queryCon);

        // The handler may remove, reorder or refill the list; size is read only after it returns.
        if (pageingHandle != null) {
            pageingHandle.beforePaging(list, conditions);
        }

        int size = list.size();
        MemoryPage<Reminder> memoryPage = new MemoryPage<Reminder>();

        if (list != null && !list.isEmpty()) {
            // The slice bounds are clamped to [0, size]: with size 25 and pageSize 10, pageIndex 2
            // gives 20..25, and pageIndex 3 gives 30..40 clamped to 25..25, an empty page.
            int start = pageIndex * pageSize;
            int end = (pageIndex + 1) * pageSize;

            if (start > size) {
                start = size;
            } else if (start < 0) {
                start = 0;
            }

            if (end > size) {
                end = size;
            } else if (end < 0) {
                end = 0;
            }

            if (start >= 0 && end <= size && start <= end) {
                // The page is copied out of subList so that it is not a view into the full list.
                List<Reminder> tempList = new ArrayList<Reminder>();
                List<Reminder> subList = list.subList(start, end);

                tempList.addAll(subList);
                memoryPage.setData(tempList);
                memoryPage.setCurrentPage(pageIndex);
                memoryPage.setPageSize(pageSize);

                // Total pages is size / pageSize rounded up, e.g. size 25 with pageSize 10 gives
                // 3.
                if (size % pageSize == 0) {
                    int totalpage = size / pageSize;
                    memoryPage.setTotalPage(totalpage);
                } else {
                    int totalpage = (size / pageSize) + 1;
                    memoryPage.setTotalPage(totalpage);
                }
            }
        }

        // When the filtered list is empty, the MemoryPage is returned with none of its fields set.
        return memoryPage;
    }

    /**
     * 如果不存在提醒
     *
     * @param billId 不存在提醒的id
     */
    public void makeReminder(Long billId) throws SQLException {
        //如果不存在提醒，就创建提醒
        String queryByIdSql = "select count(*) from Reminder a where a.bill_id = " + billId;
        // A count above zero in the first cell means a reminder already refers to this bill, and
        // then nothing is created.
        List<String[]> rets = queryByRaw(queryByIdSql);
        boolean hasOne = false;
        if (rets != null && rets.size() > 0 && rets.get(0) != null && rets.get(0).length > 0) {
            hasOne = java.lang.Integer.parseInt(rets.get(0)[0]) > 0;
        }

        if (!hasOne) {
            Bill bill = mBillDao.queryById("bill_id", billId);

            // Only bills of bill_type 0 get a reminder. It starts unclicked and unexecuted with
            // both dates set to now; notify_time is not set here, so paging does not load it until
            // something gives it a notify time above zero.
            if (bill != null && bill.getBillType() == 0) {
                Reminder reminder = new Reminder();
                reminder.setClicked(false);
                reminder.setExecute(false);
                reminder.setReferBill(bill);
                reminder.setReferUser(bill.getReferUser());
                reminder.setCreateDate(System.currentTimeMillis());
                reminder.setUpdateDate(System.currentTimeMillis());
                save(reminder);
            }
        }
    }


    /**
     * Resolves the ORMLite DAO for Reminder from the helper; batchResetReminderByUserId runs its
     * raw update through it.
     */
    @Override
    public Dao<Reminder, java.lang.Integer> getDao() throws SQLException {
        return getHelper().getDao(Reminder.class);
    }
}
