/*
 * Builds MemoryPage results in two ways. searchWithPaging counts and pages in SQL through
 * BaseDao.createQueryBuilder. paging loads every row, lets a PageHandler filter and sort it in
 * memory, and then slices the requested window.
 */
package com.pingan.bank.apps.cejmodule.dao;

import android.content.Context;

import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.InvalidParamsException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 带分页的数据库访问层：按条件在数据库中分页 (searchWithPaging)，
 * 或取出全部记录后在内存中过滤、排序再切页 (paging)。页号从0开始。
 */
public abstract class MemoryPageDao<T, ID> extends BaseDao<T, ID> {

	public MemoryPageDao(Context context) {
		super(context);
	}

	/**
	 * 按条件分页查询。条件未设置 limit 时取全部记录作为一页。
	 */
	public MemoryPage<T> searchWithPaging(FilterCondition condition) throws SQLException {
		if (condition == null) {
			condition = new FilterCondition();
		}
		MemoryPage<T> page = new MemoryPage<T>();
		// The count is taken without limit or offset, so total reflects every matching row.
		long total = createQueryBuilder(condition, true).countOf();
		int pageIndex = condition.getPageIndex() != null ? condition.getPageIndex() : 0;
		Integer limit = condition.getLimit();
		if (limit == null || limit <= 0) {
			List<T> all = createQueryBuilder(condition, true).query();
			page.setData(all);
			page.setTotalPage(all.isEmpty() ? 0 : 1);
			page.setCurrentPage(0);
			page.setPageSize(all.size());
			return page;
		}
		// The page is queried only when rows exist at its offset. With total 25, limit 10 and
		// pageIndex 3, the offset 30 is beyond 25, so an empty list is returned.
		if (total > (long) pageIndex * limit) {
			page.setData(createQueryBuilder(condition).query());
		} else {
			page.setData(new ArrayList<T>());
		}
		// 向上取整：25 条、每页 10 条为 3 页
		page.setTotalPage((int) ((total + limit - 1) / limit));
		page.setCurrentPage(pageIndex);
		page.setPageSize(limit);
		return page;
	}

	/**
	 * 内存分页：取出全部记录，交给 pageHandler 过滤与排序，再切出第 pageIndex 页。
	 *
	 * @param conditions
	 *            原样传给 pageHandler
	 */
	public MemoryPage<T> paging(int pageIndex, int pageSize, PageHandler<T> pageHandler,
			Object... conditions) throws SQLException, InvalidParamsException {
		if (pageSize <= 0) {
			throw new InvalidParamsException("page size can not be " + pageSize);
		}
		// Copied into a new ArrayList so beforePaging can remove and reorder elements even if
		// queryAll's list cannot be modified.
		List<T> list = new ArrayList<T>(queryAll());
		if (pageHandler != null) {
			pageHandler.beforePaging(list, conditions);
		}
		int size = list.size();
		// start and end are clamped into [0, size]. With 25 rows and pageSize 10, pageIndex 2
		// gives 20 to 25, and pageIndex 5 gives 25 to 25, an empty page. A negative index gives 0
		// to 0.
		int start = Math.max(0, Math.min(pageIndex * pageSize, size));
		int end = Math.max(start, Math.min((pageIndex + 1) * pageSize, size));

		MemoryPage<T> page = new MemoryPage<T>();
		// subList is a view of the backing list, so it is copied before being handed out.
		page.setData(new ArrayList<T>(list.subList(start, end)));
		page.setTotalPage((size + pageSize - 1) / pageSize);
		page.setCurrentPage(pageIndex);
		page.setPageSize(pageSize);
		return page;
	}
}
