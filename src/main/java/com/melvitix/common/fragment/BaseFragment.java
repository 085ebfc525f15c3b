/*
 * Base Fragment that inflates getLayoutResId() and, once the host Activity is created, calls
 * initView, initData, initListener and setActionBar in that order as hooks for subclasses.
 * findViewById searches this fragment's root view. The action-bar and fragment-stack helpers go
 * through BaseActivity when the host is one; otherwise they look up action_bar_view or run their
 * own support-library transaction.
 */
package com.melvitix.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.common.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;

/**
 * 描述：Fragment基类。<br>
 * 视图由getLayoutResId()给出；视图建好后依次调用initView、initData、initListener、setActionBar，
 * 与BaseActivity相同。
 */
public abstract class BaseFragment extends Fragment {

	/** 本Fragment的根视图 **/
	private View rootView;

	/**
	 * 获取布局id
	 */
	public abstract int getLayoutResId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself. The root is
		// kept for findViewById.
		rootView = inflater.inflate(getLayoutResId(), container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so findViewById already resolves against rootView inside these
		// hooks.
		initView();
		initData();
		initListener();
		setActionBar();
	}

	/**
	 * 描述：初始化View。
	 */
	public void initView() {
	}

	/**
	 * 描述：初始化数据，在initView()之后调用。
	 */
	public void initData() {
	}

	/**
	 * 描述：初始化监听事件。
	 */
	public void initListener() {
	}

	/**
	 * 描述：初始化ActionBar；回退到本Fragment时BaseActivity会再次调用。
	 */
	public void setActionBar() {
	}

	/**
	 * 描述：回退到本Fragment时调用（BaseActivity的回退栈监听）。
	 */
	public void backStackRefresh() {
	}

	/**
	 * 描述：返回键处理，返回true表示已处理。
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 在本Fragment的视图中查找View
	 */
	public View findViewById(int id) {
		// Returns null before onCreateView has run.
		return rootView == null ? null : rootView.findViewById(id);
	}

	/**
	 * 描述：获取所在Activity的CommonActionBar（布局中id为action_bar_view的那个）。
	 */
	public CommonActionBar getCommonActionBar() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			return ((BaseActivity) activity).getCommonActionBar();
		}
		if (activity != null) {
			View view = activity.findViewById(R.id.action_bar_view);
			if (view instanceof CommonActionBar) {
				return (CommonActionBar) view;
			}
		}
		return null;
	}

	/**
	 * 描述：在resid容器中显示fragment并压栈，tag为fragment类名。
	 */
	public void addFragment(int resid, Fragment fragment) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).addFragment(resid, fragment);
		} else if (activity instanceof FragmentActivity && fragment != null) {
			String tag = fragment.getClass().getName();
			FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// When a fragment with this tag already exists, replace removes every fragment in the
			// container before adding the new one. Otherwise add places the new fragment over what
			// is already there.
			if (fm.findFragmentByTag(tag) != null) {
				ft.replace(resid, fragment, tag);
			} else {
				ft.add(resid, fragment, tag);
			}
			// The class-name tag also names the back-stack entry, so every instance of the same
			// class shares one tag.
			ft.addToBackStack(tag);
			// Allows committing after the host has saved its state; the change may then be lost if
			// that state is restored.
			ft.commitAllowingStateLoss();
		}
	}
}
