/*
 * Form row inflated from common_text_list_row with a title, an EditText value that can be switched
 * between editable and read-only, an optional option label, and top and bottom dividers. XML
 * attributes give the initial title, value and option text and the divider flags; setters cover
 * the rest in code.
 */
package com.melvitix.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 通用文字列表行：左边标题，右边值（可设为不可编辑），最右边选项文字。
 * 属性CommonTextListRow：left_text、right_text、option_text、top_divider、bottom_divider。
 */
public class CommonTextListRow extends LinearLayout {

	private TextView mTxtTitle;
	private EditText mTxtValue;
	private TextView mTxtOption;
	private ImageView mTopDivider;
	private ImageView mBottomDivider;
	private LinearLayout mLLRoot;

	public CommonTextListRow(Context context) {
		super(context);
		initView(context);
	}

	public CommonTextListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTextListRow);
		CharSequence title = a.getText(R.styleable.CommonTextListRow_left_text);
		if (title != null) {
			mTxtTitle.setText(title);
		}
		CharSequence value = a.getText(R.styleable.CommonTextListRow_right_text);
		if (value != null) {
			// The XML value fills the EditText as its starting text, which the user can change
			// while the row is enabled.
			mTxtValue.setText(value);
		}
		CharSequence option = a.getText(R.styleable.CommonTextListRow_option_text);
		// The option label is shown only for non-empty text; otherwise it keeps the visibility its
		// layout gives it.
		if (!TextUtils.isEmpty(option)) {
			mTxtOption.setText(option);
			mTxtOption.setVisibility(VISIBLE);
		}
		// Both flags default to false, so each divider is GONE unless it is enabled in XML.
		mTopDivider.setVisibility(a.getBoolean(R.styleable.CommonTextListRow_top_divider, false) ? VISIBLE : GONE);
		mBottomDivider.setVisibility(a.getBoolean(R.styleable.CommonTextListRow_bottom_divider, false) ? VISIBLE : GONE);
		a.recycle();
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.common_text_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mTxtValue = (EditText) findViewById(R.id.common_tv_value);
		mTxtOption = (TextView) findViewById(R.id.common_tv_option);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}

	public void setTitleText(String text) {
		mTxtTitle.setText(text);
	}

	public void setValueText(String text) {
		mTxtValue.setText(text);
	}

	public String getValueText() {
		// Returns the text as it is shown, e.g. an empty string when nothing has been set or
		// typed.
		return mTxtValue.getText().toString();
	}

	public void setValueHint(String hint) {
		mTxtValue.setHint(hint);
	}

	/**
	 * 值是否可编辑
	 */
	public void setEnable(boolean enable) {
		// Sets enabled, focusable and focusable-in-touch-mode together. true makes the value
		// editable again, and false makes it read-only.
		mTxtValue.setEnabled(enable);
		mTxtValue.setFocusable(enable);
		mTxtValue.setFocusableInTouchMode(enable);
	}

	public void setBg(int resid) {
		// The background goes on common_ll_root inside the row, not on the row itself.
		mLLRoot.setBackgroundResource(resid);
	}
}
