/*
 * Shows cash-flow records and receipt and payment totals for one day, month or year, with stepping
 * to the neighbouring period that has records and drilling down from year to month to day.
 * onCreateEqually reads the period from the Intent and builds the views, and the list itself is
 * filled from onResumeEqually. queryCashFlowGroup runs querySummary and queryByGroup on a new
 * thread, and they post results to the handler. Its _InnerHandle, created with the activity,
 * updates the totals and the paged list. Period fields, pageIndex and the top bar's "0"/"1" tag
 * are shared by the UI callbacks and that background thread.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.ZijinLiushuiDangriAdapter;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.helper.SortClass;
import com.pingan.bank.apps.cejmodule.interfaces.OnCashFlowClickListener;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.CashFlowResponse;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.vo.CashFlowSummary;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金流水明细当日
 *
 */
public class PAZiJinLiuShuiDangriActivity extends PABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnCashFlowClickListener, XListView.IXListViewListener {

    /**
     * Header label for the selected period; refreshTime rewrites it whenever year, month or day
     * change.
     */
    private TextView mRiqi;
    /**
     * Net balance for the period, set by handler message 5 as receipts minus payments.
     */
    private TextView mYuE;
    /**
     * Receipt total, which is also the left segment of the top bar; tapping it switches the list
     * to type 0 records.
     */
    private TextView mShouKuan;

    /**
     * Payment total, which is also the right segment of the top bar; tapping it switches the list
     * to type 1 records.
     */
    private TextView mZhifu;

    private TextView mDate;

    private TextView mItem;

    private TextView mMoney;

    /**
     * Paged list: pull-to-refresh is off, and load-more advances pageIndex until the handler
     * disables it on the last or an empty page.
     */
    private XListView mListView;

    /**
     * Only used for the initial label in initViews, and refreshTime overwrites that text straight
     * after in onCreateEqually.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Caption of the "previous" button, labelled day, month or year by initlable and refreshTime
     * to match mTimeType.
     */
    private TextView mPreDate;

    private TextView mNextDate;

    /**
     * Kept GONE until the handler accepts the first page for the current pageIndex.
     */
    private LinearLayout mDangriLayout;

    private LinearLayout mTopBayLayout;
    private ZijinLiushuiDangriAdapter mZijinLiushuiDangriAdapter;

    private Dialog mProgressDialog;

    private long mTime;

    /**
     * Period granularity: 0 is a day, 1 a month and any other value is treated as a year by the
     * labels, while the queries branch only on 0, 1 and 2.
     */
    private int mTimeType = 0;

    /**
     * Currently selected period; month is 1-based and, in month or year mode, the unused parts are
     * left as they are and ignored by the queries.
     */
    private int year, month, day;

    /**
     * Neighbouring period found by getIndex, or null when there is none or the lookup failed;
     * onClick reads it right after getIndex.
     */
    private CashFlow currentFlow;

    /**
     * 缓存的分组的现金流
     */
    private List<CashFlow> mGroupCashFlows;

    /**
     * Zero-based page of the list; reset to 0 on any change of period, type or data, and
     * incremented only by onLoadMore.
     */
    private int pageIndex = 0;

    /**
     * Rows per page for both the day-mode filter limit and the grouped month and year queries.
     */
    public static int PAGE_SIZE = 10;



    /**
     * Sets the period from the Intent, then builds the views and labels and loads the period
     * groups; the list data itself is loaded by onResumeEqually.
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {

        super.onCreateEqually(savedInstanceState);
        // Without a "timeType" extra the screen stays in day mode (0).
        if (getIntent() != null) {
            mTimeType = getIntent().getIntExtra("timeType", 0);
        }
        // Defaults to today; Calendar.MONTH counts from 0, so one is added to keep month in the
        // 1..12 range the queries and labels use.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);
        if (getIntent() != null) {
            // -1 marks a missing extra, so only the parts the caller passed override today's date;
            // a month-view launch passes year and month and keeps today's day.
            if (getIntent().getIntExtra("year", -1) != -1) {
                year = getIntent().getIntExtra("year", -1);
            }
            if (getIntent().getIntExtra("month", -1) != -1) {
                month = getIntent().getIntExtra("month", -1);
            }
            if (getIntent().getIntExtra("day", -1) != -1) {
                day = getIntent().getIntExtra("day", -1);
            }
        }

        invisbleRightTitle();
        setCustomContentView(R.layout.ce_ui_zijnliushui_dangri);

        // Views must exist before initlable and refreshTime write into them.
        initViews();

        initlable();

        refreshTime();

        // Runs on the calling thread, unlike the list and summary queries.
        queryGroup();
    }

    /**
     * Sets the title and the step captions for the mode, e.g. mTimeType 1 gives "当月资金流水" with
     * "上一月"/"下一月".
     */
    private void initlable() {
        if (mTimeType == 0) {
            setCustomTitle("当日资金流水");
            mPreDate.setText("上一日");
            mNextDate.setText("下一日");
        } else if (mTimeType == 1) {
            setCustomTitle("当月资金流水");

            mPreDate.setText("上一月");
            mNextDate.setText("下一月");
        } else {
            setCustomTitle("当年资金流水");

            mPreDate.setText("上一年");
            mNextDate.setText("下一年");

        }
    }


    /**
     * Formats the label without zero padding, so month 3 is shown as "3月", not "03月" as
     * mDateFormat would give; month and year modes also re-set the step captions.
     */
    private void refreshTime() {
        if (mTimeType == 0) {
            mRiqi.setText(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月").append(day).append("日").toString());

        } else if (mTimeType == 1) {

            mPreDate.setText("上一月");
            mNextDate.setText("下一月");
            mRiqi.setText(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月").toString());

        } else {
            mPreDate.setText("上一年");
            mNextDate.setText("下一年");
            mRiqi.setText(new StringBuilder(String.valueOf(year)).append("年").toString());

        }
    }

    /**
     * 初始化
     */

    private void initViews() {
        // Looks up every view and wires listeners; it has to run before any method that touches
        // these fields.
        mRiqi = (TextView) findViewById(R.id.zijinliushui_dangri_riqi);
        mYuE = (TextView) findViewById(R.id.zijinliushui_dangqianyue);
        mShouKuan = (TextView) findViewById(R.id.zijinliushui_shoukuan_amount);
        mZhifu = (TextView) findViewById(R.id.zijinliushui_zhifu_amount);
        mDate = (TextView) findViewById(R.id.xiangqing_item_date);
        mItem = (TextView) findViewById(R.id.shoukuan_mingxi);
        mMoney = (TextView) findViewById(R.id.xiangqing_item_shouhui);
        mPreDate = (TextView) findViewById(R.id.pre_date);
        mNextDate = (TextView) findViewById(R.id.next_date);
        mDangriLayout = (LinearLayout) findViewById(R.id.dangri_layout);
        // Hidden here and shown by the handler once page data for the current pageIndex arrives.
        mDangriLayout.setVisibility(View.GONE);

        //0,表示当前为收款
        //1，表示当前为支付
        mTopBayLayout = (LinearLayout) findViewById(R.id.zijinliushui_topbar_layout);
        // onClick and queryByGroup read this tag back with Integer.valueOf, so it must stay "0" or
        // "1".
        mTopBayLayout.setTag("0");


        mShouKuan.setOnClickListener(this);

        mZhifu.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.zijinliushui_dangri_list);
        // Only load-more paging is used; onRefresh is therefore left empty.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mZijinLiushuiDangriAdapter = new ZijinLiushuiDangriAdapter(this);
        mZijinLiushuiDangriAdapter.setOnCashFlowClickListener(this);
        mListView.setAdapter(mZijinLiushuiDangriAdapter);
        // The adapter gets the mode once here, since mTimeType does not change for the life of
        // this screen; a different mode opens a new instance in onItemClick.
        mZijinLiushuiDangriAdapter.setTimeType(mTimeType);
        mListView.setOnItemClickListener(this);
        // Both step buttons go through onClick, which asks getIndex for the neighbouring period.
        findViewById(R.id.zijinliushui_shangyiri_layout).setOnClickListener(this);

        findViewById(R.id.zijinliushui_xiayiri_layout).setOnClickListener(this);

        mTime = System.currentTimeMillis();
        //设置初始系统今天日期
        mRiqi.setText(mDateFormat.format(new Date()));

    }

    /**
     * Builds the toast text from direction and mode, e.g. movePrevFlag true with mTimeType 1 gives
     * "没有上一月数据".
     */
    private void showErrorMsg(boolean movePrevFlag) {


       String errorMsg = "没有下一";
        if (movePrevFlag) {
            errorMsg = "没有上一";
        }
        if (mTimeType == 0) {
            errorMsg = errorMsg + "日";
        } else if (mTimeType == 1) {
            errorMsg = errorMsg + "月";
        } else if (mTimeType == 2) {
            errorMsg = errorMsg + "年";
        }
        // With a mTimeType outside 0..2 no unit is added, giving "没有下一数据".
        errorMsg = errorMsg + "数据";


        Toast.makeText(PAZiJinLiuShuiDangriActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Previous-period button: getIndex(true) sets currentFlow synchronously, so the null
            // check below sees that lookup's result.
            case R.id.zijinliushui_shangyiri_layout:
                // 查找上一天

                getIndex(true);
                if (currentFlow == null) {

                    showErrorMsg(true);


                } else {
                    // Jumps straight to the neighbour's date rather than stepping one calendar
                    // unit, so periods with no records are skipped.
                    year = currentFlow.getYear();

                    month = currentFlow.getMonth();

                    day = currentFlow.getDay();

                    refreshTime();

                    // Paging starts again from the first page for the new period, and load-more is
                    // re-enabled in case the previous period had reached its end.
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    queryCashFlowGroup();

                }
                break;
            case R.id.zijinliushui_xiayiri_layout:
                // Next-period button, the same flow as above with getIndex(false).
                getIndex(false);
                if (currentFlow == null) {

                    showErrorMsg(false);
                } else {
                    year = currentFlow.getYear();

                    month = currentFlow.getMonth();

                    day = currentFlow.getDay();
                    refreshTime();
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    queryCashFlowGroup();
                }


                break;
            case R.id.zijinliushui_shoukuan_amount:


                // Acts only when receipts are not already selected, so repeated taps do not
                // re-query.
                if (!"0".equalsIgnoreCase(mTopBayLayout.getTag().toString())) {

                    mTopBayLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);

                    mShouKuan.setTextColor(Color.parseColor("#ffffff"));

                    mZhifu.setTextColor(Color.parseColor("#ED6D00"));

                    // The tag must change before queryCashFlowGroup, because the background query
                    // reads it to choose the record type.
                    mTopBayLayout.setTag("0");
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    queryCashFlowGroup();
                }
                break;
            case R.id.zijinliushui_zhifu_amount:

                // Mirror of the receipt branch: selects payments (tag "1") and reloads from page
                // 0.
                if (!"1".equalsIgnoreCase(mTopBayLayout.getTag().toString())) {
                    mTopBayLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);

                    mShouKuan.setTextColor(Color.parseColor("#ED6D00"));

                    mZhifu.setTextColor(Color.parseColor("#ffffff"));

                    mTopBayLayout.setTag("1");
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    queryCashFlowGroup();


                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads summary and first page each time the screen resumes, which also picks up edits made
     * on the entry screen opened from onItemClick.
     */
    @Override
    protected void onResumeEqually() throws BaseException {
        super.onResumeEqually();
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        queryCashFlowGroup();
    }

    /**
     * 查询分组之后的现金流
     */
    private void queryCashFlowGroup() {
        // querySummary and queryByGroup run one after the other on a fresh thread per call, so
        // overlapping calls can post results out of order; the handler drops pages whose pageIndex
        // is stale.
        new Thread() {
            public void run() {

                //查询汇总
                querySummary();

                queryByGroup();


            }
        }.start();


    }

    /**
     * 查询收款与支付
     */
    private void querySummary() {
        // Only SQLException is caught; on failure nothing is posted, and the totals keep their
        // previous values.
        try {
            CashFlowSummary cashSummary = new CashFlowSummary();
            CashFlowDao cashFlowDao = new CashFlowDao(this);

            // Narrower modes pass null for the unused parts, e.g. month mode asks for
            // searchSummary(year, month, null).
            if (mTimeType == 0) {
                cashSummary = cashFlowDao.searchSummary(year, month, day);
            } else if (mTimeType == 1) {
                cashSummary = cashFlowDao.searchSummary(year, month, null);

            } else if (mTimeType == 2) {
                cashSummary = cashFlowDao.searchSummary(year, null, null);

            }


            Message msg = new Message();
            msg.obj = cashSummary;
            // Message 5 makes the handler write the receipt, payment and balance labels.
            msg.what = 5;
            handler.sendMessage(msg);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the background thread and posts message 0 with the page data, or 4 on SQLException,
     * which clears the list.
     */
    private void queryByGroup() {

        CashFlowResponse cashFlowResponse = new CashFlowResponse();
        // Snapshot of pageIndex; it travels in arg2 so the handler can discard the reply if
        // pageIndex has moved on meanwhile.
        int queryPageIndex = pageIndex;
        CashFlowDao cashFlowDao = new CashFlowDao(this);

        try {

            MemoryPage<CashFlow> cashFlowMemoryPage = new MemoryPage<CashFlow>();
            ArrayList<CashFlow> cashFlows;
            // Day mode lists single records filtered by the date and the selected type; month and
            // year modes list grouped rows from searchGroupBy.
            if (mTimeType == 0) {

                FilterCondition filter = new FilterCondition();

                // The type condition comes from the top bar tag, so in day mode one of the two
                // split lists below is always empty.
                filter.addCondition(FilterCondition.WhereCondition.newEqIntance("year", year)).addCondition(FilterCondition.WhereCondition.newEqIntance("month", month)).addCondition(FilterCondition.WhereCondition.newEqIntance("day", day)).addCondition(FilterCondition.WhereCondition.newEqIntance("type", Integer.valueOf(mTopBayLayout.getTag().toString())));
                //时间排序
                filter.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "reg_date")).addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "amount"));
                // Converts PAGE_SIZE to a Long through its string form, e.g. 10 becomes 10L.
                filter.setLimit(Long.valueOf(new StringBuilder(String.valueOf(PAGE_SIZE)).toString()));
                filter.setPageIndex(queryPageIndex);
                cashFlowMemoryPage = cashFlowDao.searchWithPaging(filter);
                cashFlows = (ArrayList<CashFlow>) cashFlowMemoryPage.getData();

                // Splits the page by type: 0 goes to receipts and every other value to payments;
                // the handler later picks one list by the tag.
                ArrayList<CashFlow> shouCashFlows = new ArrayList<CashFlow>();
                ArrayList<CashFlow> zhiCashFlows = new ArrayList<CashFlow>();
                for (int i = 0; i < cashFlows.size(); i++) {
                    if (cashFlows.get(i).getType() == 0) {
                        shouCashFlows.add(cashFlows.get(i));
                    } else {
                        zhiCashFlows.add(cashFlows.get(i));
                    }
                }
                cashFlowResponse.setShouCashFlows(shouCashFlows);
                cashFlowResponse.setZhiCashFlows(zhiCashFlows);


            } else if (mTimeType == 1) {


                // Month mode passes year and month with a null day; the leading 0 and 1 arguments
                // distinguish the month and year calls to searchGroupBy.
                cashFlowMemoryPage = cashFlowDao.searchGroupBy(0, null, year, month, null, queryPageIndex, PAGE_SIZE);


                cashFlows = (ArrayList<CashFlow>) cashFlowMemoryPage.getData();

                ArrayList<CashFlow> shouCashFlows = new ArrayList<CashFlow>();
                ArrayList<CashFlow> zhiCashFlows = new ArrayList<CashFlow>();
                for (int i = 0; i < cashFlows.size(); i++) {
                    if (cashFlows.get(i).getType() == 0) {
                        shouCashFlows.add(cashFlows.get(i));
                    } else {
                        zhiCashFlows.add(cashFlows.get(i));
                    }
                }
                cashFlowResponse.setShouCashFlows(shouCashFlows);
                cashFlowResponse.setZhiCashFlows(zhiCashFlows);


            } else if (mTimeType == 2) {


                // Year mode passes only the year; the rows are split by type the same way as in
                // month mode.
                cashFlowMemoryPage = cashFlowDao.searchGroupBy(1, null, year, null, null, queryPageIndex, PAGE_SIZE);


                cashFlows = (ArrayList<CashFlow>) cashFlowMemoryPage.getData();


                ArrayList<CashFlow> shouCashFlows = new ArrayList<CashFlow>();
                ArrayList<CashFlow> zhiCashFlows = new ArrayList<CashFlow>();
                for (int i = 0; i < cashFlows.size(); i++) {
                    if (cashFlows.get(i).getType() == 0) {
                        shouCashFlows.add(cashFlows.get(i));
                    } else {
                        zhiCashFlows.add(cashFlows.get(i));
                    }
                }
                cashFlowResponse.setShouCashFlows(shouCashFlows);
                cashFlowResponse.setZhiCashFlows(zhiCashFlows);

            }


            // Message 0 falls through to case 2 in the handler, which renders the page.
            Message message = new Message();
            message.what = 0;
            // Treats the current page as counted from 0, so currentPage 2 with totalPage 3 marks
            // the last page and arg1 = 1 stops load-more.
            if (cashFlowMemoryPage.getCurrentPage() + 1 == cashFlowMemoryPage.getTotalPage()) {
                message.arg1 = 1;
            }
            message.obj = cashFlowResponse;
            message.arg2 = queryPageIndex;
            handler.sendMessage(message);
        } catch (SQLException e) {
            // Message 4 clears the adapter, so a failed query shows an empty list.
            handler.sendEmptyMessage(4);
        }
    }



    /**
     * Handler created on the thread that constructs the activity, so handleMessage runs there and
     * may touch views; it holds the activity through a WeakReference.
     */
    class _InnerHandle extends Handler {

        WeakReference<PAZiJinLiuShuiDangriActivity> mActivity;

        private _InnerHandle(PAZiJinLiuShuiDangriActivity mActivity) {
            super();
            this.mActivity = new WeakReference<PAZiJinLiuShuiDangriActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops the load-more spinner for every message, before the activity reference is
            // checked.
            PAZiJinLiuShuiDangriActivity.this.mListView.stopLoadMore();
            // Null once the activity has been collected, in which case the message is ignored.
            PAZiJinLiuShuiDangriActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // Dismisses any progress dialog on the first message that arrives.
                if (theActivity.mProgressDialog != null) {
                    theActivity.mProgressDialog.dismiss();
                    theActivity.mProgressDialog = null;
                }


                // Messages 0 and 1 have empty bodies and fall through into case 2, so all three
                // render a page.
                switch (msg.what) {
                    case 0: {

                    }
                    case 1: {

                    }

                    // Renders one page: a reply whose arg2 no longer equals pageIndex is
                    // discarded, e.g. a page 1 result arriving after onLoadMore moved to page 2.
                    case 2: {
                        mListView.stopLoadMore();
                        // A page fetched for an earlier pageIndex is dropped.
                        if (msg.arg2 != pageIndex) {
                            break;
                        }
                        // The list area is revealed only for a reply that matches the current
                        // page.
                        theActivity.mDangriLayout.setVisibility(View.VISIBLE);

                        CashFlowResponse cashFlowResponse = (CashFlowResponse) msg.obj;

                        // arg1 = 1 was set by queryByGroup on the last page; the footer then shows
                        // the finished text and load-more is turned off.
                        if (msg.arg1 == 1) {//判断是否执行到最后一页

                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();

                        }
                        ArrayList<CashFlow> shouCashFlows = cashFlowResponse.getShouCashFlows();

                        ArrayList<CashFlow> zhiCashFlows = cashFlowResponse.getZhiCashFlows();

                        // Day mode re-sorts each page by amount, largest first, so the reg_date
                        // order from the query is replaced; the sort covers only the rows of this
                        // page.
                        if (mTimeType == 0) {
                            Collections.sort(shouCashFlows, new SortComPator());
                            Collections.sort(zhiCashFlows, new SortComPator());
                        }

                        // The adapter is told which type it shows, taken from the tag as it is now
                        // rather than when the query ran.
                        theActivity.mZijinLiushuiDangriAdapter.setType(Integer.valueOf(theActivity.mTopBayLayout.getTag().toString()));

                        if (Integer.valueOf(theActivity.mTopBayLayout.getTag().toString()) == 0) {
                            // Page 0 replaces the adapter data; later pages are appended.
                            if (pageIndex == 0) {
                                if (shouCashFlows != null && shouCashFlows.size() > 0) {
                                    theActivity.mZijinLiushuiDangriAdapter.setData(shouCashFlows);
                                } else {
                                    // An empty first page clears leftover rows from the previous
                                    // period or type and ends paging at once.
                                    theActivity.mZijinLiushuiDangriAdapter.clearData();
                                    mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mListView.disablePullLoadEnable();
                                }
                            } else {
                                // An empty later page keeps the rows already shown and only ends
                                // paging.
                                if (shouCashFlows != null && shouCashFlows.size() > 0) {
                                    theActivity.mZijinLiushuiDangriAdapter.addData(shouCashFlows);
                                } else {
                                    mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mListView.disablePullLoadEnable();
                                }

                            }

                        } else {
                            if (pageIndex == 0) {
                                if (zhiCashFlows != null && zhiCashFlows.size() > 0) {
                                    theActivity.mZijinLiushuiDangriAdapter.setData(zhiCashFlows);
                                } else {
                                    theActivity.mZijinLiushuiDangriAdapter.clearData();
                                    mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mListView.disablePullLoadEnable();
                                }
                            } else {
                                if (zhiCashFlows != null && zhiCashFlows.size() > 0) {
                                    theActivity.mZijinLiushuiDangriAdapter.addData(zhiCashFlows);
                                } else {
                                    mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mListView.disablePullLoadEnable();
                                }
                            }
                        }


                        break;
                    }
                    case 3: {
                        ArrayList<CashFlow> allCashFlows = (ArrayList<CashFlow>) msg.obj;

                        double shouAmout = 0;

                        double zhiAmount = 0;

                        for (int i = 0; i < allCashFlows.size(); i++) {
                            if (allCashFlows.get(i).getType() == 0) {
                                shouAmout = shouAmout + allCashFlows.get(i).getAmount();
                            } else {
                                zhiAmount = zhiAmount + allCashFlows.get(i).getAmount();
                            }
                        }

                        break;
                    }
                    // Sent on query failure by queryByGroup.
                    case 4:
                        theActivity.mZijinLiushuiDangriAdapter.clearData();


                        break;
                    // Totals come from the summary; a null obj leaves the labels unchanged.
                    case 5:
                        if (msg.obj != null) {
                            CashFlowSummary cashSummary = (CashFlowSummary) msg.obj;
                            theActivity.mShouKuan.setText("收款: ¥" + StringUtils.formatMoney(cashSummary.getInCash()));

                            theActivity.mZhifu.setText("支付: ¥" + StringUtils.formatMoney(cashSummary.getOutCash()));

                            // Balance is receipts minus payments, e.g. 300 in and 120 out shows "¥
                            // " followed by 180 formatted by StringUtils.formatMoney.
                            theActivity.mYuE.setText("¥ " + StringUtils.formatMoney(cashSummary.getInCash() - cashSummary.getOutCash()));
                        }
                        break;
                    default:
                        break;
                }


            }
        }
    }

    private double caculateAllAmount(ArrayList<CashFlow> cashFlows) {
        double amount = 0;
        for (int i = 0; i < cashFlows.size(); i++) {
            amount = amount + cashFlows.get(i).getAmount();
        }
        return amount;
    }

    /**
     * Initialised when the activity is constructed, so the handler is bound to that thread before
     * any background query posts to it.
     */
    Handler handler = new _InnerHandle(this);

    /**
     * 查询当前日期的所有现金流
     */
    private void queryCashFlowByTime(int msgType) {
        try {
            CashFlowDao cashFlowDao = new CashFlowDao(PAZiJinLiuShuiDangriActivity.this);


            ArrayList<CashFlow> cashFlows;

            Map<String, Object> map = new HashMap<String, Object>();


            if (msgType != 3) {
                if (mTimeType == 0) {
                    map.put("year", year);
                    map.put("month", month);
                    map.put("day", day);
                } else if (mTimeType == 1) {
                    map.put("year", year);
                    map.put("month", month);
                } else if (mTimeType == 2) {
                    map.put("year", year);
                }
            }
            cashFlows = (ArrayList<CashFlow>) cashFlowDao.query(map);


            if (cashFlows != null && cashFlows.size() > 0) {
                Message msg = new Message();
                msg.what = msgType;
                msg.obj = cashFlows;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(4);
            }

        } catch (SQLException e) {
            handler.sendEmptyMessage(4);
        }

    }

    /**
     * Orders cash flows by amount, largest first; used only for day-mode pages.
     */
    class SortComPator implements Comparator<CashFlow> {

        @Override
        public int compare(CashFlow lhs, CashFlow rhs) {
            // Equal amounts return 0, so Collections.sort, being stable, keeps their query order;
            // amounts 5 and 20 sort as 20, 5.
            return lhs.getAmount() > rhs.getAmount() ? -1 : (lhs.getAmount() == rhs.getAmount() ? 0 : 1);
        }
    }


    /**
     * Loads up to 50 distinct periods with records, grouped at the screen's granularity, into
     * mGroupCashFlows, sorted by SortClass and logged.
     */
    private void queryGroup() {
        List<String> grpColumns = null;
        List<String> retColumns = null;
        try {

            // Group and returned columns are the same, e.g. month mode groups on year and month,
            // so each row stands for one month.
            if (mTimeType == 0) {
                grpColumns = new ArrayList<String>(Arrays.asList("year", "month", "day"));
                retColumns = new ArrayList<String>(Arrays.asList("year", "month", "day"));

            } else if (mTimeType == 1) {
                grpColumns = new ArrayList<String>(Arrays.asList("year", "month"));
                retColumns = new ArrayList<String>(Arrays.asList("year", "month"));
            } else if (mTimeType == 2) {
                grpColumns = new ArrayList<String>(Arrays.asList("year"));
                retColumns = new ArrayList<String>(Arrays.asList("year"));
            }
            Map<String, Object> conmap = new HashMap<String, Object>();

            CashFlowDao cashFlowDao = new CashFlowDao(this);

            // The empty condition map applies no filter, so periods are collected across all
            // records.
            mGroupCashFlows = (List<CashFlow>) cashFlowDao.query(grpColumns, retColumns, conmap, Long.valueOf(50));

            Collections.sort(mGroupCashFlows, new SortClass());

            if (mGroupCashFlows != null && mGroupCashFlows.size() != 0) {
                for (int i = 0; i < mGroupCashFlows.size(); i++) {
                    LogTool.d(getClass().getSimpleName(), "cashFlows year:" + mGroupCashFlows.get(i).getYear() + " --month:" + mGroupCashFlows.get(i).getMonth() + " --day:" + mGroupCashFlows.get(i).getDay());

                }
            }



        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the DAO for the nearest period with records before (mode -1) or after (mode 1) the
     * current date at the screen's granularity, and stores it in currentFlow.
     */
    private void getIndex(boolean isLastDay) {


        CashFlowDao cashFlowDao = new CashFlowDao(this);

        try {
            int mode = 1;
            if (isLastDay) {
                mode = -1;
            }

            // A null result and any exception both leave currentFlow null, which onClick reports
            // through showErrorMsg.
            CashFlow newOne = cashFlowDao.fetchNerborByMode(mode, mTimeType, year, month, day);
            if (newOne == null) {
                currentFlow = null;
            } else {
                currentFlow = newOne;

            }
        } catch (Exception e) {
            currentFlow = null;
        }

    }

    /**
     * List positions are one ahead of the adapter data, so position 1 maps to data index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mTimeType == 0) {

            Intent intent = new Intent(PAZiJinLiuShuiDangriActivity.this, PAJishoukuanActivity.class);
            // Day mode opens the entry screen in edit mode with the tapped record.
            intent.putExtra("CashFlow", (Serializable) mZijinLiushuiDangriAdapter.getData().get(position - 1));
            intent.putExtra("isEdit", true);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        } else if (mTimeType == 2) {
            Intent intent = new Intent(PAZiJinLiuShuiDangriActivity.this, PAZiJinLiuShuiDangriActivity.class);
            intent.putExtra("timeType", 1);

            intent.putExtra("year", ((CashFlow) mZijinLiushuiDangriAdapter.getData().get(position - 1)).getYear());
            intent.putExtra("month", ((CashFlow) mZijinLiushuiDangriAdapter.getData().get(position - 1)).getMonth());
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

        } else if (mTimeType == 1) {
            // Month mode opens this activity in day mode for the tapped row's full date.
            Intent intent = new Intent(PAZiJinLiuShuiDangriActivity.this, PAZiJinLiuShuiDangriActivity.class);
            intent.putExtra("timeType", 0);

            intent.putExtra("year", ((CashFlow) mZijinLiushuiDangriAdapter.getData().get(position - 1)).getYear());
            intent.putExtra("month", ((CashFlow) mZijinLiushuiDangriAdapter.getData().get(position - 1)).getMonth());
            intent.putExtra("day", ((CashFlow) mZijinLiushuiDangriAdapter.getData().get(position - 1)).getDay());
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);


        }
    }

    /**
     * Deletes the record and reloads summary and list from page 0 so totals and rows match the
     * database.
     */
    @Override
    public void onDeleteClick(CashFlow cashFlow) {
        SqliteUtils.deleteCashFlow(PAZiJinLiuShuiDangriActivity.this, cashFlow);
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        queryCashFlowGroup();
    }


    /**
     * Left empty, since pull-to-refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // Requests the next page; the handler appends it, or ends paging if it comes back empty.
        pageIndex++;
        mListView.setPullLoadEnable(true);
        queryCashFlowGroup();
    }
}
