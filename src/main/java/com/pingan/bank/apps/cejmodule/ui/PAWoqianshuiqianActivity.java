/*
 * Shows a paged list of per-contact bill summaries for DAO Mode.IN, a header with the total amount
 * and number of people, and a slide-up panel that starts two record screens. queryBillSummary and
 * queryCollected touch no views. They post Message objects to the handler, which updates the list,
 * footer and totals on the thread that created the activity. The fields mActionMode, mCurrentPage
 * and mTotalPage are shared between the query callers and the handler. A caller must set
 * mActionMode before querying, because the handler reads it only when the result arrives to decide
 * between replacing and appending. Both refresh paths, onStartEqually and the filter watcher,
 * reset the page to 0 and clear the shown rows first.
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
import com.pingan.bank.apps.cejmodule.adapter.WoqianshuiqianAdapter;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.cejmodule.vo.AllBillSummary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我欠谁欠界面
 * 
 * 业务逻辑：按联系人分组显示汇总金额，显示汇总的借用金额和人数
 * 
 * */
public class PAWoqianshuiqianActivity extends PABaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private LinearLayout mResultContainer;
    private ClearEditText mClearEditText;
    private XListView mXListView;
    private XListActionMode mActionMode;
    // 总的汇总条数，总金额
    private TextView mTotalMoneyText;
    private TextView mTotalPersonText;
    private BillSummaryDao mBillSummaryDao = new BillSummaryDao(this);
    private WoqianshuiqianAdapter mWoqianshuiqianAdapter;
    /**
     * Rows backing the list. A refresh replaces it with the list carried by the result message,
     * load-more appends into it, and it stays null until the first non-empty page arrives.
     */
    private ArrayList<BillSummary> mBillSummarys;
    private Dialog mProgressDialog;
    public static final int REFRESH_REQUEST_CODE = 17;

    /**
     * Filled by collect from the AllBillSummary result and shown in the header; the filter text
     * never changes them.
     */
    private int mTotalSize = 0;
    private double mTotalMoney = 0;

    private RelativeLayout mCoverLayout;
    private TextView mBillJiyingFu;
    private TextView mBillJiFuKuan;
    private TextView mCancel;

    private LinearLayout mWriteContainer;

    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * mCurrentPage is the next page index to request, and mTotalPage is the page count from the
     * last MemoryPage. Each successful page raises mCurrentPage by one until it equals mTotalPage;
     * with 3 pages, loading pages 0, 1 and 2 leaves it at 3 and paging stops.
     */
    private int mCurrentPage = 0;
    private int mTotalPage = 0;

    /**
     * Every message first dismisses the progress dialog, whatever its code. Code 0 carries a
     * non-empty page, 5 means no rows or a failed query, and 11 carries the totals. Code 4 from
     * queryCollected matches no case, so on that path the header keeps its previous text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 0:
                    // mActionMode is read here when the message is delivered, not when the query
                    // started: REFRESH replaces the whole list and adapter, LOAD_MORE appends to
                    // the existing list.
                    switch (mActionMode) {
                        case REFRESH:
                            mResultContainer.setVisibility(View.GONE);
                            mXListView.setVisibility(View.VISIBLE);
                            mBillSummarys = (ArrayList<BillSummary>) msg.obj;
                            mWoqianshuiqianAdapter = new WoqianshuiqianAdapter(PAWoqianshuiqianActivity.this,
                                    mBillSummarys);
                            mXListView.setAdapter(mWoqianshuiqianAdapter);
                            mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    Intent intent = new Intent(PAWoqianshuiqianActivity.this, PAQianZhaiDetailsActivity.class);
                                    // Item positions are one ahead of the data index, so position
                                    // 1 opens the first summary; that row's contact is passed as
                                    // the "PhoneBook" extra.
                                    intent.putExtra("PhoneBook", mBillSummarys.get(position - 1).getReferUser());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                                }
                            });
                            // The guard keeps mCurrentPage from passing mTotalPage. Once they are
                            // equal, the footer reads finished and pull-to-load is switched off;
                            // with mTotalPage 1 the first refresh already reaches this state.
                            if (mCurrentPage < mTotalPage) {
                                mCurrentPage++;
                            }
                            if (mCurrentPage == mTotalPage) {
                                mXListView.operateFoot().operateHint().setText(
                                        getResources().getString(R.string.
                                                ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            }
                            break;
                        case LOAD_MORE:
                            mXListView.stopLoadMore();
                            // The new rows are appended to mBillSummarys, the list handed to the
                            // adapter on the last refresh, and notifyDataSetChanged then redraws
                            // the list.
                            List<BillSummary> moreList = (ArrayList<BillSummary>) msg.obj;
                            if (moreList != null && moreList.size() > 0) {
                                for (int i = 0; i < moreList.size(); i++) {
                                    BillSummary billSummary = (BillSummary) moreList
                                            .get(i);
                                    mBillSummarys.add(billSummary);
                                }
                                if (mBillSummarys != null
                                        && mBillSummarys.size() > 0
                                        && mWoqianshuiqianAdapter != null) {
                                    mWoqianshuiqianAdapter.notifyDataSetChanged();
                                }
                            }
                            if (mCurrentPage < mTotalPage) {
                                mCurrentPage++;
                            }
                            if (mCurrentPage == mTotalPage) {
                                mXListView.operateFoot().operateHint().setText(
                                        getResources().getString(R.string.
                                                ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            }
                            break;
                    }
                    break;
                // An empty or failed refresh swaps the list for the no-data layout. An empty or
                // failed load-more keeps the rows and only ends paging.
                case 5:
                    switch (mActionMode) {
                        case REFRESH:
                            //如果查询到的数据为0条，显示空白布局
                            mResultContainer.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            mXListView.operateFoot().operateHint().setText(
                                    getResources().getString(R.string.
                                            ce_finish_load_data));
                            mXListView.disablePullLoadEnable();
                            break;
                    }
                    break;
                // collect rewrites both totals before they are shown, and the amount is formatted
                // by StringUtils.formatMoney behind a yen sign.
                case 11:
                    collect((AllBillSummary) msg.obj);
                    mTotalPersonText.setText(String.valueOf(mTotalSize));
                    mTotalMoneyText.setText("¥ " + StringUtils.formatMoney(mTotalMoney));
                    break;
            }
        }
    };


    /**
     * initViews runs after setCustomContentView because it looks up its views in that layout. The
     * code "040001" is then passed to recordToLog.
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);

        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_wo_qian_shui_qian_title));
        setCustomContentView(R.layout.ce_ui_qian_shui_qian_list);

        initViews();
        recordToLog("040001");
    }

    @Override
    public void onStartEqually() throws BaseException {
        super.onStartEqually();
        // This runs each time the activity becomes visible, so returning from the record screens
        // reloads from page 0 with the current filter text. onActivityResultEqually adds nothing of its own.
        mProgressDialog = Utils.showProgressDialog(this);
        // Two messages follow from the thread below, and the first to arrive dismisses the dialog.
        // REFRESH mode makes the handler rebuild the adapter, and setPullLoadEnable undoes any
        // disablePullLoadEnable left from an earlier last page.
        mActionMode = XListActionMode.REFRESH;
        mXListView.setPullLoadEnable(true);
        mCurrentPage = 0;
        if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
            mBillSummarys.clear();
            if (mWoqianshuiqianAdapter != null) {
                mWoqianshuiqianAdapter.notifyDataSetChanged();
            }
        }
        // The filter text is read on this thread and captured as a final value, so the worker
        // queries with the text as it was at start.
        final String keywords = mClearEditText.getText().toString();
        // The page query and the totals query run one after the other on one new thread, so the
        // page result (0 or 5) reaches the handler before the totals (11).
        new Thread(){
            @Override
            public void run() {
                queryBillSummary(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
                queryCollected();
            }
        }.start();
    }

    @Override
    public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
        super.onActivityResultEqually(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the action panel if it is showing; only when the panel is hidden is
        // the key passed to the base class.
        if (mCoverLayout.getVisibility() == View.VISIBLE) {
            showPopup(mCoverLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pull-to-refresh is disabled in initViews, so this stays empty; reloads come from
     * onStartEqually and the filter watcher.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the page at mCurrentPage only while pages remain. It calls queryBillSummary
        // directly, not on a new thread, and keeps mBillSummarys so the handler can append to it.
        if (mCurrentPage < mTotalPage) {
            mActionMode = XListActionMode.LOAD_MORE;
            String keywords = mClearEditText.getText().toString();
            queryBillSummary(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both record buttons start their screen with REFRESH_REQUEST_CODE and then slide the
        // panel away; one passes a bill type value, the other "type" 1. Cancel and the write
        // container only toggle the panel, so a click on the container opens it when it is hidden.
        switch (v.getId()) {
            case R.id.bill_jiyingfu:
                Intent intent = new Intent(PAWoqianshuiqianActivity.this, PAJiyibiActivity.class);
                intent.putExtra("billType", BillType.ME_OWE_WHO.getValue());
                startActivityForResult(intent, REFRESH_REQUEST_CODE);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                showPopup(mCoverLayout);
                break;
            case R.id.bill_jifukuan:
                intent = new Intent(PAWoqianshuiqianActivity.this, PAJishoukuanActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REFRESH_REQUEST_CODE);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                showPopup(mCoverLayout);
                break;
            case R.id.bill_cancel_btn:
            case R.id.ll_write_container:
                showPopup(mCoverLayout);
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Filter changes take effect after the delay of 500 given to DelayedTextWatcher. Each
        // change restarts from page 0 in REFRESH mode, so the result replaces the rows; totals are
        // not queried again here.
        mClearEditText.addTextChangedListener(new DelayedTextWatcher(500) {
            @Override
            public void afterTextChangedDelayed(Editable text) {
                mCurrentPage = 0;
                if (mBillSummarys != null && !mBillSummarys.isEmpty()) {
                    mBillSummarys.clear();
                    if (mWoqianshuiqianAdapter != null) {
                        mWoqianshuiqianAdapter.notifyDataSetChanged();
                    }
                }
                mActionMode = XListActionMode.REFRESH;
                mXListView.setPullLoadEnable(true);
                queryBillSummary(text.toString(), mCurrentPage, DEFAULT_PAGE_SIZE);
            }
        });
        mCoverLayout = (RelativeLayout) findViewById(R.id.rl_cover_layout);
        Utils.disableTouchEvent(mCoverLayout);
        mBillJiyingFu = (TextView) findViewById(R.id.bill_jiyingfu);
        mBillJiFuKuan = (TextView) findViewById(R.id.bill_jifukuan);
        mCancel = (TextView) findViewById(R.id.bill_cancel_btn);

        mTotalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        mTotalPersonText = (TextView) findViewById(R.id.tv_total_pepole);

        mXListView = (XListView) findViewById(R.id.lv_owe_list);
        // Only load-more paging is used, and the list reports it to onLoadMore through this
        // listener.
        mXListView.setPullRefreshEnable(false);
        mXListView.setXListViewListener(this);

        mWriteContainer = (LinearLayout) findViewById(R.id.ll_write_container);
        mWriteContainer.setOnClickListener(this);

        mBillJiyingFu.setOnClickListener(this);
        mBillJiFuKuan.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Picks the DAO query from the keywords: empty text gives the default listing, text that
     * StringUtils.isDigit accepts is searched as an amount, and anything else is searched as an
     * account; all three use Mode.IN. mTotalPage is updated before the message is posted, so the
     * handler's page checks see the new count.
     */
    private void queryBillSummary(final String keywords, int currentPage, int pageSize) {
        try {
            ArrayList<BillSummary> list = new ArrayList<BillSummary>();
            MemoryPage<BillSummary> memoryPage = null;
            if (StringUtils.isEmpty(keywords)) {
                memoryPage = mBillSummaryDao.queryByDefault(currentPage, pageSize, BillSummaryDao.Mode.IN);
            } else if (StringUtils.isDigit(keywords)) {
                // A digit string beyond int range, such as "9999999999", makes Integer.valueOf
                // throw, and the generic catch below turns that into code 5.
                memoryPage = mBillSummaryDao.queryByAmount(Integer.valueOf(keywords), currentPage, pageSize, BillSummaryDao.Mode.IN);
            } else {
                memoryPage = mBillSummaryDao.queryByAccount(keywords, currentPage, pageSize, BillSummaryDao.Mode.IN);
            }
            // A null page leaves mTotalPage unchanged and the list empty, so the result goes out
            // as code 5.
            if (memoryPage != null) {
                mTotalPage = memoryPage.getTotalPage();
                if (memoryPage.getData() != null) {
                    list = (ArrayList<BillSummary>) memoryPage.getData();
                }
            }
            // Code 0 is sent only for a non-empty list; an empty page, a null page and any
            // exception all send code 5.
            if (list != null && !list.isEmpty()) {
                Message message = new Message();
                message.what = 0;
                message.obj = list;
                handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query BillSummary size: " + list.size());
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
     * Reads the overall totals for Mode.IN whatever the filter says. A result goes out as code 11;
     * a null result or an exception goes out as code 4.
     */
    private void queryCollected() {
        try {
            AllBillSummary allBillSummary = mBillSummaryDao.searchAllSumary(BillSummaryDao.Mode.IN);
            if (allBillSummary != null) {
                Message message = new Message();
                message.what = 11;
                message.obj = allBillSummary;
                handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query All BillSummary size: " + allBillSummary.getUserNum());
            } else {
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query All BillSummary null");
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
     * Both totals are reset first, so a null summary shows zero. The amount is added to 0 through
     * BigDecimalUtils.add and stored as a double.
     */
    private void collect(AllBillSummary allBillSummary) {
        mTotalMoney = 0;
        mTotalSize = 0;
        if (allBillSummary != null) {
            mTotalMoney = BigDecimalUtils.add(mTotalMoney, allBillSummary.getAllAmount()); //汇总金额
            mTotalSize = allBillSummary.getUserNum();
        }
    }

    /**
     * Toggles the panel. A visible panel slides down by the screen height over 300 ms and is set
     * GONE; a GONE panel slides up from that offset into place; an INVISIBLE panel is left as it
     * is.
     */
    private void showPopup(ViewGroup viewGroup) {
        if (viewGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                    0, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.GONE);
        } else if (viewGroup.getVisibility() == View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                    Utils.getScreenHeight(this), 0);
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }
}
