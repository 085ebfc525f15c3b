/*
 * Modal loading dialog whose optional message appears in a CommonLoadingAnim view; touches outside
 * it do not cancel it.
 */
package com.melvitix.common.progressbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.common.R;
import com.melvitix.common.textview.CommonLoadingAnim;

public class CommonProgressDialog extends Dialog {
	private CommonLoadingAnim lock_tips;

	public CommonProgressDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.common_lock);
		setCanceledOnTouchOutside(false);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Works only after setContentView, which the constructor calls first.
		lock_tips = (CommonLoadingAnim) findViewById(R.id.lock_tips);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the message view instead of showing blank text.
		if (TextUtils.isEmpty(title)) {
			lock_tips.setVisibility(View.GONE);
		} else {
			lock_tips.setVisibility(View.VISIBLE);
			lock_tips.setText(title);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void show() {
		try {
			// Exceptions from showing or dismissing are printed and swallowed, so callers never
			// see them.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
