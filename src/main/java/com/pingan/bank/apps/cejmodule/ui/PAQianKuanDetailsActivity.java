/*
 * Shows what one contact (mPhoneBook) owes: money totals at the top and a paged list below it. The
 * list switches among three views, keyed by the tag on mTopLayot: "0" shows bills grouped by month
 * or year, "1" shows individual bills and "2" shows cash flow records. Queries run on plain
 * background threads started by refreshData or the tab handlers, and each posts its result as a
 * Message to handler, which updates the shared lists and adapters on the main thread. pageIndex is
 * shared paging state: reloads reset it to 0 and onLoadMore increments it, and the handler clears
 * or appends its list depending on it. Clicks also slide panels up or down and start the edit,
 * collection, card-binding and login activities.
 */
package com.pingan.bank.apps.cejmodule.ui;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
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
 * The activity is itself the click listener for every button wired in initViews, the list's
 * item-click listener, the XListView load listener and the callback target of the second and third
 * adapters, so all user input arrives through its own methods.
 */
public class PAQianKuanDetailsActivity extends PABaseActivity implements View.OnClickListener, OnQianKuanItemClickListener, AdapterView.OnItemClickListener, OnCashFlowClickListener, XListView.IXListViewListener {

    /* 欠款汇总 txt */
    private TextView           mQiankuanHuizong;
    /* 欠款明细 txt */
    private TextView           mQiankuanMingxi;
    /* 收款明细 txt */
    private TextView           mShoukuanMingxi;
    /* 按月汇总 icon */
    private ImageView          mYueduHuizongIcon;
    /* 按年汇总 icon */
    private ImageView          mNianduHuizongIcon;
    /* 按月汇总 layout */
    private LinearLayout       mYueduHuizongLayout;
    /* 按年汇总 layout */
    private LinearLayout       mNianduHuizongLayout;
    /* 右侧过滤条件所在 layout */
    private LinearLayout       mRightLayout;
    /**
     * Left content area. onRightTitleClick and the title_right_icon click give it a negative left
     * padding of 150dp when the filter panel mRightLayout opens, pushing the content aside, and
     * reset the padding to 0 when it closes.
     */
    private RelativeLayout     mLefLayout;

    /**
     * Besides being the segmented bar, its tag records the active view as the string "0", "1" or
     * "2". refreshData and onItemClick branch on that tag, so every tab switch must set it before
     * loading.
     */
    private LinearLayout       mTopLayot;
    /* 联系人模块所在的 layout */
    private ViewGroup          mContactLayout;

    /**
     * Slide-up panel with the bill_jiyingshou, bill_jishoukuan and bill_cancel_btn buttons.
     * showPopup opens and closes it, and onBackPressed closes it before leaving.
     */
    private RelativeLayout     mJiyibiLyout;

    /* 欠款总额 */
    private TextView           mAmount;
    /* 已收款总额 */
    private TextView           mPaidAmout;
    /* 坏账总额 */
    private TextView           mBrokeAmount;
    /* 未收款总额 */
    private TextView           mRemainAmout;
    /**
     * Set only in handler case 5 from the summary's out amount. It is passed as the "JinEr" extra
     * when the zhudongshoukuan flow opens PAZhuDongShouKuanDoneActivity, so it holds 0 until the
     * first summary query has returned.
     */
    private double             totalMoney;

    /**
     * Load-more list shared by all three views. Its adapter is swapped on each tab switch, and its
     * footer hint and load-more state are set by handler.
     */
    private XListView          mListView;

    /**
     * Created in initViews and used for tag "0" (grouped bills, handler case 1).
     */
    private QianKuanAdapter    mFirstAdapter;
    /**
     * Created on the first switch to tag "1", before any load that posts what 2. It also forwards
     * delete and bad-debt actions back to this activity.
     */
    private QianKuanSecondAdapter mSecondAdapter;
    /**
     * Created on the first switch to tag "2", before any load that posts what 3. It forwards cash
     * flow deletes to onDeleteClick.
     */
    private QianKuanThirdAdapter  mThirdAdapter;

    /**
     * Accumulated pages of grouped bills. The handler clears it when pageIndex is 0 and appends to
     * it otherwise.
     */
    private ArrayList<Bill>    mHuiZongBill       = new ArrayList<Bill>();
    /**
     * Accumulated pages of individual bills. The handler re-sorts it after each merge, and
     * onHuaiZhang searches it by bill id.
     */
    private ArrayList<Bill>    mMingxiBill        = new ArrayList<Bill>();
    /**
     * Accumulated pages of cash flow records. onItemClick indexes into it with position - 1.
     */
    private ArrayList<CashFlow>    mCashFlows         = new ArrayList<CashFlow>();
    /**
     * Spinner shown before a tab or period reload. handler dismisses it and clears the field on
     * whatever message arrives next, including the error code 4.
     */
    private Dialog             mProgressDialog;
    /**
     * Zero-based page to fetch next. It is read by queryAllBill, queryAllCashFlow and getGroupBill
     * on the background thread and by handler to decide between replacing and appending.
     */
    private int                pageIndex          = 0;
    /**
     * Row limit for queryAllBill and queryAllCashFlow. getGroupBill passes its own literal 10
     * instead.
     */
    public static long         PAGE_SIZE          = 10L;
    /**
     * Mirrors the "IS_HIDDEN" flag in ResponseCache. The checkbox in the zhudongshoukuan dialog
     * toggles it, and when true the dialog is skipped.
     */
    private boolean            mIsDialogHidden    = false;

    /**
     * Contact whose records are shown. Every query filters on its phone book id, and the contact
     * panel uses its number and name.
     */
    private PhoneBook          mPhoneBook;

    /**
     * Loads the contact, then builds the views. The list itself is filled later by
     * onResumeEqually.
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        // The "PhoneBook" extra is read first, and a saved instance below overwrites it.
        if (getIntent() != null) {
            this.mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
        }

        // State saved by onSaveInstanceStateEqually takes precedence over the launching intent.
        if (savedInstanceState != null) {
            this.mPhoneBook = (PhoneBook) savedInstanceState.getSerializable("PhoneBook");
        }
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.ce_ui_qiankuan_xiangqing);
        initViews();

        setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);

        // The title stays unchanged when no contact was supplied.
        if (this.mPhoneBook != null) {
            setCustomTitle(this.mPhoneBook.getUsername());
        }
    }

    /**
     * Keeps the contact under the same "PhoneBook" key that onCreateEqually reads back after
     * recreation.
     */
    @Override
    public void onSaveInstanceStateEqually(Bundle outState) throws BaseException {
        super.onSaveInstanceStateEqually(outState);
        outState.putSerializable("PhoneBook", this.mPhoneBook);
    }

    /**
     * Asks PhoneBookDao for contacts with an empty condition map. A SQLException is swallowed and
     * null is returned, so callers must handle null.
     */
    private List<PhoneBook> queryAllContact() {
        Map<String, Object> map = new HashMap<String, Object>();
        PhoneBookDao phoneBookDao = new PhoneBookDao(this);
        List<PhoneBook> list = null;
        try {
            list = phoneBookDao.query(map);
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Panel stays in the layout but is toggled by showPopup, and onBackPressed checks its
        // visibility.
        this.mJiyibiLyout = (RelativeLayout) findViewById(R.id.qianzhai_jiyibi_layout);
        Utils.disableTouchEvent(this.mJiyibiLyout);

        this.mAmount = (TextView) findViewById(R.id.qiankuan_amount);
        this.mPaidAmout = (TextView) findViewById(R.id.qiankuan_paid_amount);
        this.mBrokeAmount = (TextView) findViewById(R.id.qiankuan_broke_amount);
        this.mRemainAmout = (TextView) findViewById(R.id.qiankuan_remain_amount);

        mTopLayot = (LinearLayout) findViewById(R.id.qiankuan_topbar_layout);
        // Starts in view "0", matching the summary tab marked selected below, so the first
        // refreshData loads grouped bills.
        mTopLayot.setTag("0");

        mRightLayout = (LinearLayout) findViewById(R.id.shangxuan_layout);
        mLefLayout = (RelativeLayout) findViewById(R.id.qiankuan_left_layout);

        mQiankuanHuizong = (TextView) findViewById(R.id.qiankuan_huizong);
        mQiankuanMingxi = (TextView) findViewById(R.id.qiankuan_mingxi);
        mShoukuanMingxi = (TextView) findViewById(R.id.shoukuan_mingxi);

        // The two period choices. Which of their icons is VISIBLE decides month (1) or year (2)
        // grouping in refreshData and the tab-0 click.
        this.mYueduHuizongLayout = (LinearLayout) findViewById(R.id.yueduhuizong);
        this.mNianduHuizongLayout = (LinearLayout) findViewById(R.id.nianduhuizong);
        this.mYueduHuizongIcon = (ImageView) findViewById(R.id.yueduhuizong_icon);
        this.mNianduHuizongIcon = (ImageView) findViewById(R.id.nianduhuizong_icon);

        // Contact actions panel. It slides in from lijicuishou and out from contact_cancel_btn or
        // back.
        this.mContactLayout = (ViewGroup) findViewById(R.id.contact_layout);
        Utils.disableTouchEvent(this.mContactLayout);

        this.mQiankuanHuizong.setSelected(true);
        this.mQiankuanMingxi.setOnClickListener(this);
        this.mQiankuanHuizong.setOnClickListener(this);
        this.mShoukuanMingxi.setOnClickListener(this);

        this.mYueduHuizongLayout.setOnClickListener(this);
        this.mNianduHuizongLayout.setOnClickListener(this);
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

        this.mListView = (XListView) findViewById(R.id.qiankuan_list);
        // Only load-more is enabled, which drives onLoadMore. Pull-to-refresh stays off, and
        // onRefresh is empty.
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setPullLoadEnable(true);
        this.mListView.setXListViewListener(this);
        this.mListView.setOnItemClickListener(this);

        // Builds the adapter here so the list has an adapter from the start. The tab-0 click
        // reuses it.
        if (this.mFirstAdapter == null) {
            this.mFirstAdapter = new QianKuanAdapter(this);
        }
        this.mListView.setAdapter(this.mFirstAdapter);

        mQiankuanHuizong.setSelected(true);
    }

    /**
     * 设置最右侧的图标
     * 
     * @param id
     */
    @Override
    protected void setRightTitleIcon(int id) {
        // Also makes the icon visible again, undoing invisbleRightTitle when the user returns to
        // view "0".
        ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(id);
    }

    /**
     * 設置頂欄的標題名稱
     * 
     * @param txt
     */
    @Override
    protected void setCustomTitle(String txt) {
        TextView title = (TextView) findViewById(R.id.title_title);
        title.setText(txt);
    }

    @Override
    protected void invisbleRightTitle() {
        // Hides both the filter icon and the right-hand title text. Views "1" and "2" call it
        // because the filter applies only to grouping.
        ImageView leftIcon = (ImageView) findViewById(R.id.title_right_icon);
        leftIcon.setVisibility(View.INVISIBLE);
        TextView leftTitle = (TextView) findViewById(R.id.title_right_txt);
        leftTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * 設置頂欄左邊的 icon
     * 
     * @param id
     */
    @Override
    protected void setLeftTitleIcon(int id) {
        // Only swaps the image. Visibility is left as it is.
        ImageView leftIcon = (ImageView) findViewById(R.id.title_left_icon);
        leftIcon.setImageResource(id);
    }

    /**
     * Every resume restarts paging at page 0 and re-enables load-more before reloading, so edits
     * made in activities started from here appear on return.
     */
    @Override
    protected void onResumeEqually() throws BaseException {
        super.onResumeEqually();
        this.pageIndex = 0;
        this.mListView.setPullLoadEnable(true);
        refreshData();
    }

    /**
     * Always posts the contact's summary (what 5) first, then reloads the list that matches the
     * mTopLayot tag, all on one new thread. Both results reach handler in that order.
     */
    private void refreshData() {
        new Thread() {
            public void run() {
                queryBillSummary(5, mPhoneBook);
                if ("0".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // 1 按月汇总，2 按年汇总
                    if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
                        // Month grouping when the month icon is showing; the year branch covers
                        // every other case.
                        getGroupBill(1, 1);
                    } else {
                        getGroupBill(2, 1);
                    }
                } else if ("1".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // Bill type 0 with message 2 feeds mMingxiBill and mSecondAdapter.
                    queryAllBill(0, 2);
                } else if ("2".equalsIgnoreCase(mTopLayot.getTag().toString())) {
                    // Cash flow type 0 with message 3 feeds mCashFlows and mThirdAdapter.
                    queryAllCashFlow(0, 3);
                }
            }
        }.start();
    }

    /**
     * Same toggle as the title_right_icon click case. Opening shifts the left content by -150dp so
     * the filter panel fits, and closing restores the padding.
     */
    @Override
    protected void onRightTitleClick() {
        if (this.mRightLayout.getVisibility() == View.VISIBLE) {
            this.mLefLayout.setPadding(0, 0, 0, 0);
            this.mRightLayout.setVisibility(View.GONE);
        } else {
            this.mLefLayout.setPadding(-Utils.getDPValue(this, 150), 0, 0, 0);
            this.mRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single dispatcher for every view registered in initViews, for the period options and for the
     * panel buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_icon:
            finish();
            // The closing animation replaces the default exit transition.
            overridePendingTransition(0, R.anim.ce_anim_activity_finish);
            break;
        case R.id.title_right_icon:
            if (this.mRightLayout.getVisibility() == View.VISIBLE) {
                this.mLefLayout.setPadding(0, 0, 0, 0);
                this.mRightLayout.setVisibility(View.GONE);
            } else {
                this.mLefLayout.setPadding(-Utils.getDPValue(this, 150), 0, 0, 0);
                this.mRightLayout.setVisibility(View.VISIBLE);
            }
            break;
        // ACTION_CALL dials at once rather than opening the dialer, and only when a phone number
        // exists.
        case R.id.contact_call_btn:
            if ((this.mPhoneBook != null) && (this.mPhoneBook.getPhoneNumber() != null)) {
                recordToLog("030003");
                Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.mPhoneBook.getPhoneNumber()));
                startActivity(callIntent);
            }
            break;
        case R.id.contact_send_msg:
            if ((this.mPhoneBook != null) && (this.mPhoneBook.getPhoneNumber() != null)) {
                recordToLog("030004");
                // The template's "*person" and "*number" markers are replaced by the contact name
                // and the current text of mRemainAmout, so the message carries the remaining
                // amount as displayed, including its currency sign and unit.
                String messageBody = getResources().getString(R.string.ce_short_message_template2);
                messageBody = messageBody.replace("*person", this.mPhoneBook.getUsername());
                messageBody = messageBody.replace("*number", this.mRemainAmout.getText().toString());
                // The smsto: URI selects the recipient, and "sms_body" pre-fills the text.
                Uri uri = Uri.parse("smsto:" + this.mPhoneBook.getPhoneNumber());
                Intent it = new Intent("android.intent.action.SENDTO", uri);
                it.putExtra("sms_body", messageBody);
                startActivity(it);
            }
            break;
        // The message cannot be handed to the other app through the intent, so it is copied to the
        // clipboard and the app's launcher activity is opened for the user to paste. Any exception
        // is only printed.
        case R.id.contact_send_weixin:
            try {
                final String wechatPackageName = "com.tencent.mm";
                // The app's presence is checked first. If it is missing, a dialog is shown and
                // nothing is copied.
                if (PackageFinder.hasPackage(PAQianKuanDetailsActivity.this, wechatPackageName)) {
                    String messageBody = getResources().getString(R.string.ce_short_message_template2);
                    messageBody = messageBody.replace("*person", this.mPhoneBook.getUsername());
                    messageBody = messageBody.replace("*number", this.mRemainAmout.getText().toString());
                    recordToLog("030005");
                    Intent it = new Intent();
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(messageBody);
                    final ComponentName cmp = new ComponentName(wechatPackageName, "com.tencent.mm.ui.LauncherUI");
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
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
        // Slides the contact panel down by the screen height over 300ms and then hides it. Nothing
        // happens if it is already hidden.
        case R.id.contact_cancel_btn:
            if (this.mContactLayout.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, Utils.getScreenHeight(this));
                translateAnimation.setDuration(300);
                this.mContactLayout.startAnimation(translateAnimation);
                this.mContactLayout.setVisibility(View.GONE);
            }
            break;
        // Opens the entry screen with this contact and the WHO_OWE_ME bill type, then closes the
        // panel with showPopup, which sees it visible.
        case R.id.bill_jiyingshou: {
            Intent intent = new Intent(this, PAJiyibiActivity.class);
            intent.putExtra("billType", BillType.WHO_OWE_ME.getValue());
            intent.putExtra("PhoneBook", this.mPhoneBook);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            showPopup(this.mJiyibiLyout);
            break;
        }
        // The panel is closed first, then the collection entry screen opens with type 0 and this
        // contact.
        case R.id.bill_jishoukuan:
            showPopup(this.mJiyibiLyout);
            Intent jishoukuanIntent = new Intent(this, PAJishoukuanActivity.class);
            jishoukuanIntent.putExtra("type", 0);
            jishoukuanIntent.putExtra("PhoneBook", this.mPhoneBook);
            startActivity(jishoukuanIntent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            break;
        case R.id.bill_cancel_btn:
            showPopup(this.mJiyibiLyout);
            break;
        // Switches to view "2". The tag and the hidden filter icon are set before any load,
        // because refreshData and onItemClick read them.
        case R.id.shoukuan_mingxi:
            invisbleRightTitle();
            this.mTopLayot.setTag("2");
            if (mThirdAdapter == null) {
                mThirdAdapter = new QianKuanThirdAdapter(this);
                mThirdAdapter.setOnCashFlowClickListener(this);
            }

            // Reloading happens only when this tab was not already selected. Repeated clicks just
            // reapply the colours.
            if (!this.mShoukuanMingxi.isSelected()) {
                mListView.setAdapter(mThirdAdapter);
                // Cached records are shown at once, and the thread below then replaces them from
                // page 0.
                if ((this.mCashFlows != null) && (this.mCashFlows.size() > 0)) {
                    mThirdAdapter.setData(this.mCashFlows);
                } else {
                    mThirdAdapter.clearData();
                }

                this.mShoukuanMingxi.setSelected(true);
                this.mListView.setAdapter(mThirdAdapter);
                this.mProgressDialog = Utils.showProgressDialog(this);
                this.pageIndex = 0;
                this.mListView.setPullLoadEnable(true);
                new Thread() {
                    public void run() {
                        queryAllCashFlow(0, 3);
                    }
                }.start();
            }
            // The segment background and text colours are applied on every click, whether or not a
            // reload happened.
            this.mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_right);
            this.mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
            this.mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
            this.mShoukuanMingxi.setTextColor(Color.parseColor("#ffffff"));
            this.mQiankuanMingxi.setSelected(false);
            this.mQiankuanHuizong.setSelected(false);
            this.mShoukuanMingxi.setSelected(true);
            break;
        // Chooses month grouping through icon visibility, which refreshData reads, closes the
        // filter panel if it is open and reloads from page 0.
        case R.id.yueduhuizong:
            this.mYueduHuizongIcon.setVisibility(View.VISIBLE);
            this.mNianduHuizongIcon.setVisibility(View.INVISIBLE);
            if (this.mRightLayout.getVisibility() == View.VISIBLE) {
                mLefLayout.setPadding(0, 0, 0, 0);
                this.mRightLayout.setVisibility(View.GONE);
            }
            this.mProgressDialog = Utils.showProgressDialog(this);
            this.pageIndex = 0;
            this.mListView.setPullLoadEnable(true);
            refreshData();
            break;
        // Same as the month option but makes the year icon visible, so refreshData picks grouping
        // type 2.
        case R.id.nianduhuizong:
            this.mYueduHuizongIcon.setVisibility(View.INVISIBLE);
            this.mNianduHuizongIcon.setVisibility(View.VISIBLE);
            if (this.mRightLayout.getVisibility() == View.VISIBLE) {
                mLefLayout.setPadding(0, 0, 0, 0);
                this.mRightLayout.setVisibility(View.GONE);
            }
            this.mProgressDialog = Utils.showProgressDialog(this);
            this.pageIndex = 0;
            this.mListView.setPullLoadEnable(true);
            refreshData();
            break;
        // Slides the contact panel up from below the screen when it is GONE. An INVISIBLE panel is
        // left alone.
        case R.id.lijicuishou:
            if (this.mContactLayout.getVisibility() == View.GONE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Utils.getScreenHeight(this), 0);
                translateAnimation.setDuration(300);
                this.mContactLayout.startAnimation(translateAnimation);
                this.mContactLayout.setVisibility(View.VISIBLE);
            }
            break;
        // Toggles the entry panel open or closed.
        case R.id.jishoukuan:
            showPopup(this.mJiyibiLyout);
            break;
        // Shows an explanatory dialog unless the user earlier ticked the "do not show" box. Both
        // paths then route by login state and bound cards.
        case R.id.zhudongshoukuan:
            this.mIsDialogHidden = ResponseCache.getDataBoolean(this, "PinAn", "IS_HIDDEN", false);
            if (!this.mIsDialogHidden) {
                // Dialog content is sized to full width and 400dp high.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.ce_ui_zhudongshoukuan_dialog, null);
                final Dialog dialog = new Dialog(this, R.style.ce_dialog_1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getDPValue(this, 400));
                dialog.setContentView(dialogView, params);

                dialog.show();

                final ImageView selecter = (ImageView) dialogView.findViewById(R.id.iv_dialog_selecter);

                dialogView.findViewById(R.id.huaizhang_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Confirm closes the dialog, stores the opt-out if ticked, then routes by login
                // state.
                dialogView.findViewById(R.id.huaizhang_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Only a ticked box is saved. Unticking never writes false back, so once
                        // stored the dialog stays hidden.
                        if (mIsDialogHidden) {
                            ResponseCache.saveData(PAQianKuanDetailsActivity.this, "PinAn", "IS_HIDDEN", Boolean.valueOf(mIsDialogHidden));
                        }
                        LoginPayload response = BridgingEngine.getBE().getLoginPayload();
                        // Without a login payload the user is asked to log in. Confirm opens
                        // BizActivity hosting LoginMainFragment through the bridging context,
                        // hence the NEW_TASK flag.
                        if (response == null) {
                            Utils.showDialog(PAQianKuanDetailsActivity.this, null, "请先登录", "确认", "取消", new OnCusDialogInterface() {
                                public void onConfirmClick() {
                                    Intent intent = new Intent(PAQianKuanDetailsActivity.this, BizActivity.class);
                                    intent.putExtra("className", LoginMainFragment.class.getName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BridgingEngine.getBE().getContext().startActivity(intent);
                                }

                                public void onCancelClick() {
                                }
                            });
                        } else if ((response != null) && (response.getCards() != null) && (response.getCards().size() != 0)) {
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

                // Flips the opt-out flag and its check image. The flag is only persisted when
                // confirm is pressed.
                dialogView.findViewById(R.id.rl_selecter_container).setOnClickListener(new View.OnClickListener() {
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
                // Dialog skipped: routes exactly like confirm, except that a missing login opens
                // the login screen directly with no prompt.
                LoginPayload response = BridgingEngine.getBE().getLoginPayload();
                if (response == null) {
                    Intent intent = new Intent(this, BizActivity.class);
                    intent.putExtra("className", LoginMainFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BridgingEngine.getBE().getContext().startActivity(intent);
                } else {
                    if ((response == null) || (response.getCards() == null) || (response.getCards().size() == 0)) {
                        Intent intent = new Intent(this, PAAddBindCardActivity.class);
                        intent.putExtra("jumpTo", "PAZhuDongShouKuanActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                    } else {
                        Intent intent = new Intent(this, PAZhuDongShouKuanDoneActivity.class);
                        intent.putExtra("ReferUser", this.mPhoneBook);
                        intent.putExtra("JinEr", this.totalMoney);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                    }
                }
            }
            break;
        // Switches back to view "0" and restores the filter icon that the other tabs hid.
        case R.id.qiankuan_huizong:
            setRightTitleIcon(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_detail_filter);
            this.mTopLayot.setTag("0");
            if (this.mFirstAdapter == null) {
                this.mFirstAdapter = new QianKuanAdapter(this);
            }
            // Reloads only when this tab was not already selected, first showing the cached
            // grouped bills and then reloading from page 0 with the current month or year choice.
            if (!this.mQiankuanHuizong.isSelected()) {
                this.mListView.setAdapter(this.mFirstAdapter);
                if ((this.mHuiZongBill != null) && (this.mHuiZongBill.size() > 0)) {
                    this.mFirstAdapter.setData(this.mHuiZongBill);
                } else {
                    mFirstAdapter.clearData();
                }
                this.mQiankuanHuizong.setSelected(true);
                this.mProgressDialog = Utils.showProgressDialog(this);
                this.pageIndex = 0;
                this.mListView.setPullLoadEnable(true);
                new Thread() {
                    public void run() {
                        if (mYueduHuizongIcon.getVisibility() == View.VISIBLE) {
                            getGroupBill(1, 1);
                        } else {
                            getGroupBill(2, 1);
                        }
                    }
                }.start();
            }
            this.mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_left);
            this.mQiankuanHuizong.setTextColor(Color.parseColor("#ffffff"));
            this.mQiankuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
            this.mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
            this.mQiankuanMingxi.setSelected(false);
            this.mShoukuanMingxi.setSelected(false);
            break;
        // Switches to view "1" with the filter icon hidden. Reload logic mirrors the other tabs
        // but uses queryAllBill.
        case R.id.qiankuan_mingxi:
            invisbleRightTitle();
            this.mTopLayot.setTag("1");
            if (mSecondAdapter == null) {
                mSecondAdapter = new QianKuanSecondAdapter(this);
                mSecondAdapter.setOnQianKuanItemClickListener(this);
            }
            if (!this.mQiankuanMingxi.isSelected()) {
                mListView.setAdapter(this.mSecondAdapter);
                if ((this.mMingxiBill != null) && (this.mMingxiBill.size() > 0)) {
                    mSecondAdapter.setData(this.mMingxiBill);
                } else {
                    mSecondAdapter.clearData();
                }
                this.mListView.setAdapter(mSecondAdapter);
                this.mQiankuanMingxi.setSelected(true);
                this.mProgressDialog = Utils.showProgressDialog(this);
                this.pageIndex = 0;
                this.mListView.setPullLoadEnable(true);
                new Thread() {
                    public void run() {
                        queryAllBill(0, 2);
                    }
                }.start();
            }
            this.mTopLayot.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_middle);
            this.mQiankuanHuizong.setTextColor(Color.parseColor("#ED6D00"));
            this.mQiankuanMingxi.setTextColor(Color.parseColor("#ffffff"));
            this.mShoukuanMingxi.setTextColor(Color.parseColor("#ED6D00"));
            this.mQiankuanMingxi.setSelected(true);
            this.mQiankuanHuizong.setSelected(false);
            this.mShoukuanMingxi.setSelected(false);
            break;
        default:
            break;
        }
    }

    /**
     * Toggles a panel: a VISIBLE panel slides down by the screen height and becomes GONE, and a
     * GONE panel slides up into place. An INVISIBLE panel is left unchanged.
     */
    private void showPopup(ViewGroup viewGroup) {
        if (viewGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.GONE);
        } else if (viewGroup.getVisibility() == View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Utils.getScreenHeight(this), 0);
            translateAnimation.setDuration(300);
            viewGroup.startAnimation(translateAnimation);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询指定联系人下Bill
     * 
     * @param billType
     *            账目类型
     */
    private void queryAllBill(int billType, int msgType) {
        if (this.mPhoneBook != null) {
            try {
                BillDao billDao = new BillDao(this);
                FilterCondition queryCon = new FilterCondition();
                queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", this.mPhoneBook.getPhoneBookId())).addCondition(FilterCondition.WhereCondition.newEqIntance("bill_type", billType));
                queryCon.setPageIndex(this.pageIndex);
                queryCon.setLimit(PAGE_SIZE);
                MemoryPage<Bill> memoryPage = billDao.searchWithPaging(queryCon);
                // The cast assumes the DAO returns an ArrayList, because the handler casts msg.obj
                // back to ArrayList<Bill>.
                ArrayList<Bill> bills = (ArrayList<Bill>) memoryPage.getData();

                if ((bills != null) && (bills.size() > 0)) {
                    // Only the first stored RiskSetting is used. A read error leaves it null, and
                    // every bill then keeps the default level 5 unless it has a broken amount.
                    RiskSetting mRiskSetting = null;
                    try {
                        List<RiskSetting> riskSettings = new RiskSettingDao(this).queryAll();
                        if ((riskSettings != null) && (!riskSettings.isEmpty())) {
                            mRiskSetting = (RiskSetting) riskSettings.get(0);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Age is measured from the expected payback date unless the setting chooses
                    // the registration date.
                    BillRiskCalcuType billRiskCalcuType = BillRiskCalcuType.FROM_PREDICT_DATE;
                    if (mRiskSetting != null) {
                        billRiskCalcuType = BillRiskCalcuType.factory(mRiskSetting.getCalculateType());
                    }
                    long currentDate = System.currentTimeMillis();
                    for (Bill bill : bills) {
                        // Levels set here: 4 for a bill with any broken amount, 1, 3 and 2 for the
                        // high, middle and low overdue bands, and 5 otherwise.
                        int brokeStatus = 5;
                        if (bill.getBrokenAmount() != 0.0D) {
                            brokeStatus = 4;
                        } else {
                            long origDate = bill.getRegDate();
                            // Any other calculation type keeps the registration date set just
                            // above.
                            switch (billRiskCalcuType) {
                            case FROM_REGISTER_DATE:
                                origDate = bill.getRegDate();
                                break;
                            case FROM_PREDICT_DATE:
                                origDate = bill.getForePayback();
                                break;
                            }
                            // Only dates already in the past are graded. A future date, or no
                            // setting, keeps level 5.
                            if (origDate < currentDate && mRiskSetting != null) {
                                // Dividing by 86,400,000 ms per day truncates, so 36 hours overdue
                                // counts as 1 day.
                                int offsetDays = (int) ((currentDate - origDate) / 86400000L);
                                // Worked case with low 7, middle 15 and high 30 days: 40 days
                                // gives 1, 20 gives 3, 10 gives 2, and 7 or fewer gives 5 because
                                // each band excludes its lower bound.
                                if (offsetDays > mRiskSetting.getHighRiskDays()) {
                                    brokeStatus = 1;
                                } else if ((offsetDays > mRiskSetting.getMiddleRiskDays()) && (offsetDays <= mRiskSetting.getHighRiskDays())) {
                                    brokeStatus = 3;
                                } else if ((offsetDays > mRiskSetting.getLowRiskDays()) && (offsetDays <= mRiskSetting.getMiddleRiskDays())) {
                                    brokeStatus = 2;
                                } else {
                                    brokeStatus = 5;
                                }
                            }
                        }
                        bill.setBrokeStatus(brokeStatus);
                    }

                }

                if (bills != null) {
                    Message message = new Message();
                    message.what = msgType;
                    message.obj = bills;

                    // Marks the last page with arg1 = 1. With currentPage 2 and totalPage 3, 2 + 1
                    // == 3, so the handler stops load-more.
                    if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
                        message.arg1 = 1;
                    }

                    this.handler.sendMessage(message);
                    LogTool.e(getClass().getSimpleName(), "Query Bill size: " + bills.size());
                } else {
                    // A null data list posts 4, which handler only uses to dismiss the spinner and
                    // stop the footer.
                    Message message = new Message();
                    message.what = 4;
                    this.handler.sendMessage(message);
                    LogTool.e(getClass().getSimpleName(), "Query Bill null");
                }
            } catch (SQLException e) {
                Message message = new Message();
                message.what = 4;
                this.handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query Bill error: " + e.toString());
            }
        }
    }

    /**
     * 查询指定联系人下的收款流水
     * 
     * @param type
     *            流水类型
     */
    private void queryAllCashFlow(int type, int msgType) {
        // Same paging and last-page signalling as queryAllBill, but for cash flow records filtered
        // by contact and type. There is no mPhoneBook check and no risk grading.
        try {
            CashFlowDao cashFlowDao = new CashFlowDao(this);
            FilterCondition queryCon = new FilterCondition();
            queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("phone_book_id", this.mPhoneBook.getPhoneBookId())).addCondition(FilterCondition.WhereCondition.newEqIntance("type", type));
            queryCon.setPageIndex(this.pageIndex);
            queryCon.setLimit(PAGE_SIZE);
            MemoryPage<CashFlow> memoryPage = cashFlowDao.searchWithPaging(queryCon);
            ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) memoryPage.getData();

            if (cashFlows == null) {
                Message message = new Message();
                message.what = 4;
                this.handler.sendMessage(message);
            } else {
                Message message = new Message();
                if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
                    message.arg1 = 1;
                }
                message.what = msgType;
                message.obj = cashFlows;
                this.handler.sendMessage(message);
            }
        } catch (SQLException e) {
            Message message = new Message();
            message.what = 4;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread, where the queries'
     * results may touch views. Codes: 0 bill totals, 1 grouped bills, 2 bills, 3 cash flows, 5
     * summary, 4 failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message, failure code 4 included, ends the spinner and the footer's loading
            // state.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mListView.stopLoadMore();
            switch (msg.what) {
            case 1:
                mListView.stopLoadMore();
                ArrayList<Bill> newHuiBills = (ArrayList<Bill>) msg.obj;
                // Last page reached: the footer shows the finished text and load-more is switched
                // off.
                if (msg.arg1 == 1) {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }

                // Page 0 replaces the cached list and later pages append. An empty page at either
                // point also ends loading.
                if (pageIndex == 0) {
                    mHuiZongBill.clear();
                    if ((newHuiBills != null) && (newHuiBills.size() > 0)) {
                        mHuiZongBill.addAll(newHuiBills);
                    } else {
                        ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }
                } else if ((newHuiBills != null) && (newHuiBills.size() > 0)) {
                    mHuiZongBill.addAll(newHuiBills);
                } else {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }

                // The adapter gets the full accumulated list on every page, not only the new rows.
                if ((mHuiZongBill != null) && (mHuiZongBill.size() > 0)) {
                    mFirstAdapter.setData(mHuiZongBill);
                } else {
                    mFirstAdapter.clearData();
                }
                break;
            case 2:
                mListView.stopLoadMore();
                ArrayList<Bill> newBills = (ArrayList<Bill>) msg.obj;
                if (msg.arg1 == 1) {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }
                if (pageIndex == 0) {
                    mMingxiBill.clear();
                    if ((newBills != null) && (newBills.size() > 0)) {
                        mMingxiBill.addAll(newBills);
                    } else {
                        ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }
                } else if ((newBills != null) && (newBills.size() > 0)) {
                    mMingxiBill.addAll(newBills);
                } else {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }
                // Sorting runs after each merge, so rows from a new page interleave by date with
                // earlier pages rather than being appended at the end.
                if ((mMingxiBill != null) && (mMingxiBill.size() > 0)) {
                    Collections.sort(mMingxiBill, new PAQianKuanDetailsActivity.SortComPator());
                }
                if ((mMingxiBill != null) && (mMingxiBill.size() > 0)) {
                    mSecondAdapter.setData(mMingxiBill);
                } else {
                    mSecondAdapter.clearData();
                }
                break;
            // Sums amount, paid and broken over the posted bills. Remaining is the total minus
            // both, so 1000 with 300 paid and 200 broken shows 500.
            case 0:
                double allAmount = 0.0D;
                double paidAmount = 0.0D;
                double brokeAmout = 0.0D;
                String amount;
                String paid_amount;
                String broke_amount;
                String remain_amount;
                ArrayList<Bill> allBills = (ArrayList<Bill>) msg.obj;
                int size = allBills.size();
                for (int i = 0; i < size; i++) {
                    Bill bill = (Bill) allBills.get(i);
                    allAmount += bill.getAmount();
                    paidAmount += bill.getPaidAmount();
                    brokeAmout += bill.getBrokenAmount();
                }
                amount = "¥ " + StringUtils.formatMoney(allAmount) + " 元";
                paid_amount = "¥ " + StringUtils.formatMoney(paidAmount);
                broke_amount = "¥ " + StringUtils.formatMoney(brokeAmout);
                remain_amount = "¥ " + StringUtils.formatMoney(allAmount - paidAmount - brokeAmout);
                mAmount.setText(amount);

                SpannableString paid = new SpannableString(paid_amount + " 元");
                // The span runs from 0 to length + 1, covering the formatted amount and the
                // following space but not the trailing unit character.
                paid.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, paid_amount.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mPaidAmout.setText(paid);
                mBrokeAmount.setText(broke_amount + " 元");
                SpannableString remain_amount_color = new SpannableString(remain_amount + " 元");
                remain_amount_color.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, remain_amount.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mRemainAmout.setText(remain_amount_color);
                break;
            case 3:
                mListView.stopLoadMore();
                ArrayList<CashFlow> newCashFlows = (ArrayList<CashFlow>) msg.obj;
                if (msg.arg1 == 1) {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }

                if (pageIndex == 0) {
                    mCashFlows.clear();
                    if ((newCashFlows != null) && (newCashFlows.size() > 0)) {
                        mCashFlows.addAll(newCashFlows);
                    } else {
                        ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                        mListView.disablePullLoadEnable();
                    }
                } else if ((newCashFlows != null) && (newCashFlows.size() > 0)) {
                    mCashFlows.addAll(newCashFlows);
                } else {
                    ((TextView) mListView.operateFoot().operateHint()).setText(getResources().getString(R.string.ce_finish_load_data));
                    mListView.disablePullLoadEnable();
                }

                if ((mCashFlows != null) && (mCashFlows.size() > 0)) {
                    mThirdAdapter.setData(mCashFlows);
                } else {
                    mThirdAdapter.clearData();
                }
                break;
            // Reads totals from the posted summaries. Each loop pass overwrites the three values,
            // so the last summary in the list supplies what is shown and stored in totalMoney.
            case 5:
                double allBillAmount = 0.0D;
                double paidBillAmount = 0.0D;
                double brokeBillAmout = 0.0D;
                ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) msg.obj;
                int summarySize = billSummaries.size();
                for (int i = 0; i < summarySize; i++) {
                    BillSummary billSummary = (BillSummary) billSummaries.get(i);
                    allBillAmount = billSummary.getOutAmount();
                    paidBillAmount = billSummary.getOutBackAmount();
                    brokeBillAmout = billSummary.getOutBrokenAmount();
                }
                // Remaining amount is the out amount minus returned and broken amounts, the same
                // value formatted into remain_amountStr below.
                double d = allBillAmount - paidBillAmount - brokeBillAmout;

                String amountStr = "¥ " + StringUtils.formatMoney(allBillAmount) + " 元";
                String paid_amountStr = "¥ " + StringUtils.formatMoney(paidBillAmount);
                String broke_amountStr = "¥ " + StringUtils.formatMoney(brokeBillAmout);
                String remain_amountStr = "¥ " + StringUtils.formatMoney(allBillAmount - paidBillAmount - brokeBillAmout);

                totalMoney = allBillAmount;
                mAmount.setText(amountStr);
                SpannableString spannableString = new SpannableString(paid_amountStr + " 元");
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, paid_amountStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPaidAmout.setText(spannableString);
                mBrokeAmount.setText(broke_amountStr + " 元");

                // Only the remaining amount and the paid amount get the orange span. The total and
                // broken amounts use plain text.
                SpannableString broke = new SpannableString(remain_amountStr + " 元");
                broke.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, remain_amountStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRemainAmout.setText(broke);
            }
        }
    };

    /**
     * Back closes an open panel first, the contact panel taking priority over the entry panel, and
     * leaves the screen only when both are closed.
     */
    @Override
    public void onBackPressed() {
        if (this.mContactLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            this.mContactLayout.startAnimation(translateAnimation);
            this.mContactLayout.setVisibility(View.GONE);
        } else if (this.mJiyibiLyout.getVisibility() == View.VISIBLE) {
            showPopup(this.mJiyibiLyout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 删除这笔账目
     * 
     * @param bill
     */
    @Override
    public void onDelete(Bill bill) {
        SqliteUtils.deleteBill(this, bill);
        pageIndex = 0;
        mListView.setPullLoadEnable(true);
        refreshData();
    }

    /**
     * 坏账操作
     */
    @Override
    public void onHuaiZhang(Bill bill, int position, boolean isHuaiZhang) {
        View view = LayoutInflater.from(this).inflate(R.layout.ce_ui_huaizhang_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.ce_dialog_1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getDPValue(this, 300));
        TextView tv = (TextView) view.findViewById(R.id.enter_tip);
        dialog.setContentView(view, params);
        dialog.show();

        final EditText editText = ((EditText) view.findViewById(R.id.huaizhang_dialog_money));
        // Pre-fills any existing broken amount and places the cursor at the end.
        if (bill.getBrokenAmount() != 0) {
            editText.setText(StringUtils.doubleToStr(bill.getBrokenAmount()));
        } else {
            editText.setText("");
        }
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(new TextWatcher() {

            // Guards against re-entry, because calling setText inside afterTextChanged fires the
            // watcher again.
            boolean isSet = false;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String txt = s.toString();

                if (!this.isSet) {
                    this.isSet = true;
                    // Only a leading dot is removed, so typing ".5" becomes "5" while "1.5" is
                    // kept.
                    if (txt.indexOf(".") == 0) {
                        txt = txt.replaceFirst("\\.", "");
                    }
                    editText.setText(txt);
                    editText.setSelection(editText.getText().toString().length());
                    this.isSet = false;
                }
            }
        });
        view.findViewById(R.id.huaizhang_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        view.findViewById(R.id.huaizhang_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            // The unpaid amount is captured once when the dialog opens: amount 1000 with 300 paid
            // gives 700.
            final double weishou = bill.getAmount() - bill.getPaidAmount();

            public void onClick(View v) {
                String val = editText.getText().toString().trim();
                boolean nextToSave = false;
                // Empty input saves 0, clearing the bad debt. A value above the unpaid amount
                // shows the message in the dialog and keeps it open, and anything else saves.
                if ("".equalsIgnoreCase(val)) {
                    val = "0";
                    nextToSave = true;
                } else if (Double.valueOf(editText.getText().toString().trim()) > this.weishou) {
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

                        // The bill is located by id in the cached detail list and updated in place
                        // there. The adapter and list position are refreshed before the reload.
                        if ((mMingxiBill != null) && (mMingxiBill.size() > 0)) {
                            int size = mMingxiBill.size();
                            for (int i = 0; i < size; i++) {
                                if (bill.getBillId() == ((Bill) mMingxiBill.get(i)).getBillId()) {
                                    Bill newBill = (Bill) mMingxiBill.get(i);
                                    newBill.setBrokenAmount(NumbericUtils.parseFromStr(val));
                                    billDao.update(newBill);
                                    mMingxiBill.set(i, newBill);
                                    mSecondAdapter.setData(mMingxiBill);
                                    mListView.setSelection(i);
                                    // Runs after the bill update is written, so the write-off step
                                    // sees the new broken amount, and the reload then shows its
                                    // result.
                                    SqliteUtils.doWriteOff(PAQianKuanDetailsActivity.this, mPhoneBook, BillType.WHO_OWE_ME);
                                    PAQianKuanDetailsActivity.this.pageIndex = 0;
                                    PAQianKuanDetailsActivity.this.mListView.setPullLoadEnable(true);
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
     * 查询指定联系人的Bill汇总
     * 
     * @param msgType
     * @param phoneBook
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
                this.handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query billSummaries size: " + billSummaries.size());
            } else {
                Message message = new Message();
                message.what = 4;
                this.handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query BillSummary null");
            }
        } catch (SQLException e) {
            Message message = new Message();
            message.what = 4;
            this.handler.sendMessage(message);
            LogTool.e(getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
        }
    }

    /**
     * 分月和分年查询Bill汇总
     * 
     * @param type
     *            1 按月，2 按年
     * @param msgType
     * @return
     */
    private List<Bill> getGroupBill(int type, int msgType) {
        List<Bill> bills = null;
        if (this.mPhoneBook != null) {
            try {
                BillDao billDao = new BillDao(this);
                // The page size here is a literal 10 rather than PAGE_SIZE, so changing PAGE_SIZE
                // does not affect the grouped view.
                MemoryPage<Bill> memoryPage = billDao.searchGroupBy(type, Integer.valueOf(0), Long.valueOf(this.mPhoneBook.getPhoneBookId()), Integer.valueOf(this.pageIndex), Long.valueOf(10L));
                bills = memoryPage.getData();
                Message message = new Message();
                message.what = msgType;
                if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
                    message.arg1 = 1;
                }
                message.obj = bills;
                this.handler.sendMessage(message);
            } catch (SQLException e) {
                Message message = new Message();
                message.what = 4;
                this.handler.sendMessage(message);
                LogTool.e(getClass().getSimpleName(), "Query Bill error: " + e.toString());
            }
        }
        return bills;
    }

    /**
     * View "0" rows open nothing. In views "1" and "2", position - 1 maps the clicked row to its
     * list element, treating one row as preceding the data, and the record opens for editing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!"0".equalsIgnoreCase(this.mTopLayot.getTag().toString())) {
            if ("1".equalsIgnoreCase(this.mTopLayot.getTag().toString())) {
                Intent intent = new Intent(this, PAJiyibiActivity.class);
                intent.putExtra("Bill", this.mMingxiBill.get(position - 1));
                intent.putExtra("isEdit", true);
                startActivity(intent);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("2".equalsIgnoreCase(this.mTopLayot.getTag().toString())) {
                Intent intent = new Intent(this, PAJishoukuanActivity.class);
                intent.putExtra("CashFlow", this.mCashFlows.get(position - 1));
                intent.putExtra("isEdit", true);
                startActivity(intent);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            }
        }
    }

    @Override
    public void onDeleteClick(CashFlow cashFlow) {
        SqliteUtils.deleteCashFlow(this, cashFlow);
        this.pageIndex = 0;
        this.mListView.setPullLoadEnable(true);
        refreshData();
    }

    /**
     * Left empty because pull-to-refresh is disabled in initViews.
     */
    public void onRefresh() {
    }

    /**
     * Requests the next page. The handler appends it because pageIndex is now above 0, but
     * refreshData also re-posts the summary each time.
     */
    public void onLoadMore() {
        this.pageIndex += 1;
        this.mListView.setPullLoadEnable(true);
        refreshData();
    }

    /**
     * 欠账明细排序器
     * 
     */
    class SortComPator implements Comparator<Bill> {

        /**
         * Orders bills by date, newest first.
         */
        public int compare(Bill lhs, Bill rhs) {
            // Keys are the year, month and day as the number yyyymmdd. The larger key sorts first.
            int date1 = lhs.getYear() * 10000 + lhs.getMonth() * 100 + lhs.getDay();
            int date2 = rhs.getYear() * 10000 + rhs.getMonth() * 100 + rhs.getDay();
            // Equal dates return 0, and since Collections.sort is stable, same-day bills keep
            // their previous relative order.
            return date1 > date2 ? -1 : date1 == date2 ? 0 : 1;
        }
    }
}
