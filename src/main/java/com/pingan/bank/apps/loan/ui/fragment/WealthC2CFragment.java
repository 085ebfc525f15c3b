package com.pingan.bank.apps.loan.ui.fragment;

import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;

/**
 * Screen titled 移动收款 with three rows, all using this fragment as their click listener.
 */
public class WealthC2CFragment extends BaseFragment implements android.view.View.OnClickListener {

	private CommonListRow lr_1;
	
	private CommonListRow lr_2;
	
	private CommonListRow lr_3;
	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_wealth_c2c;
	}
	
	@Override
	public void initView() {
		super.initView();
		lr_1 = (CommonListRow)findViewById(R.id.lr_1);
		
		lr_2 = (CommonListRow)findViewById(R.id.lr_2);
	
		lr_3 = (CommonListRow)findViewById(R.id.lr_3);
	}
	
	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		lr_1.setOnClickListener(this);
		
		lr_2.setOnClickListener(this);
		
		lr_3.setOnClickListener(this);
		
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		getCommonActionBar().setTitle("移动收款");
	}
	
	@Override
	public void onClick(View v) {
		// Rows are told apart by view id.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
