/*
 * Prompt dialog with a title, content text and a sure/cancel bar, built from common_dialog in the
 * CommonDialog style. Each button gets one fixed click handler at construction, and that handler
 * forwards to whatever listener is stored at click time. Listeners can therefore be set or
 * replaced at any point, before or after show(). With no listener a button dismisses the dialog;
 * with one, the listener must dismiss it when needed.
 */
package com.melvitix.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;

/**
 * 描述：通用提示对话框：标题、内容，底部确定/取消按钮。
 * 按钮没有设置监听时，点击后关闭对话框；设置了监听则由监听处理（需要时自行dismiss）。
 */
public class CommonDialog extends Dialog {

	private TextView mTxtTitle;
	private TextView mTxtContent;
	private LinearLayout mLLBottom;
	private Button mBtnSure;
	private Button mBtnCancel;
	private View mLine;

	private View.OnClickListener mSureListener;
	private View.OnClickListener mCancelListener;

	public CommonDialog(Context context) {
		super(context, R.style.CommonDialog);
		// setContentView and the view lookups must run before the three-argument constructor calls
		// setTitle and setContentTxt, which use those views.
		initView();
	}

	public CommonDialog(Activity activity, String title, String content) {
		this(activity);
		setTitle(title);
		setContentTxt(content);
	}

	private void initView() {
		setContentView(R.layout.common_dialog);
		mTxtTitle = (TextView) findViewById(R.id.common_txt_title);
		mTxtContent = (TextView) findViewById(R.id.common_txt_content);
		mLLBottom = (LinearLayout) findViewById(R.id.common_ll_bottom);
		mBtnSure = (Button) findViewById(R.id.common_btn_sure);
		mBtnCancel = (Button) findViewById(R.id.common_btn_cancel);
		mLine = findViewById(R.id.common_line);

		mBtnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after show() still takes effect.
				// A null listener falls back to dismissing.
				if (mSureListener != null) {
					mSureListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * Overrides Dialog.setTitle to fill the custom title view. Calling it makes the title visible
	 * again after hideTitle().
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTxtTitle.setText(title);
		mTxtTitle.setVisibility(View.VISIBLE);
	}

	public void setContentTxt(String content) {
		mTxtContent.setText(content);
	}

	public void setOnSureListener(View.OnClickListener listener) {
		mSureListener = listener;
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		// Takes a View.OnClickListener, so this is an overload distinct from
		// Dialog.setOnCancelListener(DialogInterface.OnCancelListener). That inherited method,
		// which handles back-key cancel, is left unchanged.
		mCancelListener = listener;
	}

	/**
	 * 设置确定按钮文字和监听
	 */
	public void setOnSure(String text, View.OnClickListener listener) {
		mBtnSure.setText(text);
		mSureListener = listener;
	}

	/**
	 * 设置取消按钮文字和监听
	 */
	public void setOnCancel(String text, View.OnClickListener listener) {
		mBtnCancel.setText(text);
		mCancelListener = listener;
	}

	/**
	 * 隐藏（true）或显示取消按钮
	 */
	public void hideCancel(boolean hide) {
		mBtnCancel.setVisibility(hide ? View.GONE : View.VISIBLE);
		// mLine is hidden and shown together with the cancel button.
		mLine.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void hideTitle() {
		mTxtTitle.setVisibility(View.GONE);
	}

	/**
	 * 隐藏底部按钮栏
	 */
	public void hideBottom() {
		mLLBottom.setVisibility(View.GONE);
	}
}
