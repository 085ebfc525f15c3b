/*
 * Hosts the login screen as two tabs, each holding a login form fragment that receives this
 * fragment's arguments. The starting tab comes from a "flag" argument or, when that is absent,
 * from the last_login_tab preference. A secure-keyboard receiver registered in onCreate forwards
 * each close event's touch coordinates to whichever tab fragment is current. The action bar's
 * setting button opens registration.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.other.FragmentTabHost;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;

public class LoginMainFragment extends BaseFragment {

	private FragmentTabHost mTabHost;

	private SAKbdReceiver sakReceiver = null;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_login;
	}

	@Override
	public void initView() {
		super.initView();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab host uses the activity's support fragment manager and places tab contents in
		// realtabcontent.
		mTabHost.setup(getActivity(), getActivity()
				.getSupportFragmentManager(), R.id.realtabcontent);
	}

	@Override
	public void initListener() {
		super.initListener();

		View tab1 = getActivity().getLayoutInflater().inflate(
				R.layout.dd_layout_login_tab, null);
		((TextView) tab1.findViewById(R.id.text_tab)).setText("橙e网用户");

		View tab2 = getActivity().getLayoutInflater().inflate(
				R.layout.dd_layout_login_tab, null);
		((TextView) tab2.findViewById(R.id.text_tab)).setText("一账通用户");

		// getCurrentFragment later looks tabs up by the tags "tab1" and "tab2". Index 0 holds
		// ENetUserFragment and index 1 holds OneAccountUserFragment.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(
				tab1), ENetUserFragment.class, getArguments());

		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(
				tab2), OneAccountUserFragment.class, getArguments());

		// getArguments() must be non-null here, because containsKey is called on it without a
		// check.
		Bundle bundle = getArguments();
		if (bundle.containsKey("flag")) {
			boolean isOneAccount = bundle.getBoolean("flag", false);
			if (isOneAccount) {
				mTabHost.setCurrentTab(1);
			} else {
				mTabHost.setCurrentTab(0);
			}
		} else {
			// Without a flag, the saved index is used, with a default of 1. OneAccountUserFragment
			// writes 1 after a successful login, so both a first launch and a return after that
			// login open the second tab.
			int tab = new SharedPrefUtils(getActivity(),
					"login_file").getInt("last_login_tab", 1);
			mTabHost.setCurrentTab(tab);
		}

	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setTitle(getString(R.string.login));
		actionBar.setSettingTxt(getString(R.string.login_register));
		actionBar.setBackImage(R.drawable.dd_icon_l_04);

		actionBar.setOnSettingListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterFragment fragment = new RegisterFragment();
				Bundle args = new Bundle();
				args.putBoolean("source", true);
				fragment.setArguments(args);
				addFragment(R.id.container, fragment);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sakReceiver = new SAKbdReceiver(0);
		sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClose(int flag, float x, float y) {

				// Only the two known tab types receive the event; a null or any other fragment
				// ignores it.
				BaseFragment fragment = getCurrentFragment();
				if (fragment != null && fragment instanceof ENetUserFragment) {
					ENetUserFragment f = (ENetUserFragment) fragment;
					f.onClose(x, y);
				} else if (fragment != null && fragment instanceof OneAccountUserFragment) {
					OneAccountUserFragment f = (OneAccountUserFragment) fragment;
					f.onClose(x, y);
				}
			}
		});
		getActivity().registerReceiver(sakReceiver,
				new IntentFilter("com.sa.isecurity.plugin.sakbd"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver that onCreate registered.
		if (sakReceiver != null) {
			getActivity().unregisterReceiver(sakReceiver);
		}
	}

	/**
	 * Looks up the fragment attached under the current tab's tag and casts it to BaseFragment. It
	 * returns null when nothing is attached under that tag.
	 */
	public BaseFragment getCurrentFragment() {
		FragmentManager fm = getFragmentManager();
		Fragment tempFragment = fm.findFragmentByTag(mTabHost.getCurrentTabTag());
		return (BaseFragment) tempFragment;
	}
}
