/*
 * Collects where conditions, sort orders and paging parameters in a mutable object that BaseDao
 * and MemoryPageDao read through its getters. Conditions and sorts keep their insertion order, and
 * the add methods return this so calls can chain. A null pageIndex or limit means unset, and
 * BaseDao then applies no paging.
 */
package com.pingan.bank.apps.cejmodule.database;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地查询条件：一组AND连接的where条件、一组排序条件和分页参数（页号从0开始）。
 * 由BaseDao转换为ORMLite的QueryBuilder；列名是数据库列名（如phone_book_id）。
 */
public class FilterCondition {

	/**
	 * 排序方向
	 */
	public enum DIRECTION {
		ASC, DESC
	}

	/**
	 * where条件的种类：等于、大于、小于等于、LIKE、原样拼入的SQL片段
	 */
	public enum OPERATOR {
		EQ, GT, LE, LIKE, RAW
	}

	/**
	 * The getters return these final lists themselves, so callers can also add or remove entries
	 * through them.
	 */
	private final List<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
	private final List<SortCondition> sortConditions = new ArrayList<SortCondition>();
	/**
	 * Boxed so that null can mean not set. The setters take primitives, so a value cannot be
	 * cleared back to null once set.
	 */
	private Integer pageIndex;
	private Integer limit;

	public FilterCondition() {
	}

	public FilterCondition addCondition(WhereCondition condition) {
		whereConditions.add(condition);
		return this;
	}

	public FilterCondition addSort(SortCondition sort) {
		sortConditions.add(sort);
		return this;
	}

	public List<WhereCondition> getWhereConditions() {
		return whereConditions;
	}

	public List<SortCondition> getSortConditions() {
		return sortConditions;
	}

	/**
	 * 页号，从0开始；未设置时为null
	 */
	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * 每页条数；未设置时为null
	 */
	public Integer getLimit() {
		return limit;
	}

	/**
	 * 超过int范围的值（如Long.MAX_VALUE表示"全部"）按Integer.MAX_VALUE保存。
	 */
	public void setLimit(long limit) {
		// setLimit(Long.MAX_VALUE) stores 2147483647. Zero and negative values pass through
		// unchanged, and BaseDao and MemoryPageDao then treat them as no limit.
		this.limit = (int) Math.min(limit, Integer.MAX_VALUE);
	}

	/**
	 * 单个where条件，用new*Intance工厂方法创建。
	 */
	public static class WhereCondition {
		private final OPERATOR operator;
		private final String columnName;
		private final Object value;

		/**
		 * Private so conditions are made only through the factories, each of which fixes the
		 * operator for its kind of argument.
		 */
		private WhereCondition(OPERATOR operator, String columnName, Object value) {
			this.operator = operator;
			this.columnName = columnName;
			this.value = value;
		}

		/** columnName = value */
		public static WhereCondition newEqIntance(String columnName, Object value) {
			return new WhereCondition(OPERATOR.EQ, columnName, value);
		}

		/** columnName &gt; value */
		public static WhereCondition newGtIntance(String columnName, Object value) {
			return new WhereCondition(OPERATOR.GT, columnName, value);
		}

		/** columnName &lt;= value */
		public static WhereCondition newLeIntance(String columnName, Object value) {
			return new WhereCondition(OPERATOR.LE, columnName, value);
		}

		/** columnName LIKE pattern（调用处自己带%） */
		public static WhereCondition newLikeIntance(String columnName, String pattern) {
			return new WhereCondition(OPERATOR.LIKE, columnName, pattern);
		}

		/** 原样拼入where的SQL片段，columnName为null */
		public static WhereCondition newRawIntance(String rawSql) {
			return new WhereCondition(OPERATOR.RAW, null, rawSql);
		}

		public OPERATOR getOperator() {
			return operator;
		}

		public String getColumnName() {
			return columnName;
		}

		/**
		 * 比较值；RAW条件时为SQL片段
		 */
		public Object getValue() {
			return value;
		}
	}

	/**
	 * 单个排序条件
	 */
	public static class SortCondition {
		private final DIRECTION direction;
		private final String columnName;

		private SortCondition(DIRECTION direction, String columnName) {
			this.direction = direction;
			this.columnName = columnName;
		}

		public static SortCondition getInstance(DIRECTION direction, String columnName) {
			return new SortCondition(direction, columnName);
		}

		/** 升序 */
		public static SortCondition getInstance(String columnName) {
			return new SortCondition(DIRECTION.ASC, columnName);
		}

		public DIRECTION getDirection() {
			return direction;
		}

		public String getColumnName() {
			return columnName;
		}

		/**
		 * BaseDao passes this result to orderBy, so DESC gives a descending sort.
		 */
		public boolean isAscending() {
			return direction == DIRECTION.ASC;
		}
	}
}
