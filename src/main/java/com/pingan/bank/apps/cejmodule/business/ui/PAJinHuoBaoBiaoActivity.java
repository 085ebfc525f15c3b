/*
 * Shows a purchase report: a header of totals and filters above a paged list of report rows.
 * onCreateEqually reads the search object and the supplier and goods names from the launching
 * intent, then initViews builds the header and starts a list refresh. onRefresh resets paging and
 * calls getPurchaseReportList, which posts the search object with page info and the login token.
 * The response handler fills the header totals, replaces or appends list rows depending on
 * startPosition, and turns pull-to-load on or off. onLoadMore advances the page and repeats the
 * request, and onDestroyEqually cancels requests still tied to this screen.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.JinHuoBaoBiaoAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.ReportSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.StockReport;
import com.pingan.bank.apps.cejmodule.business.resmodel.StockReportResultPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 进货报表
 */
public class PAJinHuoBaoBiaoActivity extends PANetBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView mXListView;
    private JinHuoBaoBiaoAdapter adapter;
    private Dialog mProgressDialog;
    private View headView;//进货报表头
    private TextView tv_start_date, tv_end_date, tv_head_kehu_value,tv_head_goods_name;
    private TextView tv_head_salenum, tv_head_chukunum, tv_head_salemoney,tv_head_salenum_name, tv_head_chukunum_name, tv_head_salemoney_name;
    private TextView tv_jh_supplier;
    /**
     * The two dates are kept in yyyy-MM-dd form for the header, and the three totals hold the last
     * successful response's values.
     */
    private String kehu, goods,startDate,endDate, deliverQuantity, jhAmount, jhQuantity;
    private ArrayList<StockReport> stockReports = new ArrayList<StockReport>();
    /**
     * Starts empty so a request can still be sent when no search object is passed in; when one is
     * passed it replaces this, and each request attaches fresh page info to it.
     */
    private ReportSearchInfo reportSearchInfo = new ReportSearchInfo();
    /**
     * startPosition and pageIndex move together by one page of pageMax rows: onRefresh zeroes
     * both, onLoadMore advances both, and onError steps both back after a failed later page.
     */
    private long startPosition = 0, pageIndex = 0;
    private int pageMax = 10;
	/**
	 * Whether the title bar shows the search button; it stays true unless the launching intent
	 * carries an isShowTitle extra, which the search screen sets to false.
	 */
	private boolean isShowTitle = true;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
		//上一页面传递默认值为true
		if(getIntent().getSerializableExtra("isShowTitle")!=null){
			isShowTitle = getIntent().getBooleanExtra("isShowTitle",true);
		}

        if (isShowTitle)
            setRightTitle(getResources().getString(R.string.ce_search_text));
        else
            invisbleRightTitle();

        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_jinhuobaobiao_result));
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

        //获取查询对象
        if (getIntent().getSerializableExtra("reportSearchInfo") != null) {
            reportSearchInfo = (ReportSearchInfo) getIntent().getSerializableExtra("reportSearchInfo");
            if (reportSearchInfo != null) {
                // The search screen stores dates as yyyyMMdd, so they are turned back into
                // yyyy-MM-dd for the header.
                startDate = DateTimeUtils.timeFormatFromLong(reportSearchInfo.getStart_date(), "yyyyMMdd", "yyyy-MM-dd");
                endDate = DateTimeUtils.timeFormatFromLong(reportSearchInfo.getEnd_date(), "yyyyMMdd", "yyyy-MM-dd");
            }
        }
        //获取供应商名称
        if (getIntent().getStringExtra(Constants.CUSTOMER_NAME) != null) {
            kehu = getIntent().getStringExtra(Constants.CUSTOMER_NAME);
        }
        //获取商品名称
        if (getIntent().getStringExtra(Constants.GOODS_NAME) != null) {
            goods = getIntent().getStringExtra(Constants.GOODS_NAME);
        }
        initViews();
    }

    private void initViews() {
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        headView = getLayoutInflater().inflate(R.layout.ce_ui_xiaoshoubaobiao_search_item_head, null);
        tv_start_date = (TextView) headView.findViewById(R.id.tv_baobiao_start_date);
        tv_end_date = (TextView) headView.findViewById(R.id.tv_baobiao_end_date);
        tv_head_kehu_value = (TextView) headView.findViewById(R.id.tv_head_kehu_value);
        tv_head_goods_name = (TextView) headView.findViewById(R.id.tv_head_goods_name);
        tv_head_salenum = (TextView) headView.findViewById(R.id.tv_head_salenum);
        tv_head_chukunum = (TextView) headView.findViewById(R.id.tv_head_chukunum);
        tv_head_salemoney = (TextView) headView.findViewById(R.id.tv_head_salemoney);
        tv_head_salenum_name = (TextView) headView.findViewById(R.id.tv_head_salenum_name);
        tv_head_chukunum_name = (TextView) headView.findViewById(R.id.tv_head_chukunum_name);
        tv_head_salemoney_name = (TextView) headView.findViewById(R.id.tv_head_salemoney_name);

        tv_jh_supplier = (TextView)headView.findViewById(R.id.tv_jh_supplier);
        tv_jh_supplier.setText(getString(R.string.ce_input_supplier));

        // The shared header layout's totals labels are overwritten here with purchase wording.
        tv_head_salenum_name.setText("进货数量合计:");
        tv_head_chukunum_name.setText("入库数量合计:");
        tv_head_salemoney_name.setText("进货金额合计:");
        // An absent or empty supplier or goods name shows a fallback label instead of a blank.
        tv_head_kehu_value.setText(StringUtils.isNotEmpty(kehu) ? kehu : "全部");
        tv_head_goods_name.setText(StringUtils.isNotEmpty(goods ) ? goods  : "全部");
        tv_end_date.setText(endDate);
        tv_start_date.setText(startDate);
        mXListView.addHeaderView(headView);
        adapter = new JinHuoBaoBiaoAdapter(this, stockReports);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows more rows than the pages loaded so far cover.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        // Creation sends no request directly; starting the list's refresh here is what begins the
        // first load.
        mXListView.startRefresh();
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // Opens the search screen without finishing this one; that screen starts a new report
        // screen with its own filters.
        Intent intent = new Intent(PAJinHuoBaoBiaoActivity.this, PAJinHuoBaoBiaoSearchActivity.class);
        startActivity(intent);
        PAJinHuoBaoBiaoActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a page request from the current startPosition, pageIndex and pageMax, attaches it to
     * reportSearchInfo and posts it; any exception thrown here is only printed.
     */
    private void getPurchaseReportList() {
        try {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            reportSearchInfo.setPage_info(pageInfo);
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            // The token stays null when no login payload exists, and the request is still sent.
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            mAsyncHttpClient.post(PAJinHuoBaoBiaoActivity.this, "https://api.example/loanbankapp/router.doapi/purchase/report", RequestParamsHelper.getPurchaseReportListConditionParams(token, reportSearchInfo),
                    new CustomHttpResponseHandler<StockReportResultPayload>(StockReportResultPayload.class, this) {
                        @Override
                        protected void onSuccess(String statusCode, StockReportResultPayload responsePayload) {
                            // Both list indicators stop and any progress dialog is dropped before
                            // the payload is read, so the UI settles even when the payload is
                            // null.
                            mXListView.setVisibility(View.VISIBLE);
                            findViewById(R.id.re_layout_xiaoshou).setVisibility(View.VISIBLE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            if (responsePayload != null) {
                                findViewById(R.id.re_layout_xiaoshou).setVisibility(View.VISIBLE);
                                // Missing quantity totals show as 0, and the amount is
                                // money-formatted behind a yen sign.
                                deliverQuantity = responsePayload.getPut_qty_sum();
                                jhAmount = responsePayload.getPu_amt_sum();
                                jhQuantity = responsePayload.getJh_qty_sum();
                                tv_head_chukunum.setText(StringUtils.isNotEmpty(deliverQuantity)?deliverQuantity:"0");
                                tv_head_salenum.setText(StringUtils.isNotEmpty(jhQuantity)?jhQuantity:"0");
                                tv_head_salemoney.setText("\u00A5 "+ StringUtils.getStringformatMoney(jhAmount,true));
                            }
                            // count stays 0 unless rows came back, and then it is the total row
                            // count from the page info, not this page's size.
                            long count = 0;
                            if (responsePayload != null && responsePayload.getDetail_list() != null && responsePayload.getDetail_list().size() > 0) {
                                if (responsePayload.getDetail_list() != null) {
                                    count = responsePayload.getPage_info().getCount();
                                }
                                // A zero startPosition means a refresh, so the rows replace the
                                // list; otherwise they are appended as the next page.
                                if (startPosition == 0) {
                                    adapter.setData(responsePayload.getDetail_list());
                                } else {
                                    adapter.addData(responsePayload.getDetail_list());
                                }
                            } else if (0 == startPosition) {
                                adapter.clearData();
                                return;
                            }
                            // Example with pageMax 10 and count 25: at startPosition 10, 20 < 25
                            // keeps loading on; at startPosition 20, 30 >= 25 shows the finished
                            // hint and disables loading.
                            if ((startPosition + pageMax) >= count) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String statusCode, String errMsg) {
                            // On failure the totals are zeroed, and an error dialog with errMsg is
                            // shown last.
                            tv_head_chukunum.setText("0");
                            tv_head_salenum.setText("0");
                            tv_head_salemoney.setText("¥ 0.00");
                            // Undoes the advance made by onLoadMore so the next load-more asks for
                            // the same page again; a failed second page takes startPosition from
                            // 10 back to 0 and pageIndex from 1 to 0. A failed refresh already has
                            // startPosition 0 and is left alone.
                            if (startPosition > 0) {
                                startPosition -= pageMax;
                                pageIndex--;
                            }
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            findViewById(R.id.re_layout_xiaoshou).setVisibility(View.VISIBLE);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            Utils.showDialog(PAJinHuoBaoBiaoActivity.this, null, errMsg, "确定", null, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Going back to the first page makes the success handler replace the rows rather than
        // append them.
        startPosition = 0;
        pageIndex = 0;
        getPurchaseReportList();
    }

    @Override
    public void onLoadMore() {
        // The position is advanced before the request so that both the page info sent and the
        // append decision in onSuccess see the new value.
        startPosition += pageMax;
        pageIndex++;
        getPurchaseReportList();
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Cancels requests posted with this activity as their context, including ones already
        // running, so no response arrives for a destroyed screen.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
