/*
 * Shows the signed-in user's shop fans as a paged, pull-to-refresh list that can be searched by
 * keyword. Typing in the search box, pressing the keyboard action, pulling to refresh and loading
 * more all change the shared paging and keyword fields and then call sendFansRequest. That
 * request's callbacks fill or extend the adapter and decide whether load-more stays on. A tap
 * opens the fan's shop details only when that shop's access rules allow it. A long press asks for
 * confirmation and then has the adapter mark the fan for deletion.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.FansPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.FenSiAdapter;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * <p>文件描述：<p>
 * 我的粉丝
 */

public class PAWodeFensiActivity extends PANetBaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    private XListView mListView;
    private FenSiAdapter mFenSiAdapter;
    private Dialog mProgressDialog;
    private ClearEditText mKeywordInput;

    /**
     * Offset of the first record to request, always a multiple of pageMax; 0 means the next
     * response replaces the list instead of appending to it.
     */
    private long startPosition = 0;
    private int pageMax = 10;
    /**
     * Incremented for each request sent; a success response whose captured number no longer
     * matches is dropped, so an older, slower reply cannot overwrite the results of a newer
     * search.
     */
    private int mRequestSeq = 0;

    /**
     * Stays null until the search box first fires; after that an empty box is sent as "" rather
     * than null.
     */
    private String mKeywords = null;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("我的粉丝");
        setCustomContentView(R.layout.ce_ui_wode_fensi);
        // Must run after setCustomContentView, because initViews looks up its views in that
        // layout.
        initViews();
        recordToLog("020005");//记录到日志中
    }

    private void initViews() {
        mListView = (XListView) findViewById(R.id.wode_fensi_list);

        mFenSiAdapter = new FenSiAdapter(this);
        mListView.setAdapter(mFenSiAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is only turned on by a success response that reports more
        // records than have been loaded.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mListView.startRefresh();

        mKeywordInput = (ClearEditText) findViewById(R.id.filter_edit);
        // Searches once the watcher's delay of 500 has passed after an edit, so fast typing does
        // not send a request for every character; each new keyword restarts from the first page.
        mKeywordInput.addTextChangedListener(new DelayedTextWatcher(500) {
            @Override
            public void afterTextChangedDelayed(Editable s) {
                if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
                    mKeywords = mKeywordInput.getText().toString();
                } else {
                    mKeywords = "";
                }

                startPosition = 0;
                sendFansRequest();
            }
        });

        mKeywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
                    mKeywords = mKeywordInput.getText().toString();
                } else {
                    mKeywords = "";
                }

                startPosition = 0;
                sendFansRequest();
                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling after the search is sent.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {
        startPosition = 0;
        // Load-more is hidden until the first-page response decides again whether more pages
        // exist.
        mListView.setPullLoadEnable(false);
        sendFansRequest();
    }

    @Override
    public void onLoadMore() {
        // Advances by one page, for example 0 to 10 to 20; the offset is not rolled back if that
        // request fails.
        startPosition += pageMax;
        sendFansRequest();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The list adapter's position runs one ahead of FenSiAdapter's data index, which is why
        // the callbacks below pass position - 1.
        UserInfo userInfo = (UserInfo) parent.getAdapter().getItem(position);
        if (userInfo != null) {
            Utils.showDialog(this, null, "您确定删除吗？", "是的", "取消", new OnCusDialogInterface() {
                @Override
                public void onConfirmClick() {
                    mFenSiAdapter.updateFansStatus("DEL", position - 1);
                }

                @Override
                public void onCancelClick() {
                }
            });
        }

        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    /**
     * list 条目点击监听。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        UserInfo userInfo = (UserInfo) parent.getAdapter().getItem(position);
        if (userInfo != null) {
            Intent intent = new Intent(this, PAWoDeDianpuDetailsActivity.class);
            if (userInfo.getFans_shop_info() != null) {
            	// A shop still under review is blocked before any access check.
            	if ("ApprovalStart".equals(userInfo.getFans_shop_info().getStatus())) {
            		Utils.showDialog(this, null, "该店铺审核中，暂不能查看", getResources().getString(R.string.ce_ok_btn), null, null);
            		return;
            	}
                boolean mAttentionShopFlag;
                //是否需要验证才能查看粉丝店铺信息；
                if ("All".equalsIgnoreCase(userInfo.getFans_shop_info().getAccess_status())) {
                    mAttentionShopFlag = false;
                } else {
                    mAttentionShopFlag = true;
                }

                boolean mUserAttentionShopFlag = userInfo.isIs_mutual();//粉丝店铺与我的店铺互相关注的标识；
                String attentionStatus = userInfo.getFans_shop_info().getAttention_status();
                if (mAttentionShopFlag) {//需要验证才能访问的；
                    // Example: a restricted shop with attention status "verified" opens, because
                    // the comparison ignores case.
                    if ("VERIFIED".equalsIgnoreCase(attentionStatus)) {//VERIFIED 已经通过
                        intent.putExtra("ShopInfo", userInfo.getFans_shop_info());
                        intent.putExtra("isAttentioned", mFenSiAdapter.getData().get(position - 1).isIs_mutual());
                        startActivity(intent);
                        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                    } else if ("PENDING".equalsIgnoreCase(attentionStatus) || mUserAttentionShopFlag) {// PENDING待验证
                        Utils.showDialog(this, null, "您已关注该店铺，店主尚未同意，请稍后再试!",
                                getResources().getString(R.string.ce_ok_btn), null, null);
                    } else {//关注该店铺
                        Utils.showDialog(this, null, "须关注该店铺，且店主同意后才能访问。您确定关注该店铺吗？",
                                "确定", "取消", new OnCusDialogInterface() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Sends a follow request for this fan's shop through the
                                        // adapter; the toast appears right away, without waiting
                                        // for the server's reply.
                                        mFenSiAdapter.sendShopAttentionRequest(false, position - 1);
                                        Toast.makeText(PAWodeFensiActivity.this, "您已提交关注该店铺，店主同意后才能访问", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                    }
                } else {//公开的；
                    intent.putExtra("ShopInfo", userInfo.getFans_shop_info());
                    intent.putExtra("isAttentioned", mFenSiAdapter.getData().get(position - 1).isIs_mutual());
                    startActivity(intent);
                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
            } else {
                Utils.showDialog(this, null, "该用户未设置店铺", getResources().getString(R.string.ce_ok_btn), null, null);
            }
        }
    }

    /**
     * 请求粉丝列表数据
     */
    private void sendFansRequest() {
        // Reads the login state for each request, so a new login is picked up without recreating
        // the screen.
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
        String returnCode = null;
        if (loginPayload != null) {
            returnCode = loginPayload.getReturn_code();
        }

        // A logged-in user without a shop sends no request; the refresh and load indicators are
        // stopped and the list is marked as fully loaded. A null login payload still sends a
        // request, with a null return code.
        if (loginPayload != null && loginPayload.getShop_id() == null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
            mListView.disablePullLoadEnable();
        } else {
            // Captured by the callback so that onSuccess can tell whether a newer request has been
            // sent since.
            final int requestSeq = ++mRequestSeq;
            mAsyncHttpClient.post(this,
                    "https://mobile-api.example/loanbankapp/router.doapi/shopFans/search",
                    RequestParamsHelper.getShopFansParams(returnCode, mKeywords, startPosition, pageMax),
                    new CustomHttpResponseHandler<FansPayload>(FansPayload.class, PAWodeFensiActivity.this) {
                        @Override
                        protected void onSuccess(String status, FansPayload response) {
                            if (requestSeq != mRequestSeq) {
                                return;
                            }
                            mListView.setVisibility(View.VISIBLE);
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                            // Stays 0 when the list is empty or page_info is missing, which makes
                            // the check below turn load-more off.
                            long totalRecord = 0;
                            if (response.getShop_fans_list() != null && response.getShop_fans_list().size() > 0) {
                                if (response.getPage_info() != null) {
                                    totalRecord = response.getPage_info().getCount();
                                }

                                // Offset 0 replaces the adapter's data, and a later page is
                                // appended to it; an empty first page clears the list, while an
                                // empty later page leaves it as it is.
                                if (startPosition == 0) {
                                    mFenSiAdapter.setData(response.getShop_fans_list());
                                } else {
                                    mFenSiAdapter.addData(response.getShop_fans_list());
                                }
                            } else {
                                if (startPosition == 0) {
                                    mFenSiAdapter.clearData();
                                }
                            }

                            // Example with pageMax 10: at offset 20 with a count of 25, 20 + 10 =
                            // 30 >= 25, so loading stops; with a count of 35, 30 < 35, so
                            // load-more stays on.
                            if (startPosition + pageMax >= totalRecord) {
                                mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mListView.disablePullLoadEnable();
                            } else {
                                mListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            // Unlike onSuccess, errors are handled no matter which request they
                            // belong to.
                            mListView.setVisibility(View.VISIBLE);
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                            // Any failure ends paging until the next refresh or search turns
                            // load-more back on.
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();

                            Toast.makeText(PAWodeFensiActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}
