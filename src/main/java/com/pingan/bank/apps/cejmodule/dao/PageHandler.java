package com.pingan.bank.apps.cejmodule.dao;

import java.util.List;

/**
 * 内存分页的回调：MemoryPageDao.paging 取出全部记录后、切页之前调用 beforePaging，
 * 由实现类就地过滤与排序该列表。
 */
public abstract class PageHandler<T> {

	/**
	 * @param list
	 *            全部记录，可就地删除与重排
	 * @param conditions
	 *            调用 paging 时传入的附加条件，可能为 null
	 */
	public abstract void beforePaging(List<T> list, Object... conditions);
}
