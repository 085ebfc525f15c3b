/*
 * Wraps an ORMLite Dao for one entity type. It adds lazily opened helper access and turns
 * FilterCondition objects and column-value maps into where clauses, sorting and paging. Every
 * public method goes through dao(), which calls getHelper() first, so a subclass's getDao() can
 * rely on mDatabaseHelper being set. Clauses are stacked one by one on a single Where and then
 * merged with and(n), which combines the last n clauses. SQLException from ORMLite reaches callers
 * unchanged.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.helper.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库访问层基类。子类实现 getDao()，通常为 getHelper().getDao(X.class)。
 * FilterCondition 的 where 条件以 AND 连接，比较值都作为参数绑定。
 */
public abstract class BaseDao<T, ID> {

	/**
	 * Used only to acquire the helper later.
	 */
	private Context mContext;

	/**
	 * 取得后一直保持打开；子类可直接使用，但要先经过 getHelper() (本类的方法都会先调用它)。
	 */
	protected DatabaseHelper mDatabaseHelper;

	/**
	 * The helper is obtained on first use, not here: DAOs are often created in an activity's field
	 * initializers, before the activity has a base context.
	 */
	public BaseDao(Context context) {
		this.mContext = context;
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	/**
	 * Acquires the helper through OpenHelperManager on the first call and caches it. Later calls
	 * return the cached helper without looking at the context again.
	 */
	protected DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	/**
	 * Order matters: getHelper() runs before the abstract getDao(), so implementations that call
	 * getHelper().getDao(...) or read mDatabaseHelper directly find it set.
	 */
	private Dao<T, ID> dao() throws SQLException {
		getHelper();
		return getDao();
	}

	public boolean isTableExsits() throws SQLException {
		return dao().isTableExists();
	}

	public List<T> queryAll() throws SQLException {
		return dao().queryForAll();
	}

	public int save(T entity) throws SQLException {
		return dao().create(entity);
	}

	/**
	 * Inserts one row per element and adds up the counts that create returns. A null list returns
	 * 0. Each create is a separate call, so a failure partway through leaves the earlier rows
	 * inserted.
	 */
	public int save(List<T> entities) throws SQLException {
		int count = 0;
		if (entities != null) {
			Dao<T, ID> dao = dao();
			for (T entity : entities) {
				count += dao.create(entity);
			}
		}
		return count;
	}

	public int update(T entity) throws SQLException {
		return dao().update(entity);
	}

	public int delete(T entity) throws SQLException {
		return dao().delete(entity);
	}

	/**
	 * A null or empty list returns 0 before the helper is even obtained.
	 */
	public int delete(List<T> entities) throws SQLException {
		if (entities == null || entities.isEmpty()) {
			return 0;
		}
		return dao().delete(entities);
	}

	/**
	 * 删除满足条件的记录；没有条件时删除全部
	 */
	public int delete(FilterCondition condition) throws SQLException {
		// With a null condition or no where conditions, applyWhere adds nothing, so the delete has
		// no where clause and removes every row of the table.
		DeleteBuilder<T, ID> deleteBuilder = dao().deleteBuilder();
		applyWhere(deleteBuilder, condition);
		return deleteBuilder.delete();
	}

	public int delete(String columnName, Object value) throws SQLException {
		DeleteBuilder<T, ID> deleteBuilder = dao().deleteBuilder();
		deleteBuilder.where().eq(columnName, new SelectArg(value));
		return deleteBuilder.delete();
	}

	public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
		return dao().query(preparedQuery);
	}

	/**
	 * 按条件查询；条件中设置了分页 (limit) 时只取该页
	 */
	public List<T> query(FilterCondition condition) throws SQLException {
		return createQueryBuilder(condition).query();
	}

	/**
	 * 列名 = 值 的全部条件同时满足的记录；没有条件时为全部记录
	 */
	public List<T> query(Map<String, Object> fieldValues) throws SQLException {
		// Passes null range maps, so only equality clauses are added. A null or empty map yields
		// every row.
		return query(fieldValues, null, null);
	}

	public List<T> query(String columnName, Object value) throws SQLException {
		QueryBuilder<T, ID> queryBuilder = dao().queryBuilder();
		queryBuilder.where().eq(columnName, new SelectArg(value));
		return queryBuilder.query();
	}

	/**
	 * @param fieldValues
	 *            列名 = 值
	 * @param lowValues
	 *            列名 &gt;= 值
	 * @param highValues
	 *            列名 &lt;= 值
	 */
	public List<T> query(Map<String, Object> fieldValues, Map<String, Object> lowValues,
			Map<String, Object> highValues) throws SQLException {
		// For example, fieldValues {type:1}, lowValues {date:100} and highValues {date:200}
		// produce type = ? AND date >= ? AND date <= ?, which applyMaps joins with and(3).
		QueryBuilder<T, ID> queryBuilder = dao().queryBuilder();
		applyMaps(queryBuilder, fieldValues, lowValues, highValues);
		return queryBuilder.query();
	}

	/**
	 * 分组查询：按 groupColumns 分组，只取 returnColumns 列。
	 *
	 * @param conditions
	 *            列名 = 值
	 * @param limit
	 *            最多条数，null 为不限
	 */
	public List<T> query(List<String> groupColumns, List<String> returnColumns,
			Map<String, Object> conditions, Long limit) throws SQLException {
		// Only the selected columns are filled on the returned entities. Null or empty
		// returnColumns selects every column, and null groupColumns adds no grouping.
		QueryBuilder<T, ID> queryBuilder = dao().queryBuilder();
		if (returnColumns != null && !returnColumns.isEmpty()) {
			queryBuilder.selectColumns(returnColumns);
		}
		if (groupColumns != null) {
			for (String column : groupColumns) {
				queryBuilder.groupBy(column);
			}
		}
		applyMaps(queryBuilder, conditions, null, null);
		if (limit != null) {
			queryBuilder.limit(limit);
		}
		return queryBuilder.query();
	}

	/**
	 * queryForFirst returns null when no row matches the id.
	 */
	public T queryById(String idColumnName, Long id) throws SQLException {
		QueryBuilder<T, ID> queryBuilder = dao().queryBuilder();
		queryBuilder.where().eq(idColumnName, new SelectArg(id));
		return queryBuilder.queryForFirst();
	}

	/**
	 * 原始 SQL 查询，每行各列为字符串
	 */
	public List<String[]> queryByRaw(String sql) throws SQLException {
		// getResults reads every row into a list before the finally block closes the raw results,
		// so the returned list stays usable.
		GenericRawResults<String[]> rawResults = dao().queryRaw(sql);
		try {
			return rawResults.getResults();
		} finally {
			rawResults.close();
		}
	}

	/**
	 * 原始 SQL 查询，各列按 dataTypes 转换
	 */
	public List<Object[]> queryByRaw(String sql, DataType... dataTypes) throws SQLException {
		GenericRawResults<Object[]> rawResults = dao().queryRaw(sql, dataTypes);
		try {
			return rawResults.getResults();
		} finally {
			rawResults.close();
		}
	}

	/**
	 * 按条件 (where、排序、分页) 生成 QueryBuilder
	 */
	public QueryBuilder<T, ID> createQueryBuilder(FilterCondition condition) throws SQLException {
		return createQueryBuilder(condition, false);
	}

	/**
	 * @param withoutPaging
	 *            true 时不加 limit/offset (用于统计总数、取全部记录或作为连接的子查询)
	 */
	public QueryBuilder<T, ID> createQueryBuilder(FilterCondition condition, boolean withoutPaging)
			throws SQLException {
		// A null condition returns a builder with no filter, sorting or paging.
		QueryBuilder<T, ID> queryBuilder = dao().queryBuilder();
		if (condition == null) {
			return queryBuilder;
		}
		applyWhere(queryBuilder, condition);
		// Sorts are applied in the order they were added, so the first one decides the primary
		// ordering.
		for (FilterCondition.SortCondition sort : condition.getSortConditions()) {
			queryBuilder.orderBy(sort.getColumnName(), sort.isAscending());
		}
		Integer limit = condition.getLimit();
		// Paging needs a positive limit. The offset is pageIndex * limit: pageIndex 2 with limit
		// 10 skips 20 rows and returns rows 21 to 30. The product is computed in long, so large
		// values do not overflow int.
		if (!withoutPaging && limit != null && limit > 0) {
			queryBuilder.limit(Long.valueOf(limit));
			Integer pageIndex = condition.getPageIndex();
			if (pageIndex != null && pageIndex > 0) {
				queryBuilder.offset(Long.valueOf((long) pageIndex * limit));
			}
		}
		return queryBuilder;
	}

	/**
	 * where 子句只在有条件时才建立 (ORMLite 不接受空的 where)
	 */
	private void applyWhere(StatementBuilder<T, ID> builder, FilterCondition condition)
			throws SQLException {
		if (condition == null || condition.getWhereConditions().isEmpty()) {
			return;
		}
		Where<T, ID> where = builder.where();
		for (FilterCondition.WhereCondition whereCondition : condition.getWhereConditions()) {
			String column = whereCondition.getColumnName();
			Object value = whereCondition.getValue();
			// Each operator adds exactly one clause. The four comparisons bind the value as a
			// parameter; RAW inserts the value's string form as SQL text.
			switch (whereCondition.getOperator()) {
			case EQ:
				where.eq(column, new SelectArg(value));
				break;
			case GT:
				where.gt(column, new SelectArg(value));
				break;
			case LE:
				where.le(column, new SelectArg(value));
				break;
			case LIKE:
				where.like(column, new SelectArg(value));
				break;
			case RAW:
				where.raw(String.valueOf(value));
				break;
			}
		}
		// Stacked clauses stay separate until and(n) merges the last n. Three conditions become (a
		// AND b AND c); one clause needs no merge.
		int clauses = condition.getWhereConditions().size();
		if (clauses > 1) {
			where.and(clauses);
		}
	}

	/**
	 * One lazily created Where is shared across all three maps, so the clause count covers every
	 * entry. queryBuilder.where() is called only when the first entry appears, which leaves the
	 * builder untouched when every map is null or empty.
	 */
	private void applyMaps(QueryBuilder<T, ID> queryBuilder, Map<String, Object> fieldValues,
			Map<String, Object> lowValues, Map<String, Object> highValues) throws SQLException {
		int clauses = 0;
		Where<T, ID> where = null;
		if (fieldValues != null) {
			for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
				where = where != null ? where : queryBuilder.where();
				where.eq(entry.getKey(), new SelectArg(entry.getValue()));
				clauses++;
			}
		}
		if (lowValues != null) {
			for (Map.Entry<String, Object> entry : lowValues.entrySet()) {
				where = where != null ? where : queryBuilder.where();
				where.ge(entry.getKey(), new SelectArg(entry.getValue()));
				clauses++;
			}
		}
		if (highValues != null) {
			for (Map.Entry<String, Object> entry : highValues.entrySet()) {
				where = where != null ? where : queryBuilder.where();
				where.le(entry.getKey(), new SelectArg(entry.getValue()));
				clauses++;
			}
		}
		// where is non-null whenever clauses exceeds 1, because each increment follows its
		// creation.
		if (clauses > 1) {
			where.and(clauses);
		}
	}
}
