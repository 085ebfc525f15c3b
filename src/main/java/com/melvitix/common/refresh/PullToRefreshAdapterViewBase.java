/*
 * Base for pull-to-refresh lists: it decides from the adapter and child positions whether the list
 * is at its top or bottom edge, and it places an empty view over the list. PullToRefreshBase asks
 * isReadyForPullStart and isReadyForPullEnd before it starts a pull.
 */
package com.melvitix.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * 以列表为可刷新View的下拉刷新基类：列表在顶部时可下拉，在底部时可上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
	}

	/**
	 * 设置列表的适配器
	 */
	@SuppressWarnings("unchecked")
	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * 设置列表为空时显示的View。该View会从原来的位置移到列表所在处。
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
		// A null view skips the moving step and just clears the list's empty view.
		if (newEmptyView != null) {
			newEmptyView.setClickable(true);
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			// A view that has another parent is taken out of it and laid over the list, filling
			// the wrapper.
			if (newEmptyViewParent != refreshableViewWrapper) {
				if (newEmptyViewParent instanceof ViewGroup) {
					((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				refreshableViewWrapper.addView(newEmptyView, lp);
			}
		}
		// Lists that implement the accessor are given the view through their own implementation.
		// This avoids calling back into this method.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		final Adapter adapter = mRefreshableView.getAdapter();
		// With no adapter or no items, a pull is allowed at both ends.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			// Ready only when the first item is at the top of the list and not scrolled under the
			// padding. With paddingTop 8, a child top of 8 is ready and 3 is not.
			return firstVisibleChild == null || firstVisibleChild.getTop() >= mRefreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			// The child index is the position minus the first visible position: with 20 items and
			// positions 14 to 19 visible, child 5 is checked. It must end above the bottom
			// padding.
			final View lastVisibleChild = mRefreshableView.getChildAt(lastVisiblePosition
					- mRefreshableView.getFirstVisiblePosition());
			return lastVisibleChild == null
					|| lastVisibleChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
		}
		return false;
	}
}
