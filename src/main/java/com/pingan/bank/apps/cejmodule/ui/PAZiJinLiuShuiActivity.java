/*
 * Shows cash-flow totals for today, this month, this year and across all records, and opens entry
 * and detail screens from its buttons. On each resume, `onResumeEqually` runs four `CashFlowDao`
 * queries through the five-argument `queCashFlow`, which builds a filter map from the date parts.
 * Each result list goes into a `Message` whose `what` (0 to 3) selects which labels the `handler`
 * fills. The handler adds each record's amount to a `shou` or `zhi` total by `CashFlow` type and
 * writes both totals, formatted by `StringUtils.formatMoney`, into the `TextView` fields that
 * `initViews` looked up. Clicks start `PAJishoukuanActivity` or `PAZiJinLiuShuiDangriActivity`
 * with an integer extra.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives clicks through `onClick` for the five views wired in `initViews`, and list item clicks
 * through `onItemClick`.
 */
public class PAZiJinLiuShuiActivity extends PABaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView mTodayDate;

	private TextView mTodayShou;

	private TextView mTodayZhi;

	private TextView mMonthDate;

	private TextView mMonthShou;

	private TextView mMonthZhi;

	private TextView mYearDate;

	private TextView mYearShou;

	private TextView mYearZhi;

	private TextView mSahouruZonge;
	
	private TextView mZhifuZonge;
	
	private TextView mDangqianYue;
	
	/**
	 * The handler dismisses this dialog and sets it to null before every message, so a given
	 * dialog is dismissed at most once.
	 */
	private Dialog mProgressDialog;

	/**
	 * Built with the no-argument `Handler` constructor, so it is bound to the looper of the thread
	 * that creates the activity. Queued messages run there in the order they were sent, after the
	 * current callback returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// Only `what` values 0 to 3 have cases. The value 4, sent on a null result or
			// `SQLException`, matches none of them, so only the dialog dismissal above takes
			// effect and the labels keep their previous text.
			switch (msg.what) {
			case 0: {
				ArrayList<CashFlow> todayCashFlows = (ArrayList<CashFlow>) msg.obj;
				double shouAmout = 0;
				double zhiAmount = 0;
				// Only type 0 goes into `shouAmout`; every other type, not just 1, goes into
				// `zhiAmount`. For example, amounts 100 (type 0), 30 (type 1) and 5 (type 2) give
				// shou 100 and zhi 35.
				for (int i = 0; i < todayCashFlows.size(); i++) {
					if (todayCashFlows.get(i).getType() == 0) {
						shouAmout += todayCashFlows.get(i).getAmount();
					} else {
						zhiAmount += todayCashFlows.get(i).getAmount();
					}
				}
				mTodayShou.setText("¥ " + StringUtils.formatMoney(shouAmout));
				mTodayZhi.setText("¥ " + StringUtils.formatMoney(zhiAmount));
				break;
			}
			case 1: {
				ArrayList<CashFlow> monthCashFlows = (ArrayList<CashFlow>) msg.obj;
				double shouAmout = 0;
				double zhiAmount = 0;
				for (int i = 0; i < monthCashFlows.size(); i++) {
					if (monthCashFlows.get(i).getType() == 0) {
						shouAmout += monthCashFlows.get(i).getAmount();
					} else {
						zhiAmount += monthCashFlows.get(i).getAmount();
					}
				}
				mMonthShou.setText("¥ " + StringUtils.formatMoney(shouAmout));
				mMonthZhi.setText("¥ " + StringUtils.formatMoney(zhiAmount));
				break;
			}
			case 2: {
				ArrayList<CashFlow> yearCashFlows = (ArrayList<CashFlow>) msg.obj;
				double shouAmout = 0;
				double zhiAmount = 0;
				for (int i = 0; i < yearCashFlows.size(); i++) {
					if (yearCashFlows.get(i).getType() == 0) {
						shouAmout += yearCashFlows.get(i).getAmount();
					} else {
						zhiAmount += yearCashFlows.get(i).getAmount();
					}
				}
				mYearShou.setText("¥ " + StringUtils.formatMoney(shouAmout));
				mYearZhi.setText("¥ " + StringUtils.formatMoney(zhiAmount));
				break;
			}
			case 3: {
				ArrayList<CashFlow> allCashFlows = (ArrayList<CashFlow>) msg.obj;
				double shouAmout = 0;
				double zhiAmount = 0;
				for (int i = 0; i < allCashFlows.size(); i++) {
					if (allCashFlows.get(i).getType() == 0) {
						shouAmout += allCashFlows.get(i).getAmount();
					} else {
						zhiAmount += allCashFlows.get(i).getAmount();
					}
				}
				// This is the only case that also writes a third label, fed by the unfiltered
				// query made for `msgType` 3.
				mSahouruZonge.setText("¥ " + StringUtils.formatMoney(shouAmout));
				mZhifuZonge.setText("¥ " + StringUtils.formatMoney(zhiAmount));
				// The difference is `shou` minus `zhi`. With the totals 100 and 35 from the
				// example above, it shows 65, and it goes negative when `zhi` is larger.
				mDangqianYue.setText("¥ " + StringUtils.formatMoney((shouAmout - zhiAmount)));
				
				break;
			}
			}
		}

	};

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		invisbleRightTitle();
		setCustomTitle("资金流水");
		// The content view must be set before `initViews`, because every `findViewById` there
		// looks inside this layout.
		setCustomContentView(R.layout.ce_ui_zijinliushui);

		initViews();
		recordToLog("050000");

	}

	private void initViews() {
		mTodayDate = (TextView) findViewById(R.id.liushui_today_date);
		mMonthDate = (TextView) findViewById(R.id.liushui_month_date);
		mYearDate = (TextView) findViewById(R.id.liushui_year_date);
		// Runs only after the three date labels are assigned, because `initDate` writes into them
		// and would dereference null fields if called earlier.
		initDate();

		mTodayShou = (TextView) findViewById(R.id.liushui_today_shou);
		mTodayZhi = (TextView) findViewById(R.id.liushui_today_zhi);

		mMonthShou = (TextView) findViewById(R.id.liushui_month_shou);
		mMonthZhi = (TextView) findViewById(R.id.liushui_month_zhi);

		mYearShou = (TextView) findViewById(R.id.liushui_year_shou);
		mYearZhi = (TextView) findViewById(R.id.liushui_year_zhi);
		
		mSahouruZonge = (TextView) findViewById(R.id.zijinliushui_shoukuanzonge);
		mZhifuZonge = (TextView) findViewById(R.id.zijinliushui_zhifuzonge);
		mDangqianYue = (TextView) findViewById(R.id.zijinliushui_dangqianyue);

		// These five views are the only ones given this activity as click listener. Their ids are
		// the cases handled in `onClick`.
		findViewById(R.id.zijinliushui_jishoukuan).setOnClickListener(this);
		findViewById(R.id.zijinliushui_jifukuan).setOnClickListener(this);
		findViewById(R.id.zijinliushui_dangri_layout).setOnClickListener(this);
		findViewById(R.id.zijinliushui_dangyue_layout).setOnClickListener(this);
		findViewById(R.id.zijinliushui_dangnian_layout).setOnClickListener(this);
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();

		// Recomputing the labels here keeps them current when the activity resumes on a later day
		// than it was created.
		initDate();
		Calendar calendar = Calendar.getInstance();

		// All four queries run one after another on the calling thread, and each only enqueues its
		// result. The labels therefore change after this method returns. `Calendar.MONTH` counts
		// from 0, so in March it yields 2 and the query gets 3.
		queCashFlow(0, 0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		queCashFlow(1, 1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		queCashFlow(2, 2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		// A `timeType` of -1 matches none of the branches in `queCashFlow`, so the date values are
		// ignored and an empty map reaches `query`.
		queCashFlow(3, -1, -1, -1, -1);

	}

	/**
	 * The labels are set when the activity is created and refreshed on every resume. Month
	 * gets the same +1 as in onResumeEqually.
	 */
	private void initDate() {
		// `Calendar.MONTH` is zero-based, so in January `month` is 0 + 1 = 1 and the label shows
		// "1月".
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		mTodayDate.setText("今天(" + year + "年" + month + "月" + day + "日" + ")");
		mMonthDate.setText("本月(" + year + "年" + month + "月" + ")");
		mYearDate.setText("本年(" + year + "年" + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike the three layout clicks in `onClick`, this starts the detail screen without a
		// `timeType` extra.
		Intent intent = new Intent(this, PAZiJinLiuShuiDangriActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// An id not listed here leaves `intent` null, so the check below starts nothing.
		switch (v.getId()) {
		case R.id.zijinliushui_jishoukuan:
			intent = new Intent(this, PAJishoukuanActivity.class);
			// Both entry buttons open the same activity and differ only by `type`: 0 for
			// `jishoukuan` and 1 for `jifukuan`.
			intent.putExtra("type", 0);
			recordToLog("050001");
			break;
		case R.id.zijinliushui_jifukuan:
			intent = new Intent(this, PAJishoukuanActivity.class);
			intent.putExtra("type", 1);
			recordToLog("050002");
			break;

		case R.id.zijinliushui_dangri_layout:
			intent = new Intent(this, PAZiJinLiuShuiDangriActivity.class);
			// The values 0, 1 and 2 for today, month and year match the `timeType` codes used by
			// `queCashFlow`.
			intent.putExtra("timeType", 0);
			recordToLog("050003");
			break;

		case R.id.zijinliushui_dangyue_layout:
			intent = new Intent(this, PAZiJinLiuShuiDangriActivity.class);
			intent.putExtra("timeType", 1);
			recordToLog("050004");
			break;
		case R.id.zijinliushui_dangnian_layout:
			intent = new Intent(this, PAZiJinLiuShuiDangriActivity.class);
			intent.putExtra("timeType", 2);
			recordToLog("050005");
			break;
		}

		if (intent != null) {
			startActivity(intent);
			// The transition override is applied right after `startActivity`, so it affects the
			// launch just made.
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
	}

	private void queryTodayCashFlow() {
		Date nowDate = new Date();
		Date lowDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate(), 0, 0, 0);
		Date highDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate(), 23, 59, 59);
		queCashFlow(0, lowDate.getTime(), highDate.getTime());
	}

	private void queryMonthCashFlow() {
		Date nowDate = new Date();
		int days = Utils.getDate(this.mDateFormat.format(nowDate));
		Date lowDate = new Date(nowDate.getYear(), nowDate.getMonth(), 0, 0, 0, 0);
		Date highDate = new Date(nowDate.getYear(), nowDate.getMonth(), days, 23, 59, 59);
		LogTool.d(this.getClass().getSimpleName(), "days: " + days + "lowDate: " + lowDate.toGMTString() + " highDate:" + highDate.toGMTString());
		queCashFlow(1, lowDate.getTime(), highDate.getTime());
	}

	private void queryYearCashFlow() {
		Date nowDate = new Date();
		int days = Utils.getdaysOfYear(nowDate.getYear());
		Date lowDate = new Date(nowDate.getYear(), 0, 0, 0, 0, 0);
		Date highDate = new Date(nowDate.getYear() + 1, 0, 0, 0, 0, 0);
		LogTool.d(this.getClass().getSimpleName(), "days: " + days + "lowDate: " + lowDate.toGMTString() + " highDate:" + highDate);
		queCashFlow(2, lowDate.getTime(), highDate.getTime());
	}

	private void queCashFlow(final int msgType, final long lowTime, final long highTime) {
		try {
			CashFlowDao cashFlowDao = new CashFlowDao(this);
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> lowMap = new HashMap<String, Object>();
			lowMap.put("create_date", lowTime);
			Map<String, Object> highMap = new HashMap<String, Object>();
			highMap.put("create_date", highTime);
			ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) cashFlowDao.query(map, lowMap, highMap);
			if (cashFlows != null) {
				Message message = new Message();
				message.what = msgType;
				message.obj = cashFlows;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (SQLException e) {
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * 查询条目数据库，timeType，0为今天，1为本月，2为本年
	 */
	private void queCashFlow(final int msgType, final int timeType, final int year, final int month, final int day) {
		try {
			// A new DAO is built on every call, with this activity passed to its constructor.
			CashFlowDao cashFlowDao = new CashFlowDao(this);
			Map<String, Object> map = new HashMap<String, Object>();
			// Each finer period adds one more key on top of `year`. For example, day 14 of month 3
			// of 2024 puts the keys year, month and day, while `timeType` 1 stops after year and
			// month.
			if (timeType == 0) {
				map.put("year", year);
				map.put("month", month);
				map.put("day", day);
			} else if (timeType == 1) {
				map.put("year", year);
				map.put("month", month);
			} else if (timeType == 2) {
				map.put("year", year);
			}

			ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) cashFlowDao.query(map);
			// A null list and a `SQLException` both end as `what` 4. A non-null list, even an
			// empty one, reaches its case and shows zero totals.
			if (cashFlows != null) {
				Message message = new Message();
				message.what = msgType;
				message.obj = cashFlows;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (SQLException e) {
			handler.sendEmptyMessage(4);
		}
	}

}
