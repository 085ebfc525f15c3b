package com.pingan.bank.apps.loan.ui.fragment;

import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * Screen titled 移动收款 with three rows (协议收款, 付款人管理, 收支明细), all using this fragment as their
 * click listener.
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
		// Rows are told apart by view id: the three C2C entries the bank's page also opens.
		switch (v.getId()) {
		case R.id.lr_1:
			BridgingEngine.getBE().startC2C(getActivity(), "ydsk");
			break;
		case R.id.lr_2:
			BridgingEngine.getBE().startC2C(getActivity(), "fkrgl");
			break;
		case R.id.lr_3:
			BridgingEngine.getBE().startC2C(getActivity(), "szmx");
			break;
		default:
			break;
		}
	}
	
}
