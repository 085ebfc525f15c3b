/*
 * Shows a paged, keyword-filtered list of the user's messages, opens a chat with a message's
 * sender on tap, and deletes all of a sender's messages on long press. Pull-to-refresh, load-more,
 * the delayed text watcher and the search box's editor action all lead to sendMessageRequest. That
 * method reads the shared pageCount and mKeywords fields to choose the item range and filter. Each
 * list request is stamped from mRequestSeq so that only the newest reply changes the list. A
 * confirmed delete posts a remove request and calls startRefresh on the list when it succeeds.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pingan.bank.apps.cejmodule.shangquan.adapter.LiuYanAdapter;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAWodeLiuYanActivity extends PANetBaseActivity implements 
					XListView.IXListViewListener,AdapterView.OnItemClickListener,View.OnClickListener,TextView.OnEditorActionListener, AdapterView.OnItemLongClickListener {
	private XListView mListView;
	private LiuYanAdapter mLiuYanAdapter;
	private ClearEditText mKeywordInput;
	private String mKeywords;
    private Dialog mProgressDialog;

	/**
	 * Zero-based page index that sendMessageRequest turns into start and end positions; page 0
	 * replies replace the adapter data, later pages append, and a failed load-more steps it back.
	 */
	private int pageCount = 0;
	private final static int PAGE_CONTAIN_NO = 10;
	/**
	 * Counts issued list requests; each reply compares its captured number with this field and is
	 * ignored if a newer request has been sent since.
	 */
	private int mRequestSeq = 0;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setCustomTitle("我的留言");
		setCustomContentView(R.layout.ce_ui_wode_liuyan);

		initViews();
		recordToLog("020003");//我的留言 
	}
	
	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		
		// Resetting to page 0 means the next reply is handled as a first page and replaces the
		// list rather than appending to it.
		pageCount = 0;
		mListView.startRefresh();
	}
	
	private void initViews()
	{
		mListView = (XListView) findViewById(R.id.wode_liuyan_list);
		mKeywordInput = (ClearEditText) findViewById(R.id.filter_edit);
		// When the watcher fires, blank text is stored as an empty keyword, and the search
		// restarts from page 0 with the current text.
		mKeywordInput.addTextChangedListener(new DelayedTextWatcher(500) {
            @Override
            public void afterTextChangedDelayed(Editable editable) {
            	
            	if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
            		mKeywords = mKeywordInput.getText().toString();
            	}
            	else {
            		mKeywords = "";
            	}
                pageCount = 0;
                sendMessageRequest(mKeywords);
            }
        });
		
		// Repeats the watcher's logic for any editor action; returning false leaves the action's
		// default handling in place.
		mKeywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
            	if (StringUtils.isNotEmpty(mKeywordInput.getText().toString())) {
            		mKeywords = mKeywordInput.getText().toString();
            	}
            	else {
            		mKeywords = "";
            	}
                pageCount = 0;
                sendMessageRequest(mKeywords);
				return false;
			}});
		
		mLiuYanAdapter = new LiuYanAdapter(PAWodeLiuYanActivity.this);
		mListView.setAdapter(mLiuYanAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off; each successful reply switches it on or off from the page info it
		// returns.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		findViewById(R.id.liuyan_shoucangjia).setOnClickListener(this);
		findViewById(R.id.liuyan_qingkong).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.liuyan_shoucangjia:
			Intent intent = new Intent(PAWodeLiuYanActivity.this, PAWodeShoucangActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		
		case R.id.liuyan_qingkong:
			mListView.startRefresh();
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageCount = 0;
		sendMessageRequest(mKeywords);
	}
	
	@Override
	public void onLoadMore() {
		// A failed request undoes this increment in onError, so the next load-more asks for the
		// same page again.
		pageCount++;
		sendMessageRequest(mKeywords);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's own adapter, and a null item opens nothing.
		MessageInfo msgInfo = (MessageInfo) ((Adapter)parent.getAdapter()).getItem(position);
		if (msgInfo != null) {
			Intent intent = new Intent(PAWodeLiuYanActivity.this, PAChatActivity.class);
			// The chat screen receives the sender's id and name as its target and title.
			intent.putExtra("TargetId", msgInfo.getSend_user_id());
			intent.putExtra("TitleName", msgInfo.getSend_user_name());
			startActivity(intent);
		    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
	}
	
	private void sendMessageRequest(String keyword) {
		
		// The token is the login payload's return code, or null when no login payload exists.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

		String token = null;

		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		
		String url = "https://api.bank.example/loanbankapp/router.doapi/message/searchList";
		
		// The sequence number is captured as final so the reply handler can tell whether it still
		// belongs to the latest request.
		final int requestSeq = ++mRequestSeq;
		// Positions span one page, for example pageCount 2 with 10 per page sends 20 and 30,
		// together with the keyword.
		mAsyncHttpClient.post(this, url, RequestParamsHelper.getChatParams(token, pageCount*PAGE_CONTAIN_NO, (pageCount+1) * PAGE_CONTAIN_NO, keyword), new CustomHttpResponseHandler<MessagePayload>(MessagePayload.class, this) {

            @Override
            protected void onSuccess(String retCode, MessagePayload msgDto) {
				// Dropping stale replies stops a slower, earlier search from overwriting the
				// results of a newer one.
				if (requestSeq != mRequestSeq) {
					return;
				}
            	mListView.stopRefresh();
				mListView.stopLoadMore();
				// Also closes the dialog opened by a delete, because the delete's success triggers
				// this refresh.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// A non-empty first page replaces the data and later pages append. An empty first
				// page clears the list, while an empty later page leaves it unchanged.
				if (msgDto.getMessage_list() != null && msgDto.getMessage_list().size() > 0) {
					
					if (pageCount == 0) {
						mLiuYanAdapter.setData(msgDto.getMessage_list());
					}
					else {
						mLiuYanAdapter.addData(msgDto.getMessage_list());
					}
				}
				else {					
					if (pageCount == 0) {
						mLiuYanAdapter.clearData();
					}
				}

				// The end is reached when count is no greater than start plus max; for example
				// count 25, start 20 and max 10 gives 25 <= 30, so the finished hint shows and
				// load-more is disabled.
				if (msgDto.getPage_info() != null 
						&& (msgDto.getPage_info().getCount() <= (msgDto.getPage_info().getStart_position()
					+ msgDto.getPage_info().getMax_result()))) {
					mListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
					mListView.disablePullLoadEnable();
				}
				else {
					mListView.enablePullLoadEnable();
				}
            }
            
            @Override
    		public void onError(String bizErrorCode, String bizMsg) {	        	
            	mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// Rolling back only above page 0 keeps the index from going negative.
				if (pageCount > 0) {
					pageCount--;
				}
				Toast.makeText(PAWodeLiuYanActivity.this, bizMsg, Toast.LENGTH_LONG).show();
            }
        });
	}
	
	private void sendDeleteMessageRequest(String msgId, String userId) {
		
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

		String token = null;

		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		// The dialog is kept in the shared field so the success and error handlers here, or the
		// refresh that follows, can dismiss it.
		mProgressDialog = Utils.showProgressDialog(this);
		
		// Delete posts through a fresh client of its own rather than the inherited
		// mAsyncHttpClient used for the list.
		AsyncHttpClient mClient = new AsyncHttpClient();
		String url = "https://api.bank.example/loanbankapp/router.doapi/message/remove";
		
		mClient.post(this, url, RequestParamsHelper.getDeleteMessageParams(token, msgId, userId), new CustomHttpResponseHandler<MessagePayload>(MessagePayload.class, this) {

			@Override
            public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogTool.v("TEST", "Delete message content: " + content);
			}
			
            @Override
            protected void onSuccess(String retCode, MessagePayload msgDto) {
            	super.onSuccess(retCode, msgDto);
            	
    			if (mProgressDialog != null) {
    				mProgressDialog.dismiss();
    			}
    			// Reloading after a successful removal brings the list in line with the server.
    			mListView.startRefresh();
            }
            
            @Override
    		public void onError(String bizErrorCode, String bizMsg) {	
            	super.onError(bizErrorCode, bizMsg);
    			if (mProgressDialog != null) {
    				mProgressDialog.dismiss();
    			}
            	Toast.makeText(PAWodeLiuYanActivity.this, bizMsg, Toast.LENGTH_LONG).show();
            }

        });
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
	    // Only the search action hides the keyboard and starts a refresh and is reported as
	    // handled; any other action returns false.
	    if (actionId == EditorInfo.IME_ACTION_SEARCH)
	    {
	        //隐藏软键盘  
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        mListView.startRefresh();
	        return true;
	    }
	    return false;   
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final MessageInfo msgInfo = (MessageInfo) ((Adapter)parent.getAdapter()).getItem(position);
		if (msgInfo != null) {
			// Confirming sends both the message id and the sender's id, and cancelling does
			// nothing.
			Utils.showDialog(this, null, "您要删除该用户的全部留言吗？", "是的", "取消", new OnCusDialogInterface() {
				@Override
				public void onCancelClick() {
				}
				
				@Override
				public void onConfirmClick() {
					sendDeleteMessageRequest(msgInfo.getId(), msgInfo.getSend_user_id());
				}
			});
		}
		// Returning true consumes the long press, so the item's click handler does not also open
		// the chat.
		return true;
	}
}
