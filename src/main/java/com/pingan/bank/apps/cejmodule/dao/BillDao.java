/*
 * Reads and updates bills for one phone-book user and builds time-bucketed totals. summaryByUserId
 * runs one aggregate SQL query, while the max amount, max owe days and count helpers load all of
 * the user's bills and reduce them in Java. The reminderCounter overloads raise a bill's stored
 * reminder count and save it. Both searchGroupBy overloads group amounts by year, month or day;
 * the paged overload also merges cashflow amounts in as the paid column and pages with an SQL
 * limit.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.vo.UserBillSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BillDao extends MemoryPageDao<Bill, Integer> {

	public BillDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Bill, Integer> getDao() throws SQLException {
		return this.getHelper().getDao(Bill.class);
	}

	public UserBillSummary summaryByUserId(long phoneUserId) throws SQLException {
		UserBillSummary ret = null;
		// The where clause on b.phone_book_id keeps only bills linked to this user, and grouping
		// on that column yields at most one row.
		String sql = "select max(a.reg_date), min(a.reg_date), sum(a.paid_amount), count(a.bill_id), max(a.amount), max(a.reminder_times), sum(a.reminder_times), avg(a.reminder_times) from bill a left join phonebook b on a.phone_book_id = b.phone_book_id where b.phone_book_id = " + phoneUserId + " group by b.phone_book_id";
		GenericRawResults<Object[]> rawResults = null;
		try {
			// There is one type per selected column, in select order, so resultArray indexes 0 to
			// 7 line up with the select list.
			DataType[] paramTypes = { DataType.LONG, DataType.LONG, DataType.DOUBLE, DataType.INTEGER, DataType.DOUBLE, DataType.INTEGER, DataType.INTEGER, DataType.DOUBLE };
			rawResults = this.getDao().queryRaw(sql, paramTypes);
			List<Object[]> results = rawResults.getResults();
			if (results != null) {
				try {
					for (Object[] resultArray : results) {
						// A summary is built only when the bill count is present and non-zero,
						// otherwise null is returned; the break means only the first row is read.
						if (resultArray[3] != null && ((Integer) resultArray[3]) != 0) {
							ret = new UserBillSummary();
							ret.setMaxBillRegDate((Long) resultArray[0]);
							ret.setMinBillRegDate((Long) resultArray[1]);
							ret.setTotalAmount((Double) resultArray[2]);
							ret.setTotalBillCnt((Integer) resultArray[3]);
							ret.setMaxAmount((Double) resultArray[4]);
							ret.setMaxReminderTimes((Integer) resultArray[5]);
							ret.setTotalReminderTimes((Integer) resultArray[6]);
							Double avgReminderTimes = (Double) resultArray[7];
							// The average is truncated, so 2.7 reminders become 2.
							ret.setAvgReminderTimes(avgReminderTimes.intValue());
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		} finally {
			if (rawResults != null) {
				// Closing in finally releases the raw results even when the query or the reading
				// fails.
				rawResults.close();
			}
		}
		return ret;
	}

	public double getUserMaxAmount(PhoneBook phoneBook) throws SQLException {
		double maxAmount = 0;
		List<Bill> bills = this.query("phone_book_id", Long.valueOf(phoneBook.getPhoneBookId()));
		if (bills != null && !bills.isEmpty()) {
			for (Bill bill : bills) {
				// Because the maximum starts at 0, a user with no bills or with only non-positive
				// amounts gets 0.
				if (BigDecimalUtils.compareTo(bill.getAmount(), maxAmount) == 1)
					maxAmount = bill.getAmount();
			}
		}
		return maxAmount;
	}

	public int getUserMaxOweDays(PhoneBook phoneBook) throws SQLException {
		int maxOweDays = 0;
		List<Bill> bills = this.query("phone_book_id", Long.valueOf(phoneBook.getPhoneBookId()));
		if (bills != null && !bills.isEmpty()) {
			for (Bill bill : bills) {
				long registerDate = bill.getRegDate();
				long forePaybackDate = bill.getForePayback();
				// Whole days from registration to expected payback, truncated: 36 hours give 1
				// day. Negative spans never beat the starting 0, and a span beyond int range makes
				// parseInt throw NumberFormatException.
				long betweenDays = (forePaybackDate - registerDate) / (60 * 60 * 24 * 1000);
				int diffDays = Integer.parseInt(String.valueOf(betweenDays));
				if (diffDays > maxOweDays) {
					maxOweDays = diffDays;
				}
			}
		}
		return maxOweDays;
	}

	public int countOf(PhoneBook phoneBook) throws SQLException {
		int size = 0;
		List<Bill> bills = this.query("phone_book_id", Long.valueOf(phoneBook.getPhoneBookId()));
		if (bills != null && !bills.isEmpty()) {
			size = bills.size();
		}
		return size;
	}

	/**
	 * 催收或延期
	 * 
	 * @param billId
	 * @return the new reminder count, or 0 if the bill was not found
	 */
	public int reminderCounter(Long billId) throws SQLException {
		int times = 0;
		if (billId != null) {
			// Returns the raised count, e.g. a stored 2 becomes 3 and is saved; a null id or an
			// unknown bill returns 0 and writes nothing.
			Bill bill = this.queryById("bill_id", billId);
			if (bill != null) {
				times = bill.getReminderTimes();
				times++;
				bill.setReminderTimes(times);
				this.update(bill);
			}
		}
		return times;
	}

	public int reminderCounter(Bill bill) throws SQLException {
		int times = 0;
		if (bill != null) {
			times = bill.getReminderTimes();
			// When the default-once flag is set, this call only clears it and returns the count
			// unchanged; a non-null bill is saved either way, and a null bill returns 0.
			if (!bill.isDefaultOnceFlag()) {
				times++;
				bill.setReminderTimes(times);
			} else {
				bill.setDefaultOnceFlag(false);
			}
			this.update(bill);
		}
		return times;
	}

	// type: 0 = day, 1 = month, 2 = year
	public List<Bill> searchGroupBy(int type, Integer billType, Long phoneBookId) throws SQLException {
		String groupBy, timeColumn, orderBy;
		String columns = "", condition = "";

		// Any type other than 1 or 2 groups by day, the same as 0.
		switch (type) {
		case 0:
			groupBy = timeColumn = "a.year, a.month, a.day";
			orderBy = "a.year, a.month, a.day";
			break;
		case 1:
			groupBy = timeColumn = "a.year, a.month";
			orderBy = "a.year, a.month";
			break;
		case 2:
			groupBy = timeColumn = "a.year";
			orderBy = "a.year";
			break;
		default:
			groupBy = timeColumn = "a.year, a.month, a.day";
			orderBy = "a.year, a.month, a.day";
			break;
		}
		columns = timeColumn + ", sum(amount) as amount, sum(paid_amount) as paid_amount, sum(broken_amount) as broken_amount";

		if (billType != null) {
			condition += " and a.bill_type= " + billType;
		}
		if (phoneBookId != null) {
			condition += " and  a.phone_book_id= " + phoneBookId;
		}
		if (!condition.equals("")) {
			// Each clause starts with " and", so removing the first 4 characters leaves a valid
			// list: both filters give " where  a.bill_type= 0 and  a.phone_book_id= 5".
			condition = " where " + condition.substring(4);
		}

		String rawSql = "select " + columns + " from bill a " + condition + " group by " + groupBy + " order by " + orderBy;
		List<String[]> rets = this.queryByRaw(rawSql);
		List<Bill> bills = new ArrayList<Bill>();
		// Strings arrive in select order: the time parts for the chosen type, then amount, paid
		// and broken amount.
		for (String[] ret : rets) {
			int idx = 0;
			Bill bill = new Bill();
			switch (type) {
			case 0:
				bill.setYear(Integer.parseInt(ret[idx++]));
				bill.setMonth(Integer.parseInt(ret[idx++]));
				bill.setDay(Integer.parseInt(ret[idx++]));
				break;
			case 1:
				bill.setYear(Integer.parseInt(ret[idx++]));
				bill.setMonth(Integer.parseInt(ret[idx++]));
				break;
			case 2:
				bill.setYear(Integer.parseInt(ret[idx++]));
				break;
			default:
				bill.setYear(Integer.parseInt(ret[idx++]));
				bill.setMonth(Integer.parseInt(ret[idx++]));
				bill.setDay(Integer.parseInt(ret[idx++]));
				break;
			}
			bill.setAmount(Double.parseDouble(ret[idx++]));
			bill.setPaidAmount(Double.parseDouble(ret[idx++]));
			bill.setBrokenAmount(Double.parseDouble(ret[idx++]));
			bills.add(bill);
		}
		return bills;
	}

	public MemoryPage<Bill> searchGroupBy(int type, Integer billType, Long phoneBookId, Integer pageIndex, Long size) throws SQLException {
		MemoryPage<Bill> memoryPage = new MemoryPage<Bill>();
		String groupBy, timeColumn;
		String orderBy = "";

		List<DataType> params = new ArrayList<DataType>();

		// Each time column adds one INTEGER so the type list matches the select list; three DOUBLE
		// entries for the sums are appended later.
		switch (type) {
		case 0:
			groupBy = timeColumn = "a.year, a.month, a.day";
			orderBy = "a.year, a.month, a.day";

			params.add(DataType.INTEGER);
			params.add(DataType.INTEGER);
			params.add(DataType.INTEGER);
			break;
		case 1:
			groupBy = timeColumn = "a.year, a.month";
			orderBy = "a.year, a.month";

			params.add(DataType.INTEGER);
			params.add(DataType.INTEGER);
			break;
		case 2:
			groupBy = timeColumn = "a.year";
			orderBy = "a.year";

			params.add(DataType.INTEGER);
			break;
		default:
			groupBy = timeColumn = "a.year, a.month, a.day";
			orderBy = "a.year, a.month, a.day";

			params.add(DataType.INTEGER);
			params.add(DataType.INTEGER);
			params.add(DataType.INTEGER);
			break;
		}

		String condition1 = "";
		String condition2 = "";

		if (billType != null) {
			condition1 += " and a.bill_type= " + billType;
			// The cashflow branch filters its type column by the same bill type value.
			condition2 += " and a.type= " + billType;
		}
		if (phoneBookId != null) {
			condition1 += " and  a.phone_book_id= " + phoneBookId;
			condition2 += " and  a.phone_book_id= " + phoneBookId;
		}
		
		if (!condition1.equals("")) {
			condition1 = " where " + condition1.substring(4);
			condition2 = " where " + condition2.substring(4);
		}

		if (pageIndex == null) {
			pageIndex = 0;
		}
		if (size == null) {
			size = 10l;
		}
		StringBuffer sb = new StringBuffer();
		// The bill branch gives amount and broken amount with paid set to 0, and the cashflow
		// branch gives its amount as paid with the others set to 0, so the outer sum produces all
		// three totals for each period.
		sb.append("   select " + timeColumn + ", sum(a.amount) as amount, sum(a.broken_amount) as broken_amount, 0 as paid_amount")
				.append("   from bill a  ").append("   " + condition1).append("   group by " + groupBy).append(" union")
				.append("   select " + timeColumn + ", 0 as amount, 0 as broken_amount, sum(a.amount) as paid_amount ")
				.append("   from cashflow a ").append("   " + condition2).append("   group by " + groupBy);

		// Page 2 with size 10 becomes "limit 20,10". The outer columns are the time parts, then
		// amount, broken amount and paid amount, which is the order they are read below.
		String rawSql = " select " + timeColumn + ", sum(a.amount) amount, sum(a.broken_amount) broken_amount, sum(a.paid_amount) paid_amount from (" + sb.toString() + ") a group by "
				+ groupBy + " order by " + orderBy + " limit " + (pageIndex * size) + "," + size;
		params.add(DataType.DOUBLE);
		params.add(DataType.DOUBLE);
		params.add(DataType.DOUBLE);

		// Counts the periods of the merged union, which equals the number of grouped rows before
		// the limit is applied.
		String totalSql = "select count(a.year) from (select a.year from (" + sb.toString() + "  ) a group by " + groupBy + ") a";

		long total = this.getDao().queryRawValue(totalSql);
		// If the offset reaches the total, e.g. 20 periods at page 2 with size 10, the row query
		// is skipped and the data is empty.
		if (total > pageIndex * size) {
			List<Object[]> rets = this.queryByRaw(rawSql, params.toArray(new DataType[0]));
			List<Bill> bills = new ArrayList<Bill>();
			for (Object[] ret : rets) {
				int idx = 0;
				Bill bill = new Bill();
				switch (type) {
				case 0:
					bill.setYear((Integer) ret[idx++]);
					bill.setMonth((Integer) ret[idx++]);
					bill.setDay((Integer) ret[idx++]);
					break;
				case 1:
					bill.setYear((Integer) ret[idx++]);
					bill.setMonth((Integer) ret[idx++]);
					break;
				case 2:
					bill.setYear((Integer) ret[idx++]);
					break;
				default:
					bill.setYear((Integer) ret[idx++]);
					bill.setMonth((Integer) ret[idx++]);
					bill.setDay((Integer) ret[idx++]);
					break;
				}
				bill.setAmount((Double) ret[idx++]);
				bill.setBrokenAmount((Double) ret[idx++]);
				bill.setPaidAmount((Double) ret[idx++]);
				bills.add(bill);
			}
			memoryPage.setData(bills);
		} else {
			memoryPage.setData(new ArrayList<Bill>());
		}

		// Pages round up: 25 periods at size 10 give 3.
		if (total % size == 0) {
			int totalPage = Long.valueOf(total).intValue() / size.intValue();
			memoryPage.setTotalPage(totalPage);
		} else {
			int totalPage = Long.valueOf(total).intValue() / size.intValue();
			memoryPage.setTotalPage(totalPage + 1);
		}
		memoryPage.setCurrentPage(pageIndex);
		memoryPage.setPageSize(size.intValue());
		return memoryPage;
	}
}
