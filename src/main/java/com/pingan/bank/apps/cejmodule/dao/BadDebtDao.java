/*
 * Keeps bad-debt records linked to bills and phone-book users and serves them in pages.
 * makeBadDebt creates or re-arms a record from a bill id, and resetBadDebts clears every record in
 * one statement. searchDebts and searchPagedDebts read records through ORMLite query builders
 * joined to bill and phone-book conditions. queryBadDebts instead loads all records with a
 * positive notify time, filters and orders them in memory, and then slices one page in paging.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.InvalidParamsException;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BadDebtDao extends MemoryPageDao<BadDebt, Integer> {
	private RiskSettingDao mRiskSettingDao;
	private BillDao mBillDao;
	private PhoneBookDao mPhoneBookDao;

	public BadDebtDao(Context context) {
		super(context);
		mRiskSettingDao = new RiskSettingDao(context);
		mBillDao = new BillDao(context);
		mPhoneBookDao = new PhoneBookDao(context);
	}

	@Override
	public Dao<BadDebt, Integer> getDao() throws SQLException {
		return this.getHelper().getDao(BadDebt.class);
	}

	public int resetBadDebts() throws SQLException {
		// Clears execute and notify time on every row and returns the number of updated rows;
		// because paging only loads rows with notify_time above 0, queryBadDebts then returns an
		// empty page until notify times are set again.
		return this.getDao().executeRawNoArgs("update BadDebt set is_execute = 0, notify_time = 0");
	}

	public List<BadDebt> searchDebts(FilterCondition debtCondition, FilterCondition billCondition) throws SQLException {
		QueryBuilder<BadDebt, Integer> debtBuilder = this.createQueryBuilder(debtCondition);
		if (billCondition != null) {
			QueryBuilder<Bill, Integer> billBuilder = this.mBillDao.createQueryBuilder(billCondition);
			// The bill builder is joined only when a bill condition is given; otherwise the debt
			// conditions alone decide the result.
			debtBuilder = debtBuilder.leftJoin(billBuilder);
		}
		return this.query(debtBuilder.prepare());
	}

	public MemoryPage<BadDebt> searchPagedDebts(FilterCondition debtCondition, FilterCondition billCondition,
			FilterCondition phoneUsers) throws SQLException {
		MemoryPage<BadDebt> memoryPage = new MemoryPage<BadDebt>();
		// Builders made with the true flag serve only the countOf call; the row query is built
		// again from fresh builders further down.
		QueryBuilder<BadDebt, Integer> debtBuilder = this.createQueryBuilder(debtCondition, true);
		if (billCondition != null) {
			QueryBuilder<Bill, Integer> billBuilder = mBillDao.createQueryBuilder(billCondition, true);
			debtBuilder = debtBuilder.leftJoin(billBuilder);
		}
		if (phoneUsers != null) {
			QueryBuilder<PhoneBook, Integer> phonebookBuilder = mPhoneBookDao.createQueryBuilder(phoneUsers, true);
			debtBuilder = debtBuilder.leftJoin(phonebookBuilder);
		}
		long total = debtBuilder.countOf();
		// Pages are 0-based: with limit 10 and page 3 the offset is 30, so a total of 30 or less
		// skips the row query and returns an empty list.
		if (total <= debtCondition.getPageIndex() * debtCondition.getLimit()) {
			memoryPage.setData(new ArrayList<BadDebt>());
		} else {
			debtBuilder = this.createQueryBuilder(debtCondition);
			if (billCondition != null) {
				QueryBuilder<Bill, Integer> billBuilder = mBillDao.createQueryBuilder(billCondition);
				debtBuilder = debtBuilder.leftJoin(billBuilder);
			}
			if (phoneUsers != null) {
				QueryBuilder<PhoneBook, Integer> phonebookBuilder = mPhoneBookDao.createQueryBuilder(phoneUsers);
				debtBuilder = debtBuilder.leftJoin(phonebookBuilder);
			}
			memoryPage.setData(this.query(debtBuilder.prepare()));
		}
		// Total pages is total divided by limit, rounded up: 25 rows at limit 10 give 2 + 1 = 3. A
		// limit of 0 makes the modulo throw ArithmeticException.
		if (total % debtCondition.getLimit() == 0) {
			int totalPage = Long.valueOf(total).intValue() / debtCondition.getLimit();
			memoryPage.setTotalPage(totalPage);
		} else {
			int totalPage = Long.valueOf(total).intValue() / debtCondition.getLimit();
			memoryPage.setTotalPage(totalPage + 1);
		}
		memoryPage.setCurrentPage(debtCondition.getPageIndex());
		memoryPage.setPageSize(debtCondition.getLimit());
		return memoryPage;
	}

	/**
	 * 
	 * @param PageIndex
	 *            0 based
	 * @param PageSize
	 *            is'nt 0
	 * @param condition
	 *            optional user name filter as first element
	 */
	public MemoryPage<BadDebt> queryBadDebts(int PageIndex, int PageSize, Object... condition)
			throws InvalidParamsException, SQLException {
		// The handler runs on the whole loaded list before it is sliced, so the filtering and
		// ordering hold across all pages and the page count reflects the filtered size.
		MemoryPage<BadDebt> pageData = this.paging(PageIndex, PageSize, new PageHandler<BadDebt>() {
			@Override
			public void beforePaging(List<BadDebt> all, Object... conditions) {
				if (all != null && !all.isEmpty()) {
					Iterator<BadDebt> its = all.iterator();
					while (its.hasNext()) {
						BadDebt debt = its.next();
						// Only a non-empty String as the first condition filters; other types or
						// null are ignored. The match uses contains, so a fragment of a username
						// is enough.
						if (conditions != null && conditions.length > 0 && conditions[0] != null && conditions[0] instanceof String) {
							String userNameString = (String) conditions[0];
							if (StringUtils.isNotEmpty(userNameString)
									&& !debt.getReferUser().getUsername().contains(userNameString)) {
								its.remove();
								continue;
							}
						}
						// Remaining balance is amount minus paid minus broken: 100 - 60 - 40 = 0
						// is dropped as settled, while 100 - 60 - 30 = 10 is kept.
						Double billAmount = 0.0d;
						billAmount = BigDecimalUtils.sub(debt.getReferBill().getAmount(), debt.getReferBill()
								.getPaidAmount());
						billAmount = BigDecimalUtils.sub(billAmount, debt.getReferBill().getBrokenAmount());
						int result = BigDecimalUtils.compareTo(billAmount, 0d);
						if (result == -1 || result == 0) {// 已还清
							its.remove();
						}
					}
				}

				// 将数据分成两个队列，然后按照时间降序排列
				// 最终排序输出的数据格式为：未催提的按催提时间降序排列，然后催提的按催提时间降序排列
				if (all != null && !all.isEmpty()) {
					List<BadDebt> executedLst = new ArrayList<BadDebt>();
					List<BadDebt> unExecutedLst = new ArrayList<BadDebt>();
					for (BadDebt badDebt : all) {
						if (badDebt.isExecute()) {
							executedLst.add(badDebt);
						} else {
							unExecutedLst.add(badDebt);
						}
					}
					// The list is refilled in place because paging goes on to read this same list
					// object after beforePaging returns.
					all.clear();
					if (!unExecutedLst.isEmpty()) {
						sortByNotifyTime(unExecutedLst);
						all.addAll(unExecutedLst);
					}
					if (!executedLst.isEmpty()) {
						sortByNotifyTime(executedLst);
						all.addAll(executedLst);
					}
				}
			}

		}, condition);

		return pageData;
	}

	@Override
	public MemoryPage<BadDebt> paging(int PageIndex, int PageSize, PageHandler<BadDebt> pageingHandler,
			Object... conditions) throws SQLException, InvalidParamsException {
		// A zero page size is rejected here because the page count below divides by it.
		if (PageSize == 0) {
			throw new InvalidParamsException("page size can not be 0");
		}

		FilterCondition queryCon = new FilterCondition();
		// Records whose notify time was reset to 0 by makeBadDebt or resetBadDebts are not loaded
		// here.
		queryCon.addCondition(FilterCondition.WhereCondition.newGtIntance("notify_time", 0));
		List<BadDebt> list = this.query(queryCon);
		if (pageingHandler != null) {
			pageingHandler.beforePaging(list, conditions);
		}
		int size = list.size();

		MemoryPage<BadDebt> memoryPage = new MemoryPage<BadDebt>();
		if (list != null && !list.isEmpty()) {
			// Example: 25 records, page 2, size 10 give start 20 and end 30, which is clamped to
			// 25, so the page holds 5 items and there are 3 pages in total. Page 5 clamps both
			// bounds to 25 and gives empty data. An empty list returns the page without calling
			// any setter.
			int start = PageIndex * PageSize;
			int end = (PageIndex + 1) * PageSize;
			// 防止其出现超过数据长度的意外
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

			if ((start < 0) || (end > size) || (start > end)) {
				return memoryPage;
			}

			List<BadDebt> tempList = new ArrayList<BadDebt>(list.subList(start, end));
			memoryPage.setData(tempList);
			memoryPage.setCurrentPage(PageIndex);
			memoryPage.setPageSize(PageSize);

			if (size % PageSize == 0) {
				int totalPage = size / PageSize;
				memoryPage.setTotalPage(totalPage);
			} else {
				int totalPage = size / PageSize;
				memoryPage.setTotalPage(totalPage + 1);
			}
		}
		return memoryPage;
	}

	public void makeBadDebt(Long billId) throws SQLException {
		List<BadDebt> rets = this.getDao().queryForEq("bill_id", billId);
		if (rets == null || rets.size() == 0) {
			Bill bill = mBillDao.queryById("bill_id", billId);
			// A record is created only for a bill that is found and has bill type 0; a missing
			// bill or any other type does nothing.
			if (bill != null && bill.getBillType() == 0) {
				BadDebt badDebt = new BadDebt();
				badDebt.setReferBill(bill);
				badDebt.setReferUser(bill.getReferUser());
				badDebt.setExecute(false);
				badDebt.setCreateDate(System.currentTimeMillis());
				badDebt.setUpdateDate(System.currentTimeMillis());
				this.save(badDebt);
			}
		} else {
			BadDebt existedBadDebt = rets.get(0);
			// An existing record with a positive notify time is re-armed by zeroing notify time
			// and execute; a record already at 0 is left unchanged.
			if (existedBadDebt.getNotifyTime() > 0) {
				existedBadDebt.setNotifyTime(0L);
				existedBadDebt.setExecute(false);
				this.update(existedBadDebt);
			}
		}
	}

	// 按催提时间降序
	private void sortByNotifyTime(List<BadDebt> list) {
		Collections.sort(list, new Comparator<BadDebt>() {
			@Override
			public int compare(BadDebt badDebt0, BadDebt badDebt1) {
				Long notifyTime0 = badDebt0.getNotifyTime();
				Long notifyTim1 = badDebt1.getNotifyTime();

				// The arguments are swapped so the newest notify time comes first: 300, 100, 200
				// sort as 300, 200, 100.
				return notifyTim1.compareTo(notifyTime0);
			}

		});
	}
}
