/*
 * A pull-to-refresh header whose single child is an inflated container. Callers grow or shrink
 * that container with setVisibleHeight as the finger moves, and switch the hint text and spinner
 * with setState. Gravity BOTTOM aligns the container to the bottom of this layout. The current
 * state is kept so callers can read it back with getState.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bank.pingan.R;

/**
 * XListView 的下拉刷新头。可见高度随手指下拉变化，刷新中停在内容高度。
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ce_ui_xlistview_header, null);
		// 初始高度为 0，即不可见
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		setState(STATE_NORMAL);
	}

	/**
	 * Any value other than READY or REFRESHING shows the normal hint with the spinner hidden. The
	 * raw value is still stored, so getState can return a number outside the three constants.
	 */
	public void setState(int state) {
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintTextView.setText(R.string.ce_xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.ce_xlistview_header_hint_loading);
			break;
		default:
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintTextView.setText(R.string.ce_xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	/**
	 * Negative heights clamp to 0, so a drag that computes -15 leaves the header collapsed. The
	 * same LayoutParams object is changed and then set again, and setting it requests a new layout
	 * pass.
	 */
	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Reads the height last written to the container's LayoutParams, not the measured height, so
	 * it starts at 0 as set in the constructor.
	 */
	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/** 关闭下拉刷新时隐藏内容 */
	public void setContentVisible(boolean visible) {
		// INVISIBLE rather than GONE, so the container keeps taking up its set height while its
		// content is hidden.
		mContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
