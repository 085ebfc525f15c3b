/*
 * Shows the content text of one system message, passed in the fragment arguments, under a "system
 * message" action bar with a back image.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;

public class InfromCoreDetailsFragment extends BaseFragment {

	private TextView tv_details;

	private SystemMessageItem item;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_infrom_core_details;
	}

	@Override
	public void initView() {
		super.initView();
		tv_details = (TextView) findViewById(R.id.tv_details);
	}

	@Override
	public void initData() {
		super.initData();
		Bundle args = getArguments();
		// The caller must put a SystemMessageItem under "data"; without it item stays null and
		// getContent throws, and null arguments throw here as well.
		if (args.containsKey("data")) {
			item = (SystemMessageItem) args
					.getSerializable("data");
		}
		tv_details.setText(item.getContent());
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("系统消息");
	}

}
