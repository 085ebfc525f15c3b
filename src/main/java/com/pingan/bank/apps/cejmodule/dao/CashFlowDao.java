/*
 * Reads the cashflow table through ORMLite raw SQL and turns grouped rows into CashFlow or
 * CashFlowSummary objects: counts per phone book, the nearest earlier or later day, month or year
 * that has records, per-period totals split by type, and income versus spending totals. Each query
 * method builds its SQL the same way: a switch on groupType picks the period columns, optional
 * filters are joined as " and ..." fragments, and the leading " and" is cut before "where" is
 * added. The typed methods pass a DataType list whose order must match the selected columns, so
 * rows come back as Integer and Double values.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.vo.CashFlowSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CashFlowDao extends MemoryPageDao<CashFlow, Integer> {

	public CashFlowDao(Context context) {
		super(context);
	}

	@Override
	public Dao<CashFlow, Integer> getDao() throws SQLException {
		return getHelper().getDao(CashFlow.class);
	}

	/**
	 * Counts the rows whose phone_book_id equals bookId; the long count from ORMLite is narrowed
	 * to int.
	 */
	public int countOf(long bookId) throws SQLException {
		QueryBuilder<CashFlow, Integer> qb = getDao().queryBuilder();

		qb.where().eq("phone_book_id", bookId);

		return (int) qb.countOf();
	}

	/**
	 * 查询最临近的一条流水记录。
	 * 
	 * @param nearType
	 *            数字指明临近的方向，1代表下一条，-1代表上一条
	 * @param groupType
	 *            汇总方式，0按日，1按月，2按年
	 * @return 返回流水对象
	 * @throws SQLException
	 */
	public CashFlow fetchNerborByMode(int nearType, int groupType, Integer year,
			Integer month, Integer day) throws SQLException {
		// Collects filter fragments, each beginning with " and"; it stays empty only when
		// groupType is not 0, 1 or 2.
		String selectHead = "";
		String selectTail = "desc";
		// Only nearType 1 sorts ascending; any other value sorts descending.
		if (nearType == 1) {
			selectTail = "asc";
		}

		String orderSql = null;
		String groupSql = null;
		String selectColSql = null;
		// groupType 0, and any unknown value, groups by day; 1 groups by month; 2 groups by year.
		// The same columns are used for select, group by and order by.
		switch (groupType) {
		case 0:
			orderSql = "a.year " + selectTail + ", a.month " + selectTail
					+ ", a.day " + selectTail + "";
			groupSql = selectColSql = "a.year, a.month, a.day";
			break;
		case 1:
			orderSql = "a.year " + selectTail + ", a.month " + selectTail + "";
			groupSql = selectColSql = "a.year, a.month";
			break;
		case 2:
			orderSql = "a.year " + selectTail + "";
			groupSql = selectColSql = "a.year";
			break;
		default:
			orderSql = "a.year " + selectTail + ", a.month " + selectTail
					+ ", a.day " + selectTail + "";
			groupSql = selectColSql = "a.year, a.month, a.day";
			break;
		}

		// The instance starts at the current time, so every field the bound relies on is set
		// explicitly below.
		Calendar cal = Calendar.getInstance();
		// Year mode compares the year column directly and uses no timestamp. Only -1 means
		// "before"; any other nearType means "after".
		if (groupType == 2) {
			if (nearType == -1) {
				selectHead += " and  a.year < " + year;
			} else {
				selectHead += " and  a.year > " + year;
			}

		} else if (groupType == 1) {
			cal.set(Calendar.YEAR, year);

			if (nearType == -1) {
				// Calendar months are zero-based, hence month - 1. The bound is midnight on the
				// first day of the given month.
				cal.set(Calendar.MONTH, month - 1);
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				selectHead += " and  a.reg_date < " + cal.getTime().getTime();

			} else {
				// 第0天即为给定月份的最后一天
				cal.set(Calendar.MONTH, month);
				// For month 2, MONTH becomes 2 (March, zero-based), and the lenient DATE 0 rolls
				// back to the last day of February. The bound is therefore that day's final
				// millisecond.
				cal.set(Calendar.DATE, 0);
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.set(Calendar.MILLISECOND, 999);
				selectHead += " and  a.reg_date > " + cal.getTime().getTime();
			}
		} else if (groupType == 0) {
			// Day mode requires non-null year, month and day; unboxing a null throws
			// NullPointerException.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month - 1);
			cal.set(Calendar.DATE, day);
			// "Before" compares against the day's first millisecond and "after" against its last,
			// so records from the given day itself are never matched.
			if (nearType == -1) {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				selectHead += " and  a.reg_date < " + cal.getTime().getTime();
			} else {
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.set(Calendar.MILLISECOND, 999);
				selectHead += " and  a.reg_date > " + cal.getTime().getTime();
			}
		}

		String whereSqlTemp = "";

		if (!selectHead.equals("")) {
			// Drops the leading " and" (four characters); the spaces that remain before the column
			// name do no harm.
			selectHead = selectHead.substring(4);
			whereSqlTemp = " where " + selectHead;
		}

		// Grouping by period columns with limit 1 returns the nearest period that has any record,
		// across all phone books.
		String sql = "select " + selectColSql + " from cashflow a "
				+ whereSqlTemp + " group by " + groupSql + " order by "
				+ orderSql + " limit 1";

		// This overload returns every column as a string, so the values are parsed with parseInt
		// below.
		List<String[]> rows = queryByRaw(sql);

		CashFlow result = null;

		if (rows != null && rows.size() > 0) {

			// Only the first row is used; the break ends the loop after it.
			for (String[] row : rows) {
				String tempResv;
				int i = 0;

				CashFlow cashFlow = new CashFlow();
				switch (groupType) {
				case 0:
					tempResv = row[i++];
					cashFlow.setYear(Integer.parseInt(tempResv));
					tempResv = row[i++];
					cashFlow.setMonth(Integer.parseInt(tempResv));
					tempResv = row[i++];
					cashFlow.setDay(Integer.parseInt(tempResv));
					break;
				case 1:
					tempResv = row[i++];
					cashFlow.setYear(Integer.parseInt(tempResv));
					tempResv = row[i++];
					cashFlow.setMonth(Integer.parseInt(tempResv));
					break;
				case 2:
					tempResv = row[i++];
					cashFlow.setYear(Integer.parseInt(tempResv));
					break;
				default:
					tempResv = row[i++];
					cashFlow.setYear(Integer.parseInt(tempResv));
					tempResv = row[i++];
					cashFlow.setMonth(Integer.parseInt(tempResv));
					tempResv = row[i++];
					cashFlow.setDay(Integer.parseInt(tempResv));
					break;
				}
				result = cashFlow;
				break;
			}

		}

		// Stays null when no earlier or later period exists.
		return result;
	}

	/**
	 * 
	 * 根据给定的参数列表查找流水
	 * 
	 * @param phoneBookId
	 *            参数值为NULL时，表示不添加此条件
	 * @param year
	 *            参数值为NULL时，表示不添加此条件
	 * @param month
	 *            参数值为NULL时，表示不添加此条件
	 * @param day
	 *            参数值为NULL时，表示不添加此条件
	 * @return 为汇总后的列表
	 * @throws SQLException
	 */
	public List<CashFlow> searchGroupBy(int groupType, Long phoneBookId,
			Integer year, Integer month, Integer day) throws SQLException {

		String selectHead = "";

		// Each entry converts the selected column at the same position, so the count must match:
		// period columns plus type as INTEGER, then the sum as DOUBLE.
		List<DataType> argsTypes = new ArrayList<DataType>();

		String orderSql = null;
		String groupSql = null;
		String selectColSql = null;
		switch (groupType) {
		case 0:
			orderSql = "a.year desc, a.month desc, a.day desc"
					+ ", amount desc";
			groupSql = selectColSql = "a.year, a.month, a.day" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		case 1:
			orderSql = "a.year desc, a.month desc" + ", amount desc";
			groupSql = selectColSql = "a.year, a.month" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		case 2:
			orderSql = "a.year desc" + ", amount desc";
			groupSql = selectColSql = "a.year" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		default:
			orderSql = "a.year desc, a.month desc, a.day desc"
					+ ", amount desc";
			groupSql = selectColSql = "a.year, a.month, a.day" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		}

		// The sum is always the last column; its alias lets the order by clause sort on it.
		selectColSql += ", sum(amount) as amount";
		argsTypes.add(DataType.DOUBLE);

		// A null argument adds no condition; with every argument null, the query covers the whole
		// table.
		if (phoneBookId != null) {
			selectHead += " and  a.phone_book_id= " + phoneBookId;
		}

		if (year != null) {
			selectHead += " and  a.year= " + year;
		}

		if (month != null) {
			selectHead += " and  a.month= " + month;
		}

		if (day != null) {
			selectHead += " and  a.day= " + day;
		}

		String whereSqlTemp = "";

		if (!selectHead.equals("")) {
			selectHead = selectHead.substring(4);
			whereSqlTemp = " where " + selectHead;
		}

		// Type is part of the grouping, so each period yields one row per type. Rows are ordered
		// newest period first, then by larger sum.
		String sql = "select " + selectColSql + " from cashflow a "
				+ whereSqlTemp + " group by " + groupSql + " order by "
				+ orderSql;

		List<Object[]> rows = queryByRaw(sql,
				argsTypes.toArray(new DataType[0]));

		List<CashFlow> resultTemp = new ArrayList<CashFlow>();
		// The casts depend on the DataType list having already converted each column.
		for (Object[] row : rows) {
			Object tempResv;
			int i = 0;

			CashFlow re = new CashFlow();
			switch (groupType) {
			case 0:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				tempResv = row[i++];
				re.setDay((Integer) tempResv);
				break;
			case 1:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				break;
			case 2:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				break;
			default:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				tempResv = row[i++];
				re.setDay((Integer) tempResv);
				break;
			}
			// Type and amount come after however many period columns the switch read, so i
			// continues from there.
			tempResv = row[i++];
			re.setType((Integer) tempResv);
			tempResv = row[i++];
			re.setAmount((Double) tempResv);
			resultTemp.add(re);
		}

		return resultTemp;
	}

	/**
	 * Splits total amounts into income and spending across all phone books, optionally filtered by
	 * year, month and day.
	 */
	public CashFlowSummary searchSummary( Integer year, Integer month, Integer day) throws SQLException {
		CashFlowSummary result = new CashFlowSummary();
		String selectHead = "";

		List<DataType> argsTypes = new ArrayList<DataType>();

		String selectColSql = "";
		selectColSql += "a.type, sum(amount) as amount";
		argsTypes.add(DataType.INTEGER);
		argsTypes.add(DataType.DOUBLE);

		if (year != null) {
			selectHead += " and  a.year= " + year;
		}

		if (month != null) {
			selectHead += " and  a.month= " + month;
		}

		if (day != null) {
			selectHead += " and  a.day= " + day;
		}

		String whereSqlTemp = "";

		if (!selectHead.equals("")) {
			selectHead = selectHead.substring(4);
			whereSqlTemp = " where " + selectHead;
		}

		// Groups only by type, giving one summed row for each distinct type value.
		String sql = "select " + selectColSql + " from cashflow a "
				+ whereSqlTemp + " group by a.type";

		List<Object[]> rows = queryByRaw(sql,
				argsTypes.toArray(new DataType[0]));

	
		// Amounts are added to the summary's starting values, and every type other than 0 adds
		// into the out total. An empty result returns the summary unchanged.
		for (Object[] row : rows) {
			Object tempResv;
			int i = 0;

			tempResv = row[i++];
			int type = (Integer) tempResv;
			tempResv = row[i++];
			double amount = (Double) tempResv;
			// 类型0为收入，其余为支出
			if (type == 0) {
				result.setInCash(result.getInCash()+amount);
			} else {
				result.setOutCash(result.getOutCash()+amount);
			}

		}

		return result;
	}
	/**
	 * Paged form of the grouped search. It counts the grouped rows first to decide whether the
	 * requested page exists and to compute the page count.
	 */
	public MemoryPage<CashFlow> searchGroupBy(int groupType, Long phoneBookId,
			Integer year, Integer month, Integer day, Integer pageIndex,Integer size )
			throws SQLException {

		MemoryPage<CashFlow> memoryPage = new MemoryPage<CashFlow>();
		String selectHead = "";

		List<DataType> argsTypes = new ArrayList<DataType>();

		String orderSql = null;
		String groupSql = null;
		String selectColSql = null;
		switch (groupType) {
		case 0:
			orderSql = "a.year desc, a.month desc, a.day desc"
					+ ", amount desc";
			groupSql = selectColSql = "a.year, a.month, a.day" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		case 1:
			orderSql = "a.year desc, a.month desc" + ", amount desc";
			groupSql = selectColSql = "a.year, a.month" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		case 2:
			orderSql = "a.year desc" + ", amount desc";
			groupSql = selectColSql = "a.year" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		default:
			orderSql = "a.year desc, a.month desc, a.day desc"
					+ ", amount desc";
			groupSql = selectColSql = "a.year, a.month, a.day" + ", a.type";
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			argsTypes.add(DataType.INTEGER);
			break;
		}

		selectColSql += ", sum(amount) as amount";
		argsTypes.add(DataType.DOUBLE);

		if (phoneBookId != null) {
			selectHead += " and  a.phone_book_id= " + phoneBookId;
		}

		if (year != null) {
			selectHead += " and  a.year= " + year;
		}

		if (month != null) {
			selectHead += " and  a.month= " + month;
		}

		if (day != null) {
			selectHead += " and  a.day= " + day;
		}

		String whereSqlTemp = "";

		if (!selectHead.equals("")) {
			selectHead = selectHead.substring(4);
			whereSqlTemp = " where " + selectHead;
		}

		// Defaults to page 0 with 10 rows per page.
		if (pageIndex == null) {
			pageIndex = 0;
		}
		if (size == null) {
			size = 10;
		}

		String sql = "select " + selectColSql + " from cashflow a "
				+ whereSqlTemp + " group by " + groupSql + " order by "
				+ orderSql;

		// Counts the grouped rows by wrapping the grouped query in a subquery, so the total is the
		// number of period and type rows, not raw records.
		String count_sql = "select count(a.year) from (select "
				+ selectColSql + " from cashflow a "
				+ whereSqlTemp + " group by " + groupSql + ") a";
		
		long total = getDao().queryRawValue(count_sql);
		
		
		
		// Page 2 of size 10 exists when total is 23 (23 > 20). At total 20 it does not, and an
		// empty list is set.
		if (size == null || total > (pageIndex * size)) {
		// The query has no limit or offset, so the data holds every grouped row, not only the rows
		// of the requested page.
		List<Object[]> rows = queryByRaw(sql,
				argsTypes.toArray(new DataType[0]));

		
		
		
		List<CashFlow> resultTemp = new ArrayList<CashFlow>();
		for (Object[] row : rows) {
			Object tempResv;
			int i = 0;

			CashFlow re = new CashFlow();
			switch (groupType) {
			case 0:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				tempResv = row[i++];
				re.setDay((Integer) tempResv);
				break;
			case 1:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				break;
			case 2:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				break;
			default:
				tempResv = row[i++];
				re.setYear((Integer) tempResv);
				tempResv = row[i++];
				re.setMonth((Integer) tempResv);
				tempResv = row[i++];
				re.setDay((Integer) tempResv);
				break;
			}
			tempResv = row[i++];
			re.setType((Integer) tempResv);
			tempResv = row[i++];
			re.setAmount((Double) tempResv);
			resultTemp.add(re);
		}
		memoryPage.setData(resultTemp);
		}else {
			memoryPage.setData(new ArrayList<>());
		}
		

		// Rounds the page count up: 23 rows at size 10 give 2 + 1 = 3 pages, while 20 rows give
		// exactly 2.
		if (total % size == 0) {
			memoryPage.setTotalPage((int) total / size);
		} else {
			memoryPage.setTotalPage((int) total / size + 1);
		}
		memoryPage.setCurrentPage(pageIndex);
		memoryPage.setPageSize(size);
		return memoryPage;
	}
}
