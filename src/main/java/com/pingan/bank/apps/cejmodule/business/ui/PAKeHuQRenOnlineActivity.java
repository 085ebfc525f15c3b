/*
 * Lists purchase customers page by page, with a search box that filters by a match string.
 * Pull-to-refresh calls onRefresh and pull-up calls onLoadMore. Both adjust startPosition and
 * pageIndex and then call getPurchaseCustomerList, which writes the paging into the shared
 * purchaseCustomer request object, whose match_con holds the search text, and posts it. A
 * successful reply replaces or appends adapter rows and enables or disables load-more against the
 * server total. A failed reply rolls the paging back by one page. Search edits and the keyboard
 * search key restart the refresh, and tapping a row opens its detail screen, whose RESULT_OK
 * triggers a fresh reload.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.DKeHuQRenOnlineAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseCustomerPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * purpose:客户确认-代客户确认
 */
public class PAKeHuQRenOnlineActivity extends PANetBaseActivity implements XListView.IXListViewListener,View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Row offset of the requested page; together with pageIndex it stays equal to pageIndex times
     * pageMax, e.g. after two load-mores it is 20 with pageIndex 2.
     */
    private long startPosition = 0;
    private long pageIndex = 0;//分页加载到的页数
    private int pageMax = 10;//每页数目
    private XListView xListView;
    private DKeHuQRenOnlineAdapter adapter;
    private ArrayList<PurchaseCustomer> purchaseCustomers = new ArrayList<PurchaseCustomer>();
    private LinearLayout ll_no_data;
    /**
     * Single request object shared by searches and paging, so a new search keeps whatever page
     * info the next request overwrites.
     */
    private PurchaseCustomer purchaseCustomer;
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_hehu_ren_online_title));
        setCustomContentView(R.layout.ce_ui_kehu_ren_online);
        purchaseCustomer = new PurchaseCustomer();
        // Set before initViews, which starts a refresh whose request is built from this object.
        purchaseCustomer.setMatch_con("");
        initViews();
        initSearchEdittext();
    }
    private void initViews() {
        xListView = (XListView)findViewById(R.id.lv_xiaoshou_daiqeurengshouhuo_list);
        //设置下拉刷新
        xListView.setPullRefreshEnable(true);
        //设置上拉加载
        xListView.setPullLoadEnable(false);
        //设置xlistview的监听
        xListView.setXListViewListener(this);
        xListView.startRefresh();
        adapter = new DKeHuQRenOnlineAdapter(this,purchaseCustomers);
        xListView.setAdapter(adapter);
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        xListView.setOnItemClickListener(this);
    }

    private void initSearchEdittext() {
        final ClearEditText mSearchEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The watcher is built with 500L; its delayed callback copies the current text into
        // match_con and stops any running refresh or load-more before starting a new refresh.
        mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500L) {
            @Override
            public void afterTextChangedDelayed(Editable s) {
                purchaseCustomer.setMatch_con(mSearchEditText.getText().toString());
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.startRefresh();
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideIputMethord(PAKeHuQRenOnlineActivity.this);
                    purchaseCustomer.setMatch_con(mSearchEditText.getText().toString());
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    xListView.startRefresh();
                }
                // Returning false leaves the editor action to its default handling after the
                // search is started.
                return false;
            }
        });
    }
    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        if (null != mAsyncHttpClient){
            mAsyncHttpClient.cancelRequests(this,true);
        }
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, so the reply replaces the adapter data
        // instead of appending.
        startPosition = 0;
        pageIndex = 0; //设置分页加载页数
        getPurchaseCustomerList();
    }
    @Override
    public void onLoadMore() {
        // Advances one page, e.g. from offset 10 and index 1 to offset 20 and index 2; onError
        // undoes this if the request fails.
        startPosition += pageMax;
        pageIndex += 1;
        getPurchaseCustomerList();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(purchaseCustomers != null){
            Intent intent = new Intent();
            intent.setClass(this, PAKeHuQRenOnlineDetailActivity.class);
            // The list view position is shifted down by one to index purchaseCustomers.
            if (purchaseCustomers.get(position-1) != null){
                intent.putExtra("billid",purchaseCustomers.get(position-1).getBillid());
            }
            // Request code 0 is the one onActivityResult checks to reload the list.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        }
    }
    private void getPurchaseCustomerList() {
        try{
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            // Page info is written into the shared request object on every call, so the request
            // always carries the current offset.
            purchaseCustomer.setPage_info(pageInfo);
            mAsyncHttpClient.post(this, "https://service.example/loanbankapp/router.doapi/purchase/customer",
                    RequestParamsHelper.getPurchaseCustomerListParams(purchaseCustomer), new CustomHttpResponseHandler<PurchaseCustomerPayload>(PurchaseCustomerPayload.class,this) {

                        @Override
                        protected void onSuccess(String status, PurchaseCustomerPayload payload) {
                            xListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                            // Stays 0 when a later page comes back empty, which makes the end
                            // check below true and turns load-more off.
                            long totalSize = 0;
                            // An empty reply on the first page shows the no-data view and returns
                            // early; an empty reply on a later page keeps the rows already shown.
                            if (payload.getList() == null || payload.getList().size() <= 0){
                                if (startPosition == 0){
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    xListView.setVisibility(View.GONE);
                                    adapter.clearData();
                                    return;
                                }
                            }else{
                                if(!(payload.getList() == null)){
                                    totalSize = payload.getTotal();
                                }
                                // The first page replaces the adapter rows, while later pages are
                                // appended.
                                if(startPosition == 0){
                                    adapter.setData(payload.getList());
                                }else{
                                    adapter.addData(payload.getList());
                                }
                            }
                            //判断是否加载完毕
                            if (startPosition + pageMax >= totalSize) {
                                // Reached when the requested page reaches the total, e.g. total 25
                                // at offset 20 gives 30 >= 25, so the end hint is shown and
                                // load-more is disabled; at offset 10 it gives 20 < 25 and
                                // load-more stays on.
                                xListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                xListView.disablePullLoadEnable();
                            } else {
                                xListView.enablePullLoadEnable();
                            }
                        }
                        @Override
                        public void onError(String status, String msg) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                            // Rolls back the page advanced by onLoadMore so the next pull asks for
                            // the same page again, e.g. a failed load at offset 20 returns to 10
                            // and index 1; the first page is never pushed below zero.
                            if (startPosition > 0) {
                                startPosition -= pageMax;
                                pageIndex--;
                            }
                            // The no-data view replaces the list only if nothing was loaded
                            // before; otherwise the existing rows stay visible under the error
                            // dialog.
                            if (adapter.getCount() == 0) {
                                xListView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                            Utils.showDialog(PAKeHuQRenOnlineActivity.this,null,msg,"确定",null,null);
                        }
                    });
        }catch(Exception e){
            // Failures while building or posting the request are only printed, and neither
            // response callback runs for them.
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://交易订单详情
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK reply from the detail screen reloads the list from the
                    // first page; any other result leaves it as it was.
                    xListView.startRefresh();
                }
                break;
            default:
                break;
        }
    }

}
