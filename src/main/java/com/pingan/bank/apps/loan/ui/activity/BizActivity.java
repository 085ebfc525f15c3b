/*
 * Generic host screen: the Intent names a Fragment class, which is instantiated once with all
 * Intent extras as its arguments. Later pages are pushed into the same container and share one
 * back stack.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;

/**
 * 通用业务页：按 Intent 的 className 创建 Fragment 放进 R.id.container，Intent 的全部 extras
 * （menuName、title、url、message、object、flag 等）作为它的参数；子页面经 addFragment 压入同一容器。
 * 标题取 title，没有时取 menuName。
 */
public class BizActivity extends BaseActivity {

	/** 由系统重建时 Fragment 已自动恢复，不再重复添加 **/
	private boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already correct if initView runs from inside
		// it.
		restored = savedInstanceState != null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.dd_activity_biz;
	}

	@Override
	public void initView() {
		super.initView();
		String className = getIntent().getStringExtra("className");
		// Without a class name there is nothing to show, so the activity closes at once.
		if (TextUtils.isEmpty(className)) {
			finish();
			return;
		}
		if (!restored) {
			// The whole extras Bundle, className included, becomes the Fragment's arguments.
			Bundle args = getIntent().getExtras();
			addFragment(R.id.container, Fragment.instantiate(this, className, args));
		}
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("menuName");
		}
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
	}

	/**
	 * 栈里只剩首个页面时返回即关闭本页，否则回到上一个页面。
	 */
	@Override
	public void onBackPressed() {
		// Example: with one entry the activity finishes; with three entries the default handling
		// pops back one page.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
