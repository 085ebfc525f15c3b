/*
 * Lists nearby shops in a pull-to-refresh XListView, page by page, from a shop search request. The
 * latitude and longitude from the Intent go into mShopSearchInfo, which is reused for every
 * request; only its PageInfo changes between requests. onRefresh restarts at offset 0 and
 * onLoadMore moves the offset forward by pageMax. The response handler replaces or appends adapter
 * data depending on that offset and turns off load-more once the server's count is reached;
 * onError undoes a failed advance. Tapping a shop opens its details only for open or followed
 * shops.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopSearchInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianPuAdapter;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAShopListActivity extends PANetBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * On the first page the data is replaced; later pages are appended to it.
     */
    private DianPuAdapter mDianPuAdapter;

    /**
     * Dismissed and set to null whenever a response arrives, on success or on error.
     */
    private Dialog mProgressDialog;

    private ViewGroup mSearchLayout;

    /**
     * xlistview加载的view，包括刷新头部，底部以及自定义底部头部view
     */
    private XListView mListView;

    /** 当前位置，下一次请求数据的开始位置，默认是0 **/
    private long pageIndex = 0;

    /** 分页加载最大请求数 **/
    private int pageMax = 10;

    /**
     * The coordinates are set once in onCreateEqually; searchShopRequest swaps in a new PageInfo
     * before each post.
     */
    private ShopSearchInfo mShopSearchInfo = new ShopSearchInfo();

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("附近周边");
        // Zero is the default when an extra is missing, so coordinates are copied only if at least
        // one is non-zero. A real position of exactly (0, 0) is treated as absent and leaves
        // mShopSearchInfo's own defaults.
        if(getIntent() != null && (getIntent().getDoubleExtra("latitude", 0) != 0d || getIntent().getDoubleExtra("longitude", 0) != 0d)){
            mShopSearchInfo.setLat(getIntent().getDoubleExtra("latitude", 0));
            mShopSearchInfo.setLng(getIntent().getDoubleExtra("longitude", 0));
        }
        setCustomContentView(R.layout.ce_ui_wode_fensi);
        initViews();
    }

    private void initViews() {
        mSearchLayout = (ViewGroup) findViewById(R.id.search_layout);
        mSearchLayout.setVisibility(View.GONE);

        mListView = (XListView) findViewById(R.id.wode_fensi_list);

        mDianPuAdapter = new DianPuAdapter(this);

        // 设置adapter
        mListView.setAdapter(mDianPuAdapter);
        // 启用刷新下拉
        mListView.setPullRefreshEnable(true);
        // 不使用上拉加载更多
        mListView.setPullLoadEnable(false);
        // 设置刷新与加载监听
        mListView.setXListViewListener(this);
        // 设置事件监听
        mListView.setOnItemClickListener(this);

        mListView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onRefresh() {
        // 请求店铺列表的发现请求
        pageIndex = 0;
        searchShopRequest();
    }

    @Override
    public void onLoadMore() {
        // The offset counts items, not pages: with pageMax 10, load-more moves from 0 to 10, then
        // to 20.
        pageIndex += pageMax;
        searchShopRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      //将ShopInfo内容传到PAWoDeDianpuDetailsActivity
        ShopInfo model = (ShopInfo) mDianPuAdapter.getData().get(position - 1);
        // An access status of "All" (matched ignoring case) or a followed shop opens the details
        // page; any other shop gets a dialog instead.
        if ("All".equalsIgnoreCase(model.getAccess_status()) || model.isIs_favorite_flag()) {//如果是开放店铺或者已经关注了 的状态，跳转到店铺详情
            Intent intent = new Intent(PAShopListActivity.this, PAWoDeDianpuDetailsActivity.class);
            intent.putExtra("ShopInfo", model);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        }else{//如果是私有店铺
            Utils.showDialog(this,null,"须关注该店铺才能进行访问",getResources().getString(R.string.ce_ok_btn),null,null);
        }
    }

    private void searchShopRequest() {
        
        PageInfo pageInfo = new PageInfo();
        pageInfo.setMax_result(pageMax);
        pageInfo.setStart_position(pageIndex);
        mShopSearchInfo.setPage_info(pageInfo);

        // With no login payload the token stays null and the request is still sent.
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
        String token = null;
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        mAsyncHttpClient.post(
                this,
                "https://api.shop.example/loanbankapp/router.doapi/shopInfo/search",
                RequestParamsHelper.getShopSearchParams(token, mShopSearchInfo),
                new CustomHttpResponseHandler<ShopPayload>(ShopPayload.class, this) {

                    @Override
                    protected void onSuccess(String flag, ShopPayload model) {
                        mListView.setVisibility(View.VISIBLE);
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (model.getShop_info_list() != null && model.getShop_info_list().size() > 0) {
                            if (model.getPage_info() != null) {
                                // Example: count 25, pageIndex 20, pageMax 10 gives 25 <= 30, so
                                // this is the last page; the footer shows the finished hint and
                                // load-more is disabled. At pageIndex 10, 25 <= 20 fails and
                                // load-more stays on.
                                if (model.getPage_info().getCount() <= (pageIndex + pageMax)) {
                                    mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mListView.disablePullLoadEnable();
                                }
                            }
                            if (pageIndex == 0) {
                                mDianPuAdapter.setData(model.getShop_info_list());
                            } else {
                                mDianPuAdapter.addData(model.getShop_info_list());
                            }
                        } else {
                            // An empty first page clears stale rows. An empty page at any offset
                            // ends loading.
                            if (pageIndex == 0) {
                                mDianPuAdapter.clearData();
                            }
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        }
                    }

                    @Override
                    public void onError(String flag, String error) {
                         // On failure the list's loading state is reset and a failed load-more
                         // steps pageIndex back. The adapter data stays as it was.
                         mListView.setVisibility(View.VISIBLE);
                         mListView.stopRefresh();
                         mListView.stopLoadMore();
                         // Example: a failed load at offset 20 falls back to 10, so the next
                         // load-more asks for the same page again. The guard keeps a failed
                         // refresh at 0.
                         if (pageIndex > 0) {
                             pageIndex -= pageMax;
                         }
                         if (mProgressDialog != null) {
                             mProgressDialog.dismiss();
                             mProgressDialog = null;
                         }
                    }
                });
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Cancels the requests tied to this context, interrupting any that are running, so no
        // response handler touches the list after the activity is gone.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
