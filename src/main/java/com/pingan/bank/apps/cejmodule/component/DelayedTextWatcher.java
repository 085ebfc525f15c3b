/*
 * Debounces text edits: each afterTextChanged cancels the previously posted task and posts a new
 * one on the main looper after the delay, so only the last edit in a burst reaches
 * afterTextChangedDelayed.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入停止 delay 毫秒后才回调 afterTextChangedDelayed，期间的每次改动都会重新计时。
 * 回调在主线程执行。
 */
public abstract class DelayedTextWatcher implements TextWatcher {

	private final long mDelay;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mPending;

	public DelayedTextWatcher(long delay) {
		this.mDelay = delay;
	}

	/**
	 * 最后一次改动 delay 毫秒后调用
	 */
	public abstract void afterTextChangedDelayed(Editable s);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		if (mPending != null) {
			mHandler.removeCallbacks(mPending);
		}
		mPending = new Runnable() {
			@Override
			public void run() {
				// The reference is cleared before the callback runs, so a later edit does not try
				// to remove a task that has already run.
				mPending = null;
				afterTextChangedDelayed(s);
			}
		};
		mHandler.postDelayed(mPending, mDelay);
	}
}
