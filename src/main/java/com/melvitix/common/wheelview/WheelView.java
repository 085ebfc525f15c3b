/*
 * A vertical picker that draws a window of adapter rows around currentItem, shifted by a pixel
 * scrollingOffset. Touch drags call doScroll directly. Flings, taps and snaps start the Scroller,
 * and the animation runnable replays its position changes through doScroll about every 16 ms.
 * doScroll moves currentItem each time the offset passes a whole row height and keeps the
 * remainder; justify then animates any leftover offset to zero so the wheel rests on a row. Rows
 * live in an off-screen LinearLayout that is rebuilt when the adapter signals a change, the
 * current window moves, or the width changes.
 */
package com.melvitix.common.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melvitix.common.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件。上下拖动或快速滑动选择，松手后停在最近的一项；点击上下的项会滚到那一项。
 * 选中项变化时通知OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 没有项时的默认项高（dp） */
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	/** 滚动动画时长 */
	private static final int SCROLLING_DURATION = 400;
	/** 小于这个距离不再滚动 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached height of one row in pixels; 0 means not yet measured. setViewAdapter clears it so
	 * the next call to getItemHeight measures again.
	 */
	private int itemHeight = 0;

	/** 选中项上的前景 */
	private Drawable centerDrawable;

	private WheelViewAdapter viewAdapter;

	/** 拖动产生的偏移，|偏移| < 项高 */
	private int scrollingOffset;

	/** 绘制用的项布局（不挂在界面上） */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the first row in itemsLayout, set to currentItem - (visibleItems / 2 + 1).
	 * onDraw compares it with that same expression to tell whether the layout is stale.
	 */
	private int firstItem;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller Y seen by the animation; each frame scrolls by the difference from it. It is
	 * reset to 0 before every startScroll or fling, because they all start at Y 0.
	 */
	private int lastScrollY;
	/**
	 * Y of the previous move event; drags are applied as the difference from it.
	 */
	private float lastTouchedY;
	/**
	 * Set once a drag has actually moved, so releasing after a drag still snaps to a row.
	 */
	private boolean isScrolling;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/**
	 * Any data change or invalidation drops the cached rows and asks for a new layout and draw, so
	 * the new texts appear.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * Shared setup for all three constructors.
	 */
	private void initData(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report flings and taps for
				// this gesture.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The velocity is negated because the animation applies lastScrollY - currY, so a
				// downward fling gives positive deltas, the same sign as a downward drag. The
				// bounds span almost the whole int range; stopping at the ends is done in the
				// animation instead.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				startAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int distance = (int) e.getY() - getHeight() / 2;
				int h = getItemHeight();
				// Rounds the tap's distance from the center to the nearest whole row. With h = 40,
				// a tap 70 px below center gives (70 + 20) / 40 = 2 rows, while a tap 10 px away
				// gives 0 and nothing happens.
				int items = (distance > 0 ? distance + h / 2 : distance - h / 2) / h;
				// A tap that would land past the first or last item is ignored rather than
				// clamped.
				if (items != 0 && isValidItemIndex(currentItem + items)) {
					scroll(items, SCROLLING_DURATION);
				}
				return true;
			}
		});
		setBackgroundResource(R.drawable.wheel_background_center);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_foreground);
	}

	/**
	 * 设置可见项数
	 */
	public void setVisibleItems(int count) {
		// The count drives both the natural height (row height times count) and the number of rows
		// built, so it needs a new layout as well as a redraw.
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 设置适配器，当前项保持不变（超出新数据范围时回到第一项）
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The observer moves from the old adapter to the new one, so the old adapter can no longer
		// trigger redraws here.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// currentItem is kept if it is still a valid index in the new data; otherwise, including a
		// null or empty adapter, it becomes 0.
		if (!isValidItemIndex(currentItem)) {
			currentItem = 0;
		}
		scrollingOffset = 0;
		// Cleared so the rows of the new adapter are measured again.
		itemHeight = 0;
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Runs synchronously, once for each change of currentItem. During a fast drag or a clamp at an
	 * end, one change may skip several indexes.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围时不变
	 * 
	 * @param animated 是否滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (!isValidItemIndex(index)) {
			return;
		}
		if (index != currentItem) {
			if (animated) {
				// An animated change only starts a scroll. currentItem and the listeners are
				// updated later, as doScroll crosses each row boundary.
				scroll(index - currentItem, SCROLLING_DURATION);
			} else {
				// A jump without animation drops any partial drag offset, so the new item sits
				// centered.
				scrollingOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0 && index >= 0
				&& index < viewAdapter.getItemsCount();
	}

	private void invalidateWheel() {
		itemsLayout = null;
		requestLayout();
		invalidate();
	}

	/**
	 * 项高：取第一项的测量高度
	 */
	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Measures item 0 in a throwaway vertical layout with unspecified height. The width
			// hint is at least 1, since before layout the view's width is 0.
			LinearLayout probe = new LinearLayout(getContext());
			probe.setOrientation(LinearLayout.VERTICAL);
			View item = viewAdapter.getItem(0, null, probe);
			if (item != null) {
				probe.addView(item);
				probe.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
		}
		// Falls back to 40 dp (80 px at density 2.0) when there is no adapter, no items, a null
		// item view or a zero measured height. The fallback is cached as well, until
		// setViewAdapter clears it.
		if (itemHeight <= 0) {
			itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// An unspecified width falls back to 120 dp; AT_MOST and EXACTLY widths are taken at their
		// full size.
		int width = widthMode == MeasureSpec.UNSPECIFIED
				? (int) (120 * getResources().getDisplayMetrics().density) : widthSize;
		// The natural height is visibleItems rows, e.g. 5 × 40 = 200 px. An EXACTLY spec replaces
		// it and an AT_MOST spec caps it.
		int height = getItemHeight() * visibleItems;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * 重新建立当前项附近的项布局
	 */
	private void buildViewForMeasuring() {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		int h = getItemHeight();
		// Builds one extra row beyond each half of the window, so rows that slide in during a
		// partial scroll are already there. With 5 visible items and currentItem 10, rows 7 to 13
		// are built.
		int addItems = visibleItems / 2 + 1;
		firstItem = currentItem - addItems;
		int last = currentItem + addItems;
		for (int i = firstItem; i <= last; i++) {
			View view = null;
			if (isValidItemIndex(i)) {
				view = viewAdapter.getItem(i, null, itemsLayout);
			} else {
				// Positions before the first item or after the last get empty rows, and a null
				// from the adapter becomes a blank View. This way every index keeps its slot, and
				// the offset arithmetic in drawItems holds.
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			// Every row is forced to the row height, whatever height it would measure on its own.
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		}
		// The layout is never attached to a window, so it must be measured and laid out by hand at
		// the view's width before it can draw.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Rebuilt when invalidateWheel has dropped it, when currentItem has moved so that
			// firstItem no longer matches, or when the width has changed.
			if (itemsLayout == null || firstItem != currentItem - (visibleItems / 2 + 1)
					|| itemsLayout.getWidth() != getWidth()) {
				buildViewForMeasuring();
			}
			drawItems(canvas);
			drawCenterRect(canvas);
		}
	}

	private void drawItems(Canvas canvas) {
		int h = getItemHeight();
		canvas.save();
		// Shifts the layout so the current row is centered. With h = 40, a view height of 200 and
		// the current row at index 3 of the window, top = 120 + (40 - 200) / 2 = 40. The current
		// row then spans y 80 to 120, centered on 100, and scrollingOffset moves it by the drag.
		int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	/**
	 * The foreground is one row high around the vertical center. It is drawn after the rows, so it
	 * lies over the selected one.
	 */
	private void drawCenterRect(Canvas canvas) {
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes every touch, but does nothing with it.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling or snap, so the finger takes over from the
			// current position.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			lastTouchedY = event.getY();
			isScrolling = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is truncated to whole pixels. lastTouchedY moves only when at least one
			// pixel was applied, so small moves add up instead of being lost.
			int distanceY = (int) (event.getY() - lastTouchedY);
			if (distanceY != 0) {
				isScrolling = true;
				doScroll(distanceY);
				lastTouchedY = event.getY();
			}
			break;
		default:
			break;
		}
		// The detector sees every event after the drag handling. A fling or tap here starts the
		// Scroller, which is why the release check below requires it to be finished before
		// snapping.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Snaps only when this release started no fling or tap scroll, and there was a drag or
			// a leftover offset.
			if (scroller.isFinished() && (isScrolling || scrollingOffset != 0)) {
				justify();
			}
		}
		return true;
	}

	/**
	 * 按像素滚动：正数向下（前面的项出现），负数向上
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		// Integer division truncates toward zero, so count is the number of whole rows passed in
		// either direction. With h = 40 and an offset of 95, count is 2, item 5 becomes item 3,
		// and 95 - 80 = 15 px remain.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		// Clamps to the first or last item, and count becomes the rows actually moved. Example: at
		// item 1 with an offset of 95, count is 1, pos is 0 and 55 px remain, which the
		// half-height clamp below may then reduce.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		}
		// Saved because setCurrentItem(pos, false) resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * h;
		// 首尾项之外最多拖出半屏
		if (scrollingOffset > getHeight() / 2) {
			scrollingOffset = getHeight() / 2;
		} else if (scrollingOffset < -getHeight() / 2) {
			scrollingOffset = -getHeight() / 2;
		}
	}

	/**
	 * 滚动itemsToScroll项
	 */
	private void scroll(int itemsToScroll, int time) {
		// Subtracting the current offset makes the animation end exactly on the target row; 2 rows
		// with h = 40 and an offset of 10 gives 70 px. A positive count moves toward later items,
		// because a growing Scroller Y becomes negative deltas.
		int distance = itemsToScroll * getItemHeight() - scrollingOffset;
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		startAnimation();
	}

	/**
	 * 停在最近的一项
	 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int distance = offset;
		// Past half a row, the wheel snaps to the neighboring row, except at either end. Example:
		// at item 5 with h = 40 and an offset of 25, distance is -15. The animation turns that
		// into +15 px, reaching a full row, so the wheel lands on item 4 with offset 0. At item 0,
		// the distance stays 25 and the wheel springs back.
		if (offset > h / 2 && currentItem > 0) {
			distance = offset - h;
		} else if (offset < -h / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
			distance = offset + h;
		}
		// Distances of 1 px or less are not animated; a nonzero offset is simply set to 0.
		if (Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
			startAnimation();
		} else if (offset != 0) {
			scrollingOffset = 0;
			invalidate();
		}
	}

	private void startAnimation() {
		// Removing before posting keeps at most one copy of the runnable queued, so repeated
		// starts do not double the per-frame deltas.
		removeCallbacks(animation);
		post(animation);
	}

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			// If the adapter is gone or empty mid-animation, the scroller is stopped and nothing
			// else changes.
			if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
				scroller.forceFinished(true);
				return;
			}
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Scroller Y is turned into a per-frame delta of opposite sign. This relies on
			// lastScrollY matching the Y the scroller started from.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 滚到首尾时停止快速滑动
			if ((currentItem == 0 && scrollingOffset > 0 && delta > 0)
					|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0 && delta < 0)) {
				// A fling is cut short once it has pulled half a row past either end; justify then
				// brings it back.
				if (Math.abs(scrollingOffset) >= getItemHeight() / 2) {
					scroller.forceFinished(true);
					more = false;
				}
			}
			if (more && !scroller.isFinished()) {
				// The next frame runs after about 16 ms. Once the scroll is over, any remaining
				// offset is snapped.
				postDelayed(this, 16);
			} else {
				justifyIfNeeded();
			}
		}
	};

	private void justifyIfNeeded() {
		if (scrollingOffset != 0) {
			justify();
		}
	}
}
