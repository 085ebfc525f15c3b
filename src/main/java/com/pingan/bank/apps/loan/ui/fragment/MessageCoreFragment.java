/*
 * Shows a message-centre menu of four list rows under an action bar with a back icon and a title.
 * initView binds the rows, initData sets status text on the first and fourth, and initListener
 * routes every row's clicks to onClick. Only the second and fourth rows open a fragment, which is
 * added into R.id.container.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.pingan.bank.apps.loan.ui.fragment.online.OnlineServiceFragment;

public class MessageCoreFragment extends BaseFragment implements View.OnClickListener{
	private CommonListRow lr_1;
	private CommonListRow lr_2;
	private CommonListRow lr_3;
	private CommonListRow lr_4;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_message_core;
	}
	@Override
	public void initView() {
		super.initView();
		lr_1 = (CommonListRow) findViewById(R.id.lr_1);
		lr_2 = (CommonListRow) findViewById(R.id.lr_2);
		lr_3 = (CommonListRow) findViewById(R.id.lr_3);
		lr_4 = (CommonListRow) findViewById(R.id.lr_4);
	}

	@Override
	public void initData() {
		super.initData();
		// Only rows 1 and 4 get status text; rows 2 and 3 keep what the layout gives them.
		lr_1.setStatusText("敬请期待");
		lr_4.setStatusText("系统消息");
	}

	@Override
	public void initListener() {
		super.initListener();
		lr_1.setOnClickListener(this);
		lr_2.setOnClickListener(this);
		lr_3.setOnClickListener(this);
		lr_4.setOnClickListener(this);
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar ab = getCommonActionBar();
		ab.setBackImage(R.drawable.dd_icon_l_04);
		ab.setTitle("消息中心");
	}

	@Override
	public void onClick(View v) {
		// Rows lr_1 and lr_3 fall through to default, so clicking them does nothing.
		switch (v.getId()) {
			case R.id.lr_2:
				OnlineServiceFragment osf = new OnlineServiceFragment();
				addFragment(R.id.container, osf);
				break;
			case R.id.lr_4:
				SystemNoticeFragment snf = new SystemNoticeFragment();
				addFragment(R.id.container, snf);
				break;

			default:
				break;
		}
	}
}
