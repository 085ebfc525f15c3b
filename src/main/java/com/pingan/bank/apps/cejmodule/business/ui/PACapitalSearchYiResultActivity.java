/*
 * Shows the paged result list for the received (R) or paid (other) query. onCreateEqually reads
 * the CapitalSearchInfo built by the search form and turns its dates back into yyyy-MM-dd for the
 * header. It then sets the title and labels by operType, and initViews starts a refresh at once.
 * onRefresh and onLoadMore only move the shared paging fields startPosition and pageIndex; both
 * then call getCapitalSearchYiList. That method attaches a PageInfo to capitalSearchInfo and posts
 * it with a token from the cached login. The callback fills the header totals and either replaces
 * or appends the list, depending on whether startPosition is 0. Load-more is enabled only while
 * rows remain, and pending requests are cancelled when the screen is destroyed.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.CapitalSearchYiResultAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.Accountsrp;
import com.pingan.bank.apps.cejmodule.business.resmodel.AccountsrpPayLoad;
import com.pingan.bank.apps.cejmodule.business.resmodel.CapitalSearchInfo;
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

/**
 * 查已收/查已付结果
 */
public class PACapitalSearchYiResultActivity extends PANetBaseActivity implements XListView.IXListViewListener {

    private XListView mXListView;
    private View headView;
    private CapitalSearchYiResultAdapter adapter;
    /**
     * Handed to the adapter once; after that, data changes go through adapter.setData, addData and
     * clearData.
     */
    private ArrayList<Accountsrp> accountsrps = new ArrayList<Accountsrp>();
    private LinearLayout ll_no_data;
    //查询结果头部条件信息
    private TextView tv_start_date, tv_end_date, tv_capital_yshou_name, tv_capital_yshou_total, tv_capital_yushou_name, tv_capital_yushou_total, tv_capital_qkuan_name, tv_capital_qkuan_total;
    /**
     * Starts as an empty object, so paging can still be attached when the intent carries no search
     * info.
     */
    private CapitalSearchInfo capitalSearchInfo = new CapitalSearchInfo();
    //查询开始位置
    private long startPosition = 0;
    //查询的页数
    private long pageIndex = 0;
    //每页显示最大数
    private int pageMax = 10;
    //开始日期和结束日期
    private String startDate, endDate;
    /**
     * 9、查收查付标识
     * 长度： 1
     * 				含义说明： 条件：查收（对应项目名称“查收”） 传值：R
     * 				      查付（对应项目名称“查付”） 传值：P
     */
    private String operType = "";

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        // The right title opens a fresh search form, see onRightTitleClick.
        setRightTitle(R.string.ce_search_text);//右边查询
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        // If no info is passed, startDate, endDate and operType keep their defaults (null, null
        // and empty), so the header dates stay blank.
        if (getIntent().getSerializableExtra("capitalSearchInfo") != null) {
            capitalSearchInfo = (CapitalSearchInfo) getIntent().getSerializableExtra("capitalSearchInfo");
            if (capitalSearchInfo != null) {
                startDate = DateTimeUtils.timeFormatFromLong(capitalSearchInfo.getStart_date(), "yyyyMMdd", "yyyy-MM-dd");
                endDate = DateTimeUtils.timeFormatFromLong(capitalSearchInfo.getEnd_date(), "yyyyMMdd", "yyyy-MM-dd");
                operType = capitalSearchInfo.getOper_type();
            }
        }
        initViews();
        // "R" keeps the layout's default received labels. Any other non-empty value switches the
        // title and the three total labels to the payment wording, and an empty value sets no
        // title.
        if (StringUtils.isNotEmpty(operType)) {
            if ("R".equals(operType)) {
                setCustomTitle(getResources().getString(R.string.ce_yshou_result_title));
            } else {
                setCustomTitle(getResources().getString(R.string.ce_yfu_result_title));
                tv_capital_yshou_name.setText(getResources().getString(R.string.ce_yf_money_total));
                tv_capital_yushou_name.setText(getResources().getString(R.string.ce_yuf_money_total));
                tv_capital_qkuan_name.setText(getResources().getString(R.string.ce_sjqian_money_total));
            }
        }
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        Intent intent = new Intent(this, PACapitalSearchActivity.class);
        // R maps back to search mode 0 and anything else to mode 1; the new form is started on top
        // of this screen.
        if ("R".equals(operType)) {
            intent.putExtra(PACapitalSearchActivity.CHAYIBI_TYPE, 0);
        } else {
            intent.putExtra(PACapitalSearchActivity.CHAYIBI_TYPE, 1);
        }
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
    }

    private void initViews() {
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        // The header is inflated with no parent and added to the list before the adapter is set.
        headView = getLayoutInflater().inflate(R.layout.ce_ui_chayshou_item_head, null);
        tv_start_date = (TextView) headView.findViewById(R.id.tv_capital_start_date);
        tv_end_date = (TextView) headView.findViewById(R.id.tv_capital_end_date);
        //没有数据
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_capital_yshou_total = (TextView) headView.findViewById(R.id.tv_capital_yshou_total);
        tv_capital_yshou_name = (TextView) headView.findViewById(R.id.tv_capital_yshou_name);
        tv_capital_yushou_total = (TextView) headView.findViewById(R.id.tv_capital_yushou_total);
        tv_capital_yushou_name = (TextView) headView.findViewById(R.id.tv_capital_yushou_name);
        tv_capital_qkuan_total = (TextView) headView.findViewById(R.id.tv_capital_qkuan_total);
        tv_capital_qkuan_name = (TextView) headView.findViewById(R.id.tv_capital_qkuan_name);

        // These dates come from onCreateEqually, which has already run by the time initViews is
        // called.
        tv_end_date.setText(endDate);
        tv_start_date.setText(startDate);

        mXListView.addHeaderView(headView);

        adapter = new CapitalSearchYiResultAdapter(this, accountsrps, operType);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more starts off; onSuccess turns it on only when the total shows more rows beyond
        // the current page.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();
    }

    /**
     * 查询已收/已付列表
     */
    private void getCapitalSearchYiList() {
        try {
            //新建分页对象
            PageInfo pageInfo = new PageInfo();
            //设置分页每页最大数
            pageInfo.setMax_result(pageMax);
            //设置分页起始位置
            pageInfo.setStart_position(startPosition);
            //设置获取第几页
            pageInfo.setPage_index(pageIndex);
            //设置分页参数到查询对象
            capitalSearchInfo.setPage_info(pageInfo);
            // The token is the cached LoginPayload's return code, or null when no login is cached.
            LoginPayload loginPayload = (LoginPayload) ResponseCache.getDataObject(PACapitalSearchYiResultActivity.this, Constants.SHAREDPREFERENCES, "LoginPayload", null);
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            LogTool.d("jsh", "URLConstant.FUND_ACCONTSRP:https://api.bank.example/loanbankapp/router.doapi/fund/accountsrp");
            // The request carries the token and capitalSearchInfo with the PageInfo attached just
            // above.
            mAsyncHttpClient.post(PACapitalSearchYiResultActivity.this, "https://api.bank.example/loanbankapp/router.doapi/fund/accountsrp",
                    RequestParamsHelper.getCapitalConditionParams(token, capitalSearchInfo),
                    new CustomHttpResponseHandler<AccountsrpPayLoad>(AccountsrpPayLoad.class, this) {
                        @Override
                        protected void onSuccess(String status, AccountsrpPayLoad response) {
                            // On every success the list is shown and both the refresh and
                            // load-more indicators are stopped before the payload is checked.
                            mXListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            mXListView.operateFoot().setVisibility(View.VISIBLE);
                            findViewById(R.id.re_layout_capitalcearchyi).setVisibility(View.VISIBLE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            if (response != null) {
                                findViewById(R.id.re_layout_capitalcearchyi).setVisibility(View.VISIBLE);
                            }
                            long totalSize = 0;
                            // totalSize is read only when the list is non-empty; otherwise it
                            // stays 0.
                            if (response != null && response.getList() != null && response.getList().size() > 0) {
                                if (response.getList() != null) {
                                    totalSize = response.getTotal();
                                }
                                String receiv_total = response.getReceiv_total();
                                String ad_receiv_total = response.getAd_receiv_total();
                                String actual_debt_total = response.getActual_debt_total();
                                //应收款合计（含预收款）
                                tv_capital_yshou_total.setText("¥ " + StringUtils.getStringformatMoney(receiv_total, true));
                                //已预收款合计
                                tv_capital_yushou_total.setText("¥ " + StringUtils.getStringformatMoney(ad_receiv_total, true));
                                //已确欠款合计
                                tv_capital_qkuan_total.setText("¥ " + StringUtils.getStringformatMoney(actual_debt_total, true));
                                // A first page (startPosition 0) replaces the rows; later pages
                                // are appended.
                                if (startPosition == 0) {
                                    adapter.setData(response.getList());
                                } else {
                                    adapter.addData(response.getList());
                                }
                            } else {
                                //应收款合计（含预收款）
                                tv_capital_yshou_total.setText("¥ 0.00");
                                //已预收款合计
                                tv_capital_yushou_total.setText("¥ 0.00");
                                //已确欠款合计
                                tv_capital_qkuan_total.setText("¥ 0.00");
                                // An empty first page clears the list and returns, which skips the
                                // paging check and leaves the footer hidden. An empty later page
                                // falls through with totalSize 0, so the check below turns
                                // load-more off.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mXListView.operateFoot().setVisibility(View.GONE);
                                findViewById(R.id.re_layout_capitalcearchyi).setVisibility(View.VISIBLE);
                                if (startPosition == 0) {
                                    adapter.clearData();
                                    return;
                                }
                            }
                            // Example with pageMax 10 and startPosition 20: a total of 25 gives 30
                            // >= 25, so the finished hint shows and load-more is disabled; a total
                            // of 35 keeps load-more enabled.
                            if ((startPosition + pageMax) >= totalSize) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String status, String error) {
                            //应收款合计（含预收款）
                            tv_capital_yshou_total.setText("¥ 0.00");
                            //已预收款合计
                            tv_capital_yushou_total.setText("¥ 0.00");
                            //已确欠款合计
                            tv_capital_qkuan_total.setText("¥ 0.00");
                            // Any error clears the whole list, even one on a load-more page,
                            // zeroes the totals and shows the server's error text in a dialog.
                            adapter.clearData();
                            mXListView.operateFoot().setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            findViewById(R.id.re_layout_capitalcearchyi).setVisibility(View.VISIBLE);
                            Utils.showDialog(PACapitalSearchYiResultActivity.this, null, error, "确定", null, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page, so the success callback replaces rather
        // than appends.
        startPosition = 0;
        pageIndex = 0;
        getCapitalSearchYiList();
    }

    @Override
    public void onLoadMore() {
        // Both counters advance together: after two load-mores, startPosition is 20 and pageIndex
        // is 2.
        startPosition += pageMax;
        pageIndex += 1;
        getCapitalSearchYiList();
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Pending requests tied to this context are cancelled with interruption allowed, so a late
        // response does not update the views of a destroyed screen.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
