/*
 * Shows a paged, pull-to-refresh list of online purchase orders. It posts a PurchaseSearchInfo
 * carrying page info and filters the returned orders on the client before display. startPosition
 * and pageIndex are shared paging state: onRefresh resets them, onLoadMore advances them, and
 * onError rolls back a failed load-more. Tapping a row opens the detail screen under request code
 * 0, and an OK result refreshes the list. The right title button toggles an operation panel whose
 * buttons open the search or new-order screens, and back closes an open panel first.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ZaiXianDingHuoSreachResultAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchasedeResultPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * @Description: 待在线订单列表
 */
public class PADaiZaiXianDingHuoListActivity extends PANetBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView mXListView;
    /**
     * startPosition moves by pageMax and pageIndex by 1, and the two are kept in step. After two
     * load-mores they are 20 and 2.
     */
    private long startPosition = 0;// 起始位置
    private long pageIndex = 0;
    private ZaiXianDingHuoSreachResultAdapter adapter;
    private LinearLayout ll_no_data;
    private RelativeLayout layout_order_operation;

    /**
     * This list is handed to the adapter at construction and is read by the row click handler.
     */
    private ArrayList<Purchase> purchases = new ArrayList<Purchase>();
    /**
     * This is the page size, used both in the request and to advance or roll back startPosition.
     */
    private int pageMax = 10;
    /**
     * These are empty default criteria, replaced when the intent carries a "purchaseSearchInfo"
     * extra.
     */
    private PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(R.string.ce_dinghuo_caozuo);
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_dinghuo_result));
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        if (getIntent().getSerializableExtra("purchaseSearchInfo") != null) {
            purchaseSearchInfo = (PurchaseSearchInfo) getIntent().getSerializableExtra("purchaseSearchInfo");
        }
        initViews();

        recordToLog("060102");
    }

    /**
     * 初始化
     */
    private void initViews() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_list_operation);
        // Update and delete are hidden, so only add, search and cancel act in the operation panel.
        findViewById(R.id.tv_update).setVisibility(View.GONE);
        findViewById(R.id.tv_delete).setVisibility(View.GONE);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        adapter = new ZaiXianDingHuoSreachResultAdapter(PADaiZaiXianDingHuoListActivity.this, purchases);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setDividerHeight(10);
        // Load-more stays off until a successful response shows that more rows remain.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never mapped to an order. Row n reads index n-1.
                if (purchases != null && (position - 1) >= 0) {
                    Intent intent = new Intent(PADaiZaiXianDingHuoListActivity.this, PAZaiXianDingHuoDetailActivity.class);
                    Purchase purchase = purchases.get(position - 1);
                    // If the entry is null, the detail screen still opens, but without billno or
                    // validationStatus extras.
                    if (purchase != null) {
                        intent.putExtra("billno", purchase.getBillno());
                        intent.putExtra("validationStatus", purchase.getValidation_status());
                    }
                    PADaiZaiXianDingHuoListActivity.this.startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
            }

        });

    }

    /**
     * 获取采购列表
     */
    private void getPurchaseList() {
        try {
            // Page info is rebuilt on each call from the shared paging fields and attached to the
            // same criteria object. A refresh or load-more therefore sends the current page with
            // unchanged filters.
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            purchaseSearchInfo.setPage_info(pageInfo);

            // The token is the login payload's return code. It stays null when no login payload
            // exists and is passed to the params helper as such.
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/purchase/query", RequestParamsHelper.getPurchaseListConditionParams(token, purchaseSearchInfo), new CustomHttpResponseHandler<PurchasedeResultPayload>(PurchasedeResultPayload.class, this) {

                @Override
                protected void onSuccess(String successCode, PurchasedeResultPayload object) {
                    mXListView.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    long count = 0;
                    if (object.getOrder_list() != null && object.getOrder_list().size() > 0) {
                        if (object.getOrder_list() != null) {
                            // This local iterator shadows the purchases field. Removing through it
                            // shrinks the payload's own order list, which the adapter then
                            // receives. Rows are dropped when validation is Y or empty and payment
                            // is Y, or when validation is N, G or P. Other statuses, including
                            // null, are kept. For example, Y with payment N stays, while Y with
                            // payment Y is removed.
                            ListIterator<Purchase> purchases = object.getOrder_list().listIterator();
                            while (purchases.hasNext()) {
                                Purchase purchase = purchases.next();
                                String Validation_status = purchase.getValidation_status();
                                if ("Y".equals(Validation_status)) {
                                    String paymentStatus = purchase.getPayment_status();
                                    if ("Y".equals(paymentStatus)) {
                                        purchases.remove();
                                    }
                                } else if ("N".equals(Validation_status)) {
                                    purchases.remove();
                                } else if ("G".equals(Validation_status)) {
                                    purchases.remove();
                                } else if ("P".equals(Validation_status)) {
                                    purchases.remove();
                                } else if ("".equals(Validation_status)) {
                                    String paymentStatus = purchase.getPayment_status();
                                    if ("Y".equals(paymentStatus)) {
                                        purchases.remove();
                                    }
                                }
                            }
                            // count is the server total from page_info, read after filtering. The
                            // paging check below uses this count, not the number of rows shown.
                            count = object.getPage_info().getCount();
                        }
                        // The first page replaces the adapter data, and later pages append to it.
                        if (startPosition == 0) {
                            adapter.setData(object.getOrder_list());
                        } else {
                            adapter.addData(object.getOrder_list());
                        }
                    } else {
                        // An empty first page shows the no-data view and returns before the footer
                        // logic. An empty later page falls through with count 0, so load-more is
                        // disabled.
                        if (startPosition == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.GONE);
                            adapter.clearData();
                            return;
                        }
                    }
                    // With startPosition 10, pageMax 10 and count 25, 20 is below 25 and load-more
                    // stays on. At startPosition 20, 30 reaches 25, so the finish hint shows and
                    // load-more is disabled.
                    if ((startPosition + pageMax) >= count) {
                        mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                        mXListView.disablePullLoadEnable();
                    } else {
                        mXListView.enablePullLoadEnable();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    // This undoes the advance made by onLoadMore so the next attempt requests the
                    // same page. A failed refresh at position 0 is left unchanged.
                    if (startPosition > 0) {
                        startPosition -= pageMax;
                        pageIndex--;
                    }
                    // The no-data view replaces the list only when nothing has been loaded. Rows
                    // already shown stay visible behind the error dialog.
                    if (adapter.getCount() == 0) {
                        mXListView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                    Utils.showDialog(PADaiZaiXianDingHuoListActivity.this, null, errorMessage, "确定", null, null);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page. The success handler then replaces, rather
        // than appends to, the adapter data.
        startPosition = 0;
        pageIndex = 0;
        getPurchaseList();
    }

    @Override
    public void onLoadMore() {
        // Both paging fields advance before the request. onError reverses this if the request
        // fails.
        startPosition += pageMax;
        pageIndex += 1;
        getPurchaseList();
    }


    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Pending requests tied to this activity are cancelled, with the true flag allowing
        // running ones to be interrupted.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(PADaiZaiXianDingHuoListActivity.this, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // An OK result from the detail screen, opened with request code 0, reloads the
                    // list from the first page.
                    mXListView.startRefresh();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // The panel is closed before leaving this screen, whichever panel button was
                // pressed.
                if (layout_order_operation.getVisibility() == View.VISIBLE) {
                    Utils.showHeadImgPop(false, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
                }
                Intent intent1 = new Intent(PADaiZaiXianDingHuoListActivity.this, PAZaiXianDingHuoSearchActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.tv_cancel:
                if (layout_order_operation.getVisibility() == View.VISIBLE) {
                    Utils.showHeadImgPop(false, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
                }
                break;
            case R.id.tv_add:
                if (layout_order_operation.getVisibility() == View.VISIBLE) {
                    Utils.showHeadImgPop(false, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
                }
                Intent intent = new Intent(PADaiZaiXianDingHuoListActivity.this, PAXinZaiXianDingHuoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open operation panel, and only leaves the screen when the panel is
        // already hidden.
        if (layout_order_operation.getVisibility() == View.VISIBLE) {
            Utils.showHeadImgPop(false, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // The right title button toggles the panel, passing false to hide it when it is visible
        // and true to show it otherwise.
        if (layout_order_operation.getVisibility() == View.VISIBLE) {
            Utils.showHeadImgPop(false, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
        } else {
            Utils.showHeadImgPop(true, PADaiZaiXianDingHuoListActivity.this, layout_order_operation);
        }
    }
}
