/*
 * Base for fragment hosts. onCreate inflates the subclass layout, finds the action bar through
 * onContentChanged, sets its title from the "title" extra, then creates the fragment list.
 * turnFragment switches the content of R.id.fragmentContainer: it detaches the current fragment
 * and either reattaches a cached instance of the requested class or adds a new one. Lifecycle
 * callbacks only log, except onStop, which also hides the soft keyboard.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.net.core.Debug;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private CommonActionBar actionBar;
	private ArrayList<BaseFragment> fragments;
	private BaseFragment lastFragment;

	public BaseFragmentActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.out_d(getClass().getName(), "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResId());
		setActionBar();
		// The list is created after setActionBar, so turnFragment works only once onCreate has
		// finished.
		fragments = new ArrayList<BaseFragment>();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		actionBar = (CommonActionBar) findViewById(R.id.action_bar_view);
	}

	public void setActionBar() {
		String title = getIntent().getStringExtra("title");
		CommonActionBar actionBar = getCommonActionBar();
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}
	}

	public CommonActionBar getCommonActionBar() {
		return actionBar;
	}

	public void turnActivity(Serializable serializable, Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		intent.putExtra("data", serializable);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	public void turnFragment(Class<?> clss, Bundle args) {
		// ft stays null when the requested class is already showing, so nothing is committed.
		FragmentTransaction ft = null;
		if (lastFragment != null) {
			if (!lastFragment.getClass().equals(clss)) {
				ft = getSupportFragmentManager().beginTransaction();
				ft.detach(lastFragment);
				BaseFragment tag = null;
				// Finds the cached instance of the requested class; args are used only when a new
				// one is created.
				for (int i = 0; i < fragments.size(); i++) {
					boolean flag = fragments.get(i).getClass().equals(clss);
					if (flag)
						tag = fragments.get(i);
				}
				if (tag == null) {
					// New fragments are tagged with their class name. For example,
					// turnFragment(A), then B, then A adds A, then detaches A and adds B, then
					// detaches B and reattaches the same A.
					tag = (BaseFragment) Fragment.instantiate(this, clss.getName(), args);
					ft.add(R.id.fragmentContainer, tag, tag.getClass().getName());
					fragments.add(tag);
				} else {
					ft.attach(tag);
				}
				lastFragment = tag;
			}
		} else {
			ft = getSupportFragmentManager().beginTransaction();
			BaseFragment tag = (BaseFragment) Fragment.instantiate(this, clss.getName(),
					args);
			ft.add(R.id.fragmentContainer, tag, tag.getClass().getName());
			fragments.add(tag);
			lastFragment = tag;
		}
		if (ft != null)
			ft.commit();
	}

	public abstract int getLayoutResId();

	protected void setMyTitle(int resId) {
		TextView title = (TextView) findViewById(R.id.title);
		if (title == null) {
			// Subclass layouts must include a view with id R.id.title; without it this throws.
			throw new NullPointerException("you should include common titlebar");
		}
		title.setText(resId);
	}

	public void onDestroy() {
		super.onDestroy();
		Debug.out_d(getClass().getName(), "onDestroy");
	}

	public void onPause() {
		super.onPause();
		Debug.out_d(getClass().getName(), "onPause");
	}

	public void onResume() {
		super.onResume();
		Debug.out_d(getClass().getName(), "onResume");
	}

	public void onStart() {
		super.onStart();
		Debug.out_d(getClass().getName(), "onStart");
	}

	public void onStop() {
		super.onStop();
		Debug.out_d(getClass().getName(), "onStop");
		// Hides the keyboard using the decor view's window token; any failure here is ignored.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Debug.out_d(getClass().getName(), "onSaveInstanceState");
	}

}
