/*
 * Lets the user pick a date range and one signed bank card, then opens the collection search
 * screen with those choices. The range defaults to today's midnight through the next midnight, and
 * each row's date picker changes one end of it. On every start, the card list is rebuilt on a
 * worker thread from the cached login payload. The result goes to the main-thread handler as a
 * message, and the handler fills or appends to the list and updates the paging footer. Tapping a
 * card stores it as the target, and the submit title button checks the range and the card before
 * launching the search.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CardAdapter;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @UI 主动收款查询选择
 */
public class PAZhuDongShouKuanSearChoiceActivity extends PABaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Values of msg.what sent by queryBindCards: success carries the card list in msg.obj, while
     * empty carries no payload.
     */
    private static final int HANDLER_KEY_QUERY_BINDCARDS_SUCCESS = 0;
    private static final int HANDLER_KEY_QUERY_BINDCARDS_EMPTY = 4;

    /*
     * 用来记录正在请求的是刷新还是加载更多
     */
    private XListActionMode mActionMode;

    //起始日期 / 结束日期
    private Date fromDate, toDate;
    private TextView mFromRiqiText, mToRiqiText;
    private RelativeLayout mFromRiqiContainer, mToRiqiContainer;
    private LinearLayout mResultContainer;

    //选中的目标绑卡，仅签约卡才可以选择
    private Card mTargetCard;

    //为了展示刷新过程中的加载进度
    private Dialog mProgressDialog;

    //卡列表
    private List<Card> mList;
    private CardAdapter mCardAdapter;

    private XListView mXListView;
    //当前页数
    private int mCurrentPage = 0;
    //总页数
    private int mTotalPage = 0;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState)
            throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle("查询时间范围");
        setRightTitle("提交");

        setCustomContentView(R.layout.ce_ui_zhudongshoukuan_search_choice);
        initView();

        // Default range is whole days. If the screen opens at 15:30 on some day, fromDate is that
        // day at 00:00:00 and toDate is the following day at 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        fromDate = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        toDate = cal.getTime();

        // mDateFormat is not declared here, so it comes from the base activity, and the same
        // format is used again when a picker changes a date.
        mFromRiqiText.setText(mDateFormat.format(fromDate));
        mToRiqiText.setText(mDateFormat.format(toDate));
    }

    /**
     * Runs on every start, so coming back from the search screen reloads the card list from
     * scratch and resets paging.
     */
    @Override
    public void onStartEqually() throws BaseException {
        super.onStartEqually();
        //初始化dialog
        mProgressDialog = Utils.showProgressDialog(this);

        // The mode is set before the thread starts, so the handler treats the result as a fresh
        // list rather than an append.
        mActionMode = XListActionMode.REFRESH;
        // An earlier complete load may have disabled load-more, so it is switched back on for the
        // new pass.
        mXListView.setPullLoadEnable(true);

        // 当前页置为0
        mCurrentPage = 0;

        // ListView清空
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            if (mCardAdapter != null) {
                mCardAdapter.notifyDataSetChanged();
            }
        }


        // The query runs off the main thread, and its results reach the views only through handler
        // messages.
        new Thread() {
            public void run() {
                queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
            }
        }.start();
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();

        //检查用户数据填写
        if (!checkData()) {
            return;
        }

        Intent intent = new Intent(PAZhuDongShouKuanSearChoiceActivity.this, PAZhuDongShouKuanSearchActivity.class);
        // Both dates travel as epoch milliseconds, so the receiver gets the exact instants picked
        // here.
        intent.putExtra("StartDay", fromDate.getTime());
        intent.putExtra("EndDay", toDate.getTime());
        intent.putExtra("TargetCard", mTargetCard);
        startActivity(intent);
        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
    }

    /**
     * Each picker opens on the current value of its date and writes the chosen day back to both
     * the Date field and its label. The order of the two dates is not checked until submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_from_riqi_layout:
                //起始日期日期选择器
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar c) {
                        fromDate = c.getTime();
                        mFromRiqiText.setText(mDateFormat.format(fromDate));
                    }
                }, fromDate.getTime());
                break;
            case R.id.rl_to_riqi_layout:
                //结束日期日期选择器
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar c) {
                        toDate = c.getTime();
                        mToRiqiText.setText(mDateFormat.format(toDate));
                    }
                }, toDate.getTime());
                break;
        }

    }

    /**
     * 初始化页面的所有View
     */
    private void initView() {
        mFromRiqiContainer = (RelativeLayout) findViewById(R.id.rl_from_riqi_layout);
        mFromRiqiContainer.setOnClickListener(this);
        mToRiqiContainer = (RelativeLayout) findViewById(R.id.rl_to_riqi_layout);
        mToRiqiContainer.setOnClickListener(this);

        mFromRiqiText = (TextView) findViewById(R.id.tv_from_riqi);
        mToRiqiText = (TextView) findViewById(R.id.tv_to_riqi);

        // Empty-state view, shown in place of the list when no cards are available.
        mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_zhudonghuankuan_bank_list);

        //将列表的下拉刷新功能禁用
        mXListView.setPullRefreshEnable(false);
        //监听加载更多
        mXListView.setXListViewListener(this);
    }

    /**
     * 检查用户填写的查询条件的数据
     */
    private boolean checkData() {
        // The date check comes first, so a bad range is reported even when no card is chosen.
        // Equal dates pass, because only a strictly earlier end date fails.
        boolean valid = true;
        if (toDate.before(fromDate)) {
            Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_zhudongshoukuan_date),
                    getResources().getString(R.string.ce_ok_btn), null, null);
            valid = false;
        } else if (mTargetCard == null) {
            Utils.showDialog(this, null, "请选择一张收款卡", getResources().getString(R.string.ce_ok_btn), null,
                    null);
            valid = false;
        }
        return valid;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Queries on the calling thread. With the single page that queryBindCards reports, the first
     * refresh moves mCurrentPage from 0 to 1, which equals mTotalPage, so this condition is false
     * afterwards.
     */
    @Override
    public void onLoadMore() {
        // 判断页数,如果小于总页数，加载更多
        if (mCurrentPage < mTotalPage) {
            mActionMode = XListActionMode.LOAD_MORE;
            queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
        }
    }

    /**
     * The handler is created along with the activity on the main thread, so handleMessage runs
     * there, and the worker thread's results can safely touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Nulling the dialog keeps any later message from dismissing it a second time.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case HANDLER_KEY_QUERY_BINDCARDS_SUCCESS:

                    // The mode recorded before the query decides whether the result replaces the
                    // list or is appended to it.
                    switch (mActionMode) {
                        case REFRESH:

                            // A refresh replaces the list wholesale, and a new adapter and click
                            // listener are bound to it.
                            mList = (ArrayList<Card>) msg.obj;
                            if (mList == null || mList.isEmpty()) {
                                mResultContainer.setVisibility(View.VISIBLE);
                                mXListView.setVisibility(View.GONE);
                            } else {
                                mResultContainer.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);

                                mCardAdapter = new CardAdapter(PAZhuDongShouKuanSearChoiceActivity.this, mList);
                                mXListView.setAdapter(mCardAdapter);

                                mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // 选中点击的卡（列表首项为头部）
                                        int dataPosition = position - 1;
                                        // The list's first row is a header, so positions are
                                        // shifted down by one. Position 1 selects card 0, and
                                        // position 0 (the header) gives -1 and is ignored.
                                        if (mList == null || dataPosition < 0 || dataPosition > mList.size() - 1) {
                                            return;
                                        }

                                        // This card is what the submit check requires. The adapter
                                        // is invalidated so the selection highlight is redrawn.
                                        mTargetCard = mList.get(dataPosition);
                                        mCardAdapter.setSelectItem(dataPosition);
                                        mCardAdapter.notifyDataSetInvalidated();
                                    }

                                });

                                // With one page of cards, 0 becomes 1, which matches mTotalPage,
                                // so the footer shows the finished hint and load-more is turned
                                // off.
                                if (mCurrentPage < mTotalPage) {
                                    mCurrentPage++;
                                }

                                LogTool.i("TEST", "mTotalPage:" + mTotalPage);
                                LogTool.i("TEST", "mCurrentPage:" + mCurrentPage);

                                if (mCurrentPage == mTotalPage) {
                                    mXListView.operateFoot().operateHint()
                                            .setText(getResources().getString(R.string.ce_finish_load_data));
                                    mXListView.disablePullLoadEnable();
                                }
                            }

                            break;
                        case LOAD_MORE:
                            //取消加载更多
                            mXListView.stopLoadMore();

                            List<Card> loadMoreList = (ArrayList<Card>) msg.obj;
                            if (loadMoreList != null && loadMoreList.size() > 0) {
                                for (int i = 0; i < loadMoreList.size(); i++) {
                                    Card card = loadMoreList.get(i);
                                    // Appending to the same list the adapter holds lets
                                    // notifyDataSetChanged show the new rows without a new
                                    // adapter.
                                    mList.add(card);
                                }

                                if (mList != null && mList.size() > 0 && mCardAdapter != null) {
                                    mCardAdapter.notifyDataSetChanged();
                                }
                            }
                            // The page counter advances even when the appended batch was empty.
                            if (mCurrentPage < mTotalPage) {
                                mCurrentPage++;
                            }
                            if (mCurrentPage == mTotalPage) {
                                mXListView.operateFoot().operateHint()
                                        .setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // An empty result on refresh shows the empty-state view, while on load-more it
                // only marks the end of the data.
                case HANDLER_KEY_QUERY_BINDCARDS_EMPTY:
                    switch (mActionMode) {
                        case REFRESH:
                            mResultContainer.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            mXListView.operateFoot().operateHint()
                                    .setText(getResources().getString(R.string.ce_finish_load_data));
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

    /**
     * 从登录信息中读取签约的银行卡
     */
    private void queryBindCards(int pageIndex, int pageSize) {
        try {
            // Cards are read from the login payload kept by BridgingEngine, so every signed card
            // arrives in one batch.
            LoginPayload loginResponse = BridgingEngine.getBE().getLoginPayload();


            if (loginResponse != null) {
                int totalPage = 0;

                List<Card> cards = new ArrayList<Card>();
                if (loginResponse != null && loginResponse.getCards() != null
                        && loginResponse.getCards().size() > 0) {
                    for (UserSignedCard signedCard : loginResponse.getCards()) {
                        Card card = new Card();
                        card.setAccountName(signedCard.getAcct_name());
                        card.setAccountNumber(signedCard.getAcct_no());
                        card.setAgreeNumber(signedCard.getAgree_no());
                        card.setClientNumber(signedCard.getClient_no());
                        card.setPhoneNumber(signedCard.getMobile());
                        card.setBankCode(signedCard.getBank_code());
                        // The bank name is looked up from the bank code, because the signed-card
                        // record carries the code.
                        card.setBankName(StorageBaseCodeHelper.getNameByCodeForBank(signedCard.getBank_code()));

                        cards.add(card);
                    }

                    // Any card at all makes exactly one page, and with no cards totalPage stays 0.
                    totalPage = 1;
                }

                if (cards != null && !cards.isEmpty()) {
                    // 保存总页数
                    mTotalPage = totalPage;

                    Message msg = new Message();
                    msg.what = HANDLER_KEY_QUERY_BINDCARDS_SUCCESS;
                    msg.obj = cards;

                    handler.sendMessage(msg);
                    LogTool.e(getClass().getSimpleName(), "Query ReminderList size: " + cards.size());
                } else {
                    Message msg = new Message();
                    msg.what = HANDLER_KEY_QUERY_BINDCARDS_EMPTY;

                    handler.sendMessage(msg);
                    LogTool.e(getClass().getSimpleName(), "Query ReminderList null");
                }
            } else {
                Message msg = new Message();
                msg.what = HANDLER_KEY_QUERY_BINDCARDS_EMPTY;

                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure while building cards is also reported as empty, so the screen never
            // waits on a message that will not come.
            Message msg = new Message();
            msg.what = HANDLER_KEY_QUERY_BINDCARDS_EMPTY;

            handler.sendMessage(msg);
            LogTool.e(getClass().getSimpleName(), "Query ReminderList error: " + e.toString(), e);

        }
    }


}
