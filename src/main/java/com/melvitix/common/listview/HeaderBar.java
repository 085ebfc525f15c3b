/*
 * Moves the inflated bar content sideways by scrolling the view itself, either at once through
 * scrollTo(int) or animated through startAnim. Both methods stop any running Scroller animation
 * first, so a later computeScroll frame cannot undo a jump.
 */
package com.melvitix.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melvitix.common.R;

/**
 * 列表头上的拖动条（布局header_bar，图片id为image），可横向移动。
 * scrollTo(-x)把图片放在横坐标x处，startAnim(x)以动画移到x处。
 */
public class HeaderBar extends LinearLayout {

	private Scroller mScroller;

	public HeaderBar(Context context) {
		super(context);
		init(context);
	}

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.header_bar, this);
		mScroller = new Scroller(context);
	}

	/**
	 * 横向滚动到x（负数表示内容右移）
	 */
	public void scrollTo(int x) {
		mScroller.forceFinished(true);
		scrollTo(x, 0);
	}

	/**
	 * 以动画把图片移到横坐标x处
	 */
	public void startAnim(int x) {
		mScroller.forceFinished(true);
		int startX = getScrollX();
		// The target scroll offset is -x, so the delta is -x minus the current offset. For
		// example, going from 0 to x = 120 scrolls by -120 over 500 ms, which leaves the content
		// 120 px to the right.
		mScroller.startScroll(startX, 0, -x - startX, 0, 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// This calls the two-argument View scrollTo, which does not stop the Scroller the way
			// the one-argument method does. Posting another invalidate keeps frames coming until
			// computeScrollOffset returns false.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
