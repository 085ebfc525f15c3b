/*
 * Lists the user's signed bank cards, opens PAAddBindCardActivity to add one, and deletes one
 * after a long press and confirmation. sendBindCards fetches the cards from the server and copies
 * them into the cached LoginPayload held by BridgingEngine and saved in shared preferences.
 * queryBindCards rebuilds the displayed Card list from that cache. Both paths post a message to
 * handler, which replaces the list, appends to it or shows the no-data view depending on
 * mActionMode. The progress dialog field is shared by these paths, and handler dismisses it and
 * sets it to null.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CardAdapter;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.SearchCardsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PABindCardActivity extends PANetBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Request code used when launching the add-card screen.
	 */
	public static final int REFRESH_REQUEST_CODE = 0x11;

	/**
	 * Passed to queryBindCards as the page size, though that method builds its list from every
	 * cached card whatever the page arguments.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;

	private CardAdapter mCardAdapter;

	private XListView mXListView;

	private LinearLayout mAddCardContainer;

	private LinearLayout mResultContainer;

	/**
	 * Counts pages already shown; handler advances it only while it is below mTotalPage.
	 */
	private int mCurrentPage = 0;

	/**
	 * Set to 1 whenever card results arrive, so the whole card set is handled as a single page.
	 */
	private int mTotalPage = 0;

	/**
	 * Read by handler to choose between replacing the list (REFRESH) and appending to it
	 * (LOAD_MORE).
	 */
	private XListActionMode mActionMode;

	private List<Card> mList;

	/**
	 * Set to null after handler or sendBindCards dismiss it, so later code either recreates it or
	 * only shows the existing one.
	 */
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("签约银行卡");
		setCustomContentView(R.layout.ce_ui_sign_card_list);
		initViews();
		sendBindCards();
	}

	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
		// onStartEqually runs before onResumeEqually, so this dialog is already up when the resume
		// query's message arrives and dismisses it.
		mProgressDialog = Utils.showProgressDialog(PABindCardActivity.this);
	}

	@Override
	public void onResumeEqually() throws BaseException {
		// Each resume resets to a first-page refresh and rebuilds the list from the cached
		// payload. Returning from the add-card screen therefore redisplays whatever the cache now
		// holds.
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mCurrentPage = 0;
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
		}

		// The cache read runs off the main thread; its results reach the views only through
		// handler messages.
		new Thread() {
			public void run() {
				queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
			}
		}.start();
	}

	private void initViews() {
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemLongClickListener(this);

		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
		mAddCardContainer = (LinearLayout) findViewById(R.id.ll_add_card_container);
		mAddCardContainer.setOnClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The card comes from the list's own adapter rather than from mList.
		final Card card = (Card) ((Adapter) parent.getAdapter())
				.getItem(position);

		if (card != null) {
			Utils.showDialog(this, null, "确认删除该签约卡？", "确定", "取消",
					new OnCusDialogInterface() {
						@Override
						public void onConfirmClick() {
							sendDeleteCardRequest(card);
						}

						@Override
						public void onCancelClick() {
						}
					});
		}
		// Returning true marks the long press as consumed even when no card was found.
		return true;
	}

	// 删除签约卡
	private void sendDeleteCardRequest(final Card card) {
		final LoginPayload loginPayload = BridgingEngine.getBE()
				.getLoginPayload();
		if (loginPayload != null && card != null) {
			String token = loginPayload.getReturn_code();

			// Handler sets the dialog to null once it is dismissed, so this branch creates a new
			// one; a dialog kept after an earlier error is shown again instead.
			if (mProgressDialog == null) {
				mProgressDialog = Utils.showProgressDialog(this);
			} else {
				mProgressDialog.show();
			}

			AsyncHttpClient ahc = new AsyncHttpClient();
			ahc.post(
					this,
					"https://api.example/loanbankapp/router.doapi/initiativePay/deleteCard",
					RequestParamsHelper.getDeleteCardParams(token,
							card.getId()), new CustomHttpResponseHandler<Void>(
							Void.class, this) {
						@Override
						protected void onSuccess(String result, Void parameter) {
							super.onSuccess(result, parameter);

							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}

							// After a successful delete, every cached card whose account number
							// matches the deleted card is removed and the payload is saved again.
							// startRefresh is then called on the list; onRefresh is this
							// activity's registered refresh callback and re-fetches the cards from
							// the server.
							if (loginPayload != null) {
								String accountNumber = card.getAccountNumber();
								if (loginPayload != null
										&& loginPayload.getCards() != null) {
									for (int i = 0; i < loginPayload.getCards()
											.size(); i++) {
										UserSignedCard c = loginPayload
												.getCards().get(i);
										if (c.getAcct_no() != null
												&& c.getAcct_no().equals(
														accountNumber)) {
											loginPayload.getCards()
													.remove(i);
										}
									}
								}

								ResponseCache.saveData(PABindCardActivity.this,
										Constants.SHAREDPREFERENCES,
										"LoginPayload",
										loginPayload);
							}
							mXListView.startRefresh();
						}

						@Override
						public void onError(String errorCode,
								String errorMessage) {
							// On failure the dialog is dismissed but kept for reuse, and the
							// server's error message is shown as a toast.
							super.onError(errorCode, errorMessage);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							ToastUtil.showToast(PABindCardActivity.this,
									errorMessage);
						}
					});
		}
	}

	// 处理页面事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_card_container:
			Intent intent = new Intent(this, PAAddBindCardActivity.class);
			startActivityForResult(intent, REFRESH_REQUEST_CODE);
			// The custom transition is set right after startActivityForResult, which is when
			// Android applies it.
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		}
	}

	@Override
	public void onRefresh() {
		sendBindCards();
	}

	@Override
	public void onLoadMore() {
		// Because mTotalPage is 1, after a refresh that shows cards mCurrentPage goes from 0 to 1,
		// and this check (1 < 1) then blocks any further load. Unlike the resume path, this query
		// runs on the calling thread.
		if (mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
			queryBindCards(mCurrentPage, DEFAULT_PAGE_SIZE);
		}
	}

	// 请求更新签约卡列表
	private void sendBindCards() {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

		String token = null;
		// With no cached payload the token stays null and the request is still sent.
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		mAsyncHttpClient
				.post(this,
						"https://api.example/loanbankapp/router.doapi/initiativePay/searchCard",
						RequestParamsHelper.getBindCardQueryParams(token, 0L, (long) Integer.MAX_VALUE ),
						new CustomHttpResponseHandler<SearchCardsPayload>(
								SearchCardsPayload.class, this) {
							@Override
							protected void onSuccess(String result,
									SearchCardsPayload parameter) {
								// Both callbacks show the list, stop its refresh and load-more
								// indicators, and dismiss and clear the progress dialog.
								mXListView.setVisibility(View.VISIBLE);
								mXListView.stopRefresh();
								mXListView.stopLoadMore();

								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
                                // Stays empty when the server returns no items, which leads to a
                                // what-4 message and the no-data view in refresh mode.
                                List<Card> cards = new ArrayList<Card>();
								if (parameter.getItems() != null
										&& parameter.getItems().size() > 0) {
									// Replaces the cached cards with a new list holding the server
									// cards, then publishes and persists the payload so later resumes
									// read the same cards. An empty server result leaves the cache
									// untouched.
									if (loginPayload != null) {
									List<UserSignedCard> userSignedCards = loginPayload
											.getCards();
									if (userSignedCards == null) {
										userSignedCards = new ArrayList<UserSignedCard>();
										loginPayload.setCards(userSignedCards);
									} else {
										userSignedCards = new ArrayList<UserSignedCard>();
									}
									userSignedCards.addAll(parameter.getItems());
									loginPayload.setCards(userSignedCards);
									BridgingEngine.getBE().setUserInfo(
											loginPayload);
									ResponseCache.saveData(
											PABindCardActivity.this,
											Constants.SHAREDPREFERENCES,
											"LoginPayload",
											loginPayload);
									}

							        if(mList == null) {
			                            mList = new ArrayList<Card>();
			                        }
			                        mList.clear();

									for (UserSignedCard userSignedCard : parameter
											.getItems()) {
										Card mCard = new Card();
										// A missing server id becomes 0 on the Card.
										mCard.setId(userSignedCard.getId() == null ? 0
												: userSignedCard.getId());
										mCard.setAccountName(userSignedCard
												.getAcct_name());
										mCard.setAccountNumber(userSignedCard
												.getAcct_no());
										mCard.setAgreeNumber(userSignedCard
												.getAgree_no());
										mCard.setClientNumber(userSignedCard
												.getClient_no());
										mCard.setPhoneNumber(userSignedCard
												.getMobile());
										mCard.setBankCode(userSignedCard
												.getBank_code());
										// The bank name is looked up from the stored base codes by
										// bank code, not taken from the server item.
										mCard.setBankName(StorageBaseCodeHelper.getNameByCodeForBank(userSignedCard.getBank_code()));
										cards.add(mCard);
									}
								}
                                mTotalPage = 1;
								// Handler applies this result using whatever mActionMode holds
								// when the message is handled; onRefresh does not change it.
								if (cards != null && !cards.isEmpty()) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = cards;
									handler.sendMessage(msg);
									LogTool.e(getClass().getSimpleName(),
											"Query ReminderList size: "
													+ cards.size());
								} else {
									Message msg = new Message();
									msg.what = 4;
									handler.sendMessage(msg);
									LogTool.e(getClass().getSimpleName(),
											"Query ReminderList null");
								}
							}

							@Override
							public void onError(String errorCode,
									String errorMessage) {
								mXListView.setVisibility(View.VISIBLE);
								mXListView.stopRefresh();
								mXListView.stopLoadMore();

								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								Toast.makeText(PABindCardActivity.this,
										errorMessage, Toast.LENGTH_LONG).show();
							}
						});
	}

	// 获取签约卡列表
	private void queryBindCards(int currentPage, int pageSize) {
		try {
		    LoginPayload loginPayload = BridgingEngine.getBE()
		            .getLoginPayload();
		    System.out.println(loginPayload);
			
			if (loginPayload != null) {
				List<Card> cards = new ArrayList<Card>();

				// Maps the cached cards with the same field copying as sendBindCards, so both
				// paths show identical rows.
				if (loginPayload != null && loginPayload.getCards() != null && loginPayload.getCards().size() > 0) {
					for (UserSignedCard userSignedCard : loginPayload.getCards()) {
						Card mCard = new Card();
						mCard.setId(userSignedCard.getId() == null ? 0
								: userSignedCard.getId());
						mCard.setAccountName(userSignedCard.getAcct_name());
						mCard.setAccountNumber(userSignedCard.getAcct_no());
						mCard.setAgreeNumber(userSignedCard.getAgree_no());
						mCard.setClientNumber(userSignedCard.getClient_no());
						mCard.setPhoneNumber(userSignedCard.getMobile());
						mCard.setBankCode(userSignedCard.getBank_code());
                        mCard.setBankName(StorageBaseCodeHelper.getNameByCodeForBank(userSignedCard.getBank_code()));

						cards.add(mCard);
					}
					// mTotalPage is only set when cached cards exist; otherwise it keeps its
					// earlier value.
					mTotalPage = 1;
				}

				if (cards != null && !cards.isEmpty()) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = cards;
					handler.sendMessage(msg);
					LogTool.e(PABindCardActivity.this.getClass()
							.getSimpleName(), "Query ReminderList size: "
							+ cards.size());
				} else {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					LogTool.e(PABindCardActivity.this.getClass()
							.getSimpleName(), "Query ReminderList null");
				}
			} else {
				// A missing payload is reported as "no data", so the dialog is still dismissed and
				// the empty view appears in refresh mode.
				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			// Any failure while building the list also becomes a what-4 message, so the UI never
			// waits on a result that will not come.
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
			LogTool.e(PABindCardActivity.this.getClass().getSimpleName(),
					"Query ReminderList error: " + e.toString(), e);
		}
	}

	// what 0: card list loaded, what 4: no data
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses and clears the dialog, whichever path sent it.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			switch (msg.what) {
			case 0:
				switch (mActionMode) {
				case REFRESH:
					mXListView.setVisibility(View.VISIBLE);
					mResultContainer.setVisibility(View.GONE);
					// Refresh replaces mList with the message's list. Both senders build an
					// ArrayList, which this cast requires.
					mList = (ArrayList<Card>) msg.obj;
					if (mList != null && !mList.isEmpty()) {
						mCardAdapter = new CardAdapter(
								PABindCardActivity.this, mList, false);
						mXListView.setAdapter(mCardAdapter);
						if (mCurrentPage < mTotalPage)
							mCurrentPage += 1;
						LogTool.i("TEST", "mTotalPage:" + mTotalPage);
						LogTool.i("TEST", "mCurrentPage:" + mCurrentPage);
						mXListView
								.operateFoot()
								.operateHint()
								.setText(
										getResources().getString(
												R.string.ce_finish_load_data));
						// After a refresh the footer always shows the finished text and
						// pull-to-load is turned off, since the single page is already shown.
						mXListView.disablePullLoadEnable();
					}
					break;
				case LOAD_MORE:
					mXListView.stopLoadMore();
					List<Card> tmpList = (ArrayList<Card>) msg.obj;
					if (tmpList != null && tmpList.size() > 0) {
						for (int i = 0; i < tmpList.size(); i++) {
							Card item = tmpList.get(i);
							// Appends to mList, the list passed to the current adapter, and then
							// notifies that adapter so the new rows appear.
							mList.add(item);
						}
						if (mList != null && mList.size() > 0) {
							if (mCardAdapter != null) {
								mCardAdapter.notifyDataSetChanged();
							}
						}
					}
					if (mCurrentPage < mTotalPage)
						mCurrentPage += 1;
					// For example, mCurrentPage 0 becomes 1 with mTotalPage 1, so the footer
					// switches to the finished text and loading stops.
					if (mCurrentPage == mTotalPage) {
						mXListView
								.operateFoot()
								.operateHint()
								.setText(
										getResources().getString(
												R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				}

				break;

			case 4:
				switch (mActionMode) {
				case REFRESH:
					// A refresh with no cards hides the list and shows the no-data container
					// instead.
					mResultContainer.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					break;
				case LOAD_MORE:
					// A load-more with no cards only marks the end of the list and keeps the rows
					// already shown.
					mXListView
							.operateFoot()
							.operateHint()
							.setText(
									getResources().getString(
											R.string.ce_finish_load_data));
					mXListView.disablePullLoadEnable();
					break;
				}

				break;
			}
		}
	};
}
