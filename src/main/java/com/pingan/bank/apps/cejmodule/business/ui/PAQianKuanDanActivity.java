/*
 * Shows a paged report of debt records, with a filter panel that can be collapsed, a header
 * showing the total, and a no-data view. initViews wires the views and listeners and resets both
 * date pairs. The list's refresh and load-more callbacks adjust the shared paging state,
 * startPosition and pageIndex, and then call getFundPaymentList. That method copies the current
 * filters into the one reused payload, fpp, and posts it. Its response handlers read startPosition
 * to decide whether to replace or append rows, or to step back after an error. onDestroyEqually
 * cancels any requests still pending for this activity.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.QianKuanDanAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfoPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 欠款单
 */
public class PAQianKuanDanActivity extends PANetBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /** 筛选layout */
    private LinearLayout linear_filter;
    /** 隐藏布局 */
    private View headView;
    /**
     * Header text for the debt total: the formatted actual_debt_total from a non-empty response,
     * or "0.00" when a response has no rows.
     */
    private TextView tv_qk_total;
    /** 上浮动下浮动图标 */
    private ImageView iv_filter;
    /** 欠款对象 listview */
    private XListView mXListView;
    /** 上半部分筛选条件布局 */
    private LinearLayout linear_middle;
    /** 收款日期（开始结束） */
    private TextView tv_date_start, tv_date_end, tv_receipt_start_date, tv_receipt_end_date;
    /** 是否收货、是否预付按钮 */
    private TextView tv_is_receive;
    /** 付款人名称textview */
    private TextView tv_payer;
    /** 收款单号 TextView */
    private TextView tv_voucher_no;
    /** 是否预付 TextView */
    private TextView tv_yufu;
    /** 欠款人 */
    private TextView tv_payer_user;
    /** 收款单号*/
    private EditText tv_receipt_no;
    /** 没有数据时显示没有数据的提示页面 */
    private LinearLayout ll_no_data;
    /** 查询请求参数 */
    private FundPaymentPayload fpp;
    /** 适配器 */
    private QianKuanDanAdapter adapter;
    /** 请求类型 */
    private String oper_type = "R";
    /**
     * Starts at 2 and is changed only by setValue, which sets it to 3.
     */
    private int chaYiBiType = 2;
    private String customerId;
    /** 开始位置 */
    private long startPosition = 0l;
    /** 已发送请求数量 方便修改页码 */
    private long pageIndex = 0l;
    /** 每页最大条数 */
    private int pageMax = 10;
    /** 数据列表 */
    private ArrayList<FundPaymentInfo> infoList = new ArrayList<FundPaymentInfo>();
    /**
     * Labels from ce_receive_arr; index 0 is the text the reset button restores, and the whole
     * array feeds the single-choice dialog.
     */
    private String[] receive_arr;
    /**
     * True while the filter panel linear_middle is hidden; each click on linear_filter flips it.
     */
    private boolean isFilter = false;

    /**
     * fpp is created before initViews because getFundPaymentList reuses this one payload and
     * overwrites its fields on every query.
     */
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setCustomTitle(getResources().getString(R.string.ce_qkuan_dan_baobiao));
        setRightTitle("");
        setCustomContentView(R.layout.ce_ui_qian_kuandan);

        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens, for
        // example while typing a receipt number.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fpp = new FundPaymentPayload();
        // Must run after setCustomContentView, because initViews looks up views in that layout.
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        receive_arr = getResources().getStringArray(R.array.ce_receive_arr);
        linear_middle = (LinearLayout) findViewById(R.id.linear_middle);
        linear_filter = (LinearLayout) findViewById(R.id.linear_filter);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        tv_date_start = (TextView) findViewById(R.id.tv_sdate_start);
        tv_date_end = (TextView) findViewById(R.id.tv_sdate_end);
        tv_receipt_start_date = (TextView) findViewById(R.id.tv_receipt_start_date);
        tv_receipt_end_date = (TextView) findViewById(R.id.tv_receipt_end_date);
        tv_payer_user = (TextView) findViewById(R.id.tv_payer_user);
        // A tag of 0 means no payer is chosen; getFundPaymentList turns it into an empty customer
        // number, and onActivityResult replaces it with the chosen supplier number.
        tv_payer_user.setTag(0);
        tv_receipt_no = (EditText) findViewById(R.id.tv_receipt_no);
        tv_is_receive = (TextView) findViewById(R.id.tv_is_receive);
        // The receive choice stays hidden, so getIsReceive sends "" unless its text is later set
        // to one of its two matched values.
        tv_is_receive.setVisibility(View.GONE);
        // The header is inflated with no parent and stays hidden until the first successful
        // response.
        headView = getLayoutInflater().inflate(R.layout.qian_kuandan_head, null);
        tv_qk_total = (TextView) headView.findViewById(R.id.tv_qk_total);
        headView.setVisibility(View.GONE);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        adapter = new QianKuanDanAdapter(PAQianKuanDanActivity.this, infoList);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows remain beyond the current
        // page.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();
        mXListView.addHeaderView(headView);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        linear_filter.setOnClickListener(this);
        findViewById(R.id.skuan_start_layout).setOnClickListener(this);
        findViewById(R.id.skuan_end_layout).setOnClickListener(this);
        findViewById(R.id.payer_layout).setOnClickListener(this);
        findViewById(R.id.linear_filters).setOnClickListener(this);
        findViewById(R.id.linear_reset).setOnClickListener(this);
        findViewById(R.id.layout_receive).setOnClickListener(this);
        // Both date pairs are reset together, because each date picker writes the same date into
        // one view of each pair.
        reset(tv_date_start, tv_date_end);
        reset(tv_receipt_start_date, tv_receipt_end_date);
    }

    /**
     * Retitles the screen with item 5 of ce_my_business_zijin and relabels the columns and hint
     * for payment slips.
     */
    private void setValue() {
        setCustomTitle(getResources().getStringArray(R.array.ce_my_business_zijin)[5]);
        tv_payer = (TextView) findViewById(R.id.tv_payer);
        tv_voucher_no = (TextView) findViewById(R.id.tv_voucher_no);
        tv_yufu = (TextView) findViewById(R.id.tv_yufu);
        tv_voucher_no.setText(getString(R.string.ce_fkuan_no));
        tv_payer.setText(getString(R.string.ce_receiver));
        tv_yufu.setText(getString(R.string.ce_is_yufu));
        tv_receipt_no.setHint("请输入付款单号");
        chaYiBiType = 3;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Zeroing the position makes onSuccess treat the next response as a first page, so it
        // replaces the adapter's rows instead of appending.
        startPosition = 0l;
        pageIndex = 0l;
        getFundPaymentList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances by one page; for example two load-mores after a refresh give 20. onError
        // subtracts pageMax again if that page fails, and pageIndex is left as onRefresh set it.
        startPosition += pageMax;
        getFundPaymentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_filter:
            // The first click hides the filter panel and shows the down arrow; the next click
            // shows the panel again with the up arrow.
            if(!isFilter){
                isFilter = true;
                iv_filter.setBackgroundResource(R.drawable.ce_arrows_down);
                linear_middle.setVisibility(View.GONE);
            }else{
                isFilter = false;
                iv_filter.setBackgroundResource(R.drawable.ce_arrows_up);
                linear_middle.setVisibility(View.VISIBLE);
            }
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 600);   
            animation.setDuration(1000);
            break;

        case R.id.skuan_start_layout:
            Utils.showDatePickerDialog(PAQianKuanDanActivity.this, new OnDateChooseListener() {

                @Override
                public void onDateChoose(Calendar cal) {
                    // The query reads only tv_date_start, but the chosen date is also copied into
                    // the matching receipt date view so both stay in step.
                    tv_date_start.setText(mDateFormat.format(cal.getTime()));
                    tv_receipt_start_date.setText(mDateFormat.format(cal.getTime()));
                }
            }, 0);
            break;
            
        case R.id.skuan_end_layout:
            Utils.showDatePickerDialog(PAQianKuanDanActivity.this, new OnDateChooseListener() {

                @Override
                public void onDateChoose(Calendar cal) {
                    tv_date_end.setText(mDateFormat.format(cal.getTime()));
                    tv_receipt_end_date.setText(mDateFormat.format(cal.getTime()));
                }
            }, 0);
            break;
            
        case R.id.payer_layout:
            // Opens the supplier picker in "payer" mode; request code 1 is matched in
            // onActivityResult to receive the chosen supplier.
            Intent intent = new Intent(PAQianKuanDanActivity.this,PAGongYingShangActivity.class);
            intent.putExtra("fundtype", "payer");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            break;
            
        case R.id.layout_receive:
            // The tag holds the index of the current choice and is passed as the dialog's
            // preselected item, together with the view to update.
            int tag_index = (Integer) tv_is_receive.getTag();
            Utils.showSingleChoiceItemsDialog(PAQianKuanDanActivity.this, tag_index, tv_is_receive, receive_arr);
            break;
            
        case R.id.linear_reset:
            // Restores the default filters, and the payer tag goes back to 0 so the next query
            // sends no customer number; no query is run here.
            reset(tv_date_start, tv_date_end);
            reset(tv_receipt_start_date, tv_receipt_end_date);
            tv_is_receive.setText(receive_arr[0]);
            tv_is_receive.setTag(0);
            tv_payer_user.setText("");
            tv_payer_user.setTag(0);
            tv_receipt_no.setText("");
            break;
            
        case R.id.linear_filters:
            // Shows the list again and stops any running refresh or load-more before restarting
            // the refresh, so the query runs again with the current filters.
            ll_no_data.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mXListView.startRefresh();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK && null != data) {
                Bundle bundle = data.getExtras();
                // The supplier name is displayed, and the supplier number is kept as the tag that
                // getFundPaymentList sends as customer_no.
                tv_payer_user.setText(bundle.getString("supplierName"));
                tv_payer_user.setTag(bundle.getString("supplierNO"));
            }
            break;
            
        case 13:
            if (resultCode == Activity.RESULT_OK && null != data) {
                Bundle bundle = data.getExtras();
            }
            break;
        }
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Passing this activity and true cancels its pending requests and lets running ones be
        // interrupted, so their callbacks stop reaching this screen's views.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(PAQianKuanDanActivity.this, true);
        }
    }

    /**
     * 查询欠款单列表
     */
    private void getFundPaymentList() {
        try {
            // A new PageInfo is built on each call from pageMax, startPosition and pageIndex, then
            // attached to the shared payload.
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            fpp.setPage_info(pageInfo);
            String strStartDate = tv_date_start.getText().toString().trim();
            String strEndDate = tv_date_end.getText().toString().trim();
            LogTool.d("hl", "欠款人：" + tv_payer_user.getTag().toString());
            // toString lets the check work whether the tag is the Integer 0 set here or a supplier
            // number String.
            if (tv_payer_user.getTag().toString().equals("0")) {
                fpp.setCustomer_no("");
            } else {
                fpp.setCustomer_no(tv_payer_user.getTag().toString());
            }

            // The on-screen dates are converted from yyyy-MM-dd to the compact yyyyMMdd form
            // before they are sent.
            fpp.setStart_date(DateTimeUtils.timeFormatFromLong(strStartDate, "yyyy-MM-dd", "yyyyMMdd"));
            fpp.setEnd_date(DateTimeUtils.timeFormatFromLong(strEndDate, "yyyy-MM-dd", "yyyyMMdd"));
            fpp.setMatch_con(tv_receipt_no.getText().toString().trim());
            fpp.setRed_order(getIsReceive());
            fpp.setOper_type(oper_type);
            // The request parameters are built from the filled fpp, and the handler parses the
            // reply into a FundPaymentInfoPayload.
            mAsyncHttpClient.post(this, "https://mobile.bank.example/loanbankapp/router.doapi/fund/accountsrp",
                    RequestParamsHelper.getFundPaymentListParams(null, fpp),

                    new CustomHttpResponseHandler<FundPaymentInfoPayload>(FundPaymentInfoPayload.class, this) {
                        @Override
                        protected void onSuccess(String status, FundPaymentInfoPayload response) {
                            // Every success shows the header and the list and stops both the
                            // refresh and the load-more indicators.
                            headView.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            long totalSizes = 0;
                            // With no rows the total reads 0.00. On the first page the no-data
                            // view replaces the list and the adapter is cleared. On a later page
                            // control falls through with totalSizes 0, so load-more is turned off
                            // below.
                            if (response.getList() == null || response.getList().size() <= 0) {
                                tv_qk_total.setText("0.00");
                                if (startPosition == 0l) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mXListView.setVisibility(View.GONE);
                                    adapter.clearData();
                                    return;
                                }
                            } else {
                                if (response.getList() != null) {
                                    // The total count is read only when rows came back; it decides
                                    // below whether another page exists.
                                    totalSizes = response.getTotal();
                                }
                                tv_qk_total.setText(StringUtils.getStringformatMoney(response.getActual_debt_total(),
                                        true));
                                // A first page replaces the adapter's rows, while later pages are
                                // appended to them.
                                if (startPosition == 0l) {
                                    adapter.setData(response.getList());
                                } else {
                                    LogTool.d("hl", "response.getList():" + response.getList());
                                    adapter.addData(response.getList());
                                }
                            }
                            // Example: at startPosition 10 with pageMax 10 and a total of 25, 20 <
                            // 25 keeps load-more on; at 20, 30 >= 25 shows the finished hint and
                            // turns it off.
                            if ((startPosition + pageMax) >= totalSizes) {
                                mXListView.operateFoot().operateHint()
                                        .setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }

                        }

                        @Override
                        public void onError(String status, String msg) {
                            // On a first-page error the list is hidden and the no-data view is
                            // shown. On a later page the position steps back. The message goes to a dialog.
                            if (startPosition == 0l) {
                                mXListView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            } else {
                                startPosition -= pageMax;
                                mXListView.stopLoadMore();
                            }
                            Utils.showDialog(PAQianKuanDanActivity.this, null, msg, "确定", null, null);
                        }
                    });
        } catch (Exception e) {
            // An exception while building or posting the query is only printed.
            e.printStackTrace();
        }
    }

    // 返回是否收货的参数
    private String getIsReceive() {
        // Maps "是" to "Y" and "否" to "N"; any other text, including empty text, gives "", which is
        // sent as red_order.
        String yes_no;
        String str = tv_is_receive.getText().toString().trim();
        if (str.equals("是")) {
            yes_no = "Y";
        } else if (str.equals("否")) {
            yes_no = "N";
        } else {
            yes_no = "";
        }
        return yes_no;
    }

}
