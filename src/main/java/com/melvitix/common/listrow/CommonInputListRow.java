/*
 * Form row inflated from common_input_list_row with a title, an editable field, an optional option
 * label, and top and bottom dividers. The XML constructor reads the title, the option text and the
 * divider flags. In code, setters handle the value, hint, maximum length, input type and
 * background, or callers can take the EditText directly.
 */
package com.melvitix.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 通用输入列表行：左边标题，中间输入框，右边选项文字。
 * 属性CommonInputListRow：left_text、option_text、top_divider、bottom_divider。
 */
public class CommonInputListRow extends LinearLayout {

	private TextView mTxtTitle;
	private EditText mEditText;
	private TextView mTxtOption;
	private ImageView mTopDivider;
	private ImageView mBottomDivider;
	private LinearLayout mLLRoot;

	public CommonInputListRow(Context context) {
		super(context);
		initView(context);
	}

	public CommonInputListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonInputListRow);
		CharSequence title = a.getText(R.styleable.CommonInputListRow_left_text);
		if (title != null) {
			mTxtTitle.setText(title);
		}
		CharSequence option = a.getText(R.styleable.CommonInputListRow_option_text);
		// The option label is shown only for non-empty text; otherwise its visibility stays as the
		// layout defines it.
		if (!TextUtils.isEmpty(option)) {
			mTxtOption.setText(option);
			mTxtOption.setVisibility(VISIBLE);
		}
		// Both divider flags default to false, so each divider is GONE unless it is enabled in
		// XML.
		mTopDivider.setVisibility(a.getBoolean(R.styleable.CommonInputListRow_top_divider, false) ? VISIBLE : GONE);
		mBottomDivider.setVisibility(a.getBoolean(R.styleable.CommonInputListRow_bottom_divider, false) ? VISIBLE : GONE);
		a.recycle();
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.common_input_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mEditText = (EditText) findViewById(R.id.common_et_text);
		mTxtOption = (TextView) findViewById(R.id.common_tv_option);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}

	public void setTitleText(String text) {
		mTxtTitle.setText(text);
	}

	public String getValueText() {
		return mEditText.getText().toString();
	}

	public void setValueText(String text) {
		mEditText.setText(text);
	}

	public void setHintText(String hint) {
		mEditText.setHint(hint);
	}

	public void setMaxLength(int length) {
		// Replaces every filter already on the field, including any set in XML, with one length
		// limit. For example, 11 stops input at 11 characters.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/**
	 * @param inputType android.text.InputType的取值
	 */
	public void setInputType(int inputType) {
		// Applies to the inner EditText, not to the row.
		mEditText.setInputType(inputType);
	}

	public void setBg(int resid) {
		// The background goes on common_ll_root inside the row, not on the row itself.
		mLLRoot.setBackgroundResource(resid);
	}

	public EditText getEditText() {
		return mEditText;
	}
}
