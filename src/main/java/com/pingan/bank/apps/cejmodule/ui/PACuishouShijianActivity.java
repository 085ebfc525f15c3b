/*
 * Edits the collection period and each contact's reminder time, then saves them. On create, a
 * worker thread loads the reminder contacts and the first stored reminder setting. It posts them
 * to the handler, which builds one editable row per contact and fills the period field. When the
 * title-bar save button is tapped, the code validates the period and every row before writing
 * anything. It then updates the setting, persists each changed contact and resets that contact's
 * reminders, and finishes the screen. `mRows` and `mReminderSetting` are filled by the load step
 * and are needed by save; if the load has not delivered rows, save skips writing.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CuishouShijianAdapter;
import com.pingan.bank.apps.cejmodule.component.EditListView;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderSettingDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.ReminderSetting;
import com.pingan.bank.apps.cejmodule.model.RowData;
import com.pingan.bank.apps.cejmodule.services.StatisticsService;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 催收设置:提醒时间
 *
 */ 
public class PACuishouShijianActivity extends PABaseActivity {

	private ReminderDao mReminderDao = new ReminderDao(PACuishouShijianActivity.this);
	private PhoneBookDao mPhoneBookDao = new PhoneBookDao(PACuishouShijianActivity.this);
	private ReminderSettingDao mReminderSettingDao = new ReminderSettingDao(PACuishouShijianActivity.this);
	private Dialog mProgressDialog;
	private List<PhoneBook> mList;
	private ReminderSetting mReminderSetting;
	private EditListView mEditListView;
	private CuishouShijianAdapter mCuishouShijianAdapter;
	private List<RowData> mRows;
	private EditText mPeriodEditText;
	/**
	 * Built with no Looper argument, so it runs messages on the thread that creates the activity,
	 * letting the worker thread hand results to the UI.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 关闭进度条
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// Only what 0 has a case. Failure messages (what 4) only close the progress dialog,
			// and the list stays empty.
			switch (msg.what) {

			// 查询催收和提醒黑名单成功
			case 0:
				mList = (List<PhoneBook>) msg.obj;
				mRows = new ArrayList<RowData>();

				// Row ids follow list positions. Each row starts with the stored remind time, so
				// untouched rows compare equal to their contact at save time.
				int size = mList.size();
				for (int i = 0; i < size; i++) {
					PhoneBook phoneBook = mList.get(i);
					RowData rowData = new RowData();
					rowData.setRowId(i);
					rowData.setPhoneBook(phoneBook);
					rowData.setValue(phoneBook.getRemindTime());
					mRows.add(rowData);
				}

				mCuishouShijianAdapter = new CuishouShijianAdapter(PACuishouShijianActivity.this, mList, mRows);
				mEditListView.setAdapter(mCuishouShijianAdapter);

				// 催收时间
				if (mReminderSetting != null) {
				    mPeriodEditText.setText(String.valueOf(mReminderSetting.getPeriod()));
		            mPeriodEditText.setSelection(String.valueOf(mReminderSetting.getPeriod()).length());
				}
				break;

			}

		}

	};

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		setRightTitle(R.string.ce_save_text);
		setCustomTitle(getResources().getString(R.string.ce_cui_shou_time_title));
		setCustomContentView(R.layout.ce_ui_cuishoushijian);
		initView();
		mProgressDialog = Utils.showProgressDialog(this);
		new Thread() {
			public void run() {
				queryReminderList();

			}
		}.start();
	}

	private void initView() {
	    mPeriodEditText = (EditText) findViewById(R.id.tv_cui_shou_period);
        // The phone keypad can also enter symbols such as + or *. The watcher below strips
        // everything but digits.
        mPeriodEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditListView = (EditListView) findViewById(R.id.cuishoushijian_listview);
        mPeriodEditText.addTextChangedListener(new TextWatcher() {
            // Calling `setText` inside `afterTextChanged` fires the watcher again. `isSet` makes
            // that nested call do nothing, which prevents endless recursion.
            boolean isSet = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if (!this.isSet) {
                    this.isSet = true;
                    //过滤非整数
                    txt = txt.replaceAll("\\D", "");
                    // Only one leading zero is removed: "0a12" becomes "12", but "007" becomes
                    // "07".
                    if(txt.indexOf("0") == 0){
                        txt = txt.replaceFirst("0", "");
                    }
                    mPeriodEditText.setText(txt);
                    mPeriodEditText.setSelection(mPeriodEditText.getText().toString().length());
                    this.isSet = false;
                }

            }

        });
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		String periodString = this.mPeriodEditText.getText().toString();
		if(StringUtils.isEmpty(periodString)){
		    Utils.showDialog(this, null, getResources().getString(R.string.ce_cui_shou_period_empty), getResources().getString(R.string.ce_ok_btn), null, null);
		} else {
		    int period;
		    try {
		        // Digits that overflow an int, such as "99999999999", throw here and show the same
		        // empty-period message.
		        period = Integer.valueOf(this.mPeriodEditText.getText().toString());
		    } catch (NumberFormatException e) {
		        Utils.showDialog(this, null, getResources().getString(R.string.ce_cui_shou_period_empty), getResources().getString(R.string.ce_ok_btn), null, null);
		        return;
		    }
        	// If `mRows` is still null because loading has not finished or has failed, nothing is
        	// saved and the screen stays open.
        	if(period >=0 && mRows != null){
        		// Every row is checked before any write. One missing or malformed time blocks the
        		// whole save, and the dialog names that contact.
        		for (int i = 0, size = mRows.size(); i < size; i++) {
        			RowData rowData = mRows.get(i);
        			if (null != rowData) {
        				if (StringUtils.isEmpty(rowData.getValue())) {
        					String message = new StringBuilder(String.valueOf(rowData.getPhoneBook().getUsername())).append(getResources().getString(R.string.ce_cui_shou_item_period_empty)).toString();
        					Utils.showDialog(this, null, message, getResources().getString(R.string.ce_ok_btn), null, null);
        					return;
        				}
        				
        				if(!validateTime(rowData.getValue())){
        					String message = new StringBuilder(String.valueOf(rowData.getPhoneBook().getUsername())).append(getResources().getString(R.string.ce_cui_shou_item_period_invalid)).toString();
        					Utils.showDialog(this, null, message, getResources().getString(R.string.ce_ok_btn), null, null);
        					return;
        				}
        			}

        		}
        		if (mProgressDialog != null) {
        			mProgressDialog.dismiss();
        			mProgressDialog = null;
        		}
        		mProgressDialog = Utils.showProgressDialog(this); 
        		boolean forceResetFlag = false;
        		try {
        			// The setting is only written if loading found one. A database error here
        			// stops the save before any contact is touched, and the screen stays open.
        			if (mReminderSetting != null) {
        				mReminderSetting.setPeriod(period);
        				mReminderSettingDao.update(mReminderSetting);
        			}
        		} catch (SQLException e) {
        			e.printStackTrace();
        			if (mProgressDialog != null) {
        				mProgressDialog.dismiss();
        				mProgressDialog = null;
        			}
        			return;
        		}
        		for (RowData rowData : mRows) {
        			if (null != rowData) {
        				// `forceResetFlag` is always false, so reminders are reset only for
        				// contacts whose time actually changed.
        				boolean resetFlag = forceResetFlag;
        				try {
        					PhoneBook phoneBook = rowData.getPhoneBook();
        					// The stored time is compared with the edited value. The contact is
        					// written, and its reminders reset, only when they differ or when no
        					// time was stored.
        					if(phoneBook.getRemindTime() == null || !phoneBook.getRemindTime().equals(rowData.getValue())){
        					    resetFlag = true;
        					    phoneBook.setRemindTime(rowData.getValue());
        					    mPhoneBookDao.update(phoneBook);
        					}
                            //强制重置短信提醒时间
        					if(resetFlag){
        					    mReminderDao.batchResetReminderByUserId(phoneBook.getPhoneBookId());
        					}
        							
        				} catch (SQLException e) {
        					// A failure on one contact is only printed. The loop goes on with the
        					// rest, and the screen still finishes.
        					e.printStackTrace();
        				}
        			}
        		}
        		
        		if (mProgressDialog != null) {
        			mProgressDialog.dismiss();
        			mProgressDialog = null;
        		}
        		finish();
        	}
        	
		}
        
        // This is reached after a save, after the empty-period dialog and when rows are missing.
        // It is skipped by the other early returns. Stopping before starting makes the service
        // start fresh rather than only get another start command.
        Intent iService = new Intent(this,StatisticsService.class);
        this.stopService(iService);
        this.startService(iService);
		
	}
	

	/**
	 * 查询催收和提醒黑名单
	 */
	private void queryReminderList(){
		// Runs on the worker thread from `onCreateEqually`. A null list or any exception ends in
		// message what 4, and the handler then only closes the progress dialog.
		try {
			List<PhoneBook> list = mReminderDao.queryReminderPersonList();
			List<ReminderSetting> settingList = mReminderSettingDao.queryAll();
			if (settingList != null && !settingList.isEmpty()){
				// Only the first stored setting is used, and it is the one updated on save.
				mReminderSetting = settingList.get(0);
			}			
			if(null != list){
				Message message = new Message();
				message.what = 0;
				message.obj = list;
				handler.sendMessage(message);
				LogTool.e(this.getClass().getSimpleName(), "Query ReminderBlackList size: " + list.size());
			}else{
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				LogTool.e(this.getClass().getSimpleName(), "Query ReminderBlackList null");				
			}
		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(this.getClass().getSimpleName(), "Query ReminderBlackList error: " + e.toString());
		} catch (Exception e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(this.getClass().getSimpleName(), "Query ReminderBlackList error: " + e.toString());
		}
	}
	
	private boolean validateTime(String checkValue){
		// `SimpleDateFormat` is lenient by default, and `parse(String)` does not have to consume
		// the whole string. It therefore accepts "25:70" and "12:30:00", so the split and range
		// checks below are what reject them.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		try{
			simpleDateFormat.parse(checkValue);
			String[] strs = checkValue.split(":");
			// "12:30:00" gives three parts and is rejected here.
			if(strs.length != 2) return false;
			String hourString = strs[0];
			String minString = strs[1];
			int hour = Integer.valueOf(hourString);
			int min = Integer.valueOf(minString);
			// A lenient "25:70" gets this far, and hour 25 makes it fail. A one-digit hour such as
			// "9:05" passes.
			if(hour < 0 || hour >= 24 ) return false;
			if(min < 0 || min > 59) return false;
		}catch (Exception e){
			// This also covers a null or non-numeric value, which makes `parse` or `valueOf`
			// throw.
			return false;
		}
		return true;
			
	}
}
