/*
 * Runs the active-collection result query for one card and date range, and shows the returned
 * items in a pull list. The start time, end time and card arrive as intent extras.
 * onCreateEqually, the refresh title button and pull-to-refresh each reset paging and call
 * sendSearchList, which posts the request with the logged-in token. The response callback turns
 * the outcome into a Handler message: 0 carries the item list, and 5 means empty or error.
 * handleMessage dismisses the progress dialog and then, depending on the shared mActionMode,
 * replaces or appends list data or shows the empty-state view.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.ShouKuanResultAdapter;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.GainSearchItem;
import com.pingan.bank.apps.cejmodule.resmodel.GainSearchPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 主动收款查询结果
 */
public class PAZhuDongShouKuanSearchActivity extends PANetBaseActivity
		implements View.OnClickListener, XListView.IXListViewListener
{
	/**
	 * Intent extra keys. Both day extras are millisecond timestamps, where 0 counts as absent, and
	 * the card extra must be a Serializable Card.
	 */
	public final static String START_DAY_INTENT_TAG="StartDay";
	public final static String END_DAY_INTENT_TAG="EndDay";
	public final static String TARGET_CARD_INTENT_TAG="TargetCard";
	private TextView mFromRiqiText, mToRiqiText;
	private RelativeLayout mFromRiqiContainer, mToRiqiContainer;
	private Dialog mProgressDialog;
	private LinearLayout mResultContainer;
	private XListView mXListView;
	private XListActionMode mActionMode;
	private ShouKuanResultAdapter mShouKuanResultAdapter;
	private List<GainSearchItem> mList;
	//搜索条件
	private long mStartDay,mEndDay;
	private Card mTargetCard;
	private Date fromDate, toDate;
	/**
	 * Page size sent as the max-result parameter of every request.
	 */
	private int mMaxResult = 10;
	/**
	 * Passed as the start-position argument of the request. It is reset to 0 before each refresh.
	 */
	private int mCurrentPage = 0;
	/**
	 * Only read here, against mCurrentPage, to decide when loading more is switched off.
	 */
	private long mTotalPage = 0;
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException
	{
		super.onCreateEqually(savedInstanceState);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("主动收款结果查询");
		setRightTitle("刷新");
		setCustomContentView(R.layout.ce_ui_zhudongshoukuan_search);
		initView();
		// A day extra equal to 0 leaves its Date field unset and its text view unchanged.
		if(getIntent().getSerializableExtra(TARGET_CARD_INTENT_TAG)!=null){
			mTargetCard=(Card)getIntent().getSerializableExtra(TARGET_CARD_INTENT_TAG);
		}
		if(getIntent().getLongExtra(START_DAY_INTENT_TAG, 0)!=0){
			mStartDay=getIntent().getLongExtra(START_DAY_INTENT_TAG, 0);
			fromDate=new Date(mStartDay);
			mFromRiqiText.setText(mDateFormat.format(fromDate));
		}
		if(getIntent().getLongExtra(END_DAY_INTENT_TAG, 0)!=0){
			mEndDay=getIntent().getLongExtra(END_DAY_INTENT_TAG, 0);
			toDate=new Date(mEndDay);
			mToRiqiText.setText(mDateFormat.format(toDate));
		}
		mActionMode = XListActionMode.REFRESH;
		// initView switched pull-to-load off; it is turned back on here because a refresh starts
		// again from the first page.
		mXListView.setPullLoadEnable(true);
		if (mList != null
				&& !mList.isEmpty())
		{
			mList.clear();
		}
		
		mCurrentPage=0;
		// Runs the first query at once with whatever card and dates the intent supplied.
		sendSearchList(fromDate, toDate, mCurrentPage, mMaxResult,
				mTargetCard);
	}
	
	@Override
	protected void onRightTitleClick()
	{
		super.onRightTitleClick();
		/* 调用刷新方法 */
		if (checkData())
		{
			mActionMode = XListActionMode.REFRESH;
			mXListView.setPullLoadEnable(true);
			if (mList != null
					&& !mList.isEmpty())
			{
				mList.clear();
			}
			mCurrentPage=0;
			sendSearchList(fromDate, toDate, mCurrentPage, mMaxResult,
					mTargetCard);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	private void initView()
	{
		mFromRiqiContainer = (RelativeLayout) findViewById(R.id.rl_from_riqi_layout);
		mFromRiqiContainer.setOnClickListener(this);
		mToRiqiContainer = (RelativeLayout) findViewById(R.id.rl_to_riqi_layout);
		mToRiqiContainer.setOnClickListener(this);
		mFromRiqiText = (TextView) findViewById(R.id.tv_from_riqi);
		mToRiqiText = (TextView) findViewById(R.id.tv_to_riqi);
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView=(XListView) findViewById(R.id.lv_zhudonghuankuan_list);
		// Pull-to-refresh stays off. Pull-to-load is off until a refresh turns it on.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	@Override
	public void onRefresh()
	{
		/* 调用刷新方法 */
		mActionMode = XListActionMode.REFRESH;
		mCurrentPage=0;
		sendSearchList(fromDate, toDate, mCurrentPage, mMaxResult,
				mTargetCard);
		
	}
	
	@Override
	public void onLoadMore()
	{
		
	}
	private boolean checkData()
	{
		boolean result = true;
		// Equal dates pass, because before() is strict. Both dates must be set, or this call
		// fails.
		if (toDate.before(fromDate))
		{
			result=false;
			Utils.showDialog(PAZhuDongShouKuanSearchActivity.this, null,
					getResources()
							.getString(R.string.ce_valid_zhudongshoukuan_date),
					getResources().getString(R.string.ce_ok_btn), null, null);
		}
		return result;
	}
	private void sendSearchList(Date start,
			Date end, int mStartPosition, long mMaxResult,
			Card targetCard)
	{
		// If no login payload is present, nothing is sent, no progress dialog appears and the list
		// keeps its state.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		if (loginPayload != null)
		{
			String token = loginPayload.getReturn_code();
			// The dialog is kept in a field so handleMessage can dismiss it whichever response
			// arrives.
			mProgressDialog = Utils.showProgressDialog(PAZhuDongShouKuanSearchActivity.this);
			// Both dates are sent as eight digits, in the order year, month, day.
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
			mAsyncHttpClient.post(
					PAZhuDongShouKuanSearchActivity.this,
					"https://service.example/loanbankapp/router.doapi/initiativePay/gainSearch",
					RequestParamsHelper.getGainSearchParams(
							token, mStartPosition, mMaxResult,
							mDateFormat.format(start), mDateFormat.format(end),
							targetCard.getAgreeNumber(),targetCard.getClientNumber()),
					new CustomHttpResponseHandler<GainSearchPayload>(
							GainSearchPayload.class,PAZhuDongShouKuanSearchActivity.this)
					{
						@Override
						protected void onSuccess(String statusCode,
								GainSearchPayload response)
						{
							super.onSuccess(statusCode, response);
							List<GainSearchItem> list = response
									.getItems();
							// Only a non-empty list is passed on as message 0. A null or empty
							// list is reported exactly like an error, as message 5.
							if (list != null
									&& !list.isEmpty())
							{
								Message msg = new Message();
								msg.what = 0;
								msg.obj = list;
								// The list reaches the UI through the Handler, not by changing
								// views inside this callback.
								handler.sendMessage(msg);
								LogTool.e(getClass().getSimpleName(),
										"Query FinancialInfo size: "
												+ list.size());
							}
							else
							{
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
								LogTool.e(getClass().getSimpleName(),
										"Query FinancialInfo null");
							}
							
						}
						
						@Override
						public void onError(String errorCode, String errorMsg)
						{
							super.onError(errorCode, errorMsg);
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
							LogTool.e(getClass().getSimpleName(),
									"Query FinancialInfo null");
						}
					});
		}
	}
	
	// Handler
	Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			// Cleared first on every message, so a later message finds null and skips the dismiss.
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what)
			{
				case 0:
					switch (mActionMode)
					{
						case REFRESH:
							mResultContainer.setVisibility(View.GONE);
							mXListView.setVisibility(View.VISIBLE);
							// On refresh the received list replaces mList, and a new adapter is
							// built around it.
							mList = (List<GainSearchItem>) msg.obj;
							mShouKuanResultAdapter = new ShouKuanResultAdapter(
									PAZhuDongShouKuanSearchActivity.this,
									mList);
							mXListView.setAdapter(mShouKuanResultAdapter);
							// Worked case: after a refresh mCurrentPage is 0, and mTotalPage keeps
							// its initial 0. The increment is skipped, the equality below holds,
							// and the footer shows the finished hint with pull-to-load disabled.
							if(mCurrentPage<mTotalPage)
							{
								mCurrentPage = mCurrentPage + 1;
							}
							if (mCurrentPage == mTotalPage)
							{
								mXListView.operateFoot()
										.operateHint()
										.setText(
												getResources()
														.getString(
																R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							}
							break;
						
						case LOAD_MORE:
							mXListView.stopLoadMore();
							// The cast assumes the response items are an ArrayList, not just a
							// List.
							ArrayList<GainSearchItem> items = (ArrayList<GainSearchItem>) msg.obj;
							if (items != null
									&& items.size() > 0)
							{
								for (int i = 0; i < items.size(); i++)
								{
									GainSearchItem item = items.get(i);
									// Items are appended to the same list the adapter already
									// holds, so notifyDataSetChanged is enough to show them.
									mList.add(item);
								}
								if (mList != null
										&& mList.size() > 0)
								{
									if(mShouKuanResultAdapter!=null){
										mShouKuanResultAdapter.notifyDataSetChanged();
									}
								}
							}
							if(mCurrentPage<mTotalPage)
							{
								mCurrentPage = mCurrentPage + 1;
							}
							if (mCurrentPage == mTotalPage)
							{
								mXListView.operateFoot()
										.operateHint()
										.setText(
												getResources()
														.getString(
																R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							}
							
							break;
					}
					break;
				// Message 5 covers both an empty result and a failed request.
				case 5:
					switch (mActionMode)
					{
						case REFRESH:
							// On refresh the empty-state container takes the list's place.
							mResultContainer.setVisibility(View.VISIBLE);
							mXListView.setVisibility(View.GONE);
							break;
						case LOAD_MORE:
							// On load-more, an empty or failed page ends paging: the footer shows
							// the finished hint and pull-to-load is disabled.
							mXListView.operateFoot()
							.operateHint()
							.setText(
									getResources()
											.getString(
													R.string.ce_finish_load_data));
							mXListView.disablePullLoadEnable();
							break;
					}
					
					break;
			}
		}
	};
}
