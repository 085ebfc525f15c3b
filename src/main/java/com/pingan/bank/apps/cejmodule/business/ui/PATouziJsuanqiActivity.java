/*
 * An investment return calculator. Clicking calculate checks the three inputs for emptiness with
 * checkData, parses them, and writes the total return and the average daily return as money
 * strings. Clicking clear empties the inputs and puts both results back to ¥ 0.00.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

public class PATouziJsuanqiActivity extends PABaseActivity implements View.OnClickListener{

	private EditText mTouZonge;
	private EditText mTouziQIxian;
	private EditText mNianShouYi;
	private TextView mTouziShouyi;
	private TextView mRiJunShouyi;
	private TextView mClear;
	private TextView mCaculator;
	
	/**
	 * Values parsed from the inputs on each calculate click: the amount, the term in days and the
	 * annual rate as a percent.
	 */
	private double mTotalNumber;
	private long maxDays;
	private double mShouyilv;
	/**
	 * Results of the last calculation: the total return and the return per day.
	 */
	private double mShouyi;
	private double mRijunShouyi;
	

	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setCustomTitle("理财计算器");
		setCustomContentView(R.layout.ce_ui_touzi_jisuanqi);
		initViews();
	}
	
	private void initViews() {
		mTouZonge = (EditText)findViewById(R.id.touzi_zonge);
		mTouziQIxian = (EditText)findViewById(R.id.touzi_qixian);
		mNianShouYi = (EditText)findViewById(R.id.touzi_lv);
		mTouziShouyi = (TextView)findViewById(R.id.touzi_shouyi);
		mRiJunShouyi = (TextView)findViewById(R.id.touzi_rijun_shouyi);
		mClear = (TextView)findViewById(R.id.touzi_qingkong);
		mClear.setOnClickListener(this);
		mCaculator = (TextView)findViewById(R.id.touzi_caculator);
		mCaculator.setOnClickListener(this);
		
	}

	/***
	*@Title checkData()
	*@Description 数据检查
	*@return boolean 是否检查成功
	 */
	private boolean checkData() {
		// Checks the fields in order and shows a dialog only for the first empty one, returning
		// false; it does not check whether the text is a number.
		boolean isValid = true;
		
		if(StringUtils.isEmpty(mTouZonge.getText())){
			isValid = false;
			String message = "投资总额不得为空";
			Utils.showDialog(PATouziJsuanqiActivity.this, null, message,getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(StringUtils.isEmpty(mTouziQIxian.getText())){
			isValid = false;
			String message = "投资期限不得为空";
			Utils.showDialog(PATouziJsuanqiActivity.this, null, message,getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(StringUtils.isEmpty(mNianShouYi.getText())){
			isValid = false;
			String message = "预期收益率(年化)不得为空";
			Utils.showDialog(PATouziJsuanqiActivity.this, null, message,getResources().getString(R.string.ce_ok_btn), null, null);
		}
		return isValid;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.touzi_qingkong :
			mTouZonge.setText("");
			mTouziQIxian.setText("");
			mNianShouYi.setText("");
			mTouziShouyi.setText("¥ 0.00");
			mRiJunShouyi.setText("¥ 0.00");
			break;
		case R.id.touzi_caculator : 
			if(checkData()){
				try {
				// Input that is not a number, such as a decimal term, is caught below, and break
				// leaves the switch with the previous results still shown.
				mTotalNumber = Double.parseDouble(mTouZonge.getText().toString());
				maxDays = Long.parseLong(mTouziQIxian.getText().toString());
				mShouyilv = Double.parseDouble(mNianShouYi.getText().toString());
				} catch (NumberFormatException e) {
					String message = "请输入有效的数字";
					Utils.showDialog(PATouziJsuanqiActivity.this, null, message,getResources().getString(R.string.ce_ok_btn), null, null);
					break;
				}
				// Simple daily interest on a 365-day year: 10000 at 3.65 for 30 days gives 10000 ×
				// 3.65 / 100 / 365 × 30 = 30.
				mShouyi = mTotalNumber * mShouyilv / 100 / 365 * maxDays;
				// A zero term would give 0.0 / 0, which is NaN, so the daily figure is set to 0.
				// Otherwise it is the amount times the rate divided by 36500, whatever the term
				// is.
				if(maxDays != 0)
					mRijunShouyi = mShouyi / maxDays;
				else
					mRijunShouyi = 0;
				String shouyiString = "¥ "+StringUtils.formatMoney(mShouyi);
				String rijunshouyiString = "¥ " +StringUtils.formatMoney(mRijunShouyi);
				mTouziShouyi.setText(shouyiString);
				mRiJunShouyi.setText(rijunshouyiString);
			}
			break;
		default :
			break;
		}
	}

}
