/*
 * Pages through card records tied to a local user id. queryBindCards does this with a
 * FilterCondition and takes cards of type 1 only. queryReferCards builds raw SQL for type 0 cards
 * whose phone_book_id is the given contact's id or is null or empty, and maps each string row into
 * a Card by column position. Both methods count first, skip the row query when the page starts
 * past the end, and compute the total page count by ceiling division.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/****************************
 * 绑定的账户信息管理数据库访问层
 *
 * 
 * ***************************
 */
public class CardDao extends MemoryPageDao<Card, Integer> {

	public CardDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Card, Integer> getDao() throws SQLException {
		return getHelper().getDao(Card.class);
	}

	public MemoryPage<Card> queryBindCards(String referLocalId, int pageIndex,
			int pageSize) throws SQLException {
		MemoryPage<Card> page = new MemoryPage<Card>();
		// Newest cards first: the sort on update_date descending is added to the same condition
		// that is used for counting and fetching.
		final String ORDER_FIELD = "update_date";
		FilterCondition cardCondition = new FilterCondition();
		cardCondition
				.addCondition(
						FilterCondition.WhereCondition
								.newEqIntance("refer_local_user_id", referLocalId))
				.addCondition(
						FilterCondition.WhereCondition.newEqIntance("type", 1))
				.addSort(FilterCondition.SortCondition.getInstance(
						FilterCondition.DIRECTION.DESC, ORDER_FIELD));
		// The condition was created just above, so these checks only fill in the caller's page
		// index and size when the condition holds none yet.
		if (cardCondition.getPageIndex() == null) {
			cardCondition.setPageIndex(pageIndex);
		}
		if (cardCondition.getLimit() == null) {
			cardCondition.setLimit((long) pageSize);
		}
		// 查询数据表信息
		QueryBuilder<Card, Integer> dataQb = this.createQueryBuilder(
				cardCondition, true);
		long total = dataQb.countOf();
		// With pageIndex 1, pageSize 10 and total 10, the page would start at row 10, so the data
		// is an empty list and totalPage is 1.
		if (total <= (cardCondition.getPageIndex() * cardCondition.getLimit())) {
			page.setData(new ArrayList<Card>());
		} else {
			QueryBuilder<Card, Integer> queBuilder = this
					.createQueryBuilder(cardCondition);
			page.setData(this.query(queBuilder.prepare()));
		}
		if ((total % cardCondition.getLimit()) == 0) {
			int totalPage = Long.valueOf(total).intValue()
					/ cardCondition.getLimit().intValue();
			page.setTotalPage(totalPage);
		} else {
			int totalPage = Long.valueOf(total).intValue()
					/ cardCondition.getLimit().intValue();
			totalPage++;
			page.setTotalPage(totalPage);
		}
		page.setCurrentPage(cardCondition.getPageIndex());
		page.setPageSize(cardCondition.getLimit().intValue());
		return page;
	}

	public MemoryPage<Card> queryReferCards(String referLocalId,
			PhoneBook referUser, int pageIndex, int pageSize)
			throws SQLException {
		MemoryPage<Card> page = new MemoryPage<Card>();
		// The column order here is the order in which the mapping loop below reads each row: id,
		// name, number, phone, phone_book_id, refer_local_user_id, bank, agree_no, client_no.
		// Changing one without the other shifts every field.
		StringBuilder dataColumns = new StringBuilder();
		dataColumns.append(" id,");
		dataColumns.append("account_name");
		dataColumns.append(",");
		dataColumns.append("account_number");
		dataColumns.append(",");
		dataColumns.append("phone_number");
		dataColumns.append(",");
		dataColumns.append("phone_book_id");
		dataColumns.append(",");
		dataColumns.append("refer_local_user_id");
		dataColumns.append(",");
		dataColumns.append("bank_name");
		dataColumns.append(",");
		dataColumns.append("agree_no");
		dataColumns.append(",");
		dataColumns.append("client_no");
		dataColumns.append(" ");

		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append(dataColumns);
		sqlBuilder.append(" from card ");
		sqlBuilder.append(" where ");
		sqlBuilder.append(" refer_local_user_id");
		sqlBuilder.append(" = '");
		sqlBuilder.append(escapeSql(referLocalId));
		sqlBuilder.append("' and ");
		sqlBuilder.append("type");
		sqlBuilder.append(" = ");
		sqlBuilder.append(0);
		sqlBuilder.append(" and ( ");
		sqlBuilder.append("phone_book_id");
		sqlBuilder.append(" = ");
		// referUser must not be null, and its numeric id is appended unquoted. The null and
		// empty-string alternatives also keep cards that are not tied to any contact.
		sqlBuilder.append(referUser.getPhoneBookId());
		sqlBuilder.append(" or ");
		sqlBuilder.append("phone_book_id");
		sqlBuilder.append(" is NULL or ");
		sqlBuilder.append("phone_book_id");
		sqlBuilder.append(" = '' )");
		sqlBuilder.append(" order by ");
		sqlBuilder.append("update_date");
		sqlBuilder.append(" desc");
		sqlBuilder.append(" limit ");
		// SQLite's offset,count form: pageIndex 2 with pageSize 10 yields "limit 20,10".
		sqlBuilder.append(pageIndex * pageSize);
		sqlBuilder.append(",");
		sqlBuilder.append(pageSize);
		String sql = sqlBuilder.toString();

		// The count repeats the data query's where clause exactly, so the total matches the rows
		// that could be paged. Its order by has no effect on the count.
		StringBuilder countBuilder = new StringBuilder();
		countBuilder.append("select count(");
		countBuilder.append("account_name");
		countBuilder.append(") from card ");
		countBuilder.append(" where ");
		countBuilder.append(" ");
		countBuilder.append("refer_local_user_id");
		countBuilder.append(" = '");
		countBuilder.append(escapeSql(referLocalId));
		countBuilder.append("' and ");
		countBuilder.append("type");
		countBuilder.append(" = ");
		countBuilder.append(0);
		countBuilder.append(" and ( ");
		countBuilder.append("phone_book_id");
		countBuilder.append(" = ");
		countBuilder.append(referUser.getPhoneBookId());
		countBuilder.append(" or ");
		countBuilder.append("phone_book_id");
		countBuilder.append(" is NULL or ");
		countBuilder.append("phone_book_id");
		countBuilder.append(" = '' )");
		countBuilder.append(" order by ");
		countBuilder.append("update_date");
		countBuilder.append(" desc");
		String countSql = countBuilder.toString();
		// 查询出当前用户关联的卡的信息总数
		long total = this.getDao().queryRawValue(countSql);
		// pageSize must be non-zero, since the modulo and division below use it. Only the row
		// query is skipped when the page starts past the end.
		if (total > (pageIndex * pageSize)) {
			// 查询出当前用户最新关联的卡信息的数据
			List<String[]> resultList = this.queryByRaw(sql);
			List<Card> lastestCards = new ArrayList<Card>();
			for (String[] rawResult : resultList) {
				int arrayIndex = 0;
				Card card = new Card();
				card.setId(Long.valueOf(rawResult[arrayIndex++]));
				card.setAccountName(rawResult[arrayIndex++]);
				card.setAccountNumber(rawResult[arrayIndex++]);
				card.setPhoneNumber(rawResult[arrayIndex++]);
				String referrerId = rawResult[arrayIndex++];
				// A card whose phone_book_id is empty gets no refer user. Otherwise a PhoneBook
				// holding just the id is attached, with no other fields loaded.
				if (StringUtils.isNotEmpty(referrerId)) {
					PhoneBook referrer = new PhoneBook();
					referrer.setPhoneBookId(Long.valueOf(referrerId));
					card.setReferUser(referrer);
				}
				card.setReferLocalUser(rawResult[arrayIndex++]);
				card.setBankName(rawResult[arrayIndex++]);
				card.setAgreeNumber(rawResult[arrayIndex++]);
				card.setClientNumber(rawResult[arrayIndex++]);
				lastestCards.add(card);
			}
			page.setData(lastestCards);
		} else {
			page.setData(new ArrayList<Card>());
		}
		if ((total % pageSize) == 0) {
			int totalPage = Long.valueOf(total).intValue() / pageSize;
			page.setTotalPage(totalPage);
		} else {
			int totalPage = Long.valueOf(total).intValue() / pageSize;
			totalPage++;
			page.setTotalPage(totalPage);
		}
		page.setCurrentPage(pageIndex);
		page.setPageSize(pageSize);
		return page;
	}

	/**
	 * Builds with the true flag, which is the same form the paging methods pass to countOf, and
	 * runs it as a plain prepared query.
	 */
	@Override
	public List<Card> query(FilterCondition filterCondition)
			throws SQLException {
		QueryBuilder<Card, Integer> queBuilder = this.createQueryBuilder(
				filterCondition, true);
		return this.query(queBuilder.prepare());
	}

	// 转义单引号，避免拼接进SQL字符串字面量时被截断
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its quoted literal. For example,
		// O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

}
