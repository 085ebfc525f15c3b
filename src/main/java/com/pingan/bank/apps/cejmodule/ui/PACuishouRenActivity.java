/*
 * Lists all stored ReminderWhiteList entries and lets the user add contacts to it. On every resume
 * queryReminderBlackList reads all rows on a new thread and posts them to handler, which builds
 * the adapter. The bottom button opens PAContactActivity with type 0 for a result. A returned
 * PhoneBook whose id is already listed triggers a repeat dialog; otherwise it is saved and
 * appended to the list the adapter shows.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CuishouRenAdapter;
import com.pingan.bank.apps.cejmodule.dao.ReminderWhiteListDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 催收人 
 * 
 */
public class PACuishouRenActivity extends PABaseActivity implements View.OnClickListener {

	private ReminderWhiteListDao mReminderWhiteListDao = new ReminderWhiteListDao(this);
	
	private ListView mListView;
	private CuishouRenAdapter mCuishouRenAdapter;
	/**
	 * Rows shown in the list; the adapter is built on this same list, so appending to it and
	 * notifying updates the screen.
	 */
	private List<ReminderWhiteList> mReminderBlackList;
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setCustomTitle(getResources().getString(R.string.ce_black_list_title));
		setCustomContentView(R.layout.ce_ui_cuishouren); 
		mListView = (ListView) this.findViewById(R.id.cuishouren_listview);
		this.findViewById(R.id.cuishouren_bottom_btn).setOnClickListener(this);
	}
	
	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		/** 开始查询黑名单数据 */
		mProgressDialog = Utils.showProgressDialog(this);
		new Thread() {
			public void run() {
				queryReminderBlackList();
			}
		}.start();		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, PAContactActivity.class);
		intent.putExtra("type", 0);
		// Request code 1 is the only one onActivityResultEqually handles.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}
	
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws BaseException {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if(data != null){
					PhoneBook phoneBook = (PhoneBook) data.getSerializableExtra("PhoneBook");
					if (phoneBook != null) {
						if (filter(phoneBook)) {
							Utils.showDialog(this, null, getResources().getString(R.string.ce_black_list_item_repeart), getResources().getString(R.string.ce_ok_btn), null, null);
						}else{
							try {
								ReminderWhiteList person = new ReminderWhiteList();
								person.setReferUser(phoneBook);
								// The row is appended and shown only when save reports 1;
								// otherwise, or on SQLException, the list is left unchanged.
								if (mReminderWhiteListDao.save(person) == 1) {
									if (mReminderBlackList != null) {
										mReminderBlackList.add(person);
									}
									if(mCuishouRenAdapter != null) {
										mCuishouRenAdapter.notifyDataSetChanged();
									}
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 0:
				mReminderBlackList = (ArrayList<ReminderWhiteList>) msg.obj;
				// mProgressDialog was set to null just above, so the adapter receives null here.
				mCuishouRenAdapter = new CuishouRenAdapter(PACuishouRenActivity.this, mReminderBlackList, mReminderWhiteListDao, mProgressDialog);
				mListView.setAdapter(mCuishouRenAdapter);
				break;
			// On failure the dialog is dismissed and the list is left as it was.
			case 4:
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 查询所有黑名单
	 */
	private void queryReminderBlackList() {
		try {
			ArrayList<ReminderWhiteList> billSummarys = null;
			billSummarys = (ArrayList<ReminderWhiteList>) this.mReminderWhiteListDao.queryAll();
			// Only a null result counts as failure; an empty list is still posted as what 0 and
			// shown as an empty adapter.
			if (billSummarys != null) {
				Message message = new Message();
				message.what = 0;
				message.obj = billSummarys;
				handler.sendMessage(message);
				LogTool.e(this.getClass().getSimpleName(), "Query ReminderBlackList size: " + billSummarys.size());
			} else {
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
	
	/**
	 * Returns true on the first entry whose phoneBookId matches by ==, and false when the list is
	 * null or empty.
	 */
	private boolean filter(PhoneBook phoneBook) {
		boolean isExist = false;
		if (mReminderBlackList != null && !mReminderBlackList.isEmpty()) {
			for (ReminderWhiteList p : mReminderBlackList) {
				if (p.getReferUser().getPhoneBookId() == phoneBook.getPhoneBookId()) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}
	
}
