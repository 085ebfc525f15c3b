/*
 * Lists reminder reports page by page, newest update first, filtered by the text in a search box,
 * and opens a details screen for a tapped report. Each load calls queryReport, which asks
 * ReminderReportDao for one page and posts the result to handler as message 0 (data) or message 4
 * (no data or an error). mActionMode tells handler whether to replace the list (REFRESH) or append
 * to it (LOAD_MORE). mCurrentPage and mTotalPage decide when the footer stops offering more. A
 * load starts on every onStartEqually, after each delayed search-text change, and on each pull-up
 * at the end of the list.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CuishouReportAdapter;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.ReminderReportDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PACollectionReportActivity extends PABaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Rows requested per page; every load, first or later, uses this size.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	private LinearLayout mResultContainer;
	private ClearEditText mClearEditText;
	private XListView mXListView;
	
	/**
	 * Index of the next page to fetch; it is reset to 0 before each fresh load and raised by one
	 * in handler after each page arrives, never beyond mTotalPage.
	 */
	private int mCurrentPage = 0;
	/**
	 * Page count from the last query that returned a page object; it keeps its old value when the
	 * DAO returns null.
	 */
	private int mTotalPage = 0;
	private XListActionMode mActionMode;
	private ReminderReportDao mReportDao = new ReminderReportDao(this);
	private Dialog mProgressDialog;
	/**
	 * reminder reports shown in the list
	 */
	private List<ReminderReport> mLst;
	/**
	 * adapter for the report list
	 */
	private CuishouReportAdapter mCuishouReportAdapter;
	
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException{
		super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle(getResources().getString(R.string.ce_collection_report_title));
		setCustomContentView(R.layout.ce_ui_collection_report_list);
		initViews();
	}
	
	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
		// The dialog is dismissed by the first message handler receives, whatever its kind, and is
		// then set to null so later messages skip it.
		mProgressDialog = Utils.showProgressDialog(this);
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(true);
		// Restarting from page 0 with an emptied list means that coming back to this screen
		// reloads from the top instead of appending to what was shown.
		mCurrentPage = 0;
        if (mLst != null && !mLst.isEmpty()) {
		    mLst.clear();		
		}
		if (mCuishouReportAdapter != null) {
			mCuishouReportAdapter.notifyDataSetChanged();
		}
		// The query runs off the main thread, and its outcome reaches the UI only through handler;
		// the keywords are read inside the thread from the search box's current text.
		new Thread(){
			public void run() {
				String keywords = mClearEditText.getText().toString();
				queryReport(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
			}
		}.start();
		recordToLog("030011");
	}
	
	
	private void initViews(){
		mResultContainer = (LinearLayout)findViewById(R.id.ll_no_data);
		mClearEditText = (ClearEditText)findViewById(R.id.filter_edit);
		// Built with 500 as its delay; on each delayed change it resets paging and the list
		// exactly as onStartEqually does, then reloads page 0 for the new text.
		mClearEditText.addTextChangedListener(new DelayedTextWatcher(500) {
            @Override
            public void afterTextChangedDelayed(Editable s) {
                mCurrentPage = 0;
                if (mLst != null && !mLst.isEmpty()) {
                    mLst.clear();
                }
                if (mCuishouReportAdapter != null) {
                    mCuishouReportAdapter.notifyDataSetChanged();
                }
                mActionMode = XListActionMode.REFRESH;
                mXListView.setPullLoadEnable(true);
                queryReport(s.toString(), mCurrentPage, DEFAULT_PAGE_SIZE);
            }
        });
		mXListView = (XListView) findViewById(R.id.lv_collection_report_list);
		// Only pull-up loading is used here; onRefresh is left empty.
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	@SuppressWarnings("unchecked")
	private void queryReport(String keywords, int pageIndex, int pageSize){
		try {
			ArrayList<ReminderReport> list =new ArrayList<ReminderReport>();
			FilterCondition reminderCon = new FilterCondition();
			reminderCon.setPageIndex(pageIndex);
			reminderCon.setLimit((long) pageSize);
			reminderCon.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "update_date"));
			if(StringUtils.isNotEmpty(keywords)){
				FilterCondition userCon = new FilterCondition();
				userCon.addCondition(FilterCondition.WhereCondition.newLikeIntance("username", "%"+keywords+"%"));
			}
			MemoryPage<ReminderReport> pageData = mReportDao.queryReports(pageIndex, pageSize, keywords);
			// If pageData is null, list stays the empty list created above, so handler still
			// receives message 0, with no rows.
			if (pageData!=null) {
			    mTotalPage = pageData.getTotalPage();
			    list = (ArrayList<ReminderReport>)pageData.getData();
			}
			
			
			if(list != null){
				Message message = new Message();
				message.what = 0;
				message.obj = list;
				handler.sendMessage(message);
				LogTool.e(getClass().getSimpleName(), "Query ReminderReport size: " + list.size());
			}else{
		    	Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
		    	LogTool.e(getClass().getSimpleName(), "Query ReminderReport null");
			}
		  } catch (SQLException e) {
			  Message message = new Message();
			  message.what = 4;
              handler.sendMessage(message);
			  LogTool.e(getClass().getSimpleName(), "Query ReminderReport error: " + e.toString());
		  }catch (Exception e) {
			  Message message = new Message();
			  message.what = 4;
	          handler.sendMessage(message);
			  LogTool.e(getClass().getSimpleName(), "Query ReminderReport error: " + e.toString());
		  }
	}
	
	/**
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and can update views even when queryReport ran on a worker thread.
	 */
	Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
        	if(mProgressDialog != null){
        		mProgressDialog.dismiss();
        		mProgressDialog = null;
        	}
        	switch (msg.what) {
            case 0:
            	// Message 0 is read according to the mode: REFRESH puts in a new list with a new
            	// adapter and click listener, while LOAD_MORE appends to mLst and notifies the
            	// existing adapter.
            	switch (mActionMode) {
                case REFRESH:
                	mLst = (ArrayList<ReminderReport>)msg.obj;
                	// A new adapter and click listener are set on each refresh, so the listener's
                	// mLst lookups use the list just received.
                	mCuishouReportAdapter = new CuishouReportAdapter(PACollectionReportActivity.this, mLst);
            		mXListView.setAdapter(mCuishouReportAdapter);
            		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(PACollectionReportActivity.this, PAQianKuanDetailsActivity.class);
							// position is offset by one for the list header
							intent.putExtra("PhoneBook", mLst.get(position-1).getReferUser());
							startActivity(intent);
							overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
						}
            		});
            		// Example: with mTotalPage 3, the first refresh moves mCurrentPage from 0 to
            		// 1, and two load-mores fetch pages 1 and 2 and bring it to 3. That equals
            		// mTotalPage, so the footer shows the finished hint and loading is turned off.
            		// With mTotalPage 0 the page stays at 0 and loading is turned off at once.
            		if (mCurrentPage < mTotalPage) {
                        mCurrentPage++;
                    }
                    if (mCurrentPage == mTotalPage) {
                        mXListView.operateFoot().operateHint()
                                .setText(getResources().getString(R.string.ce_finish_load_data));
                        mXListView.disablePullLoadEnable();
                    }
                    mResultContainer.setVisibility(View.GONE);
                    mXListView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_MORE:
                    mXListView.stopLoadMore();
                    List<ReminderReport> moreList = (ArrayList<ReminderReport>)msg.obj;
                    // An empty page adds no rows, but mCurrentPage is still advanced below.
                    if (moreList != null && moreList.size() > 0) {
                        for (int i = 0; i < moreList.size(); i++) {
                            ReminderReport item = moreList.get(i);
                            mLst.add(item);
                        }
                        if (mLst != null && mLst.size() > 0 && mCuishouReportAdapter != null) {
                            mCuishouReportAdapter.notifyDataSetChanged();
                        }
                    }
                    if (mCurrentPage < mTotalPage) {
                        mCurrentPage++;
                    }
                    if (mCurrentPage == mTotalPage) {
                        mXListView.operateFoot().operateHint()
                                .setText(getResources().getString(R.string.ce_finish_load_data));
                        mXListView.disablePullLoadEnable();
                    }
                    mResultContainer.setVisibility(View.GONE);
                    mXListView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
                break;
            case 4:
                switch (mActionMode) {
                // A failed first page hides the list and shows the no-data container instead.
                case REFRESH:
                	mResultContainer.setVisibility(View.VISIBLE);
    				mXListView.setVisibility(View.GONE);
                    break;
                // A failed later page keeps the rows already shown and only ends further loading.
                case LOAD_MORE:
                	mXListView.operateFoot().operateHint()
                            .setText(getResources().getString(R.string.ce_finish_load_data));
                	mXListView.disablePullLoadEnable();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }            
        };
    };

	/**
	 * Does nothing; pull-to-refresh is switched off in initViews, and reloading happens in
	 * onStartEqually and after search text changes.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Asks for a page only when one remains, and sets mActionMode first so that handler
		// appends the result. Unlike onStartEqually, it calls queryReport directly, with no new
		// thread.
		if (mCurrentPage < mTotalPage) {
            mActionMode = XListActionMode.LOAD_MORE;
            String keywords = mClearEditText.getText().toString();
            queryReport(keywords, mCurrentPage, DEFAULT_PAGE_SIZE);
        }
	}
	
}
