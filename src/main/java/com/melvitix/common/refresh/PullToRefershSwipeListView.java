/*
 * A pull-to-refresh wrapper around SwipeListView that builds the list in createRefreshableView.
 * The inner list sends setEmptyView calls to the wrapper, so an empty view is always moved into
 * the wrapper before the list itself is given it.
 */
package com.melvitix.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新的SwipeListView（列表项可左滑出右侧按钮）。类名沿用调用方的拼写。
 */
public class PullToRefershSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public PullToRefershSwipeListView(Context context) {
		super(context);
	}

	public PullToRefershSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefershSwipeListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list gets the standard android list id.
		SwipeListView lv = new InternalSwipeListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * The two empty-view methods split the work: the public one sends callers to the outer class,
	 * which moves the view and then calls setEmptyViewInternal. That method reaches the list's own
	 * implementation, so the calls do not loop.
	 */
	class InternalSwipeListView extends SwipeListView implements EmptyViewMethodAccessor {

		public InternalSwipeListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefershSwipeListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
