/*
 * Title bar view inflated from common_action_bar: a back area on the left, a centred title, and a
 * right area that shows either text or an icon. XML attributes set the initial title, back icon
 * and right content through the same setters that code uses. The left area starts with a listener
 * that calls onBackPressed on the hosting Activity. setOnBackListener(null) and clearActionBar()
 * both put that listener back.
 */
package com.melvitix.common.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 描述：通用标题栏。左边返回图标，中间标题，右边设置文字或设置图标。
 * 没有设置返回监听时，点返回调用所在Activity的onBackPressed。
 */
public class CommonActionBar extends LinearLayout {

	private LinearLayout mLLLeft;
	private ImageView mImgBack;
	private TextView mTxtTitle;
	private LinearLayout mLLRight;
	private TextView mTxtSetting;
	private ImageView mImgSetting;

	/**
	 * Does nothing when the view's context is not an Activity instance, for example an application
	 * context.
	 */
	private View.OnClickListener mDefaultBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).onBackPressed();
			}
		}
	};

	public CommonActionBar(Context context) {
		super(context);
		initView(context);
	}

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Each attribute is applied only when it is present, so missing attributes keep the
		// layout's defaults. The TypedArray is recycled once all four have been read.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonActionBar);
			CharSequence title = a.getText(R.styleable.CommonActionBar_title_text);
			if (title != null) {
				mTxtTitle.setText(title);
			}
			int back = a.getResourceId(R.styleable.CommonActionBar_back_image, 0);
			if (back != 0) {
				setBackImage(back);
			}
			CharSequence setText = a.getText(R.styleable.CommonActionBar_set_text);
			if (setText != null) {
				setSettingTxt(setText.toString());
			}
			int setImage = a.getResourceId(R.styleable.CommonActionBar_set_image, 0);
			if (setImage != 0) {
				setSettingImg(setImage);
			}
			a.recycle();
		}
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.common_action_bar, this);
		mLLLeft = (LinearLayout) findViewById(R.id.common_ll_left);
		mImgBack = (ImageView) findViewById(R.id.common_img_back);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mLLRight = (LinearLayout) findViewById(R.id.common_ll_right);
		mTxtSetting = (TextView) findViewById(R.id.common_tv_setting);
		mImgSetting = (ImageView) findViewById(R.id.common_img_setting);
		// Wired here so that a bar created in code still handles back without a call to
		// setOnBackListener.
		mLLLeft.setOnClickListener(mDefaultBack);
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	/**
	 * @param resId 字符串资源id
	 */
	public void setTitle(int resId) {
		mTxtTitle.setText(resId);
	}

	public String getTitle() {
		return mTxtTitle.getText().toString();
	}

	/**
	 * 设置返回图标，并显示返回按钮
	 */
	public void setBackImage(int resId) {
		mImgBack.setImageResource(resId);
		mLLLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏返回按钮（隐藏时仍占位，标题保持居中）
	 */
	public void setBackVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the width of the left area, so the title does not
		// shift.
		mLLLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置返回按钮监听，传null恢复默认（结束当前界面）
	 */
	public void setOnBackListener(View.OnClickListener listener) {
		mLLLeft.setOnClickListener(listener != null ? listener : mDefaultBack);
	}

	/**
	 * 右边显示文字按钮
	 */
	public void setSettingTxt(String txt) {
		// Text and icon exclude each other: showing one sets the other to GONE, and the whole
		// right area is made visible.
		mTxtSetting.setText(txt);
		mTxtSetting.setVisibility(View.VISIBLE);
		mImgSetting.setVisibility(View.GONE);
		mLLRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 右边显示图标按钮
	 */
	public void setSettingImg(int resId) {
		mImgSetting.setImageResource(resId);
		mImgSetting.setVisibility(View.VISIBLE);
		mTxtSetting.setVisibility(View.GONE);
		mLLRight.setVisibility(View.VISIBLE);
	}

	public void setOnSettingListener(View.OnClickListener listener) {
		// The listener sits on the whole right area, so it fires whether the text or the icon is
		// showing.
		mLLRight.setOnClickListener(listener);
	}

	/**
	 * 恢复初始状态：清空标题，隐藏右边按钮，返回按钮恢复默认图标和监听
	 */
	public void clearActionBar() {
		mTxtTitle.setText("");
		mTxtSetting.setText("");
		mTxtSetting.setVisibility(View.GONE);
		mImgSetting.setVisibility(View.GONE);
		// setOnClickListener(null) does not clear the clickable flag, so clickable is also turned
		// off here.
		mLLRight.setOnClickListener(null);
		mLLRight.setClickable(false);
		// Puts back the built-in arrow, undoing any earlier setBackImage.
		mImgBack.setImageResource(R.drawable.actionbar_left_arrow);
		mLLLeft.setVisibility(View.VISIBLE);
		mLLLeft.setOnClickListener(mDefaultBack);
	}
}
