/*
 * A paging bar with first, previous, next and last buttons and a tip text built from the current
 * page, page count and total items. Callers pass the zero-based current page, the total item count
 * and the page size through setPageInfo or setPageInfoAndCallBack. Those setters and setCallBack
 * all run check, which enables only the buttons that lead to another page and rewrites the tip.
 * One MyClickListener serves all four buttons: it moves curPage and reports the new zero-based
 * page to the OnPageClickLinistener, which is left to load that page and call setPageInfo again.
 */
package com.melvitix.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;
import com.melvitix.net.core.Debug;

public class CommonPageBar extends LinearLayout {

	private Button firstPage;
	private Button prevPage;
	private Button nextPage;
	private Button lastPage;
	private TextView pageTips;

	/**
	 * Zero-based page index; the tip shows it plus one.
	 */
	private int curPage = 0;
	private int totalCnt = 0;
	private int pageSize = 0;

	public CommonPageBar(Context context) {
		super(context);
		initView(context);
	}

	public CommonPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.common_page_bar, this);
		pageTips = (TextView) findViewById(R.id.page_tips);
		firstPage = (Button) findViewById(R.id.common_first_page);
		prevPage = (Button) findViewById(R.id.common_prev_page);
		nextPage = (Button) findViewById(R.id.common_next_page);
		lastPage = (Button) findViewById(R.id.common_last_page);
		initListener();
	}

	private void initListener() {
		MyClickListener listener = new MyClickListener();
		firstPage.setOnClickListener(listener);
		prevPage.setOnClickListener(listener);
		nextPage.setOnClickListener(listener);
		lastPage.setOnClickListener(listener);
	}

	public void setPageInfo(int curPage, int totalCnt, int pageSize) {
		this.curPage = curPage;
		this.totalCnt = totalCnt;
		this.pageSize = pageSize;
		check();
	}

	public void setCallBack(OnPageClickLinistener listener) {
		this.listener = listener;
		check();
	}

	public void setPageInfoAndCallBack(int curPage, int totalCnt, int pageSize, OnPageClickLinistener listener) {
		this.curPage = curPage;
		this.totalCnt = totalCnt;
		this.pageSize = pageSize;
		this.listener = listener;
		check();
	}

	public void check() {
		Debug.out("test", "curPage = " + curPage + " pageSize = " + pageSize + " totalCnt = " + totalCnt);
		if (totalCnt <= 0) {
			firstPage.setEnabled(false);
			prevPage.setEnabled(false);
			nextPage.setEnabled(false);
			lastPage.setEnabled(false);
		} else if (curPage >= 0) {
			// A page covers items up to (curPage + 1) * pageSize, so a total within that bound
			// means there is no later page. For example, curPage 0, pageSize 10 and totalCnt 25
			// give 25 > 10, so first and previous are turned off and next and last are turned on.
			if (curPage == 0 && totalCnt <= (curPage + 1) * pageSize) {
				firstPage.setEnabled(false);
				prevPage.setEnabled(false);
				nextPage.setEnabled(false);
				lastPage.setEnabled(false);
			} else if (curPage == 0 && totalCnt > (curPage + 1) * pageSize) {
				firstPage.setEnabled(false);
				prevPage.setEnabled(false);
				nextPage.setEnabled(true);
				lastPage.setEnabled(true);
			} else if (curPage > 0 && totalCnt <= (curPage + 1) * pageSize) {
				firstPage.setEnabled(true);
				prevPage.setEnabled(true);
				nextPage.setEnabled(false);
				lastPage.setEnabled(false);
			} else {
				firstPage.setEnabled(true);
				prevPage.setEnabled(true);
				nextPage.setEnabled(true);
				lastPage.setEnabled(true);
			}
		}

		if (totalCnt <= 0 && totalCnt <= 0 && pageSize <= 0) {
			pageTips.setText(getContext().getString(R.string.common_page_tips, 0, 0, 0));
		} else {
			// Ceiling division: 25 items at 10 per page gives 2 remainder 5, so 3 pages, and the
			// tip gets 1, 3 and 25.
			int allPageNum = totalCnt % pageSize == 0 ? (totalCnt / pageSize) : (totalCnt / pageSize) + 1;
			int tempCurPage = curPage + 1;
			pageTips.setText(getContext().getString(R.string.common_page_tips, tempCurPage, allPageNum, totalCnt));
		}
	}

	class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Debug.out("test", "listener = " + listener);
			// Without a callback, clicks change nothing, not even curPage.
			if (listener != null) {
				if (v == firstPage) {
					curPage = 0;
					listener.onPage(curPage);
				} else if (v == prevPage) {
					curPage = curPage - 1;
					listener.onPage(curPage);
				} else if (v == nextPage) {
					curPage = curPage + 1;
					listener.onPage(curPage);
				} else if (v == lastPage) {
					// Same ceiling division as the tip: 25 items at 10 per page gives 3 pages, so
					// curPage becomes 2.
					int page = totalCnt % pageSize == 0 ? (totalCnt / pageSize) : (totalCnt / pageSize) + 1;
					curPage = page - 1;
					listener.onPage(curPage);
				}
			}
		}
	}

	/**
	 * Set through setCallBack or setPageInfoAndCallBack, and both of them rerun check.
	 */
	private OnPageClickLinistener listener;

	public interface OnPageClickLinistener {
		public void onPage(int curPage);
	}
}
