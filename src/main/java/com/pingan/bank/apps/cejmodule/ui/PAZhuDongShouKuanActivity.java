/*
 * Shows a paged list of bill summaries that still have an unpaid remainder, filtered by the search
 * box text, and opens a detail screen for a tapped row. Each start and each delayed text change
 * resets to page zero in REFRESH mode and runs queryBillSummary; the list's load-more callback
 * runs it again in LOAD_MORE mode. queryBillSummary posts message 0 with the rows, or message 5
 * when there are none or the query threw. The handler reads the shared mActionMode to either
 * replace or append the list, then advances mCurrentPage against mTotalPage.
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
import com.pingan.bank.apps.cejmodule.adapter.ZhuDongShouKuanAdapter;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/*
 * 主动收款 PAZhuDongShouKuanActivity
 */
public class PAZhuDongShouKuanActivity extends PABaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private BillSummaryDao mBillSummaryDao = new BillSummaryDao(this);
	private List<BillSummary> mBillSummarys = new ArrayList<BillSummary>();
	private LinearLayout mResultContainer;

	private TextView mBillJiyingShou;
	private TextView mBillJiShouKuan;
	private TextView mTotalMoneyText;
	private TextView mTotalPersonText;
	private TextView mCancel;

	private XListView mXListView;
	private ZhuDongShouKuanAdapter mAdapter;

	/**
	 * mCurrentPage is the page index passed to the next query; it moves up only after the handler
	 * has received a result.
	 */
	private int mTotalSize = 0;
	private double mTotalMoney = 0;

	private int mCurrentPage = 0;
	private int mTotalPage = 0;
	public static final int DEFAULT_PAGE_SIZE = 10;

	private LinearLayout mSearchContainer;
	private ClearEditText mClearEditText;

	private XListActionMode mActionMode;
	public static final int REFRESH_REQUEST_CODE = 17;

	private Dialog mProgressDialog;

	/**
	 * Created on the activity's thread, so list and view updates happen there even when the query
	 * ran on a worker thread. The wait dialog is closed first for every message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 取消等待对话框
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 0: {
				switch (mActionMode) {
				case REFRESH:
					// 结果显示
					mResultContainer.setVisibility(View.GONE);
					mXListView.setVisibility(View.VISIBLE);

					// 获取数据并初始化
					mBillSummarys = (ArrayList<BillSummary>) msg.obj;
					mAdapter = new ZhuDongShouKuanAdapter(PAZhuDongShouKuanActivity.this, mBillSummarys);
					mXListView.setAdapter(mAdapter);

					mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(PAZhuDongShouKuanActivity.this, PAQianKuanDetailsActivity.class);
							// The position is reduced by one, so the list's first row is treated
							// as a non-data row and tapping row 1 opens mBillSummarys.get(0).
							intent.putExtra("PhoneBook", mBillSummarys.get(position - 1).getReferUser());
							startActivity(intent);
							PAZhuDongShouKuanActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out,
									R.anim.ce_anim_activity_in);
						}
					});

					// Paging example with mTotalPage 3: the refresh of page 0 sets mCurrentPage to
					// 1, and each load-more then moves it to 2 and 3. At 3 the footer shows the
					// finished text and loading more is disabled.
					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if (mCurrentPage == mTotalPage) {
						mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				case LOAD_MORE: {
					mXListView.stopLoadMore();
					// The new rows are appended to the existing list, so the bound adapter only
					// needs a change notification.
					List<BillSummary> billSummarys = (ArrayList<BillSummary>) msg.obj;
					if (billSummarys != null && billSummarys.size() > 0) {
						BillSummary billSummary;
						for (int index = 0; index < billSummarys.size(); index++) {
							billSummary = billSummarys.get(index);
							mBillSummarys.add(billSummary);
						}
						if (mBillSummarys != null && mBillSummarys.size() > 0 && mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if (mCurrentPage == mTotalPage) {
						mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				}
				default:
					break;
				}
				break;
			}

			case 5: {
				switch (mActionMode) {
				case REFRESH:
					// 结果显示
					mResultContainer.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					break;
				case LOAD_MORE: {
					// During load-more, an empty or failed page ends paging the same way as
					// reaching the last page.
					mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
					mXListView.disablePullLoadEnable();
					break;
				}
				default:
					break;
				}
			}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();

		// 设置左侧标题
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// 设置通用标题
		setCustomTitle("\u4e3b\u52a8\u6536\u6b3e");
		setRightTitle("\u94f6\u884c\u5361");
		// 设置内容View
		setCustomContentView(R.layout.ce_ui_zhudongshoukuan_list);

		initViews();
		recordToLog("030012");
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		Intent intent = new Intent(this, PABindCardActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();

		// Every start reloads from scratch: the dialog is shown, mode is REFRESH, load-more is
		// re-enabled, the list is emptied and the page goes back to 0 before the worker thread
		// queries.
		mProgressDialog = Utils.showProgressDialog(this);
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(true);


		if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
			mBillSummarys.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mCurrentPage = 0;
		// The database query runs off the activity's thread and reports back only through handler.
		new Thread() {
			public void run() {
				// 初始化数据，查询数据库
				String keywords = mClearEditText.getText().toString();
				queryBillSummary(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
			};
		}.start();

	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_search_container:
			intent = new Intent(this, PAZhuDongShouKuanSearChoiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 控件实例化
	 * 
	 */
	private void initViews() {

		// 无数据
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Constructed with 500, the watcher calls afterTextChangedDelayed rather than reacting to
		// each change. The query then runs directly on whichever thread calls it.
		mClearEditText.addTextChangedListener(new DelayedTextWatcher(500) {

			@Override
			public void afterTextChangedDelayed(Editable s) {
				// Same reset as onStartEqually, so a new search always starts from page 0 and
				// replaces the list.
				mCurrentPage = 0;

				if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
					mBillSummarys.clear();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				mActionMode = XListActionMode.REFRESH;
				mXListView.setPullLoadEnable(true);
				queryBillSummary(s.toString(), mCurrentPage, DEFAULT_PAGE_SIZE);
			}

		});

		mXListView = (XListView) findViewById(R.id.lv_owe_list);
		// Pull refresh is turned off; reloading happens through onStartEqually and the search text
		// instead.
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);

		mSearchContainer = (LinearLayout) findViewById(R.id.ll_search_container);
		mSearchContainer.setOnClickListener(this);
	}

	/**
	 * 
	 * 功能:查询全部催收记录 <br/>
	 */
	private void queryBillSummary(String keywords, int pageindex, int pageSize) {
		try {
			// Stays empty when the page has no data, which sends message 5.
			List<BillSummary> billSummarys = new ArrayList<BillSummary>();

			FilterCondition conditions = new FilterCondition();
			conditions.setPageIndex(pageindex);
			conditions.setLimit(pageSize);

			// The first condition set keeps summaries with a paid-back or outstanding amount above
			// zero whose remainder (out_amount minus out_back_amount minus out_broken_amount) is
			// still positive. It also carries the paging values.
			conditions.addCondition(FilterCondition.WhereCondition.newRawIntance("(out_back_amount > 0 or out_amount > 0)")).addCondition(
					FilterCondition.WhereCondition.newRawIntance("((out_amount - out_back_amount - out_broken_amount) > 0)"));

			FilterCondition conditions1 = new FilterCondition();
			// The second condition set is passed separately to the DAO and starts with type equal
			// to 0.
			conditions1.addCondition(FilterCondition.WhereCondition.newEqIntance("type", 0));
			if (StringUtils.isNotEmpty(keywords)) {
				// An all-digit keyword, for example "200", matches either a remainder equal to 200
				// or a user_name containing "200". Any other keyword only adds a user_name LIKE
				// filter to the second condition set.
				if (StringUtils.isDigit(keywords)) {
					conditions.addCondition(FilterCondition.WhereCondition.newRawIntance("((out_amount - out_back_amount - out_broken_amount = " + keywords
							+ ") or (user_name like '%" + keywords.trim() + "%'))"));
				} else {
					conditions1.addCondition(FilterCondition.WhereCondition.newLikeIntance("user_name", "%" + keywords.trim() + "%"));
				}
			}

			MemoryPage<BillSummary> page = mBillSummaryDao.searchSummaryWithRecord(conditions, conditions1);
			// mTotalPage is set before the message is sent, so the handler compares against the
			// count from this query.
			mTotalPage = page.getTotalPage();
			if (page.getData() != null) {
				billSummarys = (ArrayList<BillSummary>) page.getData();
			}

			if (billSummarys != null && !billSummarys.isEmpty()) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = billSummarys;
				handler.sendMessage(msg);
				LogTool.e(this.getClass().getSimpleName(), "Query BillSummary size: " + billSummarys.size());
			} else {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
				LogTool.e(this.getClass().getSimpleName(), "Query BillSummary null");
			}
		} catch (SQLException e) {
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
			LogTool.e(this.getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
			LogTool.e(this.getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		}
	}

	/**
	 * Pull refresh is disabled in initViews.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// A query runs only while pages remain. This call works on the calling thread and switches
		// the mode to LOAD_MORE, so the handler appends to the list.
		if (mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
			String keywords = mClearEditText.getText().toString();
			queryBillSummary(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
		}
	}
}
