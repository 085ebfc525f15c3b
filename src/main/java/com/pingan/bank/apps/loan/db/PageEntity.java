/*
 * Holds one page of results with its position and size. The fields are set independently, and
 * nothing checks that the list length matches pageSize or that currentIndex stays within
 * totalPage.
 */
package com.pingan.bank.apps.loan.db;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果：当前页、每页条数、总页数与本页数据（GsonUtils.toPage 填充）。
 */
public class PageEntity<T> implements Serializable {

	/**
	 * A fixed id keeps already-serialized pages readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1408761120335871265L;

	private int currentIndex;
	private int pageSize;
	private int totalPage;
	private List<T> list;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
