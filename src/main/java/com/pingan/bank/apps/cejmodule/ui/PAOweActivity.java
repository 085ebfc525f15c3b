/*
 * Shows a paged, searchable list of people who owe money, with a header that totals the people and
 * the amount. onStartEqually resets paging and starts a worker thread that calls queryBillSummary
 * for page 0 and then queryCollected. Both post Messages to handler, which updates the views on
 * the main thread: code 0 carries a page of rows, 5 means nothing was found or the query failed,
 * and 11 carries the totals. mActionMode is set before each query so handler knows whether to
 * replace the list or append to it. mCurrentPage and mTotalPage decide when load-more is switched
 * off.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.OweAdapter;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.cejmodule.vo.AllBillSummary;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示欠款列表
 */
public class PAOweActivity extends PABaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final long serialVersionUID = 950031644655989656L;
	private TextView mBillJiyingShou;
	private TextView mBillJiShouKuan;
	private TextView mCancel;
	private XListView mXListView;
	private RelativeLayout mCoverLayout;
	private LinearLayout mWriteContainer;
	private TextView mTotalMoneyText;
	private TextView mTotalPersonText;
	private ClearEditText mClearEditText;
	// ===========请求码==============
	public static final int REFRESH_REQUEST_CODE = 17; // 刷新数据
	public static final int DEFAULT_PAGE_SIZE = 10;
	private OweAdapter mOweAdapter;
	/**
	 * Backs mOweAdapter; a refresh replaces this reference with the queried list, and load-more
	 * appends rows to it in place.
	 */
	private List<BillSummary> mBillSummarys = new ArrayList<BillSummary>();
	private int mTotalSize = 0;
	private double mTotalMoney = 0;
	/**
	 * Also counts the pages already shown, so it is the index of the next page to request.
	 */
	private int mCurrentPage = 0; // 0开始
	/**
	 * Set from the DAO result on the querying thread before the result message is posted, so
	 * handler always compares against the latest total.
	 */
	private int mTotalPage = 0;
	private Dialog mProgressDialog; // 加载框

	/**
	 * Tells handler whether an incoming page replaces the list (REFRESH) or is appended
	 * (LOAD_MORE); it must be set before queryBillSummary runs.
	 */
	private XListActionMode mActionMode; // 执行方式
	private LinearLayout mResultContainer;
	private BillSummaryDao mBillSummaryDao = new BillSummaryDao(this);

	/**
	 * Runs on the thread that created the activity and applies the query results that
	 * queryBillSummary and queryCollected post.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog, including code 4 from queryCollected, which
			// has no case below and so does nothing else.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 0:
				switch (mActionMode) {
				case REFRESH:
					// 刷新数据完成
					mResultContainer.setVisibility(View.GONE);
					mXListView.setVisibility(View.VISIBLE);
					mBillSummarys = (List<BillSummary>) msg.obj;
					// A fresh adapter is built around the new list so that later appends and
					// notifyDataSetChanged calls act on the same list object.
					mOweAdapter = new OweAdapter(PAOweActivity.this, mBillSummarys);
					mXListView.setAdapter(mOweAdapter);
					mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent intent = new Intent(PAOweActivity.this,
									PAQianKuanDetailsActivity.class);
							// The clicked position is treated as one past the data index, so row 1
							// opens mBillSummarys.get(0).
							intent.putExtra("PhoneBook", mBillSummarys.get(position - 1)
									.getReferUser());
							startActivity(intent);
							overridePendingTransition(R.anim.ce_anim_activity_out,
									R.anim.ce_anim_activity_in);
						}
					});
					
					// With mTotalPage = 3, the refresh of page 0 moves the counter to 1 and two
					// load-mores move it to 2 and then 3, at which point the footer shows the
					// finished hint and load-more is disabled; with mTotalPage = 1 this happens
					// right after the refresh.
					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if (mCurrentPage == mTotalPage) {
						// 数据加载完毕
						mXListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				case LOAD_MORE:
					// 加载更多数据
					mXListView.stopLoadMore();
					List<BillSummary> billSummaries = (List<BillSummary>) msg.obj;
					if (billSummaries != null && billSummaries.size() > 0) {
						for (int i = 0; i < billSummaries.size(); i++) {
							BillSummary billSummary = billSummaries.get(i);
							mBillSummarys.add(billSummary);
						}
						if (mBillSummarys != null && mBillSummarys.size() > 0
								&& mOweAdapter != null) {
							mOweAdapter.notifyDataSetChanged();
						}
					}
					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if (mCurrentPage == mTotalPage) {
						// 数据加载完毕
						mXListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				}
				break;
			// Empty or failed query: during load-more it only ends paging, while during a refresh
			// it swaps the list for the no-data panel.
			case 5:
				switch (mActionMode) {
				case LOAD_MORE:
					// 加载更多数据
					mXListView.operateFoot().operateHint()
							.setText(getResources().getString(R.string.ce_finish_load_data));
					mXListView.disablePullLoadEnable();
					break;
				case REFRESH:
					mResultContainer.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					break;
				}
				break;
			// Totals arrive only when searchAllSumary returned non-null, so collect always gets a
			// value here.
			case 11:
				AllBillSummary allBillSummaries = (AllBillSummary) msg.obj;
				collect(allBillSummaries);
				mTotalPersonText.setText(String.valueOf(mTotalSize));
				mTotalMoneyText.setText("\u00a5 "
						+ StringUtils.formatMoney(mTotalMoney));
				break;
			}
		}
	};

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_owe_title));
		setCustomContentView(R.layout.ce_ui_owe_list);
		initViews();
		recordToLog("030001");
	}

	@Override
	public
	void onStartEqually() throws BaseException {
		super.onStartEqually();
		// The dialog is closed by the first message handler receives, which can be either the list
		// result or the totals.
		mProgressDialog = Utils.showProgressDialog(this);
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(true);
		if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
			// The old rows are cleared and the adapter notified before the reload so the list
			// never shows stale data while the worker runs.
			mBillSummarys.clear();
			if (mOweAdapter != null) {
				mOweAdapter.notifyDataSetChanged();
			}
		}
		mCurrentPage = 0;
		new Thread() {
			public void run() {
				String keywordString = mClearEditText.getText().toString();
				// Reads mCurrentPage, which was set to 0 above, so a restart always reloads from
				// the first page; the totals are queried after the list on the same thread.
				queryBillSummary(keywordString, mCurrentPage, DEFAULT_PAGE_SIZE);
				queryCollected();
			};
		}.start();
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_jiyingshou:
			// The entry screens are started with REFRESH_REQUEST_CODE, but onActivityResultEqually
			// only delegates to super; the showPopup call that follows toggles the cover panel.
			Intent jiyibi_intent = new Intent(this, PAJiyibiActivity.class);
			jiyibi_intent
					.putExtra("billType", BillType.WHO_OWE_ME.getValue());
			jiyibi_intent.putExtra("type", 0);
			startActivityForResult(jiyibi_intent, REFRESH_REQUEST_CODE);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			showPopup(mCoverLayout);
			break;
		case R.id.bill_jishoukuan:
			Intent jishoukuan_intent = new Intent(this, PAJishoukuanActivity.class);
			jishoukuan_intent.putExtra("type", 0);
			startActivityForResult(jishoukuan_intent, REFRESH_REQUEST_CODE);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			showPopup(mCoverLayout);
			break;
		case R.id.bill_cancel_btn:
			showPopup(mCoverLayout);
			break;
		case R.id.ll_write_container:
			showPopup(mCoverLayout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the cover panel if it is showing, and only otherwise leaves the
		// screen.
		if (mCoverLayout.getVisibility() == View.VISIBLE) {
			showPopup(mCoverLayout);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Fires 500 ms after typing settles and restarts paging from page 0 with the new text; it
		// reloads only the list, not the totals.
		mClearEditText.addTextChangedListener(new DelayedTextWatcher(500) {

			@Override
			public void afterTextChangedDelayed(Editable s) {
				mCurrentPage = 0;
				if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
					mBillSummarys.clear();
					if (mOweAdapter != null) {
						mOweAdapter.notifyDataSetChanged();
					}
				}
				mActionMode = XListActionMode.REFRESH;
				mXListView.setPullLoadEnable(true);
				queryBillSummary(s.toString(), mCurrentPage, DEFAULT_PAGE_SIZE);
			}
		});
		mCoverLayout = (RelativeLayout) findViewById(R.id.rl_cover_layout);
		Utils.disableTouchEvent(mCoverLayout);
		mBillJiyingShou = (TextView) findViewById(R.id.bill_jiyingshou);
		mBillJiShouKuan = (TextView) findViewById(R.id.bill_jishoukuan);
		mCancel = (TextView) findViewById(R.id.bill_cancel_btn);
		mTotalMoneyText = (TextView) findViewById(R.id.tv_total_money);
		mTotalPersonText = (TextView) findViewById(R.id.tv_total_pepole);
		mXListView = (XListView) findViewById(R.id.lv_owe_list);
		// Only load-more paging is used, which is why onRefresh is empty.
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);
		mWriteContainer = (LinearLayout) findViewById(R.id.ll_write_container);
		mWriteContainer.setOnClickListener(this);
		mBillJiyingShou.setOnClickListener(this);
		mBillJiShouKuan.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	/**
	 * 查询欠款列表
	 */
	private void queryBillSummary(String keywords, int currentPage, int pageSize) {
		try {
			ArrayList<BillSummary> billSummaries = new ArrayList<BillSummary>();
			//------- A.build condition. --------------
			// A-1.summary condition
			FilterCondition summaryFilter = new FilterCondition();
			summaryFilter.setPageIndex(currentPage);
			summaryFilter.setLimit(pageSize);
			// Limits rows to people with an outstanding out_amount or out_back_amount; the page
			// index and limit above select one page of them.
			summaryFilter.addCondition(FilterCondition.WhereCondition.newRawIntance("(out_back_amount > 0 or out_amount > 0)"));
			
			// A-2.userCondition
			FilterCondition userFilter =new FilterCondition();
			// A second filter on the user side restricts matches to users of type 0.
			userFilter.addCondition(FilterCondition.WhereCondition.newEqIntance("type", 0));
			
			//------- B.query. --------------
			if (StringUtils.isNotEmpty(keywords)) {
				// A keyword that passes isDigit becomes a raw SQL clause that matches either the
				// remaining balance or the name. For example, "007" gives amount literal 7 from
				// BigDecimal and the clause ((out_amount - out_back_amount - out_broken_amount =
				// 7) or (user_name like '%007%')); single quotes in the name part are doubled.
				if(StringUtils.isDigit(keywords)){
					String amountLiteral = new BigDecimal(keywords.trim()).toPlainString();
					String nameLiteral = keywords.trim().replace("'", "''");
					summaryFilter.addCondition(FilterCondition.WhereCondition.newRawIntance("((out_amount - out_back_amount - out_broken_amount = " + amountLiteral + ") or (user_name like '%" + nameLiteral + "%'))"));
				}else{
					// Any other keyword becomes a name LIKE condition on the user filter, trimmed
					// and wrapped in % on both sides.
					userFilter.addCondition(FilterCondition.WhereCondition.newLikeIntance("user_name", "%" + keywords.trim() + "%"));
				}
			}
			MemoryPage<BillSummary> memoryPage = mBillSummaryDao.searchSummaryWithRecord(summaryFilter, userFilter);
			mTotalPage = memoryPage.getTotalPage();
			// get billsummarys.
			if (memoryPage.getData() != null) {
				// A data list that is not an ArrayList would throw here; the catch below would
				// then report it as an empty result with code 5.
				billSummaries = (ArrayList<BillSummary>) memoryPage.getData();
			}
			if (billSummaries != null && !billSummaries.isEmpty()) {
				Message message = new Message();
				message.what = 0;
				message.obj = billSummaries;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(),
						"Query BillSummary size: " + billSummaries.size());
			} else {
				Message message = new Message();
				message.what = 5;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query BillSummary null");
			}

		} catch (SQLException e) {
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		} catch (Exception e) {
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		}
	}

	/**
	 * 查询统计的数据
	 */
	private void queryCollected() {
		// 查询统计的数据
		try {
			// Aggregates the OUT side across all records, independent of the search keyword and
			// the current page.
			AllBillSummary allBillSummaries = mBillSummaryDao.searchAllSumary(BillSummaryDao.Mode.OUT);
			if (allBillSummaries != null) {
				Message message = new Message();
				message.what = 11;
				message.obj = allBillSummaries;
				handler.sendMessage(message);
				LogTool.d(getClass().getSimpleName(), "Query All BillSummary size: "
						+ allBillSummaries.getUserNum());
			} else {
				Message message = new Message();
				// Code 4 has no case in handler, so a missing result or a failure here only
				// dismisses the progress dialog and leaves the totals unchanged.
				message.what = 4;
				handler.sendMessage(message);
				LogTool.d(getClass().getSimpleName(), "Query All BillSummary null");
			}

		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(), "Query All BillSummary error: " + e.toString());
		} catch (Exception e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(), "Query All BillSummary error: " + e.toString());
		}
	}

	/**
	 * 统计好友共：多少个、多少钱
	 * 
	 * @param billSummaries
	 *            汇总数据
	 */
	private void collect(AllBillSummary billSummaries) {
		// 统计好友共：多少个、多少钱
		mTotalMoney = 0;
		mTotalSize = 0;
		// A null summary leaves both totals at 0; otherwise the amount is added to 0 through
		// BigDecimalUtils rather than assigned directly.
		if (billSummaries != null) {
			mTotalMoney = BigDecimalUtils
					.add(mTotalMoney, billSummaries.getAllAmount());
			mTotalSize = billSummaries.getUserNum();
		}
	}

	/**
	 * Toggles the panel with a 300 ms slide: a visible panel slides down by the screen height and
	 * becomes GONE, and a GONE one slides up from there and becomes VISIBLE. INVISIBLE is left
	 * unchanged.
	 */
	private void showPopup(ViewGroup viewGroup) {
		if (viewGroup.getVisibility() == View.VISIBLE) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, Utils.getScreenHeight(this));
			animation.setDuration(300);
			viewGroup.startAnimation(animation);
			viewGroup.setVisibility(View.GONE);
		} else if (viewGroup.getVisibility() == View.GONE) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, Utils.getScreenHeight(this), 0);
			animation.setDuration(300);
			viewGroup.startAnimation(animation);
			viewGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The guard stops requests past the last page. The query runs on the caller's thread, and
		// stopLoadMore is called in handler once the result arrives.
		if (mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
			String keywordString = mClearEditText.getText().toString();
			queryBillSummary(keywordString, mCurrentPage, DEFAULT_PAGE_SIZE);
		}
	}
}
