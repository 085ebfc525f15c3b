/*
 * Shows one contact's debts: a totals header plus a list with three tabs (grouped summary by month
 * or year, bill detail, and received-payment detail), all for the PhoneBook passed in the Intent.
 * The tag on mTopLayot ("0", "1" or "2") records the active tab, and refreshData, onItemClick and
 * tab switching branch on it. Data loads on background threads through the DAO helpers, which post
 * Messages to the handler; the handler runs on the main thread, fills the totals or merges the
 * page into the tab's cached list, and rebinds that tab's adapter. Paging is shared: pageIndex
 * resets to 0 on resume, on tab or filter change and after a delete, and onLoadMore increments it.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.QianZhaiFirstAdapter;
import com.pingan.bank.apps.cejmodule.adapter.QianZhaiSecondAdapter;
import com.pingan.bank.apps.cejmodule.adapter.QianZhaiThirdAdapter;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCashFlowClickListener;
import com.pingan.bank.apps.cejmodule.interfaces.OnQianKuanItemClickListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱债详情
 */
public class PAQianZhaiDetailsActivity extends PABaseActivity implements View.OnClickListener,
		OnQianKuanItemClickListener, AdapterView.OnItemClickListener, OnCashFlowClickListener,
		XListView.IXListViewListener {

	/**
	 * Bottom slide-up panel for recording a bill or a payment. It is opened by zhudongshoukuan and
	 * toggled by showPopup.
	 */
	private RelativeLayout mJiyibiLyout;
	/**
	 * Contact whose debts are shown. Every query filters on its phone book id, and it is saved
	 * across recreation under the key "PhoneBook".
	 */
	private PhoneBook mPhoneBook;
	private RelativeLayout mLefLayout;
	private LinearLayout mRightLayout;

	/**
	 * Accumulated pages for the three tabs. Page 0 replaces their contents, later pages append,
	 * and the handler rebinds the adapter from them.
	 */
	private ArrayList<Bill> mHuiZongBill = new ArrayList<Bill>();
	private ArrayList<Bill> mMingxiBill = new ArrayList<Bill>();
	private ArrayList<CashFlow> mCashFlows = new ArrayList<CashFlow>();

	/**
	 * Created lazily, one per tab. The list view's adapter is swapped among them when the tab
	 * changes.
	 */
	private QianZhaiFirstAdapter mFirstAdapter;
	private QianZhaiSecondAdapter mSecondAdapter;
	private QianZhaiThirdAdapter mThirdAdapter;
	/**
	 * Load-more is driven by this list's footer. The handler turns it off when a page is the last
	 * or comes back empty.
	 */
	private XListView mListView;

	private TextView mAmount;
	private TextView mPaidAmount;
	private TextView mRemainAmout;

	/**
	 * Segment bar whose tag string selects the active tab: "0" is the summary, "1" is bill detail
	 * and "2" is payment detail.
	 */
	private LinearLayout mTopLayot;
	private ViewGroup mContactLayout;
	private TextView mQiankuanMingxi;
	private TextView mQiankuanHuizong;
	private TextView mShoukuanMingxi;
	private LinearLayout mYueduHuizongLayout;
	private LinearLayout mNianduHuizongLayout;
	private ImageView mYueduHuizongIcon;
	private ImageView mNianduHuizongIcon;

	/**
	 * Page length for the bill and cash-flow queries. getGroupBill passes a literal 10 instead.
	 */
	public static long PAGE_SIZE = 10;
	/**
	 * Zero-based page requested by the next query. All three tabs share it, so every tab switch
	 * resets it to 0.
	 */
	private int pageIndex = 0;

	/**
	 * Progress dialog shown on tab or filter change. The handler dismisses it on the first message
	 * of any kind, which can be the summary totals posted before the list page.
	 */
	private Dialog mProgressDialog;

	/**
	 * The saved-state PhoneBook is read after the Intent extra, so on recreation it takes
	 * precedence. The title is set only when a contact is present.
	 */
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		if (getIntent() != null) {
			mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
		}
		if (savedInstanceState != null) {
			mPhoneBook = (PhoneBook) savedInstanceState.getSerializable("PhoneBook");
		}
		setContentView(R.layout.ce_ui_qianzhai_xiangqing);
		initViews();
		setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);
		if (mPhoneBook != null) {
			setCustomTitle(mPhoneBook.getUsername());
		}
	}

	@Override
	public void onSaveInstanceStateEqually(Bundle outState) throws BaseException {
		super.onSaveInstanceStateEqually(outState);
		outState.putSerializable("PhoneBook", mPhoneBook);
	}

	/**
	 * Queries every phone book row with an empty filter map. It returns null when the query throws
	 * SQLException, because the exception is swallowed.
	 */
	private List<PhoneBook> queryAllContact() {
		Map<String, Object> map = new HashMap<String, Object>();
		PhoneBookDao phoneBookDao = new PhoneBookDao(PAQianZhaiDetailsActivity.this);
		List<PhoneBook> list = null;
		try {
			list = phoneBookDao.query(map);
		} catch (SQLException e) {
		}
		return list;
	}

	private void initViews() {
		// 上半部的钱债显示
		mAmount = (TextView) findViewById(R.id.qianzhai_amount);
		mPaidAmount = (TextView) findViewById(R.id.qianzhai_paid_amount);
		mRemainAmout = (TextView) findViewById(R.id.qianzhai_remain_amount);
		// 顶部钱债菜单
		mTopLayot = (LinearLayout) findViewById(R.id.qiankuan_topbar_layout);
		mJiyibiLyout = (RelativeLayout) findViewById(R.id.qianzhai_jiyibi_layout);
		// The record panel ignores touches through the Utils helper; its buttons still get click
		// listeners below.
		Utils.disableTouchEvent(mJiyibiLyout);
		// The start state is the summary tab, matching the tag "0" and the selected summary label.
		mTopLayot.setTag("0");
		mRightLayout = (LinearLayout) findViewById(R.id.shangxuan_layout);
		mLefLayout = (RelativeLayout) findViewById(R.id.qiankuan_left_layout);
		mQiankuanHuizong = (TextView) findViewById(R.id.qiankuan_huizong);
		mQiankuanMingxi = (TextView) findViewById(R.id.qiankuan_mingxi);
		mShoukuanMingxi = (TextView) findViewById(R.id.shoukuan_mingxi);
		mYueduHuizongLayout = (LinearLayout) findViewById(R.id.yueduhuizong);
		mNianduHuizongLayout = (LinearLayout) findViewById(R.id.nianduhuizong);
		mYueduHuizongIcon = (ImageView) findViewById(R.id.yueduhuizong_icon);
		mNianduHuizongIcon = (ImageView) findViewById(R.id.nianduhuizong_icon);
		mContactLayout = (ViewGroup) findViewById(R.id.contact_layout);
		mQiankuanHuizong.setSelected(true);
		// 各种监听
		mQiankuanMingxi.setOnClickListener(this);
		mQiankuanHuizong.setOnClickListener(this);
		mShoukuanMingxi.setOnClickListener(this);
		mYueduHuizongLayout.setOnClickListener(this);
		mNianduHuizongLayout.setOnClickListener(this);
		findViewById(R.id.title_left_icon).setOnClickListener(this);
		findViewById(R.id.title_right_icon).setOnClickListener(this);
		findViewById(R.id.lijicuishou).setOnClickListener(this);
		findViewById(R.id.jishoukuan).setOnClickListener(this);
		findViewById(R.id.zhudongshoukuan).setOnClickListener(this);
		findViewById(R.id.contact_call_btn).setOnClickListener(this);
		findViewById(R.id.contact_send_app).setOnClickListener(this);
		findViewById(R.id.contact_send_msg).setOnClickListener(this);
		findViewById(R.id.contact_send_weixin).setOnClickListener(this);
		findViewById(R.id.contact_cancel_btn).setOnClickListener(this);
		findViewById(R.id.bill_jiyingfu).setOnClickListener(this);
		findViewById(R.id.bill_jifukuan).setOnClickListener(this);
		findViewById(R.id.bill_cancel_btn).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.qiankuan_list);
		// Pull-to-refresh is off, so only load-more (onLoadMore) changes pages. Reloads from the
		// top come from onResume and the click handlers.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// 默认显示钱债汇总列表
		if (mFirstAdapter == null) {
			mFirstAdapter = new QianZhaiFirstAdapter(PAQianZhaiDetailsActivity.this);
			mListView.setAdapter(mFirstAdapter);
		}
		mQiankuanHuizong.setSelected(true);
	}

	@Override
	protected void setRightTitleIcon(int id) {
		ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(id);
	}

	@Override
	protected void setCustomTitle(String txt) {
		TextView title = (TextView) findViewById(R.id.title_title);
		title.setText(txt);
	}

	@Override
	protected void invisbleRightTitle() {
		ImageView leftIcon = (ImageView) findViewById(R.id.title_right_icon);
		leftIcon.setVisibility(View.INVISIBLE);
		TextView leftTitle = (TextView) findViewById(R.id.title_right_txt);
		leftTitle.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setLeftTitleIcon(int id) {
		ImageView leftIcon = (ImageView) findViewById(R.id.title_left_icon);
		leftIcon.setImageResource(id);
	}

	/**
	 * Toggles the filter panel. A negative left padding of 150dp shifts the left layout so the
	 * panel shows, and zero padding restores it.
	 */
	@Override
	protected void onRightTitleClick() {
		if (mRightLayout.getVisibility() == View.VISIBLE) {
			mLefLayout.setPadding(0, 0, 0, 0);
			mRightLayout.setVisibility(View.GONE);
		} else {
			mLefLayout.setPadding(-Utils.getDPValue(PAQianZhaiDetailsActivity.this, 150.0f), 0, 0, 0);
			mRightLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every return to this screen reloads page 0, for example after editing in PAJiyibiActivity or
	 * PAJishoukuanActivity, so edits show up on the list.
	 */
	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		pageIndex = 0;
		mListView.setPullLoadEnable(true);
		refreshData();
	}

	/**
	 * Runs on a worker thread and first posts the totals (message 5). It then loads the list for
	 * the active tab: message 1 for the summary, 2 for bill detail, 3 for payments. The summary
	 * tab's month or year choice is read from which check icon is visible.
	 */
	private void refreshData() {
		new Thread() {
			@Override
			public void run() {
				queryBillSummary(5, mPhoneBook);
				if ("0".equalsIgnoreCase(mTopLayot.getTag().toString())) {
					// 获取汇总列表（1 按月，2 按年）
					if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
						getGroupBill(1, 1);
					} else {
						getGroupBill(2, 1);
					}
				} else if ("1".equalsIgnoreCase(mTopLayot.getTag().toString())) {
					// 获取明细列表
					queryAllBill(1, 2);
				} else if ("2".equalsIgnoreCase(mTopLayot.getTag().toString())) {
					// 获取收款明细
					queryAllCashFlow(1, 3);
				}
			}
		}.start();
	}

	/**
	 * Dispatches every button registered in initViews. The three tab cases share one pattern: set
	 * the tag, create the adapter on demand, and only when the tab was not already selected show
	 * its cached list at once, reset paging and fetch page 0 in the background.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_icon:
			finish();
			overridePendingTransition(0, R.anim.ce_anim_activity_finish);
			break;
		// Same panel toggle as onRightTitleClick, with the 150dp shift.
		case R.id.title_right_icon:
			if (mRightLayout.getVisibility() == View.VISIBLE) {
				mLefLayout.setPadding(0, 0, 0, 0);
				mRightLayout.setVisibility(View.GONE);
			} else {
				mLefLayout.setPadding(-Utils.getDPValue(PAQianZhaiDetailsActivity.this, 150.0f), 0, 0, 0);
				mRightLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Both this button and the contact cancel button toggle the same contact panel through
		// showPopup.
		case R.id.lijicuishou:
			showPopup(mContactLayout);
			break;
		case R.id.jishoukuan:
			Intent intent3 = new Intent(PAQianZhaiDetailsActivity.this, PAJishoukuanActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.zhudongshoukuan:
			showPopup(mJiyibiLyout);
			break;
		case R.id.contact_cancel_btn:
			showPopup(mContactLayout);
			break;
		case R.id.bill_jiyingfu:
			Intent intent = new Intent(PAQianZhaiDetailsActivity.this, PAJiyibiActivity.class);
			intent.putExtra("billType", BillType.ME_OWE_WHO.getValue());
			intent.putExtra("PhoneBook", mPhoneBook);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			// The button sits in the record panel, which is open at this point, so the toggle
			// closes it behind the new screen.
			showPopup(mJiyibiLyout);
			break;
		case R.id.bill_jifukuan:
			Intent inte = new Intent(PAQianZhaiDetailsActivity.this, PAJishoukuanActivity.class);
			inte.putExtra("type", 1);
			inte.putExtra("PhoneBook", mPhoneBook);
			startActivity(inte);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			showPopup(mJiyibiLyout);
			break;
		case R.id.bill_cancel_btn:
			showPopup(mJiyibiLyout);
			break;
		case R.id.qiankuan_huizong:
			setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);
			mTopLayot.setTag("0");
			if (mFirstAdapter == null) {
				mFirstAdapter = new QianZhaiFirstAdapter(PAQianZhaiDetailsActivity.this);
			}
			// Cached summary rows are shown at once while page 0 is re-fetched, so the list is not
			// blank during the query.
			if (!mQiankuanHuizong.isSelected()) {
				mListView.setAdapter(mFirstAdapter);
				if (mHuiZongBill != null && mHuiZongBill.size() > 0) {
					mFirstAdapter.setData(mHuiZongBill);
				} else {
					mFirstAdapter.clearData();
				}
				mQiankuanHuizong.setSelected(true);
				// Paging restarts here because pageIndex may still hold a page count from another
				// tab.
				mProgressDialog = Utils.showProgressDialog(PAQianZhaiDetailsActivity.this);
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				new Thread() {
					@Override
					public void run() {
						// 获取汇总列表（1 按月，2 按年）
						if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
							getGroupBill(1, 1);
						} else {
							getGroupBill(2, 1);
						}
					}
				}.start();
			}
			// 顶部处理
			mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_left);
			mQiankuanHuizong.setTextColor(Color.parseColor("#ffffff"));
			mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
			mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
			mQiankuanMingxi.setSelected(false);
			mShoukuanMingxi.setSelected(false);
			break;
		case R.id.qiankuan_mingxi:
			// The detail tabs hide the filter icon, because the month or year filter applies only
			// to the summary list.
			invisbleRightTitle();
			mTopLayot.setTag("1");
			if (mSecondAdapter == null) {
				mSecondAdapter = new QianZhaiSecondAdapter(PAQianZhaiDetailsActivity.this);
				mSecondAdapter.setOnQianKuanItemClickListener(PAQianZhaiDetailsActivity.this);
			}
			if (!mQiankuanMingxi.isSelected()) {
				mListView.setAdapter(mSecondAdapter);
				mQiankuanMingxi.setSelected(true);
				if (mMingxiBill != null && mMingxiBill.size() > 0) {
					mSecondAdapter.setData(mMingxiBill);
				} else {
					mSecondAdapter.clearData();
				}
				mProgressDialog = Utils.showProgressDialog(PAQianZhaiDetailsActivity.this);
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				new Thread() {
					@Override
					public void run() {
						queryAllBill(1, 2);
					}
				}.start();
			}
			// 顶部处理
			mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_middle);
			mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
			mQiankuanMingxi.setTextColor(Color.parseColor("#ffffff"));
			mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
			mQiankuanMingxi.setSelected(true);
			mQiankuanHuizong.setSelected(false);
			mShoukuanMingxi.setSelected(false);
			break;
		case R.id.shoukuan_mingxi:
			// Same flow as bill detail, but with the cash-flow adapter and query type 1 with
			// message 3.
			invisbleRightTitle();
			mTopLayot.setTag("2");
			if (mThirdAdapter == null) {
				mThirdAdapter = new QianZhaiThirdAdapter(PAQianZhaiDetailsActivity.this);
				mThirdAdapter.setOnCashFlowClickListener(PAQianZhaiDetailsActivity.this);
			}
			if (!mShoukuanMingxi.isSelected()) {
				mListView.setAdapter(mThirdAdapter);
				mShoukuanMingxi.setSelected(true);
				if (mCashFlows != null && mCashFlows.size() > 0) {
					mThirdAdapter.setData(mCashFlows);
				} else {
					mThirdAdapter.clearData();
				}
				mProgressDialog = Utils.showProgressDialog(PAQianZhaiDetailsActivity.this);
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				new Thread() {
					@Override
					public void run() {
						queryAllCashFlow(1, 3);
					}
				}.start();
			}
			// 顶部处理
			mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_right);
			mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
			mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
			mShoukuanMingxi.setTextColor(Color.parseColor("#ffffff"));
			mQiankuanMingxi.setSelected(false);
			mQiankuanHuizong.setSelected(false);
			mShoukuanMingxi.setSelected(true);
			break;
		// Choosing monthly or yearly makes that check icon visible; refreshData reads that
		// visibility to pick the grouping. The filter panel is closed, and the list restarts at
		// page 0.
		case R.id.yueduhuizong:
			mYueduHuizongIcon.setVisibility(View.VISIBLE);
			mNianduHuizongIcon.setVisibility(View.INVISIBLE);
			if (mRightLayout.getVisibility() == View.VISIBLE) {
				mLefLayout.setPadding(0, 0, 0, 0);
				mRightLayout.setVisibility(View.GONE);
			}
			mProgressDialog = Utils.showProgressDialog(PAQianZhaiDetailsActivity.this);
			pageIndex = 0;
			mListView.setPullLoadEnable(true);
			refreshData();
			break;
		case R.id.nianduhuizong:
			mYueduHuizongIcon.setVisibility(View.INVISIBLE);
			mNianduHuizongIcon.setVisibility(View.VISIBLE);
			if (mRightLayout.getVisibility() == View.VISIBLE) {
				mLefLayout.setPadding(0, 0, 0, 0);
				mRightLayout.setVisibility(View.GONE);
			}
			mProgressDialog = Utils.showProgressDialog(PAQianZhaiDetailsActivity.this);
			pageIndex = 0;
			mListView.setPullLoadEnable(true);
			refreshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Slides a bottom panel in or out over 300ms using the screen height as the travel distance. A
	 * VISIBLE panel slides down and becomes GONE, and a GONE panel slides up. A panel in the
	 * INVISIBLE state is left as it is.
	 */
	private void showPopup(ViewGroup viewGroup) {
		if (viewGroup.getVisibility() == View.VISIBLE) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					Utils.getScreenHeight(PAQianZhaiDetailsActivity.this));
			translateAnimation.setDuration(300);
			viewGroup.startAnimation(translateAnimation);
			viewGroup.setVisibility(View.GONE);
		} else if (viewGroup.getVisibility() == View.GONE) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
					Utils.getScreenHeight(PAQianZhaiDetailsActivity.this), 0.0f);
			translateAnimation.setDuration(300);
			viewGroup.startAnimation(translateAnimation);
			viewGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads one page of bills for the contact filtered by bill_type. A non-null page posts
	 * msgType, and arg1 is 1 when it is the final page. A null page or an SQLException posts
	 * message 4, which the handler only uses to dismiss the dialog and stop the footer. Nothing is
	 * sent when there is no contact.
	 */
	private void queryAllBill(int billType, int msgType) {
		if (mPhoneBook != null) {
			try {
				BillDao billDao = new BillDao(PAQianZhaiDetailsActivity.this);
				FilterCondition queryCon = new FilterCondition();
				queryCon.addCondition(
						FilterCondition.WhereCondition.newEqIntance("phone_book_id", mPhoneBook.getPhoneBookId()))
						.addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", billType));
				// The query reads the shared pageIndex at the moment it runs, so the handler's
				// later pageIndex == 0 check refers to the same counter.
				queryCon.setPageIndex(pageIndex);
				queryCon.setLimit(PAGE_SIZE);
				MemoryPage<Bill> memoryPage = billDao.searchWithPaging(queryCon);
				ArrayList<Bill> bills = (ArrayList<Bill>) memoryPage.getData();
				if (bills != null) {
					Message message = new Message();
					message.what = msgType;
					// Last-page test: with a total of 3 pages, currentPage 2 gives 2 + 1 == 3, so
					// arg1 becomes 1 and the handler disables load-more.
					if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
						message.arg1 = 1;
					}
					message.obj = bills;
					handler.sendMessage(message);
					LogTool.e(getClass().getSimpleName(), "Query Bill size: " + bills.size());
				} else {
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
					LogTool.e(getClass().getSimpleName(), "Query Bill null");
				}
			} catch (SQLException e) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query Bill error: " + e.toString());
			}
		}
	}

	/**
	 * Same paging and message protocol as queryAllBill, for cash flows filtered by the given type.
	 */
	private void queryAllCashFlow(int type, int msgType) {
		try {
			CashFlowDao cashFlowDao = new CashFlowDao(PAQianZhaiDetailsActivity.this);
			FilterCondition queryCon = new FilterCondition();
			queryCon.addCondition(
					FilterCondition.WhereCondition.newEqIntance("phone_book_id", mPhoneBook.getPhoneBookId()))
					.addCondition(FilterCondition.WhereCondition.newEqIntance("type", type));
			queryCon.setPageIndex(pageIndex);
			queryCon.setLimit(PAGE_SIZE);
			MemoryPage<CashFlow> memoryPage = cashFlowDao.searchWithPaging(queryCon);
			ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) memoryPage.getData();
			if (cashFlows == null) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = msgType;
				if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
					message.arg1 = 1;
				}
				message.obj = cashFlows;
				handler.sendMessage(message);
			}
		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	/**
	 * The handler is created as a field, so it binds to the thread that builds the activity, and
	 * the worker threads' results are applied to views here. Message codes: 0 and 5 fill the
	 * header totals; 1, 2 and 3 merge a page into the summary, bill or payment list; any other
	 * code falls to default after the common dialog and footer reset.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mListView.stopLoadMore();
			switch (msg.what) {
			// Sums amount and paid amount over the bills given, then formats the total, paid and
			// remaining amounts the same way case 5 does.
			case 0:
				double allAmount = 0;
				double paidAmount = 0;
				ArrayList<Bill> allBills = (ArrayList<Bill>) msg.obj;
				int size = allBills.size();
				for (int i = 0; i < size; i++) {
					Bill bill = allBills.get(i);
					allAmount += bill.getAmount();
					paidAmount += bill.getPaidAmount();
				}
				String amount = "¥ " + StringUtils.formatMoney(allAmount) + " 元";
				String paid_amount = "¥ " + StringUtils.formatMoney(paidAmount);
				String remain_amount = "¥ " + StringUtils.formatMoney(allAmount - paidAmount);
				mAmount.setText(amount);
				SpannableString ss = new SpannableString(paid_amount + " 元");
				// The span ends at length + 1, so it colours the amount plus the following space
				// but not the trailing 元. For example, "¥ 12.00" has length 7; span 0 to 8 covers
				// "¥ 12.00 ", and 元 at index 8 stays uncoloured.
				ss.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.ce_text_green)), 0,
						paid_amount.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mPaidAmount.setText(ss);
				SpannableString ss1 = new SpannableString(remain_amount + " 元");
				ss1.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.ce_text_green)), 0,
						remain_amount.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mRemainAmout.setText(ss1);
				break;
			// Merge rule shared by cases 1 to 3: the final-page flag shows the finished hint and
			// disables load-more; page 0 clears the cache before adding; any empty page also ends
			// loading; the adapter is then cleared or given the whole accumulated list.
			case 1:
				mListView.stopLoadMore();
				ArrayList<Bill> newHuiBills = (ArrayList<Bill>) msg.obj;
				if (msg.arg1 == 1) {
					mListView.operateFoot().operateHint()
							.setText(getResources().getString(R.string.ce_finish_load_data));
					mListView.disablePullLoadEnable();
				}
				if (pageIndex == 0) {
					mHuiZongBill.clear();
					if (newHuiBills != null && newHuiBills.size() > 0) {
						mHuiZongBill.addAll(newHuiBills);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				} else {
					if (newHuiBills != null && newHuiBills.size() > 0) {
						mHuiZongBill.addAll(newHuiBills);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				}
				// The adapter always receives the full cache rather than just the new page, so
				// rows from earlier pages stay in place.
				if (mHuiZongBill == null || mHuiZongBill.size() <= 0) {
					mFirstAdapter.clearData();
				} else {
					mFirstAdapter.setData(mHuiZongBill);
				}
				break;
			case 2:
				mListView.stopLoadMore();
				ArrayList<Bill> newBills = (ArrayList<Bill>) msg.obj;
				if (msg.arg1 == 1) {
					mListView.operateFoot().operateHint()
							.setText(getResources().getString(R.string.ce_finish_load_data));
					mListView.disablePullLoadEnable();
				}
				if (pageIndex == 0) {
					mMingxiBill.clear();
					if (newBills != null && newBills.size() > 0) {
						mMingxiBill.addAll(newBills);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				} else {
					if (newBills != null && newBills.size() > 0) {
						mMingxiBill.addAll(newBills);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				}
				// The whole accumulated detail list is re-sorted newest first after each page, so
				// rows from a later page can move above earlier ones.
				if (mMingxiBill != null && mMingxiBill.size() > 0) {
					Collections.sort(mMingxiBill, new SortComPator());
				}
				if (mMingxiBill == null || mMingxiBill.size() <= 0) {
					mSecondAdapter.clearData();
				} else {
					mSecondAdapter.setData(mMingxiBill);
				}
				break;
			case 3:
				mListView.stopLoadMore();
				if (msg.arg1 == 1) {
					mListView.operateFoot().operateHint()
							.setText(getResources().getString(R.string.ce_finish_load_data));
					mListView.disablePullLoadEnable();
				}
				ArrayList<CashFlow> newCashFlows = (ArrayList<CashFlow>) msg.obj;
				if (pageIndex == 0) {
					mCashFlows.clear();
					if (newCashFlows != null && newCashFlows.size() > 0) {
						mCashFlows.addAll(newCashFlows);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				} else {
					if (newCashFlows != null && newCashFlows.size() > 0) {
						mCashFlows.addAll(newCashFlows);
					} else {
						mListView.operateFoot().operateHint()
								.setText(getResources().getString(R.string.ce_finish_load_data));
						mListView.disablePullLoadEnable();
					}
				}
				if (mCashFlows == null || mCashFlows.size() <= 0) {
					mThirdAdapter.clearData();
				} else {
					mThirdAdapter.setData(mCashFlows);
				}
				break;
			// Each loop pass overwrites the two totals, so the header shows the in-amount and
			// in-back-amount of the last summary in the list, or zeros when the list is empty.
			// Remaining is total minus paid.
			case 5:
				double allBillAmount = 0;
				double paidBillAmount = 0;
				ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) msg.obj;
				int summarySize = billSummaries.size();
				for (int i = 0; i < summarySize; i++) {
					BillSummary billSummary = billSummaries.get(i);
					allBillAmount = billSummary.getInAmount();
					paidBillAmount = billSummary.getInBackAmount();
				}
				String amountStr = "¥ " + StringUtils.formatMoney(allBillAmount) + " 元";
				String paid_amountStr = "¥ " + StringUtils.formatMoney(paidBillAmount);
				String remain_amountStr = "¥ "
						+ StringUtils.formatMoney(allBillAmount - paidBillAmount);
				mAmount.setText(amountStr);
				SpannableString spannableString = new SpannableString(paid_amountStr + " 元");
				spannableString.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.ce_text_green)), 0,
						paid_amountStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mPaidAmount.setText(spannableString);
				SpannableString spannableString1 = new SpannableString(remain_amountStr + " 元");
				spannableString1.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.ce_text_green)), 0,
						remain_amountStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mRemainAmout.setText(spannableString1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back first closes whichever bottom panel is open, with the contact panel checked first. It
	 * leaves the screen only when neither panel is visible.
	 */
	@Override
	public void onBackPressed() {
		if (mContactLayout.getVisibility() == View.VISIBLE) {
			showPopup(mContactLayout);
		} else if (mJiyibiLyout.getVisibility() == View.VISIBLE) {
			showPopup(mJiyibiLyout);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called by the bill-detail adapter after a row's delete action. Removes the bill and reloads
	 * from page 0, which also refreshes the totals.
	 */
	@Override
	public void onDelete(Bill bill) {
		SqliteUtils.deleteBill(PAQianZhaiDetailsActivity.this, bill);
		pageIndex = 0;
		mListView.setPullLoadEnable(true);
		refreshData();
	}

	@Override
	public void onHuaiZhang(Bill bill, int position, boolean isHuaiZhang) {
	}

	/**
	 * Loads the contact's summary rows and posts them as msgType, which refreshData sets to 5. A
	 * null result or an SQLException posts message 4.
	 */
	private void queryBillSummary(int msgType, PhoneBook phoneBook) {
		try {
			BillSummaryDao billDao = new BillSummaryDao(PAQianZhaiDetailsActivity.this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone_book_id", phoneBook.getPhoneBookId());
			ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) billDao.query(map);
			if (billSummaries != null) {
				Message message = new Message();
				message.what = msgType;
				message.obj = billSummaries;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query billSummaries size: "
						+ billSummaries.size());
			} else {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query BillSummary null");
			}
		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			LogTool.e(getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		}
	}

	// 按日期倒序排列
	class SortComPator implements Comparator<Bill> {
		@Override
		public int compare(Bill lhs, Bill rhs) {
			// Packs a date into one sortable int: month 3, day 7 of year Y gives Y*10000 + 307.
			// Returning -1 when lhs is larger puts later dates first.
			int date1 = lhs.getYear() * 10000 + lhs.getMonth() * 100 + lhs.getDay();
			int date2 = rhs.getYear() * 10000 + rhs.getMonth() * 100 + rhs.getDay();
			return date1 > date2 ? -1 : (date1 == date2 ? 0
					: 1);
		}
	}

	/**
	 * Loads one page of bills grouped by period, where type 1 is month and type 2 is year. It
	 * passes the shared pageIndex and a fixed limit of 10, and posts msgType with the same
	 * last-page flag. An SQLException posts message 4.
	 */
	private List<Bill> getGroupBill(int type, int msgType) {
		List<Bill> bills = null;
		if (mPhoneBook != null) {
			try {
				BillDao billDao = new BillDao(PAQianZhaiDetailsActivity.this);
				MemoryPage<Bill> memoryPage = billDao.searchGroupBy(type, Integer.valueOf(1),
						Long.valueOf(mPhoneBook.getPhoneBookId()), Integer.valueOf(pageIndex), Long.valueOf(10L));
				bills = memoryPage.getData();
				Message message = new Message();
				message.what = msgType;
				if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
					message.arg1 = 1;
				}
				message.obj = bills;
				handler.sendMessage(message);
			} catch (SQLException e) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query Bill error: " + e.toString());
			}
		}
		return bills;
	}

	/**
	 * Summary rows do nothing on tap. Detail rows open their editor with isEdit set: bills go to
	 * PAJiyibiActivity and cash flows go to PAJishoukuanActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!"0".equalsIgnoreCase(mTopLayot.getTag().toString())) {
			if ("1".equalsIgnoreCase(mTopLayot.getTag().toString())) {
				Intent intent = new Intent(PAQianZhaiDetailsActivity.this, PAJiyibiActivity.class);
				// The list position is one ahead of the cache index, so position 1 maps to element
				// 0.
				intent.putExtra("Bill", mMingxiBill.get(position - 1));
				intent.putExtra("isEdit", true);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			} else if ("2".equalsIgnoreCase(mTopLayot.getTag().toString())) {
				Intent intent = new Intent(PAQianZhaiDetailsActivity.this, PAJishoukuanActivity.class);
				intent.putExtra("CashFlow", mCashFlows.get(position - 1));
				intent.putExtra("isEdit", true);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
		}
	}

	/**
	 * Called by the payment adapter's delete action. Removes the cash flow, then reloads page 0
	 * and the totals.
	 */
	@Override
	public void onDeleteClick(CashFlow cashFlow) {
		SqliteUtils.deleteCashFlow(PAQianZhaiDetailsActivity.this, cashFlow);
		pageIndex = 0;
		mListView.setPullLoadEnable(true);
		refreshData();
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Requests the next page for the active tab. refreshData also re-posts the totals each time,
	 * and the handler appends because pageIndex is no longer 0.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		mListView.setPullLoadEnable(true);
		refreshData();
	}
}
