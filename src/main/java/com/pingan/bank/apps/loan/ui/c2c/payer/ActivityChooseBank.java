/*
 * Shows all bank branches from the passed init response in an expandable list, grouped by letter
 * and always fully expanded. A side letter bar jumps to the first group for the touched letter.
 * Tapping a branch returns its id as "key" and its name as "value" with RESULT_OK, while back and
 * the bar's back button return RESULT_CANCELED.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.refresh.PullToRefreshExpandableListView;
import com.pingan.bank.apps.loan.adapter.BankAdapter;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.ui.activity.BaseActivityForC2C;
import com.pingan.bank.apps.loan.ui.widget.SideBar;

public class ActivityChooseBank extends BaseActivityForC2C {
	private PullToRefreshExpandableListView sortListView;
	private BankAdapter adapter;

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (PullToRefreshExpandableListView) findViewById(R.id.country_lvcountry);

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getFirstGroupPosition(s.charAt(0));
				// Scrolls the list so the group for the touched letter is at the top.
				sortListView.getRefreshableView().setSelectedGroup(position);
			}
		});

		// 传进来的是全部的分行信息
		MobAddInit data = (MobAddInit) getIntent().getSerializableExtra("data");

		// The intent must carry the "data" extra; the adapter is built from its branch list.
		adapter = new BankAdapter(data.getBranchList());
		sortListView.getRefreshableView().setAdapter(adapter);
		sortListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {

				// The selected child supplies the key and value that ActivityAddPayer reads in
				// onActivityResult.
				MobAddInit.BankList bank = adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent();
				intent.putExtra("key", bank.getBankId());
				intent.putExtra("value", bank.getBankName());
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
		// 禁止收缩
		sortListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// Returning true consumes the group click, so groups cannot be collapsed.
				return true;
			}
		});
		// 展开
		int count = adapter.getGroupCount();
		// Every group is expanded once here, and since collapsing is blocked they stay open.
		for (int i = 0; i < count; i++) {
			sortListView.getRefreshableView().expandGroup(i);
		}

	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_payer_bank;
	}

	private void initTitle() {
		CommonActionBar commonActionBar = getCommonActionBar();
		commonActionBar.setTitle(R.string.c2c_payer_choose_bank);
		commonActionBar.setBackImage(R.drawable.dd_icon_l_04);
		commonActionBar
				.setOnBackListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Routes the bar's back button through onBackPressed so it also returns
						// RESULT_CANCELED.
						onBackPressed();
					}
				});
	}

}
