/*
 * Records a new cash receipt or payment for a contact, or edits an existing one, and saves it to
 * the local database. onCreateEqually reads the mode from the intent: a new receipt (type 0) or
 * payment (type 1), optionally with a preselected contact, or editing of a CashFlow whose own type
 * is reused. initViews then labels the form by type, and either stamps a date on a new record or
 * fills the fields from the edited one. Pressing save validates the amount, contact and date,
 * copies the form into mCashFlow, and writes it on a background thread. That thread reports back
 * through the handler, which closes the screen or shows a failure.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.WriteOffDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.NumbericUtils;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 记收款/记付款界面
 */
public class PAJishoukuanActivity extends PABaseActivity implements View.OnClickListener {
	
	private TextView mUserName;
	private TextView mDate;
	/**
	 * The record being built or edited. The date picker, the contact picker and save all write
	 * into this one object, and it is kept across rotation.
	 */
	private CashFlow mCashFlow = new CashFlow();
	private EditText mMoney;
	private TextView mNotes;
	private int type =0;            //0 收款  1 付款
	private TextView mJieKuanBtn;
	private TextView mDaiKuanBtn;
	private TextView mQiTaBtn;
	private TextView mHuoKuanBtn;
	/**
	 * Contact chosen for the record. It is copied into mCashFlow as the refer user, and save
	 * checks that copy.
	 */
	private PhoneBook mPhoneBook;
	private TextView mMoneyLabel;
	private TextView mRiqiLabel;
	private TextView mShouKuanrenLabel;
	private BillDao mBillDao = new BillDao(this);
	private BillSummaryDao mBillSummaryDao = new BillSummaryDao(this);
	private CashFlowDao mCashFlowDao = new CashFlowDao(this);
	private WriteOffDao mWriteOffDao = new WriteOffDao(this);
	  private boolean isEdit = false; //true 编辑, false 记收款/记付款
	/**
	 * Shared by the save path and the handler: it is set before the worker thread starts, and the
	 * handler dismisses it and clears it on any message.
	 */
	private Dialog mProgressDialog;
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and can
	 * touch views after the worker thread posts. Message 0 follows a successful save and 4 a
	 * failed or empty bill query; both close the screen. Message 5 reports a failed save and keeps
	 * the form open.
	 */
	Handler handler = new Handler() {
		@Override
	       public void handleMessage(Message message) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
             switch (message.what) {
             case 0:
				finish();
                 break;
             case 4:
            	 finish();
            	 break;
             case 5:
            	 Utils.showDialog(PAJishoukuanActivity.this, null, "保存失败", "好的", null, null);
            	 break;
             default:
            	 break;
             }
	       }
	   	};
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		
		// Restored state is read first, but the intent is checked next and its isEdit wins. In
		// edit mode the intent's CashFlow replaces the restored one, while a new record keeps its
		// restored date.
		if (savedInstanceState != null) {
			mCashFlow = (CashFlow) savedInstanceState
					.getSerializable("CashFlow");
			isEdit = savedInstanceState.getBoolean("isEdit");
		}
		if (getIntent() != null) {
			isEdit = getIntent().getBooleanExtra("isEdit", false);
			if (!isEdit) {
				type = getIntent().getIntExtra("type", 0);
				if (type == 0) {
					setCustomTitle("记收款");
				} else {
					setCustomTitle("记付款");
				}
				if (null != getIntent().getSerializableExtra("PhoneBook")) {
					mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
				}
			} else {
				setCustomTitle("编辑");
				mCashFlow = (CashFlow) getIntent().getSerializableExtra("CashFlow");
				// Edit mode takes the type from the stored record rather than from an intent
				// extra.
				type = mCashFlow.getType();
			}
		}
		// type and mPhoneBook must be set before initViews, because it chooses labels and colours
		// from type.
		setCustomContentView(R.layout.ce_ui_jishoukuan);
		setRightTitle("保存");
		initViews();
		
	}
	
	private void initData(CashFlow cashFlow) {
		mMoney.setText(String.valueOf(StringUtils.doubleToStr(cashFlow.getAmount())));
		mPhoneBook = cashFlow.getReferUser();
		if (mPhoneBook != null) {
			mUserName.setText(mPhoneBook.getUsername());
			mCashFlow.setReferUser(mPhoneBook);
		}
		// Builds the date from the stored fields without zero padding, so month 3, day 5 appears
		// as year-3-5, unlike the mDateFormat text used for new records.
		mDate.setText(new StringBuilder().append(cashFlow.getYear()).append("-").append(cashFlow.getMonth()).append("-").append(cashFlow.getDay()).toString());
		mNotes.setText(cashFlow.getOtherTypeDesc());
	}
		
	
	//转屏时保存数据
	@Override
    public void onSaveInstanceStateEqually(Bundle savedInstanceState) throws BaseException {
        super.onSaveInstanceStateEqually(savedInstanceState);
        // Saving the whole CashFlow keeps a new record's date and contact across rotation.
        savedInstanceState.putSerializable("CashFlow", mCashFlow);
        savedInstanceState.putBoolean("isEdit", isEdit);
    }
	
	private LinearLayout mShouKuanTypeLayout;
	private void initViews() {
		mMoneyLabel = (TextView) findViewById(R.id.shoukuanjine_label);
		mRiqiLabel = (TextView) findViewById(R.id.shoukuan_riqi_label);
		mShouKuanrenLabel = (TextView) findViewById(R.id.shoukuanren_label);
		findViewById(R.id.jishoukuan_shoukuanren_layout).setOnClickListener(this);
		findViewById(R.id.jishoukuan_riqi).setOnClickListener(this);
		
		mMoney = (EditText) findViewById(R.id.jishoukuan_jine);
		
		mNotes = (EditText) findViewById(R.id.jishoukuan_notes);
		
		mHuoKuanBtn = (TextView) findViewById(R.id.jishoukuan_huokuan);
		mJieKuanBtn = (TextView) findViewById(R.id.jishoukuan_jiekuan);
		mDaiKuanBtn = (TextView) findViewById(R.id.jishoukuan_daikuan);
		mQiTaBtn = (TextView) findViewById(R.id.jishoukuan_qita);
		
		mShouKuanTypeLayout = (LinearLayout) findViewById(R.id.shoukuan_topbar_layout);
		// The tag records which of the four segments is selected, as "0" to "3". The first segment
		// starts selected, and onClick compares against the tag to skip restyling.
		mShouKuanTypeLayout.setTag("0");
		mHuoKuanBtn.setOnClickListener(this);
		mJieKuanBtn.setOnClickListener(this);
		mDaiKuanBtn.setOnClickListener(this);
		mQiTaBtn.setOnClickListener(this);
		
		findViewById(R.id.test_clear_data).setOnClickListener(this);
		
		mUserName = (TextView) findViewById(R.id.jishoukuan_shoukuanren);
		mDate = (TextView) findViewById(R.id.jishoukuan_riqi);

		// Receipts use orange text and ask for the debtor; payments use green text and ask for the
		// payee.
		if (type == 0) {
			mMoneyLabel.setText("收款金额:");
			mRiqiLabel.setText("收款日期:");
			mMoney.setTextColor(Color.parseColor("#ED6D00"));
			mMoney.setHintTextColor(Color.parseColor("#ED6D00"));
			mShouKuanrenLabel.setText("欠款人:");
			mUserName.setText("选择欠款人");
		} else {
			mMoneyLabel.setText("付款金额:");
			mRiqiLabel.setText("付款日期:");
			mMoney.setTextColor(Color.parseColor("#229B02"));
			mMoney.setHintTextColor(Color.parseColor("#229B02"));
			mShouKuanrenLabel.setText("收款人:");
			mUserName.setText("选择收款人");
		}

		if (!isEdit) {
			if (mPhoneBook != null) {
				mUserName.setText(mPhoneBook.getUsername());
				mCashFlow.setReferUser(mPhoneBook);
			}
			Calendar calendar = Calendar.getInstance();
			if (mCashFlow.getRegDate() != 0) {
				calendar.setTimeInMillis(mCashFlow.getRegDate());
			}
			// A new record is stamped with the current time unless a restored record already has a
			// date. Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
			mCashFlow.setRegDate(calendar.getTime().getTime());
			mCashFlow.setCreateDate(calendar.getTime().getTime());
			mCashFlow.setUpdateDate(calendar.getTime().getTime());
			mCashFlow.setYear(calendar.get(Calendar.YEAR));
			mCashFlow.setMonth(calendar.get(Calendar.MONTH) + 1);
			mCashFlow.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			mDate.setText(mDateFormat.format(calendar.getTime()));
		} else {
			// While editing, the contact cannot be changed, so the picker row is made unclickable.
			findViewById(R.id.jishoukuan_shoukuanren_layout).setClickable(false);
			initData(mCashFlow);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each segment case swaps the bar's background, moves the tag and turns only its own label
		// white. Choosing the segment that is already selected does nothing.
		case R.id.jishoukuan_huokuan:
			// 单选按钮之间的切换
			if (!"0".equalsIgnoreCase(mShouKuanTypeLayout.getTag()
					.toString())) {
				mShouKuanTypeLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_jishoukuan_seg_huokuan);
				mShouKuanTypeLayout.setTag("0");
				mHuoKuanBtn.setTextColor(Color.parseColor("#ffffff"));
				mJieKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mDaiKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mQiTaBtn.setTextColor(Color.parseColor("#ED6D00"));
			}
			break;
		case R.id.jishoukuan_jiekuan:
			// 单选按钮之间的切换
			if (!"1".equalsIgnoreCase(mShouKuanTypeLayout.getTag()
					.toString())) {
				mShouKuanTypeLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_jishoukuan_seg_jiekuan);
				mShouKuanTypeLayout.setTag("1");
				mHuoKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mJieKuanBtn.setTextColor(Color.parseColor("#ffffff"));
				mDaiKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mQiTaBtn.setTextColor(Color.parseColor("#ED6D00"));
			}
			break;
		case R.id.jishoukuan_daikuan:
			// 单选按钮之间的切换
			if (!"2".equalsIgnoreCase(mShouKuanTypeLayout.getTag()
					.toString())) {
				mShouKuanTypeLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_jishoukuan_seg_daikuan);
				mShouKuanTypeLayout.setTag("2");
				mHuoKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mJieKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mDaiKuanBtn.setTextColor(Color.parseColor("#ffffff"));
				mQiTaBtn.setTextColor(Color.parseColor("#ED6D00"));
			}
			break;
		case R.id.jishoukuan_qita:
			if (!"3".equalsIgnoreCase(mShouKuanTypeLayout.getTag()
					.toString())) {
				mShouKuanTypeLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_jishoukuan_seg_other);
				mShouKuanTypeLayout.setTag("3");
				mHuoKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mJieKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mDaiKuanBtn.setTextColor(Color.parseColor("#ED6D00"));
				mQiTaBtn.setTextColor(Color.parseColor("#ffffff"));

			}
			break;
		case R.id.jishoukuan_shoukuanren_layout:
			// Request code 1 is matched in onActivityResultEqually, and type is forwarded to the
			// contact screen as an extra.
			Intent intent = new Intent(PAJishoukuanActivity.this, PAContactActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.jishoukuan_riqi:
			// The picked day overwrites the registration, creation and update times and the split
			// year, month and day fields. The current regDate is handed to the dialog.
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					mCashFlow.setRegDate(calendar.getTime().getTime());
					mCashFlow.setCreateDate(calendar.getTime().getTime());
					mCashFlow.setUpdateDate(calendar.getTime().getTime());
					mCashFlow.setYear(calendar.get(Calendar.YEAR));
					mCashFlow.setMonth(calendar.get(Calendar.MONTH)+ 1);
					mCashFlow.setDay(calendar.get(Calendar.DAY_OF_MONTH));
					mDate.setText(mDateFormat.format(calendar.getTime()));
				}
			}, mCashFlow.getRegDate());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRightTitleClick() {
		Calendar rightNow = Calendar.getInstance();
        // yyyyMMdd as a number so that dates compare chronologically
        int nowDate = rightNow.get(Calendar.YEAR) * 10000 + (rightNow.get(Calendar.MONTH) + 1) * 100 + rightNow.get(Calendar.DAY_OF_MONTH);
        // The stored month is already 1 to 12, so no adjustment is needed here. Month 3 and day 9
        // add 309 to year times 10000, and any later day gives a larger number.
        int selectDate = mCashFlow.getYear() * 10000 + mCashFlow.getMonth() * 100 + mCashFlow.getDay();
        
        // The checks run in order and only the first failure is shown. An empty field or a lone
        // dot is rejected before any parsing.
        if ("".equalsIgnoreCase(mMoney.getText().toString().trim()) || ".".equals(mMoney.getText().toString().trim())) {
        	Utils.showDialog(this, null, "请输入金额", "好的", null, null);
		} else if (!(Double.valueOf(mMoney.getText().toString().trim()).doubleValue() != 0 
				&& BigDecimalUtils.compareTo(Double.valueOf(mMoney.getText().toString()), Double.valueOf(100000000)) != 1 
				&& BigDecimalUtils.compareTo(Double.valueOf(mMoney.getText().toString()), Double.valueOf(100000000)) != 0)  ){  
			// Reached when the amount is zero, or when BigDecimalUtils.compareTo against 100000000
			// returns 1 or 0.
			Utils.showDialog(this, null, "金额整数部分不能超过8位", "好的", null, null);
        } else if (mCashFlow.getReferUser() == null) {
			if (type == 0) {
				Utils.showDialog(this, null, "请选择欠款人", "好的", null, null);
			} else {
				Utils.showDialog(this, null, "请选择收款人", "好的", null, null);
			}
		} else if (mCashFlow.getRegDate() == 0) {
			Utils.showDialog(this, null, "请选择日期", "好的", null, null);
		} else if (selectDate > nowDate) {
			if (type == 0) {
				Utils.showDialog(this, null, "收款日期应不能选择大于当前日期", "好的", null, null);
			} else {
				Utils.showDialog(this, null, "付款日期应不能选择大于当前日期", "好的", null, null);
			}
			
        } else {
			// Type, write-off flag, notes and parsed amount are copied into mCashFlow only after
			// every check has passed.
			mCashFlow.setType(type);
			mCashFlow.setWriteOffFlag(1);
			mCashFlow.setOtherTypeDesc(mNotes.getText().toString());
			mCashFlow.setAmount(NumbericUtils.parseFromStr(mMoney.getText().toString().trim()));
			saveData();
		}
	}	
	
	private void saveData() {
		// The progress dialog is shown on the main thread before the worker starts; the handler
		// dismisses it later.
		mProgressDialog = Utils.showProgressDialog(this);
		new Thread() {
			public void run() {
				// The database work runs off the main thread, and its outcome comes back only
				// through handler messages.
				saveCashFlow(mCashFlow);
			}
		} .start();
	}
	private void queryAllBill(int type, int message) {
		if (mPhoneBook != null) {
			try {
				BillDao billDao = new BillDao(this);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("bill_type", type);
				params.put("phone_book_id", mPhoneBook.getPhoneBookId());
				ArrayList<Bill> list = (ArrayList<Bill>) billDao.query(params);
				if (list != null) {
					Message msg = new Message();
					msg.what = message;
					msg.obj = list;
					handler.sendMessage(msg);
					LogTool.e(getClass().getSimpleName(), "Query Bill size: " + list.size());
				} else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					LogTool.e(getClass().getSimpleName(), "Query Bill null");
				}
				
			} catch (SQLException e) {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
				LogTool.e(getClass().getSimpleName(), "Query Bill error: " + e.toString());
			}
		}
	}
	/**
	 * Updates in edit mode and inserts otherwise, then runs SqliteUtils.doWriteOff for the
	 * record's contact. Type 0 selects WHO_OWE_ME and any other type selects ME_OWE_WHO.
	 */
	private void saveCashFlow(CashFlow cashFlow) {
		try {
			CashFlowDao cashFlowDao = new CashFlowDao(this);
			if (isEdit) {
				cashFlowDao.update(cashFlow);
			} else {
				cashFlowDao.save(cashFlow);
			}
			// 核销
			BillType type;
			if (cashFlow.getType() == 0) {
				type = BillType.WHO_OWE_ME;
			} else {
				type = BillType.ME_OWE_WHO;
			}
			SqliteUtils.doWriteOff(this, cashFlow.getReferUser(), type);
			// Message 0 closes the screen. A SQLException from either step skips the rest and
			// sends 5, so the handler shows the failure dialog instead.
			handler.sendEmptyMessage(0);
		} catch (SQLException e) {
			LogTool.e(getClass().getSimpleName(), "Save cashFlow error: " + e.toString());
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		// Only a successful contact pick (request code 1) carrying a PhoneBook extra replaces the
		// contact; a cancel or a missing extra keeps the previous one.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				if(data != null){
					mPhoneBook = (PhoneBook)data.getSerializableExtra("PhoneBook");
					if (mPhoneBook != null) {
						mUserName.setText(mPhoneBook.getUsername());
						mCashFlow.setReferUser(mPhoneBook);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
