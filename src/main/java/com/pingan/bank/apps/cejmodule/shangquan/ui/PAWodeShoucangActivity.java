/*
 * Shows the signed-in user's favourited messages in a paged pull-to-refresh list with a keyword
 * filter; tapping an item opens it in the chat screen, and a long press offers to remove the
 * favourite. Every list load goes through sendFavorListRequest, which turns pageCount into a
 * start/end range. The listTag passed along tells ShoucangMessageHandler whether to replace the
 * adapter's data (refresh) or append to it (load more). pageCount is reset to 0 by every refresh
 * path, raised only by onLoadMore, and rolled back when that load fails. A successful cancel
 * request asks the list to refresh so the removed item disappears.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.MessagePayload;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.ShouCangJiaLiuYanAdapter;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.umeng.socialize.controller.utils.ToastUtil;

/**
 * 
 * 描述： 我的收藏
 */
public class PAWodeShoucangActivity extends PANetBaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemLongClickListener {

    private static final String REFRESH_TAG = "Refresh_tag";// 下拉刷新标识
    private static final String LOADMORE_TAG = "Loadmore_tag";// 加载更多标识
    /**
     * Page size. Page n covers the range n*10 to (n+1)*10, so page 2 asks for 20 to 30.
     */
    private static final int PAGE_CONTAIN_NO = 10;// 每次加载数量
    private XListView mListView;
    /**
     * Shared by every request path. Refresh paths set it to 0, onLoadMore increments it, and the
     * handler's onError decrements it again.
     */
    private int pageCount = 0; // 用来标记当前加载的页码，从0开始
    private LinearLayout mBottomLayout;// 底部布局
    private ShouCangJiaLiuYanAdapter mLiuYanAdapter;
    private LoginPayload loginPayload;
    private ClearEditText mKeywordInput;// 关键字输入框
    /**
     * Stays null until the filter input first settles or fires an editor action, so refreshes
     * before then send a null keyword.
     */
    private String mKeywords;
    private LinearLayout mResultContainer;
    private Dialog mProgressDialog;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("收藏夹");
        setCustomContentView(R.layout.ce_ui_wode_liuyan);
        initViews();
        // A null login payload is tolerated here: list requests then send a null access token, and
        // cancel requests are skipped entirely.
        loginPayload = BridgingEngine.getBE().getLoginPayload();
        recordToLog("MYFAVORITE");// 开始统计我的收藏下的启动次数
    }

    @Override
    protected void onResumeEqually() throws BaseException {
        super.onResumeEqually();
        // Asks the list to refresh on every resume, so changes made in the chat screen show up
        // when the user returns.
        mListView.startRefresh();// 开始后台刷新
    }

    private void initViews() {
        mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
        mBottomLayout = (LinearLayout) findViewById(R.id.zijinliushui_bottom_bar);
        mBottomLayout.setVisibility(View.GONE);

        mKeywordInput = (ClearEditText) findViewById(R.id.filter_edit);
        // Each settled edit, including clearing the field, restarts the filtered list from page 0.
        mKeywordInput.addTextChangedListener(new DelayedTextWatcher(500) {

            @Override
            public void afterTextChangedDelayed(Editable s) {
                if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
                    mKeywords = mKeywordInput.getText().toString();
                } else {
                    mKeywords = "";
                }
                // The page must go back to 0 before the request, or the filtered results would
                // start at the old offset.
                pageCount = 0;
                sendFavorListRequest(REFRESH_TAG, mKeywords);
            }
        });
        // 输入框软键盘的回车键监听
        mKeywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
                    mKeywords = mKeywordInput.getText().toString();
                } else {
                    mKeywords = "";
                }
                pageCount = 0;
                sendFavorListRequest(REFRESH_TAG, mKeywords);
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        mListView = (XListView) findViewById(R.id.wode_liuyan_list);
        mLiuYanAdapter = new ShouCangJiaLiuYanAdapter(PAWodeShoucangActivity.this);
        mListView.setAdapter(mLiuYanAdapter);
        mListView.setPullRefreshEnable(true);// 支持下拉刷新
        // Load-more starts off. The response handler turns it on only when the page info shows
        // more items remain.
        mListView.setPullLoadEnable(false);// listview到底部时初始化不需要加载更多
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        findViewById(R.id.liuyan_shoucangjia).setOnClickListener(this);
        findViewById(R.id.liuyan_qingkong).setOnClickListener(this);
    }

    /**
     * 发送收藏列表请求
     * 
     * @param listTag 列表标签
     * @param keyWords 搜索关键字
     */
    private void sendFavorListRequest(String listTag, String keyWords) {
        String accessToken = null;
        if (null != loginPayload) {
            // The login payload's return code is what gets sent as the access token.
            accessToken = loginPayload.getReturn_code();
        }
        // The range comes from pageCount. With pageCount 1, the request covers positions 10 to 20
        // and uses the given keyword.
        mAsyncHttpClient.post(PAWodeShoucangActivity.this,
                "https://api.lender.example/loanbankapp/router.doapi/message/searchFavoriteList",
                RequestParamsHelper.getFavorListMsgParams(accessToken, pageCount * PAGE_CONTAIN_NO,
                        (pageCount + 1) * PAGE_CONTAIN_NO, keyWords), new ShoucangMessageHandler(MessagePayload.class,
                        listTag, PAWodeShoucangActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts from the first page, keeping the current keyword.
        pageCount = 0;
        sendFavorListRequest(REFRESH_TAG, mKeywords);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before sending. If the request fails, the handler's onError moves
        // it back so the next attempt asks for the same range.
        pageCount++;
        sendFavorListRequest(LOADMORE_TAG, mKeywords);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read through the parent's adapter rather than mLiuYanAdapter, so the
        // position is resolved by whatever adapter the list view actually holds.
        final MessageInfo msgInfo = (MessageInfo) parent.getAdapter().getItem(position);
        // 收藏的信息进入聊天详情
        if (null != msgInfo) {
            Intent intent = new Intent(PAWodeShoucangActivity.this, PAChatActivity.class);
            // The chat screen is opened in favourite mode, with the sender as target and title and
            // the full message passed along.
            intent.putExtra("ShouCang", true);
            intent.putExtra("TargetId", msgInfo.getSend_user_id());
            intent.putExtra("TitleName", msgInfo.getSend_user_name());
            intent.putExtra("MessageInfo", msgInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mListView.startRefresh();// 获取收藏列表
            flag = true;
        }
        return flag;
    }

    /**
     * 收藏列表响应回调
     * 
     */
    private class ShoucangMessageHandler extends CustomHttpResponseHandler<MessagePayload> {

        /**
         * Either REFRESH_TAG or LOADMORE_TAG, fixed when the request is sent. It decides whether
         * results replace or extend the adapter data.
         */
        private String listTag;

        public ShoucangMessageHandler(Class<MessagePayload> entityClass, String listTag, Context context) {
            super(entityClass, context);
            this.listTag = listTag;
        }

        @Override
        protected void onSuccess(String message, MessagePayload payload) {
            super.onSuccess(message, payload);
            // Both indicators are stopped whichever kind of request this was, since one handler
            // serves both.
            mListView.stopRefresh();
            mListView.stopLoadMore();

            // With no messages, load-more is disabled. On a refresh the empty view replaces the
            // list and the method returns before the adapter is touched.
            if (null == payload.getMessage_list() || payload.getMessage_list().size() == 0) {
                mListView.disablePullLoadEnable();// 数量为0时不使用加载更多，并不显示加载更多布局
                if (REFRESH_TAG.equals(listTag)) {
                    mListView.setVisibility(View.GONE);
                    mResultContainer.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                mResultContainer.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

            if (REFRESH_TAG.equals(listTag)) {
                mLiuYanAdapter.setData(payload.getMessage_list());
            } else if (LOADMORE_TAG.equals(listTag)) {
                mLiuYanAdapter.addData(payload.getMessage_list());
            }

            // 判断是否已加载完所有数据
            if (payload.getPage_info() != null && payload.getPage_info().getCount() <= (payload.getPage_info()
                    .getStart_position() + payload.getPage_info().getMax_result())) {
                mListView.operateFoot().operateHint()
                        .setText(getResources().getString(R.string.ce_finish_load_data));
                mListView.disablePullLoadEnable();
            } else {
                mListView.enablePullLoadEnable();
            }
        }

        @Override
        public void onError(String errorCode, String message) {
            super.onError(errorCode, message);
            mListView.stopRefresh();
            mListView.stopLoadMore();

            if (LOADMORE_TAG.equals(listTag)) {
                // Only a failed load-more changes the page. It goes back by one but never below 0.
                pageCount = (pageCount > 0) ? (pageCount - 1) : 0;// 请求错误需将页码还原至加载更多前
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MessageInfo msgInfo = (MessageInfo) parent.getAdapter().getItem(position);
        // 是否取消收藏的提示
        if (null != msgInfo) {
            // The removal runs only if the dialog is confirmed. Cancelling does nothing.
            Utils.showDialog(PAWodeShoucangActivity.this, null, "取消该收藏信息？",
                    "是的", "取消",
                    new OnCusDialogInterface() {

                        @Override
                        public void onConfirmClick() {
                            sendCancelFavoriteMessageRequest(msgInfo.getId());
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        }

        // Returning true consumes the long press, so the item click does not also open the chat
        // screen.
        return true;
    }

    /**
     * 取消收藏留言请求
     * 
     * @param msgId
     */
    private void sendCancelFavoriteMessageRequest(String msgId) {
        // Without a login payload no request is sent and no progress dialog appears.
        if (null != loginPayload) {
            String accessToken = loginPayload.getReturn_code();
            // The progress dialog is created on the first cancel and shown again on later ones.
            // Both response paths dismiss it.
            if (null == mProgressDialog) {
                mProgressDialog = Utils.showProgressDialog(this);
            } else {
                mProgressDialog.show();
            }
            // This local client shadows the inherited mAsyncHttpClient for this request only.
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            mAsyncHttpClient.post(PAWodeShoucangActivity.this,
                    "https://api.lender.example/loanbankapp/router.doapi/message/favoriteCancel",
                    RequestParamsHelper.getCancelFovariteMsgParams(accessToken, msgId),
                    new CustomHttpResponseHandler<MessageInfo>(MessageInfo.class, PAWodeShoucangActivity.this) {

                        @Override
                        protected void onSuccess(String message, MessageInfo payload) {
                            super.onSuccess(message, payload);
                            if (null != mProgressDialog) {
                                mProgressDialog.dismiss();
                            }
                            // Reloading from the server after a successful cancel drops the
                            // removed favourite from the list.
                            mListView.startRefresh();
                        }

                        @Override
                        public void onError(String errorCode, String message) {
                            super.onError(errorCode, message);
                            if (null != mProgressDialog) {
                                mProgressDialog.dismiss();
                            }
                            // On failure the list is left unchanged and the server's message is
                            // shown as a toast.
                            ToastUtil.showToast(PAWodeShoucangActivity.this, message);
                        }
                    });
        }
    }

}
