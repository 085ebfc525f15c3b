/*
 * Shows one contact's debts and repayment records in three tabs, each filled from local database
 * queries that run on background threads. The tag on mTopLayot ("0", "1" or "2") records which tab
 * is selected. refreshData reads that tag to choose a grouped bill query, a paged bill query or a
 * paged cash-flow query, and it runs a summary query before each of them. Each worker sends its
 * result to the handler as a Message whose what value names the kind of result; the handler runs
 * on the main thread and either fills the totals or merges the page into the matching list and
 * adapter. pageIndex is the shared paging cursor: a reload resets it to 0, onLoadMore increments
 * it, and the handler replaces the list on page 0 and appends to it otherwise.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.QianKuanAdapter;
import com.pingan.bank.apps.cejmodule.adapter.QianKuanSecondAdapter;
import com.pingan.bank.apps.cejmodule.adapter.QianKuanThirdAdapter;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.component.XListView.IXListViewListener;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCashFlowClickListener;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnQianKuanItemClickListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.ui.PAAddBindCardActivity;
import com.pingan.bank.apps.cejmodule.ui.PAJishoukuanActivity;
import com.pingan.bank.apps.cejmodule.ui.PAJiyibiActivity;
import com.pingan.bank.apps.cejmodule.ui.PAZhuDongShouKuanDoneActivity;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.NumbericUtils;
import com.pingan.bank.apps.cejmodule.util.PackageFinder;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the click, list-item, load-more and adapter callbacks for its own views, so the
 * listeners registered in initViews and on the adapters all lead back into this class.
 */
public class PAQianKuanDetailsActivity extends PABaseActivity implements OnClickListener, OnQianKuanItemClickListener, OnItemClickListener, OnCashFlowClickListener,
        IXListViewListener {

    /**
     * The one list shared by the three tabs. Tab clicks swap its adapter, and the handler drives
     * its footer hint and its load-more switch.
     */
    private XListView mListView;
    /**
     * Contact whose bills and cash flows are shown. It comes from the "PhoneBook" extra or from
     * restored state, and it is passed on to the screens opened from here.
     */
    private PhoneBook mPhoneBook;
    private TextView mQiankuanMingxi;
    private TextView mShoukuanMingxi;
    private TextView mQiankuanHuizong;
    private LinearLayout mTopLayot;
    private LinearLayout mRightLayout;
    private RelativeLayout mLefLayout;
    private RelativeLayout mJiyibiLyout;
    /**
     * Slide-up panel of contact actions (call, text, send through another app). lijicuishou opens
     * it; its cancel button and Back close it.
     */
    private ViewGroup mContactLayout;
    private TextView mPaidAmout;
    private TextView mRemainAmout;
    private TextView mBrokeAmount;
    private TextView mAmount;
    /**
     * Outstanding total taken from the last summary message (what 5) and passed as the "JinEr"
     * extra. It stays 0 until a summary has arrived.
     */
    private double totalMoney;
    private ImageView mYueduHuizongIcon;
    private ImageView mNianduHuizongIcon;
    private LinearLayout mYueduHuizongLayout;
    private LinearLayout mNianduHuizongLayout;
    /**
     * Adapter for tag "0". It is created in initViews; the other two adapters are created on the
     * first click of their tabs.
     */
    private QianKuanAdapter mFirstAdapter;
    private QianKuanSecondAdapter mSecondAdapter;
    private QianKuanThirdAdapter mThirdAdapter;
    /**
     * Accumulated rows for tag "0". A page-0 result clears it; later pages are appended.
     */
    private ArrayList<Bill> mHuiZongBill = new ArrayList<Bill>();
    /**
     * Accumulated rows for tag "1", re-sorted newest first after every merge. onHuaiZhang finds
     * the bill to update in this list by its id.
     */
    private ArrayList<Bill> mMingxiBill = new ArrayList<Bill>();
    /**
     * Accumulated rows for tag "2", merged by the handler in the same way as the bill lists.
     */
    private ArrayList<CashFlow> mCashFlows = new ArrayList<CashFlow>();

    /**
     * Rows per page for the bill and cash-flow queries. getGroupBill passes its own literal 10
     * instead.
     */
    static public long PAGE_SIZE = 10l;
    /**
     * Zero-based page of the current tab. It must be set to 0 before a reload, because the handler
     * reads it to decide between replacing the list and appending to it.
     */
    private int pageIndex = 0;
    /**
     * Assigned just before a worker starts. The next message the handler receives, of any kind,
     * dismisses it and sets it back to null.
     */
    private Dialog mProgressDialog;
    /**
     * In-memory copy of the "IS_HIDDEN" preference. The checkbox in the confirmation dialog flips
     * it.
     */
    private boolean mIsDialogHidden = false;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        // Base setup runs first, before the contact is read and the layout is inflated.
        super.onCreateEqually(savedInstanceState);

        if (getIntent() != null) {
            mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
        }

        // Checked after the intent, so a contact restored from saved state replaces the one taken
        // from the extra.
        if (savedInstanceState != null) {
            mPhoneBook = (PhoneBook) savedInstanceState.getSerializable("PhoneBook");
        }

        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.ce_ui_qiankuan_xiangqing);
        initViews();
        setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);
        // The title shows the contact's username only when a contact was found.
        if (mPhoneBook != null) {
            setCustomTitle(mPhoneBook.getUsername());
        }
    }

    @Override
    public void onSaveInstanceStateEqually(Bundle outState) throws BaseException {
        super.onSaveInstanceStateEqually(outState);

        // Saved under the same key that onCreateEqually reads, so a recreated activity finds the
        // same contact.
        outState.putSerializable("PhoneBook", mPhoneBook);
    }

    /**
     * Runs the dao query with an empty map and returns its list. If an SQLException is thrown it
     * is swallowed, and null is returned because p is never assigned.
     */
    private List<PhoneBook> queryAllContact() {
        Map<String, Object> map = new HashMap<String, Object>();
        PhoneBookDao phoneBookDao = new PhoneBookDao(this);
        List<PhoneBook> p = null;
        try {
            p = phoneBookDao.query(map);
        } catch (SQLException e) {
        }
        return p;
    }

    private void initViews() {

        mJiyibiLyout = (RelativeLayout) findViewById(R.id.qianzhai_jiyibi_layout);
        Utils.disableTouchEvent(mJiyibiLyout);
        mAmount = (TextView) findViewById(R.id.qiankuan_amount);
        mPaidAmout = (TextView) findViewById(R.id.qiankuan_paid_amount);
        mBrokeAmount = (TextView) findViewById(R.id.qiankuan_broke_amount);
        mRemainAmout = (TextView) findViewById(R.id.qiankuan_remain_amount);
        mTopLayot = (LinearLayout) findViewById(R.id.qiankuan_topbar_layout);
        // Tag "0" marks the first tab as selected. refreshData, onItemClick and the three tab
        // clicks read or write this tag as the current-tab state.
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
        Utils.disableTouchEvent(mContactLayout);

        // Marking this tab selected here means the first click on it does not query again.
        // onResumeEqually does the first load.
        mQiankuanHuizong.setSelected(true);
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
        findViewById(R.id.bill_jiyingshou).setOnClickListener(this);
        findViewById(R.id.bill_jishoukuan).setOnClickListener(this);
        findViewById(R.id.bill_cancel_btn).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.qiankuan_list);
        // Only loading more from the bottom is enabled; pull to refresh is off, and onRefresh does
        // nothing.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // The adapter is created only if none exists. The qiankuan_huizong click reuses this same
        // instance.
        if (mFirstAdapter == null) {
            mFirstAdapter = new QianKuanAdapter(this);
        }
        mListView.setAdapter(mFirstAdapter);
        mQiankuanHuizong.setSelected(true);
    }

    @Override
    protected void setRightTitleIcon(int id) {
        // Also sets the icon visible again, which undoes invisbleRightTitle when the user returns
        // to tag "0".
        ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(id);
    }

    @Override
    protected void setCustomTitle(String txt) {
        final TextView title = (TextView) findViewById(R.id.title_title);
        title.setText(txt);
    }

    @Override
    protected void invisbleRightTitle() {
        // Hides both the right icon and the right text, so the filter control is not shown on tags
        // "1" and "2".
        final ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        rightIcon.setVisibility(View.INVISIBLE);
        final TextView rightTitle = (TextView) findViewById(R.id.title_right_txt);
        rightTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setLeftTitleIcon(int id) {
        final ImageView leftIcon = (ImageView) findViewById(R.id.title_left_icon);
        leftIcon.setImageResource(id);
    }

    @Override
    protected void onResumeEqually() throws BaseException {
        super.onResumeEqually();
        // Resets to the first page and turns load-more back on, because an earlier last-page or
        // empty result may have turned it off. Every resume then reloads the current tab from page
        // 0, which also shows changes made in screens opened from here.
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        refreshData();
    }

    private void refreshData() {
        // The database queries run on a new thread; their results come back only through handler
        // messages.
        new Thread() {
            public void run() {
                // The summary query goes first and posts what 5, so the totals are refreshed
                // whatever tab is selected. Its message also dismisses any progress dialog, before
                // the list result arrives.
                queryBillSummary(5, mPhoneBook);

                if ("0".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // The grouping type is 1 while mYueduHuizongIcon is visible and 2 otherwise.
                    // The yueduhuizong and nianduhuizong rows switch that visibility.
                    if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
                        getGroupBill(1, 1);
                    } else {
                        getGroupBill(2, 1);
                    }

                } else if ("1".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // Loads page pageIndex of bills with bill_type 0 and reports the result as
                    // what 2.
                    queryAllBill(0, 2);

                } else if ("2".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // Loads page pageIndex of cash flows with type 0 and reports the result as
                    // what 3.
                    queryAllCashFlow(0, 3);
                }
            };
        }.start();
    }

    @Override
    protected void onRightTitleClick() {
        // Toggles the filter panel. Showing it gives the left layout a left padding of minus 150
        // dp so the content moves aside; hiding it restores zero padding. The title_right_icon
        // click does the same.
        if (mRightLayout.getVisibility() == View.VISIBLE) {
            mLefLayout.setPadding(0, 0, 0, 0);
            mRightLayout.setVisibility(View.GONE);
        } else {
            mLefLayout.setPadding(-Utils.getDPValue(this, 150), 0, 0, 0);
            mRightLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_icon:
                // The exit animation is set right after finish so it applies to this closing
                // screen.
                finish();
                overridePendingTransition(0, R.anim.ce_anim_activity_finish);
                break;
            case R.id.title_right_icon:
                if (mRightLayout.getVisibility() == View.VISIBLE) {
                    mLefLayout.setPadding(0, 0, 0, 0);
                    mRightLayout.setVisibility(View.GONE);
                } else {
                    mLefLayout.setPadding(-Utils.getDPValue(this, 150), 0, 0, 0);
                    mRightLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.contact_call_btn:
                // Needs both a contact and a phone number. ACTION_CALL places the call directly
                // with a "tel:" URI instead of opening the dialer.
                if (mPhoneBook != null && mPhoneBook.getPhoneNumber() != null) {
                    recordToLog("030003");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneBook.getPhoneNumber()));
                    startActivity(callIntent);
                }
                break;
            case R.id.contact_send_msg:
                if (mPhoneBook != null && mPhoneBook.getPhoneNumber() != null) {
                    recordToLog("030004");
                    // The template's "*person" and "*number" markers are replaced by the username
                    // and by mRemainAmout's displayed text. That text includes the "¥ " prefix and
                    // the " 元" suffix.
                    String messageBody = getResources().getString(R.string.ce_short_message_template2);
                    messageBody = messageBody.replace("*person", mPhoneBook.getUsername());
                    messageBody = messageBody.replace("*number", mRemainAmout.getText().toString());
                    // An "smsto:" URI plus the "sms_body" extra opens a text message to the
                    // contact with the body already filled in.
                    Uri uri = Uri.parse("smsto:" + mPhoneBook.getPhoneNumber());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", messageBody);
                    startActivity(it);
                }
                break;
            case R.id.contact_send_weixin:
                try {
                    // If the named package is installed, the message is copied to the clipboard,
                    // because the launch intent carries no text. That app's launcher activity is
                    // then started in a new task. If the package is missing, an error dialog is
                    // shown. Any exception in this branch is caught and printed.
                    String wechatPackageName = "com.tencent.mm";
                    if (PackageFinder.hasPackage(this, wechatPackageName)) {
                        String messageBody = getResources().getString(R.string.ce_short_message_template2);
                        messageBody = messageBody.replace("*person", mPhoneBook.getUsername());
                        messageBody = messageBody.replace("*number", mRemainAmout.getText().toString());
                        recordToLog("030005");
                        Intent it = new Intent();
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(messageBody);
                        ComponentName cmp = new ComponentName(wechatPackageName, "com.tencent.mm.ui.LauncherUI");
                        it.setAction("android.intent.action.MAIN");
                        it.addCategory("android.intent.category.LAUNCHER");
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setComponent(cmp);
                        startActivity(it);
                    } else {
                        Utils.showDialog(this, null, getResources().getString(R.string.ce_no_wechat_error), getResources().getString(R.string.ce_ok_btn), null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.contact_cancel_btn:
                // Slides the contact panel down by the screen height over 300 ms and marks it
                // GONE. It does this only when the panel is visible.
                if (mContactLayout.getVisibility() == View.VISIBLE) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, Utils.getScreenHeight(this));
                    translateAnimation.setDuration(300);
                    mContactLayout.startAnimation(translateAnimation);
                    mContactLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.bill_jiyingshou:
                // Opens PAJiyibiActivity for a new bill, with the WHO_OWE_ME bill type and this
                // contact, then toggles the bill popup.
                Intent intent1 = new Intent(this, PAJiyibiActivity.class);
                intent1.putExtra("billType", BillType.WHO_OWE_ME.getValue());
                intent1.putExtra("PhoneBook", mPhoneBook);
                startActivity(intent1);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                showPopup(mJiyibiLyout);
                break;
            case R.id.bill_jishoukuan:
                // Toggles the popup, then opens PAJishoukuanActivity with type 0 and this contact.
                showPopup(mJiyibiLyout);
                intent1 = new Intent(this, PAJishoukuanActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("PhoneBook", mPhoneBook);
                startActivity(intent1);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.bill_cancel_btn:
                // showPopup toggles, so the popup closes here when it is showing.
                showPopup(mJiyibiLyout);
                break;
            case R.id.shoukuan_mingxi:
                // Switches to tag "2". The filter icon is hidden because the filter rows only
                // affect the grouped query of tag "0".
                invisbleRightTitle();
                mTopLayot.setTag("2");
                // The cash-flow adapter is created once, with this activity as its delete
                // listener, which leads to onDeleteClick.
                if (mThirdAdapter == null) {
                    mThirdAdapter = new QianKuanThirdAdapter(this);
                    mThirdAdapter.setOnCashFlowClickListener(this);
                }
                // Reloads only if this tab was not already selected. The rows cached from the last
                // visit appear at once; the worker then reloads from page 0, and the handler's
                // page-0 branch replaces mCashFlows.
                if (!mShoukuanMingxi.isSelected()) {
                    mListView.setAdapter(mThirdAdapter);
                    if (mCashFlows != null && mCashFlows.size() > 0) {
                        mThirdAdapter.setData(mCashFlows);
                    } else {
                        mThirdAdapter.clearData();
                    }
                    // The tab is marked selected before the thread starts, so another tap during
                    // loading does not start a second query.
                    mShoukuanMingxi.setSelected(true);
                    mListView.setAdapter(mThirdAdapter);
                    mProgressDialog = Utils.showProgressDialog(this);
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    new Thread() {

                        public void run() {
                            queryAllCashFlow(0, 3);
                        };
                    }.start();
                }
                // The segment background and the text colours are set on every click: the selected
                // tab is white and the others are "#ED6D00".
                mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_right);
                mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
                mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
                mShoukuanMingxi.setTextColor(Color.parseColor("#ffffff"));
                mQiankuanMingxi.setSelected(false);
                mQiankuanHuizong.setSelected(false);
                mShoukuanMingxi.setSelected(true);
                break;

            case R.id.yueduhuizong:
                // The visible icon is the state refreshData reads to pick the grouping type. The
                // filter panel is closed and the current tab reloads from page 0; on tags "1" and
                // "2" the query does not depend on the icon.
                mYueduHuizongIcon.setVisibility(View.VISIBLE);
                mNianduHuizongIcon.setVisibility(View.INVISIBLE);

                if (mRightLayout.getVisibility() == View.VISIBLE) {
                    mLefLayout.setPadding(0, 0, 0, 0);
                    mRightLayout.setVisibility(View.GONE);
                }

                mProgressDialog = Utils.showProgressDialog(this);
                pageIndex = 0;
                mListView.setPullLoadEnable(true);
                refreshData();
                break;
            case R.id.nianduhuizong:
                // Same as yueduhuizong, but it makes the second icon visible, so refreshData uses
                // grouping type 2.
                mYueduHuizongIcon.setVisibility(View.INVISIBLE);
                mNianduHuizongIcon.setVisibility(View.VISIBLE);
                if (mRightLayout.getVisibility() == View.VISIBLE) {
                    mLefLayout.setPadding(0, 0, 0, 0);
                    mRightLayout.setVisibility(View.GONE);
                }

                mProgressDialog = Utils.showProgressDialog(this);
                pageIndex = 0;
                mListView.setPullLoadEnable(true);
                refreshData();
                break;
            case R.id.lijicuishou:
                // Opens the contact panel only when it is GONE, sliding it up from the screen
                // height over 300 ms.
                if (mContactLayout.getVisibility() == View.GONE) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, Utils.getScreenHeight(this), 0f);
                    translateAnimation.setDuration(300);
                    mContactLayout.startAnimation(translateAnimation);
                    mContactLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.jishoukuan:
                // Opens or closes the bill popup, whose buttons are bill_jiyingshou,
                // bill_jishoukuan and bill_cancel_btn.
                showPopup(mJiyibiLyout);
                break;
            case R.id.zhudongshoukuan:
                // With the default of false, the confirmation dialog shows until the user saves a
                // choice to hide it.
                mIsDialogHidden = ResponseCache.getDataBoolean(this, "PinAn", "IS_HIDDEN", false);
                if (!mIsDialogHidden) {
                    final View view = LayoutInflater.from(this).inflate(R.layout.ce_ui_zhudongshoukuan_dialog, null);
                    final Dialog dialog = new Dialog(this, R.style.ce_dialog_1);

                    // The dialog content is full width and 400 dp high.
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Utils.getDPValue(this, 400));
                    dialog.setContentView(view, params);
                    dialog.show();

                    final ImageView selecter = (ImageView) view.findViewById(R.id.iv_dialog_selecter);
                    view.findViewById(R.id.huaizhang_dialog_cancel).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    view.findViewById(R.id.huaizhang_dialog_confirm).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preference is written only when the box is checked, so the
                            // stored value can only become true. An unchecked box leaves the
                            // stored value as it was.
                            if (dialog != null)
                                dialog.dismiss();
                            if (mIsDialogHidden) {
                                ResponseCache.saveData(PAQianKuanDetailsActivity.this, "PinAn", "IS_HIDDEN", mIsDialogHidden);
                            }
                            // Routing: with no login payload the user is asked to log in. If the
                            // payload has at least one card, the next screen gets the contact and
                            // totalMoney. Otherwise the card-binding screen opens, with "jumpTo"
                            // naming where to go next.
                            LoginPayload response = BridgingEngine.getBE().getLoginPayload();
                            if (response == null) {
                                Utils.showDialog(PAQianKuanDetailsActivity.this, null, "请先登录", "确认", "取消", new OnCusDialogInterface() {

                                    @Override
                                    public void onConfirmClick() {
                                        // Login is opened by passing LoginMainFragment's class
                                        // name to BizActivity. The intent is started from
                                        // BridgingEngine's context, with the new-task flag.
                                        Intent intent = new Intent(PAQianKuanDetailsActivity.this, BizActivity.class);
                                        intent.putExtra("className", LoginMainFragment.class.getName());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        BridgingEngine.getBE().getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                            } else if (response != null && response.getCards() != null && response.getCards().size() != 0) {
                                Intent intent = new Intent(PAQianKuanDetailsActivity.this, PAZhuDongShouKuanDoneActivity.class);
                                intent.putExtra("ReferUser", mPhoneBook);
                                intent.putExtra("JinEr", totalMoney);
                                startActivity(intent);
                                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

                            } else {
                                Intent intent = new Intent(PAQianKuanDetailsActivity.this, PAAddBindCardActivity.class);
                                intent.putExtra("jumpTo", "PAZhuDongShouKuanActivity");
                                startActivity(intent);
                                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                            }

                        }
                    });

                    // Tapping the row flips mIsDialogHidden and its check icon. The value is used
                    // only when the confirm button is pressed.
                    view.findViewById(R.id.rl_selecter_container).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsDialogHidden) {
                                mIsDialogHidden = false;
                                selecter.setImageDrawable(getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_uncheck));
                            } else {
                                mIsDialogHidden = true;
                                selecter.setImageDrawable(getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_check));
                            }
                        }
                    });

                } else {
                    // When the dialog is hidden, this follows the same routing with no prompt. A
                    // user who is not logged in goes straight to the login screen.
                    LoginPayload response = BridgingEngine.getBE().getLoginPayload();
                    if (response == null) {
                        Intent intent = new Intent(this, BizActivity.class);
                        intent.putExtra("className", LoginMainFragment.class.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BridgingEngine.getBE().getContext().startActivity(intent);
                    } else {
                        if (response != null && response.getCards() != null && response.getCards().size() != 0) {
                            Intent intent = new Intent(this, PAZhuDongShouKuanDoneActivity.class);
                            intent.putExtra("ReferUser", mPhoneBook);
                            intent.putExtra("JinEr", totalMoney);
                            startActivity(intent);
                            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                        } else {
                            Intent intent = new Intent(this, PAAddBindCardActivity.class);
                            intent.putExtra("jumpTo", "PAZhuDongShouKuanActivity");
                            startActivity(intent);
                            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                        }
                    }
                }
                break;
            case R.id.qiankuan_huizong:
                // Returns to tag "0" and brings back the filter icon that the other tabs hid.
                setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);
                mTopLayot.setTag("0");
                if (mFirstAdapter == null) {
                    mFirstAdapter = new QianKuanAdapter(this);
                }
                // As with the other tabs, cached rows are shown first, and a new query from page 0
                // runs only if this tab was not already selected.
                if (!mQiankuanHuizong.isSelected()) {
                    mListView.setAdapter(mFirstAdapter);
                    if (mHuiZongBill != null && mHuiZongBill.size() > 0) {
                        mFirstAdapter.setData(mHuiZongBill);
                    } else {
                        mFirstAdapter.clearData();
                    }
                    mQiankuanHuizong.setSelected(true);
                    mProgressDialog = Utils.showProgressDialog(this);
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    new Thread() {
                        public void run() {
                            // Uses the same icon-based choice between grouping types 1 and 2 as
                            // refreshData.
                            if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
                                getGroupBill(1, 1);
                            } else {
                                getGroupBill(2, 1);
                            }
                        }
                    }.start();
                }
                mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_left);
                mQiankuanHuizong.setTextColor(Color.parseColor("#ffffff"));
                mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
                mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
                mQiankuanMingxi.setSelected(false);
                mShoukuanMingxi.setSelected(false);
                break;

            case R.id.qiankuan_mingxi:
                // Switches to tag "1". The filter icon is hidden here too.
                invisbleRightTitle();
                mTopLayot.setTag("1");

                // Created once, with this activity as the item listener, which leads to onDelete
                // and onHuaiZhang.
                if (mSecondAdapter == null) {
                    mSecondAdapter = new QianKuanSecondAdapter(this);
                    mSecondAdapter.setOnQianKuanItemClickListener(this);
                }
                // Cached bills appear at once; the worker then reloads page 0 as what 2.
                if (!mQiankuanMingxi.isSelected()) {
                    mListView.setAdapter(mSecondAdapter);
                    if (mMingxiBill != null && mMingxiBill.size() > 0) {
                        mSecondAdapter.setData(mMingxiBill);
                    } else {
                        mSecondAdapter.clearData();
                    }
                    mListView.setAdapter(mSecondAdapter);
                    mQiankuanMingxi.setSelected(true);
                    mProgressDialog = Utils.showProgressDialog(this);
                    pageIndex = 0;
                    mListView.setPullLoadEnable(true);
                    new Thread() {

                        public void run() {
                            queryAllBill(0, 2);
                        };
                    }.start();
                }
                mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_middle);
                mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
                mQiankuanMingxi.setTextColor(Color.parseColor("#ffffff"));
                mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
                mQiankuanMingxi.setSelected(true);
                mQiankuanHuizong.setSelected(false);
                mShoukuanMingxi.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles a panel between VISIBLE and GONE with a 300 ms vertical slide over the screen
     * height. A panel in the INVISIBLE state is left unchanged.
     */
    private void showPopup(ViewGroup viewGroup) {
        if (viewGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.GONE);
        } else if (viewGroup.getVisibility() == View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, Utils.getScreenHeight(this), 0f);
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a worker thread. It loads one page of this contact's bills of the given type, gives
     * each bill a risk status, and posts the page as msgType. If mPhoneBook is null, nothing is
     * queried and no message is sent.
     */
    private void queryAllBill(int billType, int msgType) {
        if (mPhoneBook != null) {
            try {
                BillDao billDao = new BillDao(this);
                FilterCondition queryCon = new FilterCondition();
                queryCon.addCondition(
                        FilterCondition.WhereCondition.newEqIntance("phone_book_id",
                                mPhoneBook.getPhoneBookId())).addCondition(
                        FilterCondition.WhereCondition.newEqIntance("bill_type", billType));
                // The page number and page size go into the filter, so the dao returns only the
                // rows for page pageIndex.
                queryCon.setPageIndex(pageIndex);
                queryCon.setLimit(PAGE_SIZE);
                MemoryPage<Bill> memoryPage = billDao.searchWithPaging(queryCon);
                ArrayList<Bill> bills = (ArrayList<Bill>) memoryPage.getData();
                if (bills != null && bills.size() > 0) {
                    RiskSetting mRiskSetting = null;
                    try {
                        // Only the first RiskSetting row is used. An SQLException is printed and
                        // leaves the setting null.
                        List<RiskSetting> riskSettings = new RiskSettingDao(this).queryAll();
                        if ((riskSettings != null) && (!riskSettings.isEmpty())) {
                            mRiskSetting = riskSettings.get(0);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // When no setting row exists, the default type is the promised repayment date.
                    // Without a setting, though, the overdue check below is skipped.
                    BillRiskCalcuType billRiskCalcuType = BillRiskCalcuType.FROM_PREDICT_DATE; // 承诺还款日
                    if (mRiskSetting != null) {
                        billRiskCalcuType = BillRiskCalcuType.factory(mRiskSetting.getCalculateType());
                    }

                    // The current time is read once, so every bill in the page is measured against
                    // the same instant.
                    long origDate, currentDate = System.currentTimeMillis();
                    int brokeStatus, v_overDue;
                    for (Bill bill : bills) {
                        // Status 5 is the default. It stays when there is no setting, when the
                        // start date has not passed, or when the overdue days do not exceed the
                        // low-risk limit.
                        brokeStatus = 5;
                        if (bill.getBrokenAmount() != 0) { // 如果坏账金额不为0，直接判别为其它情况
                            brokeStatus = 4;
                        } else {
                            // The registration date is the start date for any calculation type not
                            // handled in the switch.
                            origDate = bill.getRegDate();
                            switch (billRiskCalcuType) {
                                case FROM_REGISTER_DATE:
                                    origDate = bill.getRegDate();
                                    break;
                                case FROM_PREDICT_DATE:
                                    origDate = bill.getForePayback();
                                    break;
                            }

                            if (origDate < currentDate && mRiskSetting != null) { // 已过起算日，按逾期天数判断风险等级
                                v_overDue = (int) ((currentDate - origDate) / (24 * 60 * 60 * 1000)); // 逾期天数，用来判断账单的状况
                                // Worked example with high 90, middle 60 and low 30 days: 100
                                // overdue days gives 1, 70 gives 3, exactly 60 gives 2, and 30 or
                                // fewer keeps 5. Days are truncated, so 36 hours overdue counts as
                                // 1 day.
                                if (v_overDue > mRiskSetting.getHighRiskDays()) {
                                    brokeStatus = 1;
                                } else if ((v_overDue > mRiskSetting.getMiddleRiskDays())
                                        && (v_overDue <= mRiskSetting.getHighRiskDays())) {
                                    brokeStatus = 3;
                                } else if ((v_overDue > mRiskSetting.getLowRiskDays())
                                        && (v_overDue <= mRiskSetting.getMiddleRiskDays())) {
                                    brokeStatus = 2;
                                }
                            }
                        }

                        // The status is written into the in-memory Bill passed to the handler; the
                        // database row is not updated here.
                        bill.setBrokeStatus(brokeStatus);
                    } // end for
                }

                if (bills != null) {
                    Message message = new Message();
                    message.what = msgType;
                    message.obj = bills;
                    // arg1 is set to 1 on the last page, when currentPage plus one equals
                    // totalPage. For example, currentPage 2 of 3 pages qualifies. The handler then
                    // shows the finished hint and turns off load-more.
                    if ((memoryPage.getCurrentPage() + 1) == memoryPage.getTotalPage()) {
                        message.arg1 = 1;
                    }

                    handler.sendMessage(message);
                    LogTool.e(getClass().getSimpleName(), "Query Bill size: " + bills.size());
                } else {
                    // A null data list, like an SQLException, is sent as what 4. That only
                    // dismisses the dialog and stops the load-more spinner.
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
     * Works like queryAllBill for cash flows of the given type for this contact, but with no risk
     * status. The page goes to the handler as msgType, or as what 4 on a null list or an
     * SQLException.
     */
    private void queryAllCashFlow(int type, int msgType) {
        try {
            CashFlowDao cashFlowDao = new CashFlowDao(this);
            FilterCondition queryCon = new FilterCondition();
            queryCon
                    .addCondition(
                            FilterCondition.WhereCondition.newEqIntance("phone_book_id",
                                    mPhoneBook.getPhoneBookId()))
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
                // Same last-page rule as for bills. With no rows at all, arg1 may stay 0, and the
                // handler's empty-batch branch ends loading instead.
                if ((memoryPage.getCurrentPage() + 1) == memoryPage.getTotalPage()) {
                    message.arg1 = 1;
                }
                message.what = msgType;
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
     * Created on the thread that builds the activity, so handleMessage runs on the main thread.
     * That is why the workers send results here instead of touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message, failures included, first closes the progress dialog and ends the
            // load-more spinner. A result therefore never leaves the screen waiting.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mListView.stopLoadMore();

            switch (msg.what) {
                case 0:
                    // Case 0 computes the totals from a list of bills by summing their amount,
                    // paid amount and broken amount.
                    double allAmount = 0;
                    double paidAmount = 0;
                    double brokeAmout = 0;
                    ArrayList<Bill> allBills = (ArrayList<Bill>) msg.obj;
                    int size = allBills.size();
                    for (int i = 0; i < size; i++) {
                        Bill bill = allBills.get(i);
                        allAmount = allAmount + bill.getAmount();
                        paidAmount = paidAmount + bill.getPaidAmount();
                        brokeAmout = brokeAmout + bill.getBrokenAmount();
                    }

                    String amount = "¥ " + StringUtils.formatMoney(allAmount) + " 元";
                    String paid_amount = "¥ " + StringUtils.formatMoney(paidAmount);
                    String broke_amount = "¥ " + StringUtils.formatMoney(brokeAmout);
                    // Remaining is total minus paid minus broken. For example, 1000, 300 and 200
                    // give 500.
                    String remain_amount = "¥ " + StringUtils.formatMoney(allAmount - paidAmount - brokeAmout);
                    mAmount.setText(amount);
                    SpannableString ss = new SpannableString(paid_amount + " 元");
                    // The span runs to the amount's length plus one, so it colours the amount and
                    // the following space but not " 元". For "¥ 12.00", which is 7 characters, the
                    // span covers 0 to 8.
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, paid_amount.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mPaidAmout.setText(ss);
                    mBrokeAmount.setText(broke_amount + " 元");

                    ss = new SpannableString(remain_amount + " 元");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, remain_amount.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRemainAmout.setText(ss);
                    break;

                case 1:
                    ArrayList<Bill> newHuiBills;
                    mListView.stopLoadMore();
                    newHuiBills = (ArrayList<Bill>) msg.obj;
                    // On the last page, the footer shows the finished hint and load-more is
                    // switched off, even when the page has rows.
                    if (msg.arg1 == 1) {
                        mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }

                    // Page 0 replaces the accumulated rows; a later page is appended. In either
                    // case an empty or null batch also ends loading.
                    if (pageIndex == 0) {
                        mHuiZongBill.clear();
                        if (newHuiBills != null && newHuiBills.size() > 0) {
                            mHuiZongBill.addAll(newHuiBills);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    } else {
                        if (newHuiBills != null && newHuiBills.size() > 0) {
                            mHuiZongBill.addAll(newHuiBills);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    }

                    // The adapter always gets the whole accumulated list, or is cleared when the
                    // list is empty.
                    if (mHuiZongBill == null || mHuiZongBill.size() == 0) {
                        mFirstAdapter.clearData();
                    } else {
                        mFirstAdapter.setData(mHuiZongBill);
                    }
                    break;

                case 2:
                    mListView.stopLoadMore();
                    ArrayList<Bill> newBills = (ArrayList<Bill>) msg.obj;
                    if (msg.arg1 == 1) {
                        mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }

                    // Same merge as case 1, but into mMingxiBill.
                    if (pageIndex == 0) {
                        mMingxiBill.clear();
                        if (newBills != null && newBills.size() > 0) {
                            mMingxiBill.addAll(newBills);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    } else {
                        if (newBills != null && newBills.size() > 0) {
                            mMingxiBill.addAll(newBills);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    }

                    // The whole list is re-sorted after every merge, so rows from a later page can
                    // land among earlier rows when their dates are newer.
                    if (mMingxiBill != null && mMingxiBill.size() > 0) {
                        Collections.sort(mMingxiBill, new SortComPator());
                    }

                    if (mMingxiBill == null || mMingxiBill.size() == 0) {
                        mSecondAdapter.clearData();
                    } else {
                        mSecondAdapter.setData(mMingxiBill);
                    }
                    break;

                case 3:
                    mListView.stopLoadMore();
                    // Same merge as case 1, but into mCashFlows, with no sorting.
                    ArrayList<CashFlow> newCashFlows = (ArrayList<CashFlow>) msg.obj;
                    if (msg.arg1 == 1) {
                        mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }

                    if (pageIndex == 0) {
                        mCashFlows.clear();
                        if (newCashFlows != null && newCashFlows.size() > 0) {
                            mCashFlows.addAll(newCashFlows);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    } else {
                        if (newCashFlows != null && newCashFlows.size() > 0) {
                            mCashFlows.addAll(newCashFlows);
                        } else {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    }

                    if (mCashFlows == null || mCashFlows.size() == 0) {
                        mThirdAdapter.clearData();
                    } else {
                        mThirdAdapter.setData(mCashFlows);
                    }
                    break;

                // Failure and null results need nothing beyond the dialog and spinner steps at the
                // top.
                case 4:

                    break;

                case 5:
                    double allBillAmount = 0;
                    double paidBillAmount = 0;
                    double brokeBillAmout = 0;
                    ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) msg.obj;
                    int summarySize = billSummaries.size();
                    // Each pass overwrites the totals, so only the last summary in the list
                    // counts. An empty list leaves every total at 0.
                    for (int i = 0; i < summarySize; i++) {
                        BillSummary billSummary = billSummaries.get(i);
                        allBillAmount = billSummary.getOutAmount();
                        paidBillAmount = billSummary.getOutBackAmount();
                        brokeBillAmout = billSummary.getOutBrokenAmount();
                    }
                    double remaindAmout = allBillAmount - paidBillAmount - brokeBillAmout;
                    String amountStr = "¥ " + StringUtils.formatMoney(allBillAmount) + " 元";
                    String paid_amountStr = "¥ " + StringUtils.formatMoney(paidBillAmount);
                    String broke_amountStr = "¥ " + StringUtils.formatMoney(brokeBillAmout);
                    String remain_amountStr = "¥ " + StringUtils.formatMoney(allBillAmount - paidBillAmount - brokeBillAmout);
                    // Kept so the zhudongshoukuan routes can pass the outstanding total on.
                    totalMoney = allBillAmount;
                    mAmount.setText(amountStr);
                    SpannableString spannableString = new SpannableString(paid_amountStr + " 元");
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, paid_amountStr.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mPaidAmout.setText(spannableString);
                    mBrokeAmount.setText(broke_amountStr + " 元");

                    spannableString = new SpannableString(remain_amountStr + " 元");
                    // Same span rule as above: the remaining amount and the space after it are
                    // coloured orange.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, remain_amountStr.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRemainAmout.setText(spannableString);
                    break;
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the contact panel first, then the bill popup; only when both are closed does
        // the screen itself close.
        if (mContactLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            mContactLayout.startAnimation(translateAnimation);
            mContactLayout.setVisibility(View.GONE);
        } else if (mJiyibiLyout.getVisibility() == View.VISIBLE) {
            showPopup(mJiyibiLyout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDelete(Bill bill) {
        // After deleting, the screen reloads from page 0, so the page-0 branch replaces the lists.
        SqliteUtils.deleteBill(this, bill);
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        refreshData();
    }

    @Override
    public void onHuaiZhang(final Bill bill, int position, boolean isHuaiZhang) {
        View view = LayoutInflater.from(this).inflate(R.layout.ce_ui_huaizhang_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.ce_dialog_1);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.getDPValue(this, 300));
        final TextView tv = (TextView) view.findViewById(R.id.enter_tip);
        dialog.setContentView(view, params);
        dialog.show();
        final EditText editText = (EditText) view.findViewById(R.id.huaizhang_dialog_money);
        // The field starts with the current broken amount, or empty when it is 0.
        if (bill.getBrokenAmount() != 0) {
            editText.setText(StringUtils.doubleToStr(bill.getBrokenAmount()));
        } else {
            editText.setText("");
        }

        // Places the cursor at the end of the prefilled text.
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry, because setText inside afterTextChanged calls this listener
            // again. For example, typing ".5" becomes "5", and the nested call sees isSet true and
            // returns.
            boolean isSet = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if (!isSet) {
                    isSet = true;
                    if (txt.indexOf(".") == 0) {
                        txt = txt.replaceFirst("\\.", "");
                    }

                    editText.setText(txt);
                    editText.setSelection(editText.getText().toString().length());
                    isSet = false;
                }
            }
        });

        view.findViewById(R.id.huaizhang_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.huaizhang_dialog_confirm).setOnClickListener(new OnClickListener() {
            // Computed once, when the dialog is built, as amount minus paid. For example, 500 and
            // 200 give 300: an entry of 350 is rejected and 300 is accepted.
            final double weishou = bill.getAmount() - bill.getPaidAmount();

            @Override
            public void onClick(View v) {
                String val = editText.getText().toString().trim();
                boolean nextToSave = false;
                // An empty field saves 0, which clears the bad-debt amount.
                if ("".equalsIgnoreCase(val)) {
                    val = "0";
                    nextToSave = true;
                } else if (Double.valueOf(editText.getText().toString().trim()) > weishou) {
                    // A too-large amount only shows the message in the tip text and keeps the
                    // dialog open.
                    tv.setText("坏账金额不能大于未收金额");
                } else {
                    nextToSave = true;
                }

                if (nextToSave) {
                    Utils.hideIputMethord(PAQianKuanDetailsActivity.this);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        BillDao billDao = new BillDao(PAQianKuanDetailsActivity.this);
                        // Only a bill whose id appears in mMingxiBill is updated, and the loop
                        // stops at the first match. The row is written through billDao before the
                        // list and adapter are refreshed.
                        if (mMingxiBill != null && mMingxiBill.size() > 0) {
                            int size = mMingxiBill.size();
                            for (int i = 0; i < size; i++) {
                                if (bill.getBillId() == mMingxiBill.get(i).getBillId()) {
                                    Bill newBill = mMingxiBill.get(i);
                                    newBill.setBrokenAmount(NumbericUtils.parseFromStr(val));
                                    billDao.update(newBill);
                                    mMingxiBill.set(i, newBill);
                                    mSecondAdapter.setData(mMingxiBill);
                                    mListView.setSelection(i);
                                    // The write-off for this contact runs after the update; the
                                    // screen then reloads from page 0 to show new totals and
                                    // statuses.
                                    SqliteUtils.doWriteOff(PAQianKuanDetailsActivity.this, mPhoneBook, BillType.WHO_OWE_ME);
                                    pageIndex = 0;
                                    mListView.setPullLoadEnable(true);
                                    refreshData();
                                    break;
                                }
                            }
                        }
                    } catch (SQLException e) {
                        LogTool.e(getClass().getSimpleName(), "update bill error!");
                    }
                }
            }
        });
    }

    /**
     * Loads this contact's summary rows by phone_book_id and posts them as msgType, which is 5 in
     * refreshData. A null list or an SQLException is posted as what 4.
     */
    private void queryBillSummary(int msgType, PhoneBook phoneBook) {
        try {
            BillSummaryDao billDao = new BillSummaryDao(this);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone_book_id", phoneBook.getPhoneBookId());
            ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) billDao.query(map);
            if (billSummaries != null) {
                Message message = new Message();
                message.what = msgType;
                message.obj = billSummaries;
                handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query billSummaries size: " + billSummaries.size());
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

    /**
     * Loads one grouped page of this contact's bills. type is 1 or 2 from the filter icons, and
     * the fixed second argument is 0. The page goes to the handler as msgType with the same
     * last-page flag. If mPhoneBook is null, nothing is sent.
     */
    private List<Bill> getGroupBill(int type, int msgType) {
        List<Bill> bills = null;
        if (mPhoneBook != null) {
            try {
                BillDao billDao = new BillDao(this);
                MemoryPage<Bill> memoryPage = billDao.searchGroupBy(type, 0, Long.valueOf(mPhoneBook.getPhoneBookId()), pageIndex, 10L);
                bills = memoryPage.getData();
                Message message = new Message();
                message.what = msgType;
                if ((memoryPage.getCurrentPage() + 1) == memoryPage.getTotalPage()) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on tag "0" rows do nothing. On the other tabs the edit screen opens for the row
        // at position minus one, so position 1 maps to list index 0.
        if (!"0".equalsIgnoreCase(mTopLayot.getTag().toString())) {
            if ("1".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                Intent intent = new Intent(this, PAJiyibiActivity.class);
                intent.putExtra("Bill", mMingxiBill.get(position - 1));
                intent.putExtra("isEdit", true);
                startActivity(intent);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("2".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                Intent intent = new Intent(this, PAJishoukuanActivity.class);
                intent.putExtra("CashFlow", mCashFlows.get(position - 1));
                intent.putExtra("isEdit", true);
                startActivity(intent);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            }
        }
    }

    @Override
    public void onDeleteClick(CashFlow cashFlow) {
        SqliteUtils.deleteCashFlow(this, cashFlow);
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        refreshData();
    }

    /**
     * Orders bills newest first by comparing year, month and day as the number yyyymmdd. For
     * example, 2015, 3 and 7 give 20150307.
     */
    class SortComPator implements Comparator<Bill> {
        @Override
        public int compare(Bill lhs, Bill rhs) {
            int date1 = lhs.getYear() * 10000 + lhs.getMonth() * 100 + lhs.getDay();
            int date2 = rhs.getYear() * 10000 + rhs.getMonth() * 100 + rhs.getDay();
            // The greater key returns -1, so it sorts first.
            return date1 > date2 ? -1 : date1 == date2 ? 0 : 1;
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        mListView.setPullLoadEnable(true);
        refreshData();
    }
}
