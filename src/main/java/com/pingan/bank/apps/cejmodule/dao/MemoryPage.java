/*
 * A plain holder for one page of results, filled by MemoryPageDao. The page index is zero-based,
 * and totalPage counts pages, not records.
 */
package com.pingan.bank.apps.cejmodule.dao;

import java.util.List;

/**
 * 一页数据：当前页的记录、总页数、当前页号 (从0开始) 与每页条数。
 */
public class MemoryPage<T> {

	// 当前页的记录
	private List<T> data;
	// 总页数
	private int totalPage;
	// 当前页号，从0开始
	private int currentPage;
	// 每页条数
	private int pageSize;

	public List<T> getData() {
		return data;
	}

	/**
	 * Stores the list as given; MemoryPageDao always passes a newly built list.
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
