/*
 * Base for plain activities. onCreate drops the window title, inflates the subclass layout, then
 * sets up the common action bar. The order matters because setContentView triggers
 * onContentChanged, which finds the action bar. setActionBar then applies the "title" extra and
 * routes the bar's back button to onBackPressed.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.net.core.Debug;

import java.io.Serializable;

public abstract class BaseActivityForC2C extends Activity {
	private CommonActionBar actionBar;
	public int REQUEST_LOGIN = -1;
	private String auth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.out_d(getClass().getName(), "onCreate");
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResId());
		setActionBar();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		actionBar = (CommonActionBar) findViewById(R.id.action_bar_view);
	}

	/**
	 * 设置actionbar标题和返回按钮
	 */
	public void setActionBar() {
		String title = getIntent().getStringExtra("title");
		CommonActionBar actionBar = getCommonActionBar();
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}
		actionBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	public CommonActionBar getCommonActionBar() {
		return actionBar;
	}

	/**
	 * The "data" extra is added only when non-null, so the target sees no such key otherwise.
	 */
	protected void turnActivity(Serializable data, Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtra("data", data);
		}
		startActivity(intent);
	}

	public abstract int getLayoutResId();
}
