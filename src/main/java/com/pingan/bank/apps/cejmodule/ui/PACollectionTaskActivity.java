/*
 * Shows a paged list of reminders whose bills still have a positive left amount and a fore-payback
 * time not later than now, optionally narrowed by a user-name keyword. Start, the refresh button
 * and a 500 ms delayed text watcher each reset paging to page 0, clear the list and call
 * queryReminders in REFRESH mode. A pull-up load calls it in LOAD_MORE mode. queryReminders
 * assigns each bill a broke status from the first risk setting and posts the page to handler,
 * which replaces or appends rows. mActionMode, mCurrentPage and mTotalPage are shared between the
 * query side and handler, which advances the page counter.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.TaskAdapter;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.database.FilterCondition.DIRECTION;
import com.pingan.bank.apps.cejmodule.database.FilterCondition.SortCondition;
import com.pingan.bank.apps.cejmodule.database.FilterCondition.WhereCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 催收任务
 * 
 */
public class PACollectionTaskActivity extends PABaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * 默认分页大小
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	/**
	 * Built during field initialisation with this activity as its context; the item click listener
	 * also uses it to persist clicked reminders.
	 */
	private ReminderDao mReminderDao = new ReminderDao(this);
	
	private LinearLayout mResultContainer;
	private TextView mRefreshBtn;
	private ClearEditText mClearEditText;
	private XListView mXListView;
	private TaskAdapter mTaskAdapter;
	private List<Reminder> mList;
	private Dialog mProgressDialog;
	/**
	 * Index of the next page to request; handler increments it after each page arrives, so it
	 * reads 1 once the first page is shown.
	 */
	private int mCurrentPage = 0;
	/**
	 * Total page count reported by the last MemoryPage; paging stops when mCurrentPage reaches it.
	 */
	private int mTotalPage = 0;
	/**
	 * Tells handler whether a result replaces the list (REFRESH) or is appended to it (LOAD_MORE),
	 * so it must be set before the query runs.
	 */
	private XListActionMode mActionMode;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("催收任务");
		setCustomContentView(R.layout.ce_ui_collection_task_list);
		initViews();
	}
	
	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
		// The dialog is dismissed by handler when the first result message arrives, whatever its
		// code.
		mProgressDialog = Utils.showProgressDialog(this);
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(true);
		mCurrentPage = 0;
		// Emptying the old rows first keeps stale data off screen while the new first page loads.
		if(mList != null && !mList.isEmpty()) {
			mList.clear();
			if(mTaskAdapter != null) {
				mTaskAdapter.notifyDataSetChanged();
			}
		}
		// The database query runs on a separate thread, and its result reaches the views only
		// through handler messages.
		new Thread() {
			public void run() {
				String keywords = mClearEditText.getText().toString();
				queryReminders(keywords,mCurrentPage, DEFAULT_PAGE_SIZE);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Repeats the reset done in onStartEqually: page 0, REFRESH mode, loading re-enabled, old
		// rows cleared.
		case R.id.tv_refresh:
			mProgressDialog = Utils.showProgressDialog(this);
			mActionMode = XListActionMode.REFRESH;
			mXListView.setPullLoadEnable(true);
			mCurrentPage = 0;
			if(mList != null && !mList.isEmpty()) {
				mList.clear();
				if(mTaskAdapter != null) {
					mTaskAdapter.notifyDataSetChanged();
				}
			}
			new Thread() {
				public void run() {
					String keywords = mClearEditText.getText().toString();
					queryReminders(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
				}
			}.start();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Fires 500 ms after typing settles and queries directly, without starting a thread or
		// showing a progress dialog.
		mClearEditText.addTextChangedListener(new DelayedTextWatcher(500L) {
            @Override
			public void afterTextChangedDelayed(Editable s) {
				mCurrentPage = 0;
				if(mList != null && !mList.isEmpty()) {
					mList.clear();
					if(mTaskAdapter != null) {
						mTaskAdapter.notifyDataSetChanged();
					}
				}
				mActionMode = XListActionMode.REFRESH;
				mXListView.setPullLoadEnable(true);
				queryReminders(s.toString(), mCurrentPage, DEFAULT_PAGE_SIZE);
			}
		});
		mRefreshBtn = (TextView) findViewById(R.id.tv_refresh);
		mRefreshBtn.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.lv_collection_task_list);
		// Pull-to-refresh is turned off, which is why onRefresh is left empty.
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	/**
	 * Fetches page pageIndex of size pageSize and posts what 0 with a non-empty list, or what 4
	 * when the page is empty or any exception is thrown.
	 */
	private void queryReminders(String keywords, int pageIndex, int pageSize) {
		try {
			ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
			/* 筛选紧急程度（欠款大于零且提前还款日小于等于当前日期） */
			FilterCondition billCondition = new FilterCondition();
			billCondition.addCondition(WhereCondition.newGtIntance("left_amount", 0));
			billCondition.addCondition(WhereCondition.newLeIntance("fore_payback", System.currentTimeMillis()));
			billCondition.addSort(SortCondition.getInstance(DIRECTION.DESC, "left_amount"));

			/* 筛选排序（根据提醒表） */
			FilterCondition reminderCon = new FilterCondition();
			reminderCon.setPageIndex(pageIndex);
			reminderCon.setLimit(pageSize);
			// Only reminders with notify_time above 0 are included, ordered by is_clicked and then
			// is_execute.
			reminderCon.addCondition(WhereCondition.newGtIntance("notify_time", 0))
					.addSort(SortCondition.getInstance("is_clicked"))
					.addSort(SortCondition.getInstance("is_execute"));

			/* 筛选条件（根据姓名过滤） */
			FilterCondition userCon = null;
			// The keyword is wrapped as %keyword% for a LIKE match on user_name; with an empty
			// keyword userCon stays null.
			if (StringUtils.isNotEmpty(keywords)) {
				userCon = new FilterCondition();
				userCon.addCondition(WhereCondition.newLikeIntance("user_name",
						new StringBuilder("%").append(keywords).append("%").toString()));
			}

			MemoryPage<Reminder> pageData = this.mReminderDao.searchPagedReminders(reminderCon, billCondition,
					userCon);
			
			if(pageData.getData() != null) {
				/* 查询设置数据以根据欠款的处理情况更新账单欠款状态 */
				RiskSetting mRiskSetting = null;
				try {
					RiskSettingDao settingDao = new RiskSettingDao(this);
					List<RiskSetting> riskSettings = settingDao.queryAll();
					if(riskSettings != null && !riskSettings.isEmpty()){
						// Only the first stored risk setting is used; if none exists or reading
						// fails, mRiskSetting stays null.
						mRiskSetting = riskSettings.get(0);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Without a setting, days are counted from the fore-payback date.
				BillRiskCalcuType billRiskCalcuType = BillRiskCalcuType.FROM_PREDICT_DATE;
				if(mRiskSetting!= null){
					billRiskCalcuType = BillRiskCalcuType.factory(mRiskSetting.getCalculateType());
				}

				/* 更新账单欠款状态 */
				long currentDate = System.currentTimeMillis();
				for (Reminder reminder : pageData.getData()) {
					Bill bill = reminder.getReferBill();
					// Status codes: 4 when a broken amount exists, 1 high, 3 middle, 2 low risk,
					// and 5 otherwise, including when no setting exists or the start date is not
					// yet past.
					int brokeStatus = 5;
					if(bill.getBrokenAmount() != 0) {
						brokeStatus = 4;
					} else {
						long origDate = bill.getRegDate();
						switch(billRiskCalcuType) {
							case FROM_REGISTER_DATE:
								origDate = bill.getRegDate();
								break;
							case FROM_PREDICT_DATE:
								origDate = bill.getForePayback();
								break;
							default:
								break;
						}
						if(mRiskSetting != null && origDate < currentDate) {
							// Whole days, truncated: a start date 10 days 5 hours ago gives 10.
							// With low, middle and high days of 3, 7 and 15, 10 is above 7 and at
							// most 15, so status 3; 2 or fewer days keeps 5.
							int offsetDays = (int)((currentDate - origDate)/(24 * 60 * 60 * 1000));
							if(offsetDays > mRiskSetting.getHighRiskDays()) {
								/* 高风险 */
								brokeStatus = 1;
							} else if(offsetDays > mRiskSetting.getMiddleRiskDays() && offsetDays <= mRiskSetting.getHighRiskDays()) {
								/* 中风险 */
								brokeStatus = 3;
							} else if(offsetDays > mRiskSetting.getLowRiskDays() && offsetDays <= mRiskSetting.getMiddleRiskDays()) {
								/* 低风险 */
								brokeStatus = 2;
							}
						} 
					}
					bill.setBrokeStatus(brokeStatus);
				}
			}		
			
			if(pageData != null) {
				mTotalPage = pageData.getTotalPage();
				// The DAO's list is cast to ArrayList and becomes message.obj, which handler keeps
				// as mList.
				reminderList = (ArrayList<Reminder>) pageData.getData();
			}
			if (reminderList != null && !reminderList.isEmpty()) {
				Message message = new Message();
				message.what = 0;
				message.obj = reminderList;
				handler.sendMessage(message);
				LogTool.e(this.getClass().getSimpleName(), "Query ReminderList size: " + reminderList.size());
			} else {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				LogTool.e(this.getClass().getSimpleName(), "Query ReminderList null");
			}
		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(this.getClass().getSimpleName(), "Query ReminderList error: " + e.toString(), e);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(this.getClass().getSimpleName(), "Query ReminderList error: " + e.toString(), e);
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread's looper. Every message first dismisses the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 0:
				switch(mActionMode) {
				case REFRESH:
					// A refresh replaces mList with the received list and builds a new adapter and
					// item listener around it.
					mList = (ArrayList<Reminder>) msg.obj;
					if (mList != null && !mList.isEmpty()) {
						mResultContainer.setVisibility(View.GONE);
						mXListView.setVisibility(View.VISIBLE);
						mTaskAdapter = new TaskAdapter(PACollectionTaskActivity.this, mList);
						mXListView.setAdapter(mTaskAdapter);
						mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// One is subtracted from position to index mList, so the code
								// expects exactly one row ahead of the data rows.
								Reminder reminder = mList.get(position-1);
								// A reminder not yet executed is marked clicked and saved, and its
								// new icon is hidden; a failed save is only printed, and the
								// details screen opens either way.
								if(!reminder.isExecute()) {
									try {
										reminder.setClicked(true);
										mReminderDao.update(reminder);
										View newIconView = view.findViewById(R.id.iv_new);
										if(newIconView != null) {
											newIconView.setVisibility(View.INVISIBLE);	
										}
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								Intent intent = new Intent(PACollectionTaskActivity.this, PAQianKuanDetailsActivity.class);
								intent.putExtra("PhoneBook", reminder.getReferUser());
								startActivity(intent);
								overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
							}
							
						});
						// Example with 3 pages: the refresh shows page 0 and moves to 1, load-more
						// fetches 1 then 2, and the counter reaches 3, so the footer shows the
						// all-shown hint and loading stops. With 1 page this happens right after
						// the refresh.
						if(mCurrentPage < mTotalPage) {
							mCurrentPage++;
						}
						if(mCurrentPage == mTotalPage) {
							mXListView.operateFoot().operateHint().setText("已显示全部数据");
							mXListView.disablePullLoadEnable();
						}
					} else {
						mResultContainer.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);	
					}
					break;
				// Appends the new rows to the existing mList, which the adapter already holds,
				// then advances paging as in the refresh case.
				case LOAD_MORE:
					mXListView.stopLoadMore();
					List<Reminder> moreList = (ArrayList<Reminder>) msg.obj;
					if(moreList != null && moreList.size() > 0) {
						for(int i=0; i<moreList.size(); i++) {
							Reminder reminder = moreList.get(i);
							mList.add(reminder);
						}
						if(mList != null && mList.size() > 0 && mTaskAdapter != null) {
							mTaskAdapter.notifyDataSetChanged();
						}
					}
					if(mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if(mCurrentPage == mTotalPage) {
						mXListView.operateFoot().operateHint().setText("已显示全部数据");
						mXListView.disablePullLoadEnable();
					}
					break;
				default:
					break;
				}
				break;
			// On failure or an empty page, a refresh shows the no-data view; a load-more instead
			// shows the finished hint and disables further loading.
			case 4:
				switch(mActionMode) {
				case REFRESH:
					mResultContainer.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);	
					break;
				case LOAD_MORE:
					mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
					mXListView.disablePullLoadEnable();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Loads only while pages remain, requesting page mCurrentPage, which the last result
		// already advanced.
		if(mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
			String keywords = mClearEditText.getText().toString();
			queryReminders(keywords,mCurrentPage, DEFAULT_PAGE_SIZE);
		}
	}
}
