/*
 * Edits the bad-debt warning settings: three overdue-day thresholds (high, middle, low) and
 * whether days are counted from the register date or the predicted date. initViews loads the first
 * RiskSetting row from RiskSettingDao, fills the three fields and marks the stored date type
 * through choice(). Tapping a field's container focuses that field and asks for the soft keyboard.
 * Confirm runs checkData, writes the values into the loaded RiskSetting, updates it and returns
 * RESULT_OK with "confirmFlag" set to true. If no row was loaded, confirm validates but saves
 * nothing.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.List;

public class PAWarningSetActivity extends PABaseActivity implements
		View.OnClickListener {

	private EditText mRiskHigh;
	private EditText mRiskMiddle;
	private EditText mRiskLow;
	private RelativeLayout mChoiceFromOweDateBtn;
	private RelativeLayout mChoiceFromPayDateBtn;
	private ImageView mFromOweDateIcon;
	private ImageView mFromPayDateIcon;
	private LinearLayout mOkButtonContainer;
	/**
	 * Changed only by choice(); it stays null until either a stored setting or a tap on one of the
	 * two rows selects a type.
	 */
	private BillRiskCalcuType mChoiceDateType;
	private RiskSettingDao mRiskSettingDao = new RiskSettingDao(this);
	/**
	 * The first row returned by queryAll; it stays null when the table is empty or the query
	 * throws.
	 */
	private RiskSetting mRiskSetting;
	/**
	 * Inclusive upper bound for every threshold, so 9999 passes and 10000 is rejected.
	 */
	private static final int MAX_DAYS = 9999;
	private RelativeLayout mHighInputContainer;
	private RelativeLayout mMiddleInputContainer;
	private RelativeLayout mLowInputContainer;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(
				R.string.ce_bad_debt_warning_set_title));
		setCustomContentView(R.layout.ce_ui_warning_set);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_high_risk_input_container:
			// The field is made focusable before focus is requested, so tapping anywhere in the
			// container moves focus into it, and setSelection puts the cursor after the existing
			// text.
			mRiskHigh.setFocusable(true);
			mRiskHigh.setFocusableInTouchMode(true);
			mRiskHigh.requestFocus();
			mRiskHigh.requestFocusFromTouch();
			mRiskHigh.setSelection(mRiskHigh.getText().toString().length());
			showIM(mRiskHigh);
			break;
		case R.id.rl_middle_risk_input_container:
			mRiskMiddle.setFocusable(true);
			mRiskMiddle.setFocusableInTouchMode(true);
			mRiskMiddle.requestFocus();
			mRiskMiddle.requestFocusFromTouch();
			mRiskMiddle.setSelection(mRiskMiddle.getText().toString().length());
			showIM(mRiskMiddle);
			break;
		case R.id.rl_low_risk_input_container:
			mRiskLow.setFocusable(true);
			mRiskLow.setFocusableInTouchMode(true);
			mRiskLow.requestFocus();
			mRiskLow.requestFocusFromTouch();
			mRiskLow.setSelection(mRiskLow.getText().toString().length());
			showIM(mRiskLow);
			break;
		case R.id.ll_risk_sure_btn:
			// checkData runs first, so its dialogs appear even when mRiskSetting is null and
			// nothing can be saved.
			if (checkData() && mRiskSetting != null) {
				try {
					// The texts are parsed again here, after checkData has already accepted all
					// three values.
					mRiskSetting.setHighRiskDays(Integer.valueOf(mRiskHigh
							.getText().toString()));
					mRiskSetting.setMiddleRiskDays(Integer.valueOf(mRiskMiddle
							.getText().toString()));
					mRiskSetting.setLowRiskDays(Integer.valueOf(mRiskLow
							.getText().toString()));
					// Stores the enum's numeric value, the same form that
					// BillRiskCalcuType.factory converts back in initViews.
					mRiskSetting.setCalculateType(mChoiceDateType.getValue());
					mRiskSettingDao.update(mRiskSetting);
					Intent intent = new Intent();
					// The caller gets RESULT_OK with "confirmFlag" set to true only after the
					// database update succeeds.
					intent.putExtra("confirmFlag", true);
					setResult(RESULT_OK, intent);
					finish();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_choice_from_owe_date_btn:
			choice(BillRiskCalcuType.FROM_REGISTER_DATE);
			break;
		case R.id.rl_choice_from_pay_date_btn:
			choice(BillRiskCalcuType.FROM_PREDICT_DATE);
			break;
		}
	}

	private void initViews() {
		mHighInputContainer = (RelativeLayout) findViewById(R.id.rl_high_risk_input_container);
		mMiddleInputContainer = (RelativeLayout) findViewById(R.id.rl_middle_risk_input_container);
		mLowInputContainer = (RelativeLayout) findViewById(R.id.rl_low_risk_input_container);
		mHighInputContainer.setOnClickListener(this);
		mMiddleInputContainer.setOnClickListener(this);
		mLowInputContainer.setOnClickListener(this);
		mChoiceFromOweDateBtn = (RelativeLayout) findViewById(R.id.rl_choice_from_owe_date_btn);
		mChoiceFromPayDateBtn = (RelativeLayout) findViewById(R.id.rl_choice_from_pay_date_btn);
		mChoiceFromOweDateBtn.setOnClickListener(this);
		mChoiceFromPayDateBtn.setOnClickListener(this);
		mFromOweDateIcon = (ImageView) findViewById(R.id.iv_from_owe_date_choice);
		mFromPayDateIcon = (ImageView) findViewById(R.id.iv_from_pay_date_choice);
		// Both check icons start hidden; choice() later shows one of them for the stored or tapped
		// type.
		mFromOweDateIcon.setVisibility(View.INVISIBLE);
		mFromPayDateIcon.setVisibility(View.INVISIBLE);
		mRiskHigh = (EditText) findViewById(R.id.et_total_money_high);
		mRiskMiddle = (EditText) findViewById(R.id.et_total_money_middle);
		mRiskLow = (EditText) findViewById(R.id.et_total_money_low);
		mOkButtonContainer = (LinearLayout) findViewById(R.id.ll_risk_sure_btn);
		mOkButtonContainer.setOnClickListener(this);
		try {
			// 默认显示数据库中存储的数据
			List<RiskSetting> rsList = mRiskSettingDao.queryAll();
			if (rsList != null && !rsList.isEmpty()) {
				mRiskSetting = rsList.get(0);
				String highRiskDays = String.valueOf(mRiskSetting
						.getHighRiskDays());
				String middleRiskDays = String.valueOf(mRiskSetting
						.getMiddleRiskDays());
				String lowRiskDays = String.valueOf(mRiskSetting
						.getLowRiskDays());
				mRiskHigh.setText(highRiskDays);
				// Places the cursor at the end of the loaded number.
				mRiskHigh.setSelection(highRiskDays.length());
				mRiskMiddle.setText(middleRiskDays);
				mRiskMiddle.setSelection(middleRiskDays.length());
				mRiskLow.setText(lowRiskDays);
				mRiskLow.setSelection(lowRiskDays.length());
				// Converts the stored calculation type back to the enum so the matching icon is
				// shown.
				BillRiskCalcuType choiceDateType = BillRiskCalcuType
						.factory(mRiskSetting.getCalculateType());
				choice(choiceDateType);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the selected type and makes the matching icon visible while hiding the other; any
	 * other enum value only records the type.
	 */
	private void choice(BillRiskCalcuType type) {
		mChoiceDateType = type;
		switch (type) {
		case FROM_REGISTER_DATE:
			mFromOweDateIcon.setVisibility(View.VISIBLE);
			mFromPayDateIcon.setVisibility(View.INVISIBLE);
			break;
		case FROM_PREDICT_DATE:
			mFromOweDateIcon.setVisibility(View.INVISIBLE);
			mFromPayDateIcon.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, so at most one dialog
	 * appears: first emptiness and the 0 to 9999 range for high, then middle, then low, and then
	 * strict ordering high > middle > low > 0.
	 */
	private boolean checkData() {
		boolean isValid = true;

		if (StringUtils.isEmpty(mRiskHigh.getText())) {
			isValid = false;
			Utils.showDialog(this, null,
					getResources().getString(R.string.ce_bad_debt_high_risk_empty), 
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else if (StringUtils.isNotEmpty(mRiskHigh.getText())
				&& (Integer.valueOf(mRiskHigh.getText().toString()) < 0 || Integer
						.valueOf(mRiskHigh.getText().toString()) > MAX_DAYS)) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_invalid_days),
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else if (StringUtils.isEmpty(mRiskMiddle.getText())) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_middle_risk_empty),
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else if (StringUtils.isNotEmpty(mRiskMiddle.getText())
				&& (Integer.valueOf(mRiskMiddle.getText().toString()) < 0 || Integer
						.valueOf(mRiskMiddle.getText().toString()) > MAX_DAYS)) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_invalid_days),
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else if (StringUtils.isEmpty(mRiskLow.getText())) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_low_risk_empty),
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else if (StringUtils.isNotEmpty(mRiskLow.getText())
				&& (Integer.valueOf(mRiskLow.getText().toString()) < 0 || Integer
						.valueOf(mRiskLow.getText().toString()) > MAX_DAYS)) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_invalid_days),
					getResources().getString(R.string.ce_ok_btn),null,null);
		} else {
			// 判断逾期天数
			int highDays = Integer.valueOf(mRiskHigh.getText().toString());
			int middleDays = Integer.valueOf(mRiskMiddle.getText().toString());
			int lowDays = Integer.valueOf(mRiskLow.getText().toString());
			if (highDays <= middleDays) {
				isValid = false;
				Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_high_than_middle_days),
						getResources().getString(R.string.ce_ok_btn),null,null);
			} else if (middleDays <= lowDays) {
				isValid = false;
				Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_middle_than_low_days),
						getResources().getString(R.string.ce_ok_btn),null,null);
			} else if (lowDays <= 0) {
				isValid = false;
				Utils.showDialog(this, null, getResources().getString(R.string.ce_bad_debt_low_than_zero_days),
						getResources().getString(R.string.ce_ok_btn),null,null);
			}
		}
		return isValid;
	}

	/**
	 * The keyboard is requested only when the view has a window token, meaning it is attached to a
	 * window; any exception is swallowed and nothing is shown.
	 */
	private void showIM(View edit) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder binder = edit.getWindowToken();
			if (binder != null)
				im.showSoftInput(edit, 0);
		} catch (Exception e) {

		}
	}
}
