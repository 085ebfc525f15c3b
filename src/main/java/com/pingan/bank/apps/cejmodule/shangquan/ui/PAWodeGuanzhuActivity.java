/*
 * Shows the shops the signed-in user follows as a paged, pull-to-refresh list that can be searched
 * by keyword, fetching 40 records per page. Typing in the search box, pressing the keyboard
 * action, pulling to refresh and loading more all set the shared offset and keyword and then call
 * sendAttentionRequest. That request's callbacks replace or extend the adapter and switch
 * load-more on or off. Tapping a shop that is not under review opens its details, marked as
 * already followed.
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
import com.pingan.bank.apps.cejmodule.resmodel.AttentionPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.GuanZhuAdapter;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * <p>文件描述：<p>
 * 我的关注
 */

public class PAWodeGuanzhuActivity extends PANetBaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener{
    private XListView mListView;
    private GuanZhuAdapter mGuanZhuAdapter;
    private Dialog mProgressDialog;
    private ClearEditText mKeywordInput;

    /**
     * Offset of the first record to request, kept a multiple of pageMax; 0 means the response
     * replaces the list.
     */
    private long startPosition = 0;
    private int pageMax = 40;
    /**
     * Incremented for each request; a success response carrying an older number is ignored, so a
     * slow reply to an earlier search cannot overwrite newer results.
     */
    private int mRequestSeq = 0;

    /**
     * Null until the search box first fires; after that an empty box is sent as "".
     */
    private String mKeywords = null;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("我的关注");
        setCustomContentView(R.layout.ce_ui_wode_guanzhu);
        initViews();
        recordToLog("020004");//记录到日志中
    }

    private void initViews() {
        mListView = (XListView) findViewById(R.id.wode_guanzhu_list);

        mGuanZhuAdapter = new GuanZhuAdapter(this);
        mListView.setAdapter(mGuanZhuAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a success response reports more records than have been loaded.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        mListView.startRefresh();

        mKeywordInput = (ClearEditText) findViewById(R.id.filter_edit);
        // Searches once the watcher's delay of 500 has passed after an edit, restarting from the
        // first page for every new keyword.
        mKeywordInput.addTextChangedListener(new DelayedTextWatcher(500) {
            @Override
            public void afterTextChangedDelayed(Editable s) {
                if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
                    mKeywords = mKeywordInput.getText().toString();
                } else {
                    mKeywords = "";
                }

                startPosition = 0;
                sendAttentionRequest();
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
                sendAttentionRequest();
                // Not consuming the action lets the editor run its default handling as well.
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
        // Unlike the fans screen, refreshing here leaves the load-more state unchanged until the
        // response arrives.
        startPosition = 0;
        sendAttentionRequest();
    }

    @Override
    public void onLoadMore() {
        // Example: offset 0 becomes 40; if that request fails, onError moves it back to 0.
        startPosition += pageMax;
        sendAttentionRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter's data index, so position - 1 picks the
        // tapped shop; a shop in review status is blocked before opening.
        if ("ApprovalStart".equals(mGuanZhuAdapter.getData().get(position - 1).getStatus())) {
            Utils.showDialog(this, null, "该店铺正在审核，无法浏览", "确定", null, null);
            return;
        }
        Intent intent = new Intent(PAWodeGuanzhuActivity.this, PAWoDeDianpuDetailsActivity.class);
        intent.putExtra("ShopInfo", mGuanZhuAdapter.getData().get(position - 1));
        // Every shop in this list is one the user follows, so the flag is always true.
        intent.putExtra("isAttentioned", true);
        startActivity(intent);
        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
    }

    /**
     * 请求我的关注数据
     */
    private void sendAttentionRequest() {
        // The login payload is read on each call; a null payload still sends a request, with a
        // null return code.
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
        String returnCode = null;
        if (loginPayload != null) {
            returnCode = loginPayload.getReturn_code();
        }
        // Captured for onSuccess to compare against, so that only the latest request's result is
        // applied.
        final int requestSeq = ++mRequestSeq;
        mAsyncHttpClient.post(this,
                "https://mobile-api.example/loanbankapp/router.doapi/shopInfo/searchAttention",
                RequestParamsHelper.getShopFansParams(returnCode, mKeywords, startPosition, pageMax),
                new CustomHttpResponseHandler<AttentionPayload>(AttentionPayload.class, PAWodeGuanzhuActivity.this) {
                    @Override
                    protected void onSuccess(String status, AttentionPayload response) {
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

                        // Left at 0 when the list is empty or page_info is missing, which turns
                        // load-more off below.
                        long totalRecord = 0;
                        if (response.getAttention_shop_info_list() != null && response.getAttention_shop_info_list().size() > 0) {
                            if (response.getPage_info() != null) {
                                totalRecord = response.getPage_info().getCount();
                            }

                            // Offset 0 replaces the data and later pages append to it; an empty
                            // first page clears the list, while an empty later page keeps what is
                            // shown.
                            if (startPosition == 0) {
                                mGuanZhuAdapter.setData(response.getAttention_shop_info_list());
                            } else {
                                mGuanZhuAdapter.addData(response.getAttention_shop_info_list());
                            }
                        } else {
                            if (startPosition == 0) {
                                mGuanZhuAdapter.clearData();
                            }
                        }

                        // Example with pageMax 40: at offset 40 with a count of 90, 80 < 90, so
                        // load-more stays on; at offset 80, 120 >= 90, so loading stops.
                        if (startPosition + pageMax >= totalRecord) {
                            mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                            mListView.disablePullLoadEnable();
                        } else {
                            mListView.enablePullLoadEnable();
                        }
                    }

                    @Override
                    public void onError(String status, String msg) {
                        mListView.setVisibility(View.VISIBLE);
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        // On failure, the server message is shown and a failed later page's offset
                        // is undone. The load more state is left as the last success set it.
                        if (startPosition >= pageMax) {
                            startPosition -= pageMax;
                        }
                        Toast.makeText(PAWodeGuanzhuActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
