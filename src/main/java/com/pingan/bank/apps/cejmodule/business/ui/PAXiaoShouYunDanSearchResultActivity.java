/*
 * Pages through query results for the criteria passed in as extras and shows them in an XListView.
 * initViews binds the adapter to the transports list, registers this activity as the list's
 * listener and starts a refresh. onRefresh and onLoadMore set startPosition and pageIndex and then
 * call getTransportList, which posts the paging info and criteria. On success the adapter data is
 * replaced or appended depending on whether startPosition is zero, and the total count from
 * page_info decides whether load-more stays enabled. An empty first page or an error shows the
 * no-data layout instead of the list.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.XiaoShouYunDanSearchResultAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleTransport;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleTransportResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.TransporSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * Description: 销售运单查询结果Activity
 */
public class PAXiaoShouYunDanSearchResultActivity extends PANetBaseActivity implements XListView.IXListViewListener {
    private XListView mXListView;

    private XiaoShouYunDanSearchResultAdapter adapter;
    /**
     * startPosition is the offset of the requested page and pageIndex its number. Both return to 0
     * on refresh and advance together on load-more; after two load-mores they are 20 and 2.
     */
    private long startPosition = 0, pageIndex = 0;
    /**
     * Page size sent as max_result; it is also the step for startPosition and the margin in the
     * last-page test.
     */
    private int pageMax = 10;
    /**
     * Given to the adapter when it is built; later pages reach the adapter through setData and
     * addData.
     */
    private ArrayList<SaleTransport> transports = new ArrayList<SaleTransport>();

    /**
     * Each stays null when its extra is absent and is then sent in the request as null.
     */
    private String yundanName, shouhuoName, startDate, endDate;
    /**
     * One instance is reused for every request; getTransportList overwrites all its fields before
     * each post.
     */
    private TransporSearchInfo transporSearchInfo = new TransporSearchInfo();
    private LinearLayout ll_no_data;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_xiaoshouyundan));
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        // Each extra is copied only when a value is present under its key.
        if (getIntent().getSerializableExtra(PAXiaoShouYunDanSearchActivity.YUNDAN_NAME) != null) {
            yundanName = getIntent().getStringExtra(PAXiaoShouYunDanSearchActivity.YUNDAN_NAME);
        }

        if (getIntent().getSerializableExtra(PAXiaoShouYunDanSearchActivity.SHOUDAN_NAME) != null) {
            shouhuoName = getIntent().getStringExtra(PAXiaoShouYunDanSearchActivity.SHOUDAN_NAME);
        }

        if (getIntent().getSerializableExtra("startDate") != null) {
            startDate = getIntent().getStringExtra("startDate");
        }

        if (getIntent().getSerializableExtra("endDate") != null) {
            endDate = getIntent().getStringExtra("endDate");
        }

        initViews();
        //记日志
        recordToLog("060203");
    }


    private void initViews() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        adapter = new XiaoShouYunDanSearchResultAdapter(PAXiaoShouYunDanSearchResultActivity.this, transports);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more starts disabled; onSuccess enables it only when more rows remain.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();
        mXListView.setDividerHeight(10);
    }

    /**
     * 获取运单列表
     */
    private void getTransportList() {
        try {

            // Paging info is rebuilt from the current startPosition and pageIndex, so onRefresh
            // and onLoadMore must update them before calling this method.
            PageInfo pi = new PageInfo();
            pi.setMax_result(pageMax);
            pi.setStart_position(startPosition);
            pi.setPage_index(pageIndex);

            transporSearchInfo.setOrder_start_date(startDate);
            transporSearchInfo.setOrder_end_date(endDate);
            transporSearchInfo.setConsignee_id(shouhuoName);
            transporSearchInfo.setTrans_no(yundanName);
            transporSearchInfo.setPage_info(pi);

            // With no login payload the token stays null and the request is still sent; otherwise
            // the payload's return_code is used as the token.
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }

            mAsyncHttpClient.post(PAXiaoShouYunDanSearchResultActivity.this,
                    "https://api.loan.example/loanbankapp/router.doapi/sale/transportQuery",
                    RequestParamsHelper.getTransporListConditionParams(token, transporSearchInfo),
                    new CustomHttpResponseHandler<SaleTransportResultPayload>(SaleTransportResultPayload.class, PAXiaoShouYunDanSearchResultActivity.this) {
                        @Override
                        protected void onSuccess(String statusCode, SaleTransportResultPayload strResponse) {

                            mXListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);

                            // Both indicators are stopped, whichever gesture started the request.
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            long maxSize = 0;
                            // maxSize stays 0 unless the page has rows, in which case it takes the
                            // total count from page_info.
                            if (strResponse.getList() != null && strResponse.getList().size() > 0) {
                                if (strResponse.getList() != null) {
                                    maxSize = strResponse.getPage_info().getCount();
                                }

                                // A zero offset means a refresh, so the list is replaced; any
                                // later offset appends.
                                if (startPosition == 0) {
                                    adapter.setData(strResponse.getList());
                                } else {
                                    adapter.addData(strResponse.getList());
                                }

                            } else {

                                // An empty first page hides the list and returns before the
                                // load-more check. An empty later page falls through with maxSize
                                // 0, so load-more is turned off.
                                if (startPosition == 0) {
                                    mXListView.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    adapter.clearData();
                                    return;
                                }
                            }


                            // Last-page test: with pageMax 10 and a count of 25, offset 10 gives
                            // 20 < 25 and load-more stays on, while offset 20 gives 30 >= 25, so
                            // the finished hint is set and load-more is disabled.
                            if (startPosition + pageMax >= maxSize) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }

                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            // Any error hides the list, including rows from earlier pages, and
                            // shows the server message in a dialog.
                            mXListView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            Utils.showDialog(PAXiaoShouYunDanSearchResultActivity.this, null, errMsg, "确定", null, null);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // Setting the offset back to 0 makes onSuccess replace the adapter data instead of
        // appending to it.
        startPosition = 0;
        pageIndex = 0;
        getTransportList();
    }

    @Override
    public void onLoadMore() {
        // Advances by one page; from the first page startPosition goes from 0 to 10 and pageIndex
        // from 0 to 1.
        startPosition += pageMax;
        pageIndex = pageIndex + 1;
        getTransportList();
    }
}
