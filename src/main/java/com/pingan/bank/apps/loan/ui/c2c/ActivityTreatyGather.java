/*
 * Hosts the agreement-collection screen. onCreate takes the current user from BaseApplication's
 * getUser_2 and stores it in mUser. It copies into newList the agreements whose TYPE contains "1".
 * Only when the user's agreement state is "0" does it hide the radio group and load
 * FragmentNormalGather, which reads newList through getNewList. For this reason the filtering must
 * finish before turnFragment runs.
 */
package com.pingan.bank.apps.loan.ui.c2c;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.net.core.Debug;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 协议收款
 */
public class ActivityTreatyGather extends BaseFragmentActivity {
	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	private User mUser;
	/**
	 * Read by FragmentNormalGather as its list of receiving agreements. The fragment indexes it by
	 * position, so order matters.
	 */
	private ArrayList<MobCltAgreement> newList = new ArrayList<MobCltAgreement>();// 类型包含"1"的协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		User user = BaseApplication.getInstance().getUser_2();
		Debug.out_e("user", user);
		onGetUser(user);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_treaty_gather;
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar bar = getCommonActionBar();
		bar.setBackImage(R.drawable.dd_icon_l_04);
		bar.setTitle("协议收款");
	}

	private void onGetUser(User user) {
		this.mUser = user;
		// Clearing first stops a repeated onGetUser call from adding the same agreements twice.
		newList.clear();
		for (MobCltAgreement agree : mUser.getAgmtList()) {
			// This is a substring test, so TYPE values such as "1", "01" or "12" all pass.
			if (agree.getTYPE().contains("1")) {
				newList.add(agree);
			}
		}

		// For any other state no fragment is loaded, and the screen shows only its layout.
		if ("0".equals(user.getAgmtState())) {
			initViewNormal();
		}
	}

	private void initViewNormal() {
		((RadioGroup) findViewById(R.id.radioGroup1)).setVisibility(View.GONE);

		findViewById(R.id.title).setVisibility(View.VISIBLE);
		setMyTitle(R.string.c2c_normal_gather);
		turnFragment(FragmentNormalGather.class, null);
	}

	public ArrayList<MobCltAgreement> getNewList() {
		return newList;
	}

	public void setNewList(ArrayList<MobCltAgreement> newList) {
		this.newList = newList;
	}

	/**
	 * 01:可以查询全部
	 */
	public boolean isQueryAll() {
		// Reads mUser, so it is valid only after onCreate has called onGetUser.
		return "01".equals(mUser.getLoginType());
	}
}
