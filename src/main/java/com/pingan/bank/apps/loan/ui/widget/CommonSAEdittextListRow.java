/*
 * Lays out one list row: a title label on the left, an input field on the right, an optional
 * clickable option text and optional top and bottom divider lines. Each constructor first inflates
 * the layout and finds the children; the XML constructor then reads styled attributes for title,
 * option text and dividers. Most setters forward to the input field, and the encrypt setters swap
 * the field for whatever the utility returns.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;
import com.sa.isecurity.plugin.SAEditText;

/**
 * 通用输入列表行组件
 */
public class CommonSAEdittextListRow extends LinearLayout {

    // 左边文字标签
    protected TextView mTxtTitle;
    // 右边输入框
    protected SAEditText mEditText;
    // 右边选项按钮
    protected TextView mTxtOption;
    // mTopDivider 分隔线
    protected ImageView mTopDivider;
    // mBottomDivider 分隔线
    protected ImageView mBottomDivider;

    // 根布局
    protected LinearLayout mLLRoot;

    /**
     * Starts as plain text and follows each setInputType call.
     */
    protected int defaultType = InputType.TYPE_CLASS_TEXT;

    public CommonSAEdittextListRow(Context context) {
        super(context, null);
        initView(context);
    }

    public CommonSAEdittextListRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        // 设置自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonInputListRow);
        // Attributes are read by index from the CommonInputListRow styleable: 0 is the title, 1
        // the option text, 2 and 3 the top and bottom divider flags, which default to false.
        CharSequence titleText = mTypedArray.getText(0);
        // 选项文字
        CharSequence optionText = mTypedArray
                .getText(1);
        // 上方线
        Boolean topDivider = mTypedArray.getBoolean(2,
                false);
        Boolean bottomDivider = mTypedArray.getBoolean(3,
                false);
        setTitleText(titleText);
        setOptionText(optionText);

        // A set flag shows the divider with the line drawable; otherwise GONE hides it so it takes
        // no space.
        if (topDivider) {
            mTopDivider.setVisibility(View.VISIBLE);
            mTopDivider.setBackgroundResource(com.bank.pingan.R.drawable.line);
        }else{
            mTopDivider.setVisibility(View.GONE);
        }
        if (bottomDivider) {
            mBottomDivider.setVisibility(View.VISIBLE);
            mBottomDivider.setBackgroundResource(com.bank.pingan.R.drawable.line);

        }else {
            mBottomDivider.setVisibility(View.GONE);
        }
        // Recycling must come after every read from the array.
        mTypedArray.recycle();
    }

    public void setTitleText(CharSequence titleText) {
        mTxtTitle.setText(titleText);
    }

    public SAEditText getSAEditText() {
        return mEditText;
    }

    public void setOptionText(CharSequence text) {
        // Null or empty text hides the option and clears old text, which setEnable relies on when
        // deciding whether to show it again.
        if (!TextUtils.isEmpty(text)) {
            mTxtOption.setVisibility(VISIBLE);
            mTxtOption.setText(text);
        } else {
            mTxtOption.setVisibility(GONE);
            mTxtOption.setText("");
        }
    }

    // 初始化组件
    private void initView(Context context) {
        inflate(context, com.bank.pingan.R.layout.common_sa_edittext_list_row, this);

        mTxtTitle = (TextView) findViewById(com.bank.pingan.R.id.common_tv_title);
        mEditText = (SAEditText) findViewById(com.bank.pingan.R.id.common_et_text);
        mTxtOption = (TextView) findViewById(com.bank.pingan.R.id.common_tv_option);
        mTopDivider = (ImageView) findViewById(com.bank.pingan.R.id.top_divider);
        mBottomDivider = (ImageView) findViewById(com.bank.pingan.R.id.bottom_divider);

        mLLRoot = (LinearLayout) findViewById(com.bank.pingan.R.id.common_ll_root);

        // Each row starts at the 52dp dimension in pixels, applied to the inner root rather than
        // to this view.
        setHeight((int) getResources().getDimension(com.bank.pingan.R.dimen.common_dimen_52dp));
    }

    public void setHeight(int pix) {
        LinearLayout.LayoutParams lp = (LayoutParams) mLLRoot.getLayoutParams();
        lp.height = pix;
        mLLRoot.setLayoutParams(lp);
    }

    /**
     * setMaxLength and setInputFilter each replace the whole filter array, so only the last call's
     * filter stays in effect.
     */
    public void setMaxLength(int length) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 设置输入框类型
     */
    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
        defaultType = inputType;
    }

    public void setInputFilter(InputFilter filter) {
        mEditText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 设置右侧按钮点击监听
     */
    public void setOnClickOptionListener(View.OnClickListener listener) {
        if (listener != null)
            mTxtOption.setOnClickListener(listener);
    }

    /**
     * 增加输入框文字监听
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    //设置是否可用
    public void setEnable(boolean able) {
        mEditText.setClickable(able);
        mEditText.setEnabled(able);
        // Disabling hides the option; enabling shows it only when it has text.
        mTxtOption.setVisibility(able && !TextUtils.isEmpty(mTxtOption.getText()) ? View.VISIBLE : View.GONE);
    }

    //相对于EditText的属性设置
    @Override
    public void setGravity(int gravity) {
        // Gravity goes to the input field, not to this row's own children.
        mEditText.setGravity(gravity);
    }

    public void setBg(int resid) {
        mLLRoot.setBackgroundResource(resid);
    }

    public void onDestroy() {
        mEditText.onDestroy();
        // After this both getters return null.
        mEditText = null;
    }

    public SAEditText getEditText() {
        return mEditText;
    }

    public void setSAEditText_1Encrypt() {
        // Each encrypt setter keeps the field the utility returns in place of the current one, so
        // fetch it again with getEditText afterwards.
        mEditText = SAEditTextUtils.initSAEditText_1Encrypt(mEditText);
    }

    public void setSAEditText_2Encrypt() {
        mEditText = SAEditTextUtils.initSAEditText_2Encrypt(mEditText);
    }

    public void setSAEditTextEncrypt(String algotithmCode) {
        mEditText = SAEditTextUtils.initSAEditText(mEditText, algotithmCode);
    }
}
