/*
 * Serializable set of four primitive long paging values (start position, max result, count and
 * page index) shared by the paged payloads in this package.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class PageInfo implements Serializable {
	private static final long serialVersionUID = -1178134658697647376L;

	long start_position;
	long max_result;
	long count;
	long page_index;

	public long getStart_position() {
		return start_position;
	}

	public void setStart_position(long start_position) {
		this.start_position = start_position;
	}

	public long getMax_result() {
		return max_result;
	}

	public void setMax_result(long max_result) {
		this.max_result = max_result;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getPage_Index() {
		return page_index;
	}

	public void setPage_index(long page_index) {
		this.page_index = page_index;
	}

}
