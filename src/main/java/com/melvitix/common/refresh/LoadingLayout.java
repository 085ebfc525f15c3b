/*
 * Header or footer shown while pulling a list, with an arrow, a progress spinner and a label
 * switched by pullToRefresh, releaseToRefresh, refreshing and reset as PullToRefreshBase changes
 * state. The header/footer flag chosen at construction fixes the label set, the content gravity
 * and the arrow direction.
 */
package com.melvitix.common.refresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 下拉刷新的头部（或上拉加载的尾部）：箭头、进度圈和提示文字，随拉动状态切换。
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private FrameLayout mInnerLayout;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mSubHeaderText;

	/**
	 * Fixed at construction; the footer shows its arrow turned 180° from the header's in every
	 * state.
	 */
	private final boolean mIsHeader;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	LoadingLayout(Context context, boolean isHeader) {
		super(context);
		mIsHeader = isHeader;
		inflate(context, R.layout.pull_to_refresh_header_vertical, this);
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		// 头部内容贴着底边（紧挨列表上方），尾部内容贴着顶边
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
		// The outer frame is made much taller than its content by PullToRefreshBase. Gravity keeps
		// the visible part at the edge that is revealed first when pulling.
		lp.gravity = isHeader ? Gravity.BOTTOM : Gravity.TOP;
		mInnerLayout.setLayoutParams(lp);

		if (isHeader) {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		}
		mHeaderImage.setImageResource(R.drawable.default_ptr_rotate);
		// Starts in the idle state: pull label, arrow shown, spinner gone.
		reset();
	}

	/**
	 * 内容的高度（不含为拉动留出的空白）
	 */
	int getContentSize() {
		// Before the first layout the height is 0, so the measured height is used instead.
		// PullToRefreshBase uses this value as the release threshold and as the resting scroll
		// while refreshing.
		return mInnerLayout.getHeight() > 0 ? mInnerLayout.getHeight() : mInnerLayout.getMeasuredHeight();
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		// The header arrow stays upright while pulling and flips when release would refresh; the
		// footer does the opposite.
		mHeaderImage.setRotation(mIsHeader ? 0 : 180);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.setRotation(mIsHeader ? 180 : 0);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// INVISIBLE keeps the arrow's space, so the text does not shift when the spinner takes its
		// place.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setRotation(mIsHeader ? 0 : 180);
		mHeaderProgress.setVisibility(View.GONE);
	}

	/**
	 * The label setters only store the text; it appears on the next state change, when the
	 * matching label is written to the TextView.
	 */
	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// An empty or null label hides the second line entirely.
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}
}
