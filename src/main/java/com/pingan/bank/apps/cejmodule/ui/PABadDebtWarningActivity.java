/*
 * Shows the bad debts whose notify time has arrived, ten per page, together with high, middle and
 * low risk totals. A refresh can come from onStartEqually, the refresh button, or the settings
 * screen returning with confirmation. Each refresh resets to page 0 and runs queryBadDebts for the
 * page and then queryCollected for every notified debt, one after the other on a worker thread.
 * Both post Messages to handler, which dismisses the loading dialog and then either replaces or
 * extends mLst according to mActionMode, or passes the full list to collect to compute the totals.
 * Further pages come through onLoadMore, which shares mCurrentPage and mTotalPage with the
 * handler.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.WarningAdapter;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.BadDebtLevel;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.dao.BadDebtDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.services.StatisticsService;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the two title buttons and as the XListView listener for paging;
 * initViews registers it for both.
 */
public class PABadDebtWarningActivity extends PABaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	// ---------------------------------------------------------------
	// ---------------Constants-----------------------------
	// ---------------------------------------------------------------
	// ---------------Values--------------------------------
	/**
	 * Request code of the warning settings screen
	 */
	public static final int REFRESH_REQUEST_CODE = 0x11;
	/**
	 * Page size of the list queries
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;

	// ---------------------------------------------------------------
	// ---------------fields----------------------------
	// ---------------------------------------------------------------
	/**
	 * title layout
	 */
	private TextView mSettingBtn;
	/**
	 * Both title buttons reach onClick by view id: tv_refresh reloads from page 0 and tv_setting
	 * opens the warning settings screen.
	 */
	private TextView mRefreshBtn;

	/**
	 * XList
	 */
	private WarningAdapter mWarningAdapter;
	/**
	 * The handler sets its footer hint and turns off loading more once the last page has arrived.
	 */
	private XListView mXListView;
	/**
	 * Shown instead of the list when a refresh returns no rows, or when a refresh fails while mLst
	 * is empty.
	 */
	private LinearLayout mResultContainer;

	/**
	 * XList Data
	 */
	private List<BadDebt> mLst;

	// ---------------------------------------------------------------
	// ---------------DAO Instance--------------------------
	// ---------------------------------------------------------------
	/**
	 * Bad-debt DAO
	 */
	private BadDebtDao mBadDebtDao = new BadDebtDao(this);

	/**
	 * Risk-setting DAO
	 */
	private RiskSettingDao mRiskSettingDao = new RiskSettingDao(this);

	// ---------------------------------------------------------------
	// ---------------local value-----------------------
	// ---------------------------------------------------------------
	/**
	 * XList
	 */
	private int mCurrentPage = 0;
	/**
	 * Page count reported by the last searchPagedDebts call; mCurrentPage is the zero-based index
	 * of the next page to load, and paging stops once the two are equal.
	 */
	private int mTotalPage = 0;
	/**
	 * Tells the handler how to treat a page result: REFRESH replaces mLst and builds a new
	 * adapter, LOAD_MORE appends to mLst. It is set before each query starts.
	 */
	private XListActionMode mActionMode;

	/**
	 * Loading Dialog
	 */
	private Dialog mProgressDialog;

	/**
	 * Filled in when the LOAD_DATA_ON_COLLECT message arrives, each with a currency sign before
	 * the formatted amount.
	 */
	private TextView mHighAmountText;
	private TextView mMiddleAmountText;
	private TextView mLowAmountText;
	/**
	 * Remaining debt summed per risk level; collect sets them back to zero and adds them up again
	 * from the full notified list on every call.
	 */
	private double mHighRiskAmount = 0d;
	private double mMiddleRiskAmount = 0d;
	private double mLowRiskAmount = 0d;

	/**
	 * Whether the Activity was opened from a notification
	 */
	private boolean isFromNofitication = false;

	// ---------------------------------------------------------------
	// ---------------Background Operation FLG--------------
	// ---------------------------------------------------------------
	/** Load Bad-debt data from DB */
	private static final int LOAD_BADDEBT_DATA = 0;

	/**
	 * Sent when a query throws or yields null data; it changes the view only in REFRESH mode while
	 * mLst is empty.
	 */
	private static final int LOAD_DATA_DB_FAIL = 4;

	/**
	 * Carries the full notified list from which collect computes the risk totals.
	 */
	private static final int LOAD_DATA_ON_COLLECT = 11;

	// ---------------------------------------------------------------
	// ---------------Object's Life Cycle Callback---------
	// ---------------------------------------------------------------
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();

		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(this.getResources().getString(
				R.string.ce_bad_debt_warning_title));
		setCustomContentView(R.layout.ce_ui_warning_list);

		// initViews looks up its views in the layout set just above, so the content view must be
		// in place first.
		initViews();

		// Judge if the Activity is opened from notification message.
		String fromWhere = getIntent().getStringExtra("fromWhere");
		// Calling equalsIgnoreCase on the constant tolerates a missing extra: a null fromWhere
		// just gives false.
		if ("notification".equalsIgnoreCase(fromWhere)) {
			isFromNofitication = true;
			resetStatusToBehind();
		}
	}

	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
		// Load bad-debt from DB
		mProgressDialog = Utils.showProgressDialog(PABadDebtWarningActivity.this);
		// The handler dismisses this dialog on whichever of the two result messages reaches it
		// first.
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(true);
		mCurrentPage = 0;
		// Clearing mLst and notifying the adapter empties the visible list at once, before the
		// worker posts the new page.
		if (mLst != null && !mLst.isEmpty()) {
			mLst.clear();
			if (mWarningAdapter != null) {
				mWarningAdapter.notifyDataSetChanged();
			}
		}

		// Neither query touches views; each hands its result to handler as a Message so that views
		// are updated on the handler's looper thread.
		new Thread() {
			public void run() {
				queryBadDebts(null, mCurrentPage, DEFAULT_PAGE_SIZE);
				queryCollected();
			}
		}.start();
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
		switch (requestCode) {
		case REFRESH_REQUEST_CODE:
			// The reload runs only when the settings screen returned confirmFlag true. Like 刷新,
			// it restarts at page 0 in REFRESH mode with loading more re-enabled.
			if (data != null) {
				if (data.getBooleanExtra("confirmFlag", false)) {
					mActionMode = XListActionMode.REFRESH;
					mXListView.setPullLoadEnable(true);
					mCurrentPage = 0;
					// Reset Notification information.
					new Thread() {
						public void run() {
							// resetNotificationStatus swallows its own exceptions, so the page and
							// totals queries below still run.
							resetNotificationStatus();

							// Unlike onStartEqually, this path shows no loading dialog and does
							// not clear mLst; the REFRESH message replaces the list when it
							// arrives.
							queryBadDebts(null, 0,
									DEFAULT_PAGE_SIZE);
							queryCollected();
						}
					}.start();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh:
			// Same reset as in onStartEqually.
			mProgressDialog = Utils.showProgressDialog(PABadDebtWarningActivity.this);
			mActionMode = XListActionMode.REFRESH;
			mXListView.setPullLoadEnable(true);
			mCurrentPage = 0;
			if (mLst != null && !mLst.isEmpty()) {
				mLst.clear();
				if (mWarningAdapter != null) {
					mWarningAdapter.notifyDataSetChanged();
				}
			}

			new Thread() {
				public void run() {
					queryBadDebts(null, mCurrentPage, DEFAULT_PAGE_SIZE);
					queryCollected();
				}
			}.start();
			break;

		case R.id.tv_setting:
			Intent intent = new Intent(PABadDebtWarningActivity.this,
					PAWarningSetActivity.class);
			// The result returns to onActivityResultEqually under this request code.
			startActivityForResult(intent, REFRESH_REQUEST_CODE);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		}
	}

	// ---------------------------------------------------------------
	// ---------------Functions for UI Event---------------
	// ---------------------------------------------------------------
	/**
	 * Bind the views and their listeners.
	 */
	private void initViews() {
		mHighAmountText = (TextView) findViewById(R.id.tv_total_money_high);
		mMiddleAmountText = (TextView) findViewById(R.id.tv_total_money_middle);
		mLowAmountText = (TextView) findViewById(R.id.tv_total_money_low);

		// Title
		mSettingBtn = (TextView) findViewById(R.id.tv_setting);
		mRefreshBtn = (TextView) findViewById(R.id.tv_refresh);
		mSettingBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);

		// XList
		mXListView = (XListView) findViewById(R.id.lv_warning_list);
		// Pull-to-refresh stays off, so onRefresh is never needed; reloading goes through the
		// tv_refresh button. Pull-to-load-more is switched on again before each refresh.
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);

		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	/**
	 * Reset the notification status opened by user.
	 */
	private void resetNotificationStatus() {
		// Any exception from the DAO reset or from StatisticsService is dropped, so the caller
		// carries on regardless.
		try {
			mBadDebtDao.resetBadDebts();
			StatisticsService
					.analysisAndSendRiskNotification(
							PABadDebtWarningActivity.this,
							this.mBadDebtDao,
							this.mRiskSettingDao,
							(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		} catch (Exception e) {
		}
	}

	// ---------------------------------------------------------------
	// ---------------Functions For Data Operation---------
	// ---------------------------------------------------------------
	/**
	 * Handler for Message
	 */
	Handler handler = new Handler() {
		// Every message, failures included, dismisses the loading dialog first. A refresh posts
		// two messages, so the first of them closes the dialog.
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			switch (msg.what) {
			case LOAD_BADDEBT_DATA:
				switch (mActionMode) {
				case REFRESH:
					// mLst is replaced with the list the worker built; an empty or null list shows
					// the no-data container instead.
					mLst = (ArrayList<BadDebt>) msg.obj;
					if (mLst != null && !mLst.isEmpty()) {
						// Display the list
						mResultContainer.setVisibility(View.GONE);
						mXListView.setVisibility(View.VISIBLE);

						mWarningAdapter = new WarningAdapter(
								PABadDebtWarningActivity.this, mLst);
						mXListView.setAdapter(mWarningAdapter);
						// A new item listener is set on each refresh, together with the new
						// adapter.
						mXListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										try {
											// Click positions are one above the mLst index, so a
											// click at position 1 opens mLst.get(0).
											BadDebt item = mLst.get(position - 1);
											Intent intent = new Intent(
													PABadDebtWarningActivity.this,
													PAQianKuanDetailsActivity.class);
											intent.putExtra("PhoneBook",
													item.getReferUser());
											startActivity(intent);
											overridePendingTransition(
													R.anim.ce_anim_activity_out,
													R.anim.ce_anim_activity_in);
											// Only the first open of an unexecuted debt marks it
											// executed, saves it through the DAO and hides that
											// row's new icon; later opens skip this.
											if (!item.isExecute()) {
												item.setExecute(true);
												mBadDebtDao.update(item);
												View icon = view.findViewById(R.id.iv_new);
												if (icon != null) {
													icon.setVisibility(View.INVISIBLE);
												}
											}
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								});
						// Page indexes are zero-based. A refresh loads page 0, so the next page is
						// 1; with mTotalPage 1 the footer then shows the finish text and loading
						// more is disabled.
						mCurrentPage = Math.min(1, mTotalPage);
						
						Log.i("TEST", "mTotalPage:"+mTotalPage);
						Log.i("TEST", "mCurrentPage:"+mCurrentPage);
						
						// Also true when mTotalPage is 0, because min(1, 0) is 0.
						if(mCurrentPage == mTotalPage){
							mXListView
							.operateFoot()
							.operateHint()
							.setText(
									getResources()
											.getString(
													R.string.ce_finish_load_data));
							mXListView
							.disablePullLoadEnable();
							
						}

					} else {
						mResultContainer.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);
					}
					break;

				case LOAD_MORE:
					// Called first so the footer leaves its loading state even when the page comes
					// back empty.
					mXListView.stopLoadMore();
					List<BadDebt> moreList = (ArrayList<BadDebt>) msg.obj;
					if (null != moreList && moreList.size() > 0) {
						for (int i = 0; i < moreList.size(); i++) {
							BadDebt item = moreList.get(i);
							mLst.add(item);
						}

						if (mLst != null && mLst.size() > 0
								&& mWarningAdapter != null) {
							mWarningAdapter.notifyDataSetChanged();
						}
					}

					// The guard keeps mCurrentPage from passing mTotalPage. Example with
					// mTotalPage 3: a refresh leaves it at 1, two load-more rounds fetch pages 1
					// and 2 and raise it to 2 and then 3, and at 3 the footer shows the finish
					// text and loading more is disabled.
					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}

					if (mCurrentPage == mTotalPage) {
						mXListView
								.operateFoot()
								.operateHint()
								.setText(
										getResources()
												.getString(
														R.string.ce_finish_load_data));
						mXListView
								.disablePullLoadEnable();
					}
					break;

				default:
					break;
				}

				break;

			// A failed query changes the view only in REFRESH mode with nothing listed; in
			// LOAD_MORE mode the message just dismisses the dialog.
			case LOAD_DATA_DB_FAIL:
				switch (mActionMode) {
				case REFRESH:
					if (mLst == null || mLst.isEmpty()) {
						mResultContainer.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
				break;
			case LOAD_DATA_ON_COLLECT:
				List<BadDebt> lst;
				try {
					// collect filters this list in place and recomputes the three totals; the
					// texts below are set even if collect threw, showing whatever the totals then
					// hold.
					lst = (List<BadDebt>) msg.obj;
					collect(lst);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mHighAmountText.setText("\u00A5 "
						+ StringUtils.formatMoney(mHighRiskAmount));
				mMiddleAmountText.setText("\u00A5 "
						+ StringUtils.formatMoney(mMiddleRiskAmount));
				mLowAmountText.setText("\u00A5 "
						+ StringUtils.formatMoney(mLowRiskAmount));
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Query Bad-Debt from DB
	 */
	private void queryBadDebts(String keywords, int pageIndex, int pageSize) {
		try {
			ArrayList<BadDebt> badDebts = new ArrayList<BadDebt>();
			// Bill-side filter: only bills with left_amount above 0, largest first.
			FilterCondition billCondition = new FilterCondition();
			billCondition.addCondition(
					FilterCondition.WhereCondition.newGtIntance("left_amount", 0))
					.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "left_amount"));
			// Stays null unless keywords are given; every caller here passes null, so no user_name
			// filter is applied.
			FilterCondition phoneUsers = null;
			if (StringUtils.isNotEmpty(keywords)) {
				phoneUsers = new FilterCondition();
				phoneUsers.addCondition(FilterCondition.WhereCondition.newLikeIntance("user_name", "%" + keywords + "%"));
			}
			
			// Debt-side filter and paging: debts with notify_time 0 or in the future are left out,
			// and the page is sorted by is_execute ascending.
			FilterCondition debtCon = new FilterCondition();
			debtCon.setPageIndex(pageIndex);
			debtCon.setLimit(pageSize);
			debtCon.addCondition(
					FilterCondition.WhereCondition.newGtIntance(
							"notify_time", 0)).addCondition(
					FilterCondition.WhereCondition.newLeIntance(
							"notify_time",
							System.currentTimeMillis()))
					.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.ASC, "is_execute"));
			
			// mTotalPage is written here on the calling thread and read later by the handler.
			MemoryPage<BadDebt> pageData = mBadDebtDao.searchPagedDebts(
					debtCon, billCondition, phoneUsers);
			// If no page comes back, badDebts stays the empty list created above, so the handler
			// still gets LOAD_BADDEBT_DATA and a refresh shows the no-data view.
			if(pageData != null){
				mTotalPage = pageData.getTotalPage();
				badDebts = (ArrayList<BadDebt>) pageData.getData();
			}

			// LOAD_DATA_DB_FAIL is sent from here only when the page's data is null.
			if (badDebts != null) {
				Message message = new Message();
				message.what = LOAD_BADDEBT_DATA;
				message.obj = badDebts;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(),
						"Query BadDebt size: " + badDebts.size());
			} else {
				Message message = new Message();
				message.what = LOAD_DATA_DB_FAIL;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query BadDebt null");
			}

		} catch (SQLException e) {
			// Both catch blocks send the same message, so the handler cannot tell an SQL error
			// from any other exception.
			Message message = new Message();
			message.what = LOAD_DATA_DB_FAIL;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(),
					"Query BadDebt error: " + e.toString(), e);
		} catch (Exception e) {
			Message message = new Message();
			message.what = LOAD_DATA_DB_FAIL;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(),
					"Query BadDebt error: " + e.toString(), e);
		}
	}

	/**
	 * Query all notified Bad-Debts from DB for the risk totals
	 */
	private void queryCollected() {
		try {
			// Same notify_time window as the paged query but with no paging, bill filter or sort,
			// so the totals cover every notified debt, not just the loaded pages; collect drops
			// settled debts itself.
			FilterCondition queryCon = new FilterCondition();
			queryCon.addCondition(
					FilterCondition.WhereCondition.newGtIntance(
							"notify_time", 0)).addCondition(
					FilterCondition.WhereCondition.newLeIntance(
							"notify_time",
							System.currentTimeMillis()));
			ArrayList<BadDebt> lst = (ArrayList<BadDebt>) mBadDebtDao.query(queryCon);

			if (lst != null) {
				Message message = new Message();
				message.what = LOAD_DATA_ON_COLLECT;
				message.obj = lst;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(),
						"Query Bad Debt size: " + lst.size());
			} else {
				Message message = new Message();
				message.what = LOAD_DATA_DB_FAIL;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query Bad Debt null");
			}

		} catch (SQLException e) {
			Message message = new Message();
			message.what = LOAD_DATA_DB_FAIL;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(),
					"Query Bad Debt error: " + e.toString());
		} catch (Exception e) {
			Message message = new Message();
			message.what = LOAD_DATA_DB_FAIL;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(),
					"Query Bad Debt error: " + e.toString());
		}
	}

	private void collect(List<BadDebt> list) throws SQLException {
		// To filter the bad-debt: those with a debt of 0 and below are filtered.
		filter(list);
		// The totals are zeroed after filtering and before the settings query, so an exception
		// from queryAll leaves them at zero, as does having no stored setting.
		mHighRiskAmount = 0d;
		mMiddleRiskAmount = 0d;
		mLowRiskAmount = 0d;

		// Load Setting for bill's risk.
		List<RiskSetting> riskSettings = mRiskSettingDao.queryAll();
		if (riskSettings != null && !riskSettings.isEmpty()) {
			// Only the first stored setting is used; its calculation type decides which bill date
			// the age is measured from.
			RiskSetting riskSetting = riskSettings.get(0);
			BillRiskCalcuType billRiskCalcuType = BillRiskCalcuType.factory(riskSetting
					.getCalculateType());

			switch (billRiskCalcuType) {
			case FROM_REGISTER_DATE:
				// Record by age: calculated from the registration date.
				if (list != null && !list.isEmpty()) {
					BadDebtLevel lvl = BadDebtLevel.NONE;
					for (BadDebt warning : list) {
						lvl = BadDebtLevel.NONE;
						long originTime = warning.getReferBill().getRegDate();
						long nowTime = System.currentTimeMillis();
						if (originTime < nowTime) {
							// Age in whole days, rounded down at 86,400,000 ms per day. A
							// registration date that is not before now leaves the level at NONE.
							long betweenDays = (nowTime - originTime)
									/ (24 * 60 * 60 * 1000);
							int days = Integer.parseInt(String
									.valueOf(betweenDays));
							// Each band excludes its lower bound and includes its upper one. With
							// low 30, middle 60 and high 90, an age of 90 days is MIDDLE, 91 is
							// HIGH, 31 is LOW and 30 or less is NONE.
							if (days > riskSetting.getHighRiskDays()) {
								lvl = BadDebtLevel.HIGH;
							} else if (days > riskSetting.getMiddleRiskDays()
									&& days <= riskSetting.getHighRiskDays()) {
								lvl = BadDebtLevel.MIDDLE;
							} else if (days > riskSetting.getLowRiskDays()
									&& days <= riskSetting.getMiddleRiskDays()) {
								lvl = BadDebtLevel.LOW;
							}
						}

						Double left = 0d;
						Double amount = 0d;
						switch (lvl) {
						case HIGH:
							// High Risk
							left = 0d;
							// The remaining debt is amount minus paid minus broken, the same
							// formula filter uses, so every summed value has passed filter's
							// above-zero check.
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mHighRiskAmount += left;
							break;

						case MIDDLE:
							// Middle Risk
							left = 0d;
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mMiddleRiskAmount += left;
							break;

						case LOW:
							// Low Risk
							left = 0d;
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mLowRiskAmount += left;
							break;

						default:
							break;
						}
					}
				}
				break;

			case FROM_PREDICT_DATE:
				// Record by the expected repayment day: overdue referred from the scheduled payment day.
				if (list != null && !list.isEmpty()) {
					BadDebtLevel lvl = BadDebtLevel.NONE;
					for (BadDebt warning : list) {
						lvl = BadDebtLevel.NONE;
						// Age is measured from the forecast payback date; a date still in the
						// future leaves the level at NONE.
						long originTime = warning.getReferBill()
								.getForePayback();
						long nowTime = System.currentTimeMillis();
						if (originTime < nowTime) {
							long betweenDays = (nowTime - originTime)
									/ (24 * 60 * 60 * 1000);
							int days = Integer.parseInt(String
									.valueOf(betweenDays));
							// Here each band includes its lower bound: with the same 30/60/90
							// settings, 90 days past the forecast is HIGH and 30 is LOW, one band
							// higher than when counting from the register date.
							if (days >= riskSetting.getHighRiskDays()) {
								lvl = BadDebtLevel.HIGH;
							} else if (days >= riskSetting.getMiddleRiskDays()
									&& days < riskSetting.getHighRiskDays()) {
								lvl = BadDebtLevel.MIDDLE;
							} else if (days >= riskSetting.getLowRiskDays()
									&& days < riskSetting.getMiddleRiskDays()) {
								lvl = BadDebtLevel.LOW;
							}
						}

						Double left = 0d;
						Double amount = 0d;
						switch (lvl) {
						case HIGH:
							// High Risk
							left = 0d;
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mHighRiskAmount += left;
							break;

						case MIDDLE:
							// Middle Risk
							left = 0d;
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mMiddleRiskAmount += left;
							break;

						case LOW:
							// Low Risk
							left = 0d;
							amount = BigDecimalUtils.sub(warning.getReferBill()
									.getAmount(), warning.getReferBill()
									.getPaidAmount());// Debt
							amount = BigDecimalUtils.sub(amount, warning
									.getReferBill().getBrokenAmount());// Debt
							left = amount;
							mLowRiskAmount += left;
							break;

						default:
							break;
						}
					}
				}
				break;

			// Any other calculation type adds nothing, so the totals stay at zero.
			default:
				break;
			}
		}
	}

	// ---------------------------------------------------------------
	// ---------------Functions of XLIst-------------------
	// ---------------------------------------------------------------
	/**
	 * XList: Refresh
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * XList: Load More
	 */
	@Override
	public void onLoadMore() {
    	// Does nothing once every page is loaded. Otherwise it switches to LOAD_MORE and queries
    	// the page at mCurrentPage, which the handler advances when the result arrives; this query
    	// runs on the thread that called onLoadMore, not on a new worker.
    	if (mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
	    	queryBadDebts(null, mCurrentPage, PABadDebtWarningActivity.DEFAULT_PAGE_SIZE);	            		
		}
	}

	/**
	 * Drops the debts that are fully paid and puts the unexecuted ones first.
	 */
	public void filter(List<BadDebt> list) {
		// Removes each debt whose amount minus paid minus broken is zero or negative, going
		// through the iterator so that removal during the walk is allowed.
		if (list != null && !list.isEmpty()) {
			Iterator<BadDebt> iterator = list.iterator();
			while (iterator.hasNext()) {
				BadDebt badDebt = iterator.next();
				Double left = 0d;
				Double amount = 0d;
				amount = BigDecimalUtils.sub(badDebt.getReferBill().getAmount(),
						badDebt.getReferBill().getPaidAmount());// Debt
				amount = BigDecimalUtils.sub(amount,
						badDebt.getReferBill().getBrokenAmount());// Debt
				left = amount;
				if (BigDecimalUtils.compareTo(left, 0d) == -1
						|| BigDecimalUtils.compareTo(left, 0d) == 0) {
					iterator.remove();
				}
			}
		}
		// Then regroups the survivors with unexecuted debts first and executed ones after, each
		// group keeping its order: [E1, U1, E2, U2] becomes [U1, U2, E1, E2].
		if (list != null && !list.isEmpty()) {
			List<BadDebt> executedLst = new ArrayList<BadDebt>();
			List<BadDebt> unExecutedLst = new ArrayList<BadDebt>();

			for (BadDebt b : list) {
				if (b.isExecute()) {
					executedLst.add(b);
				} else {
					unExecutedLst.add(b);
				}
			}

			// The list is cleared and refilled rather than replaced, so the caller's own list
			// object carries the new order.
			list.clear();

			if (!unExecutedLst.isEmpty()) {
				list.addAll(unExecutedLst);
			}
			if (!executedLst.isEmpty()) {
				list.addAll(executedLst);
			}
		}
	}
}
