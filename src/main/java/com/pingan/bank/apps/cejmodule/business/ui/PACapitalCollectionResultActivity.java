/*
 * Shows, page by page, the payment or collection records that match a search passed in the intent.
 * onCreateEqually reads the CapitalSearchInfo, formats its dates for a header view and picks the
 * title from its oper type; initViews then builds the header, the adapter and the list and starts
 * a refresh. onRefresh and onLoadMore set the shared paging fields startPosition and pageIndex
 * before calling getPaymentList. getPaymentList posts the search with a login token and fills or
 * extends the adapter when the reply comes back, and that same handler decides whether load-more
 * stays enabled.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.CapitalCollectionAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.CapitalSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.Paymentr;
import com.pingan.bank.apps.cejmodule.business.resmodel.PaymentrPayLoad;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

public class PACapitalCollectionResultActivity extends PANetBaseActivity implements XListView.IXListViewListener {

    private LinearLayout ll_no_data;//没有数据显示布局
    private XListView mXListView;//展示列表

    private View headView;

    private TextView tv_start_date, tv_end_date;

    private TextView tv_fkuan_total_name, tv_fkuan_total_value;
    /** 付款单列表数据 */
    private CapitalCollectionAdapter adapter;
    /** 付款单列表 */
    private ArrayList<Paymentr> paymentrs = new ArrayList<Paymentr>();

    /** 资金查询数据 */
    private String startDate, endDate;
    private CapitalSearchInfo capitalSearchInfo = new CapitalSearchInfo();
    /**
     * Offset of the first record requested; 0 marks the first page, which the handler replaces
     * rather than appends.
     */
    private long startPosition = 0;
    // 分页信息
    private long pageIndex = 0;
    /**
     * Page size, sent as max_result and also used as the step for startPosition.
     */
    private int pageMax = 10;
    /***
     * 类型，R:收款查询，其它为付款查询
     */
    private String operType = "";

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

        if (getIntent().getSerializableExtra("capitalSearchInfo") != null) {
            capitalSearchInfo = (CapitalSearchInfo) getIntent().getSerializableExtra("capitalSearchInfo");
            if (capitalSearchInfo != null) {
                // The start and end values are converted from the yyyyMMdd pattern to yyyy-MM-dd
                // only for display in the header.
                startDate = DateTimeUtils.timeFormatFromLong(capitalSearchInfo.getStart_date(), "yyyyMMdd", "yyyy-MM-dd");
                endDate = DateTimeUtils.timeFormatFromLong(capitalSearchInfo.getEnd_date(), "yyyyMMdd", "yyyy-MM-dd");
                operType = capitalSearchInfo.getOper_type();
            }
        }

        // initViews must run before the branch below, because that branch writes to
        // tv_fkuan_total_name, which initViews looks up.
        initViews();
        // An empty oper type sets no title at all; only "R" also relabels the total, and other
        // values keep the layout's label.
        if (StringUtils.isNotEmpty(operType)) {
            if ("R".equals(operType)) {
                setCustomTitle(getResources().getString(R.string.ce_skuan_result_title));
                tv_fkuan_total_name.setText(getResources().getString(R.string.ce_sk_money_total));
            } else {
                setCustomTitle(getResources().getString(R.string.ce_fkuan_result_title));
            }
        }


    }

    private void initViews() {
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        // Header inflated with no parent and added with addHeaderView before setAdapter is called.
        headView = getLayoutInflater().inflate(R.layout.ce_ui_capital_collection_item_head,
                null);
        tv_start_date = (TextView) headView.findViewById(R.id.tv_collection_start_date);
        tv_end_date = (TextView) headView.findViewById(R.id.tv_collection_end_date);
        tv_fkuan_total_value = (TextView) headView.findViewById(R.id.tv_fkuan_total_value);
        tv_fkuan_total_name = (TextView) headView.findViewById(R.id.tv_fkuan_total_name);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        tv_end_date.setText(endDate);
        tv_start_date.setText(startDate);
        mXListView.addHeaderView(headView);
        adapter = new CapitalCollectionAdapter(this, paymentrs, operType);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        // Starts the list refresh right away so the first page is requested without a user pull.
        mXListView.startRefresh();
    }

    /**
     * 获取数据
     */
    private void getPaymentList() {
        try {
            // Each call rebuilds the page info from the current fields and attaches it to
            // capitalSearchInfo, so the request reflects the latest onRefresh or onLoadMore.
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            capitalSearchInfo.setPage_info(pageInfo);
            String token = null;
            // The token is the return code of the cached login payload; with no cached payload it
            // stays null and is still sent.
            LoginPayload loginPayload = (LoginPayload) ResponseCache.getDataObject(this,
                    Constants.SHAREDPREFERENCES, "LoginPayload", null);
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            LogTool.d("jsh", "URLConstant.FUND_PAYMENTR:https://api.loanbank.example/loanbankapp/router.doapi/fund/paymentr");
            mAsyncHttpClient.post(this, "https://api.loanbank.example/loanbankapp/router.doapi/fund/paymentr",
                    RequestParamsHelper.getCapitalConditionParams(token, capitalSearchInfo),
                    new CustomHttpResponseHandler<PaymentrPayLoad>(PaymentrPayLoad.class, this) {

                        @Override
                        protected void onSuccess(String statusCode, PaymentrPayLoad payLoad) {
                            mXListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            mXListView.operateFoot().setVisibility(View.VISIBLE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();

                            long total = 0;
                            // total is read only when the list has rows, so an empty list leaves
                            // it at 0.
                            if (payLoad.getList() != null && payLoad.getList().size() > 0) {
                                if (payLoad.getList() != null) {
                                    total = payLoad.getTotal();
                                }

                                // The header total comes from receiv_total in the reply, formatted
                                // as money.
                                String search_paid_total = payLoad.getReceiv_total();
                                tv_fkuan_total_value.setText("¥ "
                                        + StringUtils.getStringformatMoney(search_paid_total, true));
                                // The first page replaces the adapter data, and later pages are
                                // appended to it.
                                if (startPosition == 0) {
                                    adapter.setData(payLoad.getList());
                                } else {
                                    adapter.addData(payLoad.getList());
                                }
                            } else {
                                tv_fkuan_total_value.setText("¥ 0.00");
                                // An empty first page shows the placeholder, hides the footer,
                                // clears the adapter and returns before the load-more check; an
                                // empty later page falls through with total 0, so the check below
                                // ends paging.
                                if (startPosition == 0) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mXListView.operateFoot().setVisibility(View.GONE);
                                    adapter.clearData();
                                    return;
                                }
                            }

                            // Paging ends once the next offset reaches total. With total 25,
                            // offsets 0 and 10 give 10 and 20, below 25, so load-more stays
                            // enabled; offset 20 gives 30, which shows the finished hint and
                            // disables loading.
                            if ((startPosition + pageMax) >= total) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String statusCode, String message) {
                            // On failure the placeholder and a zero total are shown, the adapter
                            // is emptied, and both refresh and load-more are stopped before the
                            // error dialog appears.
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_fkuan_total_value.setText("¥ 0.00");
                            adapter.clearData();
                            mXListView.operateFoot().setVisibility(View.GONE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            Utils.showDialog(PACapitalCollectionResultActivity.this, null, message, "确定", null, null);
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh resets both paging fields so the handler treats the reply as the first page.
        startPosition = 0;
        pageIndex = 0;
        getPaymentList();
    }

    @Override
    public void onLoadMore() {
        // Each load-more moves the offset by a full page and the index by one; after two calls
        // startPosition is 20 and pageIndex is 2.
        startPosition += pageMax;
        pageIndex++;
        getPaymentList();
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Cancels the requests posted with this activity as their context.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }

}
