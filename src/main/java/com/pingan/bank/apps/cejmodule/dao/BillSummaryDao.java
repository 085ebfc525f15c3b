/*
 * Reads bill summaries per phone-book contact and reports how much is still owed in either
 * direction. Mode picks the direction: OUT works on out_amount minus out_back_amount and
 * out_broken_amount, IN on in_amount minus in_back_amount. A mode's value is matched against the
 * referred user's type. Some methods filter in SQL: a paged left join with the phone-book DAO, and
 * raw aggregate and count queries. The queryBy methods instead hand the inherited paging an
 * anonymous PageHandler. That handler drops the other mode's contacts and sorts by remaining
 * amount, largest first. The PhoneBookDao built in the constructor is used only for the join.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.InvalidParamsException;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.vo.AllBillSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/****************************
 * 账单数据库访问层
 *
 * 
 * ***************************
 */
public class BillSummaryDao extends MemoryPageDao<BillSummary, Integer> {

	// 上下文数据对象
	private Context mContext;
	// 用户账户访问层
	private PhoneBookDao userDao;

	/**
	 * Direction of a bill: OUT is 0 and IN is 1, and these numbers are compared with the
	 * phone-book user's type column or getType().
	 */
	public static enum Mode {
		OUT(0), IN(1);

		private int value = 0;

		private Mode(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Builds the PhoneBookDao from the same context, so the contact query builders joined in
	 * searchSummaryWithRecord come from the same app context.
	 */
	public BillSummaryDao(Context context) {
		super(context);
		this.mContext = context;
		userDao = new PhoneBookDao(mContext);
	}

	@Override
	public Dao<BillSummary, Integer> getDao() throws SQLException {
		return getHelper().getDao(BillSummary.class);
	}

	/**
	 * Matches phone_book_id against userId and returns only the first hit, or null when nothing
	 * matches, so any further summaries for the same contact are ignored.
	 */
	public BillSummary getByUserId(long userId) throws SQLException {
		QueryBuilder<BillSummary, Integer> qb = getDao().queryBuilder();
		Where<BillSummary, Integer> where = qb.where();
		where.eq("phone_book_id", userId);
		PreparedQuery<BillSummary> pq = qb.prepare();
		List<BillSummary> results = this.query(pq);
		return results != null && results.size() > 0 ? results.get(0) : null;
	}

	/**
	 * Caller conditions are mutated: a missing page index becomes 0 and a missing limit becomes
	 * 10, and these values are then reported back in the page.
	 */
	public MemoryPage<BillSummary> searchSummaryWithRecord(
			FilterCondition billSummaryCon, FilterCondition userCon)
			throws SQLException {
		MemoryPage<BillSummary> pageData = new MemoryPage<BillSummary>();
		if (billSummaryCon.getPageIndex() == null) {
			billSummaryCon.setPageIndex(0);
		}
		if (billSummaryCon.getLimit() == null) {
			billSummaryCon.setLimit(10L);
		}
		// The builder made with the true flag is used only for countOf. The rows are fetched from
		// a second builder made without it, so the count and the fetch are built separately, each
		// with the same optional contact join.
		QueryBuilder<BillSummary, Integer> dataQb = this.createQueryBuilder(
				billSummaryCon, true);
		if (userCon != null) {
			dataQb = dataQb.leftJoin(userDao.createQueryBuilder(userCon, true));
		}
		long total = dataQb.countOf();
		// Skips the row query when the page starts past the end. For example, pageIndex 2, limit
		// 10 and total 20 give 20 <= 20, so the data is an empty list while totalPage is still 2.
		if (total <= (billSummaryCon.getPageIndex() * billSummaryCon.getLimit())) {
			pageData.setData(new ArrayList<BillSummary>());
		} else {
			dataQb = this.createQueryBuilder(billSummaryCon);
			if (userCon != null) {
				dataQb = dataQb.leftJoin(userDao.createQueryBuilder(userCon));
			}
			// Largest outstanding out amount first. This ordering subtracts out_back_amount and
			// out_broken_amount.
			dataQb.orderByRaw("(out_amount - out_back_amount - out_broken_amount) desc");
			pageData.setData(this.query(dataQb.prepare()));
		}
		// Ceiling division for the page count: total 25 with limit 10 gives 25 / 10 = 2, and the
		// remainder 5 adds one, so the result is 3. Total 20 gives exactly 2.
		if ((total % billSummaryCon.getLimit()) == 0) {
			int totalPage = Long.valueOf(total).intValue()
					/ billSummaryCon.getLimit().intValue();
			pageData.setTotalPage(totalPage);
		} else {
			int totalPage = Long.valueOf(total).intValue()
					/ billSummaryCon.getLimit().intValue();
			totalPage++;
			pageData.setTotalPage(totalPage);
		}
		pageData.setCurrentPage(billSummaryCon.getPageIndex());
		pageData.setPageSize(billSummaryCon.getLimit().intValue());
		return pageData;
	}

	/**
	 * Counts the summaries whose contact type equals the mode's value and whose remaining amount
	 * for that mode is non-zero, and sums that remaining amount. Both appear as the two columns of
	 * a single aggregate row.
	 */
	public AllBillSummary searchAllSumary(Mode mode) throws SQLException {
		String amountCondition = "a.out_amount - a.out_back_amount - a.out_broken_amount";
		int userType = mode.getValue();
		// IN swaps in the incoming expression. The same string feeds both sum() and the != 0
		// filter, so the two always use the same formula.
		if (mode == Mode.IN) {
			amountCondition = "a.in_amount - a.in_back_amount";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select count(a.bill_summary_id) cnt, sum(");
		sb.append(amountCondition);
		sb.append(") amount from billsummary a left join phonebook b on a.phone_book_id = b.phone_book_id where b.type = ");
		sb.append(userType);
		sb.append(" and (");
		sb.append(amountCondition);
		sb.append(" != 0)");
		String sql = sb.toString();
		LogTool.d("DEBUG", sql);
		AllBillSummary allSummary = new AllBillSummary();
		GenericRawResults<Object[]> rawResults = null;
		try {
			// The column types line up with the select list: the count is read as INTEGER and the
			// summed amount as DOUBLE, which is what the casts below expect.
			DataType[] dataTypes = new DataType[2];
			dataTypes[0] = DataType.INTEGER;
			dataTypes[1] = DataType.DOUBLE;
			rawResults = this.getDao().queryRaw(sql, dataTypes);
			List<Object[]> arrayResults = rawResults.getResults();
			if (arrayResults != null) {
				// Any exception while reading the row, such as a failed cast, is swallowed. The
				// caller then gets an AllBillSummary with nothing set from the query.
				try {
					Iterator<Object[]> objIter = arrayResults.iterator();
					if (objIter.hasNext()) {
						Object[] objs = objIter.next();
						allSummary.setUserNum((Integer) objs[0]);
						allSummary.setAllAmount((Double) objs[1]);
						LogTool.d("DEBUG", "Filter with "
								+ (Integer) objs[0] + " Results!");
					}
				} catch (Exception e) {
				}
			}
		} finally {
			// Closes the raw results in finally, so they are released even when getResults throws.
			if (rawResults != null) {
				rawResults.close();
			}
		}
		return allSummary;
	}

	/**
	 * 获取所有账单
	 * 
	 * @param mode
	 *            账单模式
	 * @return 返回所有账单集合
	 * @throws SQLException
	 *             SQLException数据传递异常
	 */
	public List<BillSummary> queryAll(Mode mode) throws SQLException {
		// Loads every summary and prunes the list in place. For IN, an entry is dropped when its
		// contact's type is OUT or when in_amount minus in_back_amount is zero or negative. For
		// example, in 100 and back 100 leaves 0, so it is removed. Each summary must have a refer
		// user, because getType is called on it without a check.
		List<BillSummary> summarys = this.queryAll();
		switch (mode) {
		case IN:
			if (summarys != null && !summarys.isEmpty()) {
				Iterator<BillSummary> summaryIter = summarys.iterator();
				while (summaryIter.hasNext()) {
					Double limitAmount = Double.valueOf(0);
					BillSummary summary = summaryIter.next();
					limitAmount = BigDecimalUtils.sub(summary.getInAmount(),
							summary.getInBackAmount());
					if (summary.getReferUser().getType() == Mode.OUT.getValue()
							|| BigDecimalUtils.compareTo(limitAmount,
									Double.valueOf(0)) == 0
							|| BigDecimalUtils.compareTo(limitAmount,
									Double.valueOf(0)) == -1) {
						summaryIter.remove();
					}
				}
			}
			break;
		case OUT:
			if (summarys != null && !summarys.isEmpty()) {
				Iterator<BillSummary> summaryIter = summarys.iterator();
				while (summaryIter.hasNext()) {
					// For OUT the remainder also subtracts the broken amount. For example, out
					// 500, back 200 and broken 300 leave 0, so the entry is dropped just like a
					// fully repaid one.
					Double limitAmount = Double.valueOf(0);
					BillSummary summary = summaryIter.next();
					limitAmount = BigDecimalUtils.sub(summary.getOutAmount(),
							summary.getOutBackAmount());
					limitAmount = BigDecimalUtils.sub(limitAmount,
							summary.getOutBrokenAmount());
					if (summary.getReferUser().getType() == Mode.IN.getValue()
							|| BigDecimalUtils.compareTo(limitAmount,
									Double.valueOf(0)) == 0
							|| BigDecimalUtils.compareTo(limitAmount,
									Double.valueOf(0)) == -1) {
						summaryIter.remove();
					}
				}
			}
			break;
		}
		return summarys;
	}

	/**
	 * 根据默认查询分页数据
	 * 
	 * @param pageIndex
	 *            当前页
	 * @param pageSize
	 *            页大小
	 * @param mode
	 *            账单模式
	 * @return 根据模式查询出来的分页数据
	 * @throws SQLException
	 *             SQLException数据传递异常
	 * @throws InvalidParamsException
	 *             非法参数异常
	 */
	public MemoryPage<BillSummary> queryByDefault(int pageIndex, int pageSize,
			Mode mode) throws SQLException, InvalidParamsException {
		// Unlike queryAll, these handlers drop only the other mode's contacts. Entries with a zero
		// or negative remainder stay in and simply sort to the end.
		MemoryPage<BillSummary> pageData = null;
		switch (mode) {
		case IN:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									BillSummary summary = summaryIter.next();
									if (summary.getReferUser().getType() == Mode.OUT
											.getValue()) {
										summaryIter.remove();
									}
								}
								// Sorting happens after the removal so that only the kept entries
								// are ordered by remaining incoming amount.
								sortByInAmount(summarys);
							}
						}

					}, null);
			break;
		case OUT:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									BillSummary summary = summaryIter.next();
									if (summary.getReferUser().getType() == Mode.IN
											.getValue()) {
										summaryIter.remove();
									}
								}
								sortByOutAmount(summarys);
							}
						}

					}, null);
			break;
		}
		return pageData;
	}

	/**
	 * 根据用户名模糊查询，获取账单列表
	 * 
	 * @param userName
	 *            用户名
	 * @param pageIndex
	 *            当前页
	 * @param pageSize
	 *            页码大小
	 * @param mode
	 *            账单模式
	 * @return 根据参数返回的账单集合
	 * @throws SQLException
	 *             SQL查询出错
	 * @throws InvalidParamsException
	 *             传入的参数不正确
	 */
	public MemoryPage<BillSummary> queryByAccount(final String userName,
			int pageIndex, int pageSize, Mode mode) throws SQLException,
			InvalidParamsException {
		// Keeps contacts of the requested mode whose username contains userName. The match is a
		// case-sensitive substring test, so an empty userName keeps every contact of that mode.
		// userName is also passed as the paging keyword.
		MemoryPage<BillSummary> pageData = null;
		switch (mode) {
		case IN:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									BillSummary summary = summaryIter.next();
									if (summary.getReferUser().getType() == Mode.OUT
											.getValue()) {
										summaryIter.remove();
										// The continue is needed because the entry has already
										// been removed; falling through to a second remove on the
										// same element would throw IllegalStateException.
										continue;
									}
									if (!summary.getReferUser().getUsername()
											.contains(userName)) {
										summaryIter.remove();
									}
								}
								sortByInAmount(summarys);
							}
						}

					}, userName);
			break;
		case OUT:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									BillSummary summary = summaryIter.next();
									if (summary.getReferUser().getType() == Mode.IN
											.getValue()) {
										summaryIter.remove();
										continue;
									}
									if (!summary.getReferUser().getUsername()
											.contains(userName)) {
										summaryIter.remove();
									}
								}
								sortByOutAmount(summarys);
							}
						}

					}, userName);
			break;
		}
		return pageData;
	}

	/**
	 * 根据用户金额获取数据分页
	 * 
	 * @param amount
	 *            金额数据
	 * @param pageIndex
	 *            当前页
	 * @param pageSize
	 *            分页大小
	 * @param mode
	 *            账单模式
	 * @return 返回账单集合
	 * @throws SQLException
	 *             SQL参数错误
	 * @throws InvalidParamsException
	 *             传入的参数不正确
	 */
	public MemoryPage<BillSummary> queryByAmount(final double amount,
			int pageIndex, int pageSize, Mode mode) throws SQLException,
			InvalidParamsException {
		// Keeps only the contacts whose remaining amount equals amount exactly under
		// BigDecimalUtils.compareTo. For example, in 300 and back 100 give 200, which is kept only
		// when amount is 200.
		MemoryPage<BillSummary> pageData = null;
		switch (mode) {
		case IN:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									Double limitAmount = Double.valueOf(0);
									BillSummary summary = summaryIter.next();
									limitAmount = BigDecimalUtils.sub(
											summary.getInAmount(),
											summary.getInBackAmount());
									if (summary.getReferUser().getType() == Mode.OUT
											.getValue()) {
										summaryIter.remove();
										continue;
									}
									if (BigDecimalUtils.compareTo(limitAmount,
											Double.valueOf(amount)) != 0) {
										summaryIter.remove();
									}
								}
								sortByInAmount(summarys);
							}
						}

					}, amount);
			break;
		case OUT:
			pageData = this.paging(pageIndex, pageSize,
					new PageHandler<BillSummary>() {

						@Override
						public void beforePaging(
								List<BillSummary> summarys,
								Object... keywords) {
							if (summarys != null && !summarys.isEmpty()) {
								Iterator<BillSummary> summaryIter = summarys
										.iterator();
								while (summaryIter.hasNext()) {
									Double limitAmount = Double.valueOf(0);
									BillSummary summary = summaryIter.next();
									limitAmount = BigDecimalUtils.sub(
											summary.getOutAmount(),
											summary.getOutBackAmount());
									// The OUT remainder subtracts back and broken amounts in
									// sequence, which is the same formula as sortByOutAmount and
									// the SQL ordering in searchSummaryWithRecord.
									limitAmount = BigDecimalUtils.sub(
											limitAmount,
											summary.getOutBrokenAmount());
									if (summary.getReferUser().getType() == Mode.IN
											.getValue()) {
										summaryIter.remove();
										continue;
									}
									if (BigDecimalUtils.compareTo(limitAmount,
											Double.valueOf(amount)) != 0) {
										summaryIter.remove();
									}
								}
								sortByOutAmount(summarys);
							}
						}

					}, amount);
			break;
		}
		return pageData;
	}

	/**
	 * Descending order by outstanding out amount, because the comparator passes summary1 before
	 * summary0. Remainders 50 and 80 therefore sort as 80, 50.
	 */
	private void sortByOutAmount(List<BillSummary> summarys) {
		Collections.sort(summarys, new Comparator<BillSummary>() {

			@Override
			public int compare(BillSummary summary0, BillSummary summary1) {
				Double limitAmount0 = Double.valueOf(0);
				Double limitAmount1 = Double.valueOf(0);
				limitAmount0 = BigDecimalUtils.sub(summary0.getOutAmount(),
						summary0.getOutBackAmount());
				limitAmount0 = BigDecimalUtils.sub(limitAmount0,
						summary0.getOutBrokenAmount());
				limitAmount1 = BigDecimalUtils.sub(summary1.getOutAmount(),
						summary1.getOutBackAmount());
				limitAmount1 = BigDecimalUtils.sub(limitAmount1,
						summary1.getOutBrokenAmount());
				return BigDecimalUtils.compareTo(limitAmount1, limitAmount0);
			}

		});
	}

	/**
	 * Same descending order for the incoming remainder, in_amount minus in_back_amount.
	 */
	private void sortByInAmount(List<BillSummary> summarys) {
		Collections.sort(summarys, new Comparator<BillSummary>() {

			@Override
			public int compare(BillSummary summary0, BillSummary summary1) {
				Double limitAmount0 = Double.valueOf(0);
				Double limitAmount1 = Double.valueOf(0);
				limitAmount0 = BigDecimalUtils.sub(summary0.getInAmount(),
						summary0.getInBackAmount());
				limitAmount1 = BigDecimalUtils.sub(summary1.getInAmount(),
						summary1.getInBackAmount());
				return BigDecimalUtils.compareTo(limitAmount1, limitAmount0);
			}

		});
	}

	/**
	 * Counts rows in the bill table with bill_type 1 and a positive amount minus paid_amount. Only
	 * the first column of the single row is read, and any read error leaves the count at 0.
	 */
	public int searchAllMeToOther() throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append("select  count(*) from bill  where bill_type = 1 and amount-paid_amount>0.0");
		String sql = sb.toString();
		int count = 0;
		GenericRawResults<Object[]> rawResults = null;
		try {
			DataType[] dataTypes = new DataType[2];
			dataTypes[0] = DataType.INTEGER;
			dataTypes[1] = DataType.DOUBLE;
			rawResults = this.getDao().queryRaw(sql, dataTypes);
			List<Object[]> arrayResults = rawResults.getResults();
			if (arrayResults != null) {
				try {
					Iterator<Object[]> objIter = arrayResults.iterator();
					if (objIter.hasNext()) {
						Object[] objs = objIter.next();
						count = ((Integer) objs[0]).intValue();
					}
				} catch (Exception e) {
				}
			}
		} finally {
			if (rawResults != null) {
				rawResults.close();
			}
		}
		return count;
	}

	/**
	 * Counts rows in the bill table with bill_type 0 and a positive left_amount. The reading and
	 * closing steps match searchAllMeToOther, and a read error leaves the count at 0.
	 */
	public int searchAllOtherToMe() throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append("select  count(*)  from bill  where bill_type = 0 and left_amount>0.0");

		String sql = sb.toString();
		int count = 0;
		GenericRawResults<Object[]> rawResults = null;
		try {
			DataType[] dataTypes = new DataType[2];
			dataTypes[0] = DataType.INTEGER;
			dataTypes[1] = DataType.DOUBLE;
			rawResults = this.getDao().queryRaw(sql, dataTypes);
			List<Object[]> arrayResults = rawResults.getResults();
			if (arrayResults != null) {
				try {
					Iterator<Object[]> objIter = arrayResults.iterator();
					if (objIter.hasNext()) {
						Object[] objs = objIter.next();
						count = ((Integer) objs[0]).intValue();
					}
				} catch (Exception e) {
				}
			}
		} finally {
			if (rawResults != null) {
				rawResults.close();
			}
		}
		return count;
	}
}
