/*
 * A ListView with a pull-down refresh header and a pull-up or tap-to-load footer. Touch moves
 * stretch the header's visible height or the footer's bottom margin at 1/1.8 of finger travel. On
 * release, a stretch past its threshold sets the refreshing or loading flag and calls the
 * listener, and a Scroller animates the stretch back through computeScroll. Callers end each
 * operation with stopRefresh or stopLoadMore, which clear the flags that otherwise block new
 * gestures.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉（或点击列表尾）加载更多的 ListView。
 * <p>
 * 刷新头固定占第 0 行，所以数据行的 position 比适配器下标大 1；头和尾都不响应条目点击。
 * 加载更多的三种状态：setPullLoadEnable(false) 不显示列表尾；enablePullLoadEnable() 显示“查看更多”并可加载；
 * disablePullLoadEnable() 仍显示列表尾（调用方通过 operateFoot().operateHint() 设的结束文字），但不再加载。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 头部内容高度（与 ce_ui_xlistview_header 一致） */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 上拉超过此距离松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** 手指移动距离与头尾伸展距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no move is being tracked; the next touch event re-seeds it from the raw Y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * Total item count taken from onScroll, headers and footer included; it is used to detect that
	 * the last row is on screen.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 60dp at density 1.5 gives 90,
		// and at 2.75 gives 165.
		mHeaderViewHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density + 0.5f);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is called so that the list reports scrolling to this class; the public override
		// only stores the caller's listener.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		// The footer starts collapsed, and it is attached to the list only in setAdapter.
		mFooterView.hide();
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap loads only while loading is enabled and no load is running, so repeated
				// taps do not start duplicate loads.
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 列表尾只加一次，并且要在 setAdapter 之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 允许或禁止下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	/**
	 * 允许加载更多（显示“查看更多”），或完全收起列表尾
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any in-progress load flag is cleared, so a stopLoadMore that arrives afterwards does
		// nothing.
		mPullLoading = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * 还有下一页：打开加载更多
	 */
	public void enablePullLoadEnable() {
		setPullLoadEnable(true);
	}

	/**
	 * 没有更多数据：列表尾保留（显示结束提示），不再加载
	 */
	public void disablePullLoadEnable() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterView.setBottomMargin(0);
		mFooterView.show();
		mFooterView.setState(XListViewFooter.STATE_FINISHED);
	}

	/**
	 * 列表尾，调用方通过它的 operateHint() 改提示文字，或直接设置可见性
	 */
	public XListViewFooter operateFoot() {
		return mFooterView;
	}

	/**
	 * 代码触发一次刷新：显示刷新头，随后（主线程的下一轮）回调 onRefresh()。
	 * 调用方常在 onCreate 里先调用本方法、再读入查询所需的数据，故不在调用中直接回调。
	 */
	public void startRefresh() {
		mPullRefreshing = true;
		// The flag is set even when pull refresh is disabled, so the caller still needs
		// stopRefresh to clear it.
		if (mEnablePullRefresh) {
			mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
			mHeaderView.setVisibleHeight(mHeaderViewHeight);
		}
		// 监听器在刷新真正开始时才取：有的页面先 startRefresh 再 setXListViewListener
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
		});
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// If loading was disabled in the meantime, the footer keeps its finished or hidden
			// state.
			if (mEnablePullLoad) {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Past the full header height the header shows ready, meaning a release will refresh.
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// 保持刷新头在顶部（直接用 ListView 的 position）
		super.setSelection(0);
	}

	/**
	 * Example with a 90 px full height: while refreshing, a header pulled to 150 px animates from
	 * 150 to 90 and one at 60 px stays put; when not refreshing, it animates to 0.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部未完全拉出时保持原样
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's stretch is its bottom margin. Because setBottomMargin ignores negatives, a
		// margin of 5 with a delta of -10 gives -5, and the margin stays at 5.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > mPullLoadMoreDelta) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the start point when no ACTION_DOWN has been seen since the last reset.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority: a move stretches it only at the top of the list, and only
			// while it is already open or the finger moves down.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// mTotalItemCount - 1 is the last position, the footer once it is attached, so the
				// footer stretches only when that row is on screen and the finger moves up or the
				// footer is already stretched.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture: tracking resets, a stretch past its
		// threshold fires refresh or load, and the stretch animates back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						// The listener is called synchronously here, whereas startRefresh posts
						// the call.
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// Header and footer share the one Scroller, so starting one animation replaces any
				// that is still running.
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is stored instead of registered, so this class stays the list's
		// only scroll listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
