/*
 * Lists the receiving-account cards held in the logged-in user's payload and returns the tapped
 * card to the calling screen. onStartEqually shows a progress dialog, resets the page counter in
 * REFRESH mode and runs queryBindCards on a new thread. queryBindCards turns each UserSignedCard
 * into a Card and posts message 0 with the list, or message 4 when there is no payload, no cards
 * or an exception. The handler dismisses the dialog and, according to mActionMode, fills or
 * extends the list or shows the no-data view, then stops further loading once mCurrentPage reaches
 * mTotalPage. A tap puts the chosen Card in the "ShouKuanCard" extra, sets RESULT_OK and finishes.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CardAdapter;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款账户列表
 */
public class PAShouKuanCardListActivity extends PABaseActivity implements XListView.IXListViewListener{
    /**
     * Passed as the page size each time queryBindCards is called.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int REFRESH_REQUEST_CODE = 0x11;
    private XListView mXListView;
    private LinearLayout mResultContainer;
    private Dialog mProgressDialog;
    /**
     * Counts the pages already shown; onStartEqually resets it to 0 and the handler adds one per
     * successful result until it equals mTotalPage.
     */
    private int mCurrentPage = 0;
    private int mTotalPage = 0;
    /**
     * Replaced by the list from each REFRESH result and extended by LOAD_MORE results; the click
     * listener reads it at tap time to pick the card.
     */
    private List<Card> mList;
    private CardAdapter mCardAdapter;
    /**
     * Set before each query so the handler knows whether a result replaces the list (REFRESH) or
     * is appended to it (LOAD_MORE).
     */
    private XListActionMode mActionMode;


    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * handleMessage runs on the UI thread and may touch views posted from the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before any result is handled, so the dialog shown in onStartEqually closes
            // whether the query succeeded or failed.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 0:
                    switch (mActionMode) {
                        case REFRESH:
                            mList = (ArrayList<Card>) msg.obj;

                            // An empty or missing list shows the no-data container in place of the
                            // list view.
                            if (mList == null || mList.isEmpty()) {
                                mResultContainer.setVisibility(View.VISIBLE);
                                mXListView.setVisibility(View.GONE);
                            } else {
                                mResultContainer.setVisibility(View.GONE);
                                mXListView.setVisibility(View.VISIBLE);
                                mCardAdapter = new CardAdapter(PAShouKuanCardListActivity.this,mList);
                                mXListView.setAdapter(mCardAdapter);
                                mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
                                        // The click position is one more than the list index, so
                                        // position 1 picks mList.get(0).
                                        Card card=(Card)mList.get(pos-1);
                                        Intent intent = new Intent();
                                        intent.putExtra("ShouKuanCard",card);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });

                                // On the first load mCurrentPage goes from 0 to 1, which equals
                                // the mTotalPage of 1 set by queryBindCards, so the footer below
                                // shows the finished text and pull-to-load is turned off.
                                if (mCurrentPage  < mTotalPage) {
                                    mCurrentPage++;
                                }
                                Log.i("TEST","mTotalPage:"+mTotalPage);
                                Log.i("TEST","mCurrentPage:"+mCurrentPage);
                                if(mCurrentPage == mTotalPage ){
                                    mXListView
                                            .operateFoot()
                                            .operateHint()
                                            .setText(
                                                    getResources().getString(
                                                            R.string.ce_finish_load_data));
                                    mXListView.disablePullLoadEnable();
                                }
                            }
                            break;
                        case LOAD_MORE:
                            mXListView.stopLoadMore();
                             List<Card> moreList = (ArrayList<Card>) msg.obj;
                            // New cards are added to mList, the list the adapter was built with,
                            // and the adapter is then told to redraw.
                            if(moreList != null && moreList.size() > 0){
                                for(int i = 0; i < moreList.size(); i++){
                                    Card item = (Card) moreList.get(i);
                                    mList.add(item);
                                }
                                if(mList != null && mList.size() > 0 && mCardAdapter != null)
                                    mCardAdapter.notifyDataSetChanged();
                            }
                            // The counter stops at mTotalPage, so reaching it closes further
                            // loading the same way as after a refresh.
                            if(mCurrentPage < mTotalPage)
                                mCurrentPage++;
                            if(mCurrentPage == mTotalPage ){
                                mXListView
                                        .operateFoot()
                                        .operateHint()
                                        .setText(
                                                getResources().getString(
                                                        R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Message 4 means no cards or a failed query: a refresh shows the no-data view,
                // while a load-more just marks the list as fully loaded.
                case 4:
                    switch (mActionMode) {
                        case REFRESH:
                            mResultContainer.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            mXListView
                                    .operateFoot()
                                    .operateHint()
                                    .setText(
                                            getResources().getString(
                                                    R.string.ce_finish_load_data));
                            mXListView.disablePullLoadEnable();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        this.setCustomTitle("收款账号");
        this.setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        initViews();
    }

    @Override
    public void onStartEqually() throws BaseException {
        super.onStartEqually();
        // Shown here and dismissed in handleMessage once queryBindCards posts its message.
        mProgressDialog = Utils.showProgressDialog(PAShouKuanCardListActivity.this);
        mActionMode = XListActionMode.REFRESH;
        mXListView.setPullLoadEnable(true);
        // Starting again from page 0 lets the result be treated as the first page, and the
        // pull-to-load enabled above is turned off again when that page is the last.
        mCurrentPage = 0;
        if(mList != null && !mList.isEmpty()){
            mList.clear();
        }
        // The query runs off the UI thread, and its result comes back only through handler
        // messages.
        new Thread() {
            @Override
            public void run() {
                queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
            }
        }.start();
    }


    /**
     * 初始化控件
     */
    private void initViews(){
        mXListView = (XListView)findViewById(R.id.lv_sign_card_list);
        // Pull-to-refresh is off, so the list is reloaded only when onStartEqually runs.
        mXListView.setPullRefreshEnable(false);
        mXListView.setXListViewListener(this);
        mResultContainer = (LinearLayout)findViewById(R.id.ll_no_data);
    }

    public void onRefresh() {

    }

    public void onLoadMore() {
        // More pages are asked for only while some remain; after a load where mCurrentPage has
        // reached mTotalPage, nothing is requested.
        if(mCurrentPage < mTotalPage){
            mActionMode = XListActionMode.LOAD_MORE;
            queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
        }

    }

    /**
     * Builds the whole card list from the login payload in one pass and reports it to the handler
     * with what=0 and the list, or what=4 with no object.
     */
    private void queryBindCards(int currentPage,
                                int pageSize) {
        try {
            // The cards come from the payload kept by BridgingEngine for the logged-in session.
            LoginPayload response =  BridgingEngine
                    .getBE().getLoginPayload();


            if(response != null){
                ArrayList<Card> cardList = new ArrayList<Card>();
                if(response != null&&response.getCards()!=null&&response.getCards().size()>0){

                    List<UserSignedCard> UserSignCardList=response.getCards();
                    for (UserSignedCard signCard:UserSignCardList){
                        Card card=new Card();
                        card.setAccountName(signCard.getAcct_name());
                        card.setAccountNumber(signCard.getAcct_no());
                        card.setAgreeNumber(signCard.getAgree_no());
                        card.setClientNumber(signCard.getClient_no());
                        card.setPhoneNumber(signCard.getMobile());
                        card.setBankCode(signCard.getBank_code());
                        // The bank name is looked up from the bank code, since the signed-card
                        // record carries only the code.
                        card.setBankName(StorageBaseCodeHelper.getNameByCodeForBank(signCard.getBank_code()));
                        cardList.add(card);
                    }
                    // All cards come in one batch, so there is a single page; when the payload has
                    // no cards this stays at its earlier value.
                    mTotalPage = 1;
                }


                // A payload with an empty card list is reported with message 4, the same as a
                // missing payload or an exception.
                if(cardList != null && !cardList.isEmpty()){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = cardList;
                    handler.sendMessage(message);

                    LogTool.e(getClass()
                            .getSimpleName(),
                            "Query ReminderList size: " + cardList.size());
                }else{
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);

                    LogTool.e(getClass()
                            .getSimpleName(),
                            "Query ReminderList null");
                }
            }else{
                // A missing payload is reported as no data so that the handler still dismisses the
                // progress dialog.
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception during the query is turned into message 4, so the screen shows the
            // no-data view or the finished footer.
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);

            LogTool.e(getClass()
                    .getSimpleName(),
                    "Query ReminderList error: " + e.toString(),
                    e);
        }
    }
}
