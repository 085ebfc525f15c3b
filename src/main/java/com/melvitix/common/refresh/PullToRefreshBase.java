/*
 * Vertical container holding an optional header, a wrapper around the refreshable view and an
 * optional footer. The header and footer are hidden by negative padding and revealed by scrolling
 * the container. Touches are intercepted once the view reports it is at an edge and the finger
 * moves vertically past the slop. The pull then scrolls at half the finger distance and moves the
 * state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing past the content height starts
 * REFRESHING, animates to a resting offset and calls the listener; onRefreshComplete scrolls back
 * to 0.
 */
package com.melvitix.common.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melvitix.common.R;

/**
 * 下拉刷新/上拉加载的基类。内含可刷新的View（getRefreshableView()），
 * 在顶部下拉（或底部上拉）超过头部高度后松手即开始刷新并通知监听；数据加载完后调用onRefreshComplete()收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动距离与手指移动距离之比的倒数 */
	static final float FRICTION = 2.0f;
	/**
	 * Length of every animated scroll started by smoothScrollTo.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * 刷新方式
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED(0x0),
		/** 从顶部下拉刷新 */
		PULL_FROM_START(0x1),
		/** 从底部上拉加载 */
		PULL_FROM_END(0x2),
		/** 上下都可以 */
		BOTH(0x3),
		/** 只能调用setRefreshing()刷新 */
		MANUAL_REFRESH_ONLY(0x4);

		/**
		 * Matches the integers of the ptrMode attribute. Unknown values map to PULL_FROM_START, so
		 * 3 gives BOTH and 7 gives PULL_FROM_START.
		 */
		private int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.mIntValue) {
					return value;
				}
			}
			return PULL_FROM_START;
		}

		/**
		 * DISABLED and MANUAL_REFRESH_ONLY block every touch-driven pull.
		 */
		boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		/**
		 * MANUAL_REFRESH_ONLY has a footer but no header, so a manual refresh in that mode scrolls
		 * to the footer.
		 */
		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	/**
	 * RESET is idle. PULL_TO_REFRESH and RELEASE_TO_REFRESH mean a pull below or beyond the
	 * content height. REFRESHING follows a release, and MANUAL_REFRESHING follows setRefreshing.
	 */
	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/**
	 * 刷新监听（上下拉都回调onRefresh）
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * 分别回调下拉和上拉的刷新监听
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	/**
	 * The y of the touch-down; pullEvent measures the pull from here, so the slop distance counts
	 * toward it.
	 */
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;
	private State mState = State.RESET;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Direction of the current or last pull. Anything other than PULL_FROM_END is treated as the
	 * header.
	 */
	private Mode mCurrentMode;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private Scroller mScroller;
	private Runnable mScrollDone;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context, new DecelerateInterpolator());

		Drawable refreshableBackground = null;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
			}
			refreshableBackground = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
			a.recycle();
		}

		// This runs during the superclass constructor, so subclass field initializers have not run
		// yet when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		if (refreshableBackground != null) {
			mRefreshableView.setBackgroundDrawable(refreshableBackground);
		}
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 lets the wrapper take all height left over by the header and
		// footer.
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Both layouts are always created; updateUIForMode decides which are attached.
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		updateUIForMode();
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已到顶部，可以下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 是否已到底部，可以上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	/**
	 * The two listener kinds exclude each other: setting one clears the other.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	/**
	 * 显示头部并开始刷新（会回调监听）
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * This does nothing while already refreshing. With doScroll false the listener is called at
	 * once and the header is not scrolled into view.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	/**
	 * 刷新结束，收起头部（尾部）
	 */
	public final void onRefreshComplete() {
		// Only acts while refreshing: it restores both layouts and animates back to 0.
		if (isRefreshing()) {
			setState(State.RESET, false);
		}
	}

	private boolean isPullToRefreshEnabled() {
		return mMode.permitsPullToRefresh();
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			// In BOTH mode either edge is enough; the move direction picks the end later.
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// UP and CANCEL end the drag and are never taken from the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a pull has started, all further events come to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			// 刷新时不让列表滚动
			if (isRefreshing()) {
				return true;
			}
			if (isReadyForPull()) {
				final float y = event.getY(), x = event.getX();
				final float diff = y - mLastMotionY;
				final float oppositeDiff = x - mLastMotionX;
				final float absDiff = Math.abs(diff);
				// A pull needs more than the touch slop and a mostly vertical move. With a slop of
				// 16, dy 20 and dx 5 qualify, but dy 20 and dx 25 do not.
				if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
					// A downward move at the top opens the header; an upward move at the bottom
					// opens the footer. Only one check applies to each move.
					if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						mLastMotionY = y;
						mLastMotionX = x;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						mLastMotionY = y;
						mLastMotionX = x;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			// The start point is recorded only when the view is at an edge; mIsBeingDragged is
			// cleared for the new gesture.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		// While refreshing, every touch is consumed.
		if (isRefreshing()) {
			return true;
		}
		// Edge-flagged touch-downs are left unhandled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A refresh starts only when the pull went past the threshold and some listener is
				// set. Otherwise the pull snaps back through RESET.
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING, true);
					return true;
				}
				setState(State.RESET, false);
				return true;
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 按手指位置移动头部（尾部），并切换“下拉刷新/松开刷新”状态
	 */
	private void pullEvent() {
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// The footer scroll is positive and the header scroll negative, each at half the
			// finger distance. A touch-down at y 100 moved to 340 gives -120 for the header; from
			// 500 to 300 gives +100 for the footer.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getContentSize();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getContentSize();
		}
		setHeaderScroll(newScrollValue);
		// A scroll of 0 leaves the state unchanged.
		if (newScrollValue != 0 && !isRefreshing()) {
			// RELEASE_TO_REFRESH can only be reached from PULL_TO_REFRESH. With a header content
			// height of 80, a scroll of -120 moves PULL to RELEASE, and going back to -60 returns
			// to PULL.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH, false);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}

	/**
	 * The pull is limited to half the container height: 500 px for a height of 1000.
	 */
	private int getMaximumPullScroll() {
		return Math.round(getHeight() / FRICTION);
	}

	private void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		// Clamped to ±max: with a height of 1000, -700 becomes -500.
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
	}

	private void setState(State state, boolean doScroll) {
		mState = state;
		switch (mState) {
		case RESET:
			// RESET clears the drag flag, restores both layouts and animates to 0 without calling
			// anything afterwards.
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0, null);
			break;
		case PULL_TO_REFRESH:
			currentLoadingLayout().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			currentLoadingLayout().releaseToRefresh();
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			onRefreshing(doScroll);
			break;
		default:
			break;
		}
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void onRefreshing(boolean doScroll) {
		// Every attached layout shows the spinner, not just the one that was pulled.
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		// A manual refresh uses the header if there is one, and otherwise the footer.
		if (mState == State.MANUAL_REFRESHING) {
			mCurrentMode = mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		}
		if (doScroll) {
			// The resting offset shows exactly the content of the layout, for example -80 for an
			// 80 px header. The listener runs after that animation ends.
			int target = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getContentSize()
					: -mHeaderLayout.getContentSize();
			smoothScrollTo(target, new Runnable() {
				@Override
				public void run() {
					callRefreshListener();
				}
			});
		} else {
			callRefreshListener();
		}
	}

	private void callRefreshListener() {
		// A plain OnRefreshListener is called for both directions; OnRefreshListener2 is told the
		// direction from mCurrentMode.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * 平滑滚动到y，结束后执行done
	 */
	private void smoothScrollTo(int y, Runnable done) {
		// An earlier animation is stopped and its pending done callback is replaced, so that
		// callback never runs.
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		mScrollDone = done;
		int oldY = getScrollY();
		// With no distance to move, done runs at once, inside this call.
		if (oldY == y) {
			finishScroll();
			return;
		}
		mScroller.startScroll(0, oldY, 0, y - oldY, SMOOTH_SCROLL_DURATION_MS);
		post(mScrollRunnable);
	}

	private void finishScroll() {
		Runnable done = mScrollDone;
		mScrollDone = null;
		if (done != null) {
			done.run();
		}
	}

	/**
	 * Steps the scroll every 16 ms until the Scroller finishes, then sets the final Y and runs the
	 * stored done callback.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
			}
			if (!mScroller.isFinished()) {
				postDelayed(this, 16);
			} else {
				scrollTo(0, mScroller.getFinalY());
				finishScroll();
			}
		}
	};

	/**
	 * 按模式放置头部和尾部
	 */
	private void updateUIForMode() {
		// Each layout is removed before being added again, because adding a view that already has
		// a parent throws. The header goes at index 0 and the footer at the end.
		if (this == mHeaderLayout.getParent()) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (this == mFooterLayout.getParent()) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		// Outside BOTH, the direction is the mode itself; BOTH starts with the header.
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	/**
	 * 头部（尾部）高度设为最大拉动距离，并用负的内边距把它们藏在可见区域外
	 */
	private void refreshLoadingViewsSize() {
		// The layouts get 1.2 times the maximum pull, and the same amount is set as negative
		// padding so they sit just outside the visible area. A height of 1000 gives 600. During
		// init the height is still 0, so onSizeChanged sets the real sizes.
		final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
		int pTop = 0;
		int pBottom = 0;
		if (mMode.showHeaderLoadingLayout()) {
			setLoadingLayoutHeight(mHeaderLayout, maximumPullScroll);
			pTop = -maximumPullScroll;
		}
		if (mMode.showFooterLoadingLayout()) {
			setLoadingLayoutHeight(mFooterLayout, maximumPullScroll);
			pBottom = -maximumPullScroll;
		}
		setPadding(getPaddingLeft(), pTop, getPaddingRight(), pBottom);
	}

	private void setLoadingLayoutHeight(LoadingLayout layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Layout params are only set when they change, since setting them requests another layout.
		if (lp != null && lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		// 内边距和头部高度在布局过程中改变，需要再布局一次
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
}
