/*
 * Settings-style row inflated from common_list_row: a left icon, title, summary, status text and a
 * right image, plus top and bottom dividers. XML attributes fill the initial state, partly through
 * the same setters that code uses. The summary is shown only when it is non-empty, and setting the
 * left icon makes it visible.
 */
package com.melvitix.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 通用列表行：左图标、标题、摘要，右边状态文字和箭头。
 */
public class CommonListRow extends LinearLayout {

	private ImageView mImgIcon;
	private TextView mTxtTitle;
	private TextView mTxtSummary;
	private TextView mTxtStatus;
	private ImageView mImgRight;
	private ImageView mTopDivider;
	private ImageView mBottomDivider;

	public CommonListRow(Context context) {
		super(context);
		initView(context);
	}

	public CommonListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListRow);
		CharSequence title = a.getText(R.styleable.CommonListRow_title_text);
		if (title != null) {
			mTxtTitle.setText(title);
		}
		CharSequence summary = a.getText(R.styleable.CommonListRow_summary_text);
		if (summary != null) {
			// Goes through setSummaryText, so an empty summary attribute hides the view.
			setSummaryText(summary.toString());
		}
		// Divider flags default to false, so both dividers are GONE unless they are enabled in
		// XML.
		mTopDivider.setVisibility(a.getBoolean(R.styleable.CommonListRow_top_divider, false) ? VISIBLE : GONE);
		mBottomDivider.setVisibility(a.getBoolean(R.styleable.CommonListRow_bottom_divider, false) ? VISIBLE : GONE);
		int leftImage = a.getResourceId(R.styleable.CommonListRow_left_image, 0);
		if (leftImage != 0) {
			setImageIcon(leftImage);
		}
		int rightImage = a.getResourceId(R.styleable.CommonListRow_right_image, 0);
		if (rightImage != 0) {
			// The right image from XML only changes the drawable; its visibility stays as the
			// layout defines it.
			mImgRight.setImageResource(rightImage);
		}
		a.recycle();
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.common_list_row, this);
		mImgIcon = (ImageView) findViewById(R.id.common_img_icon);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mTxtSummary = (TextView) findViewById(R.id.common_tv_summary);
		mTxtStatus = (TextView) findViewById(R.id.common_tv_status);
		mImgRight = (ImageView) findViewById(R.id.common_img_right);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
	}

	public void setTitleText(String text) {
		mTxtTitle.setText(text);
	}

	/**
	 * 摘要为空时隐藏
	 */
	public void setSummaryText(String text) {
		mTxtSummary.setText(text);
		// Null or empty text sets GONE; any other text sets VISIBLE.
		mTxtSummary.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public void setStatusText(String text) {
		// Only the text changes; the status view keeps the visibility its layout gives it.
		mTxtStatus.setText(text);
	}

	/**
	 * 设置并显示左边图标
	 */
	public void setImageIcon(int resId) {
		mImgIcon.setImageResource(resId);
		mImgIcon.setVisibility(VISIBLE);
	}

	/**
	 * 设置右边图片，null时不显示图片（仍占位）
	 */
	public void setImageRight(Drawable drawable) {
		mImgRight.setImageDrawable(drawable);
		// Always makes the right image visible, including after hideRightImg.
		mImgRight.setVisibility(VISIBLE);
	}

	public void hideRightImg() {
		// GONE, so the image no longer takes up space; setImageRight shows it again.
		mImgRight.setVisibility(View.GONE);
	}
}
