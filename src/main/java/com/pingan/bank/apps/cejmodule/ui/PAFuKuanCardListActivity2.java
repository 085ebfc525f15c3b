/*
 * Lists the payer accounts tied to the receiving card passed in by the caller, and lets the user
 * return a verified one, delete one by long press, or open a screen to add one. onCreateEqually
 * reads the intent extras, builds a bank-code lookup, shows a progress dialog and sends the query.
 * The network callbacks do not touch views; they post numbered messages to handler, which fills or
 * appends the adapter or shows the empty view. mList is shared by the adapter, the delete
 * callback, the item click and the add screen. A RESULT_OK from the add screen clears the list and
 * queries again.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.CardAdapter2;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListActionMode;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardItem;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardStatus;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAFuKuanCardListActivity2 extends PANetBaseActivity implements
		XListView.IXListViewListener,AdapterView.OnItemLongClickListener{

	/**
	 * mCurrentPage and mTotalPage drive paging, but each reply sets the total to 1 or 0, so one
	 * request always fetches the whole list.
	 */
	private int mCurrentPage = 0;
	/**
	 * 一直使用默认最大页数Integer的最大值，不在前段进行分页
	 */
	public static final int DEFAULT_PAGE_SIZE = 2147483647;
	/**
	 * Tells handler whether a success replaces the list (REFRESH) or appends to it (LOAD_MORE).
	 */
	private XListActionMode mActionMode = XListActionMode.REFRESH;
	private int mTotalPage = 0;
	private XListView mXListView;
	private LinearLayout mResultContainer;
	private Dialog mProgressDialog;
	private List<PayerCardItem> mList;
	private CardAdapter2 mCardAdapter;
	/**
	 * Maps a bank code to its BaseCode so a chosen card gets a bank name; stays null when no
	 * stored codes exist.
	 */
	private Map<String, BaseCode> mBankMap;

	/**
	 * Request code for the add screen; a RESULT_OK carrying it triggers a full reload.
	 */
	public static final int REFRESH_REQUEST_CODE = 0x11;
	
	/**
	 * Both extras are optional; mShouKuanCard is the query key, its account number goes with each
	 * delete, and both are forwarded to the add screen.
	 */
	private PhoneBook mReferUser;
	private Card mShouKuanCard;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("付款人账号");
		setRightTitle("添加");
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

		initViews();
		
		if (getIntent().getSerializableExtra("ReferUser") != null) {
			mReferUser = (PhoneBook) getIntent().getSerializableExtra("ReferUser");
		}
		
		if (getIntent().getSerializableExtra("ShouKuanCard") != null) {
			mShouKuanCard = (Card) getIntent().getSerializableExtra("ShouKuanCard");
		}
		
		// Keeps only entries whose code type is "BankCode" from the type-2 list, keyed by code.
		List<BaseCode> list = StorageBaseCodeHelper.getListByType(2);
		if (list != null && !list.isEmpty()) {
			mBankMap = new HashMap<String, BaseCode>();
			for (BaseCode t : list) {
				if (t.getCode_type().equals("BankCode")) {
					mBankMap.put(t.getCode(), t);
				}
			}
		}

		// handler dismisses this dialog and nulls the field on the first message it gets.
		mProgressDialog = Utils.showProgressDialog(this);
		mActionMode = XListActionMode.REFRESH;
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemLongClickListener(this);
		mCurrentPage = 0;
		// mList is still null on first creation, so this clear only matters if the list was
		// already filled.
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
		}
		sendVerifyFuKuanCardStatusRequest(mShouKuanCard, mCurrentPage,
				DEFAULT_PAGE_SIZE);
	}

	/**
	 * 长按删除付款人
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		// The item is read from the adapter and captured final so the dialog's confirm callback
		// can pass it to the delete request.
		final PayerCardItem card = (PayerCardItem) parent.getAdapter().getItem(index);
		if (card != null) {
			Utils.showDialog(
					this, 
					null, 
					"确认删除该付款人？", 
					"确定", 
					"取消", 
					new OnCusDialogInterface() {
						
						@Override
						public void onConfirmClick() {
							sendDeletePayerCardRequest(card);
						}
						
						@Override
						public void onCancelClick() {
						}
					}
			);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * 删除付款人
	 * @param card
	 */
	private void sendDeletePayerCardRequest(final PayerCardItem card) {
		// Without a login payload nothing is sent and no dialog appears.
		LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
		if (payload != null && card != null) {
			String token = payload.getReturn_code();
			
			// handler nulls mProgressDialog after dismissing it, so after a load a new dialog is
			// created here rather than reshown.
			if (mProgressDialog == null) {
				mProgressDialog = Utils.showProgressDialog(this);
			} else {
				mProgressDialog.show();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(
					this, 
					"https://service.example/loanbankapp/router.doapi/initiativePay/deletePayerCard", 
					RequestParamsHelper.getDeletePayerCardParams(token, card.getAcct_no(), mShouKuanCard.getAccountNumber()), 
					new CustomHttpResponseHandler<MessageInfo>(MessageInfo.class, this) {
						
						@Override
						protected void onSuccess(String statusCode, MessageInfo t) {
							super.onSuccess(statusCode, t);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							// Scans from the end and calls remove(card) when an entry is the same
							// object, then redraws the adapter, which holds the same list.
							for (int i = mList.size() - 1; i >= 0 ; i--) {
								if (mList.get(i) == card) {
									mList.remove(card);
								}
							}
							mCardAdapter.notifyDataSetChanged();
						}
						
						@Override
						public void onError(String statusCode, String error) {
							super.onError(statusCode, error);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							// On failure the list is left as it was and the error text is toasted.
							ToastUtil.showToast(PAFuKuanCardListActivity2.this, error);
						}
					}
			);
		}
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		Intent intent = new Intent(this, PAAddFuKuanRenActivity2.class);
		intent.putExtra("ReferUser", mReferUser);
		intent.putExtra("ShouKuanCard", mShouKuanCard);
		// The current list is sent so the add screen can see the payers that already exist.
		intent.putExtra("CardList", (Serializable)mList);
		startActivityForResult(intent, REFRESH_REQUEST_CODE);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REFRESH_REQUEST_CODE:
				// Reload after adding: the mode resets to REFRESH and the list is emptied; a
				// successful reply then disables pull-load again once the page counters meet.
				mProgressDialog = Utils.showProgressDialog(this);
				mActionMode = XListActionMode.REFRESH;
				mXListView.setPullLoadEnable(true);
				mCurrentPage = 0;
				if (mList != null && !mList.isEmpty()) {
					mList.clear();
				}
				sendVerifyFuKuanCardStatusRequest(mShouKuanCard, mCurrentPage,
						DEFAULT_PAGE_SIZE);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onRefreshData(int token, String data) {
		super.onRefreshData(token, data);
	}

	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
	}

	private void initViews() {
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	/**
	 * Left empty because pull-to-refresh is turned off in initViews.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Fires only while the counters differ; after a success they are 1 and 1, after an empty
		// reply 0 and 0, so a further request seldom follows.
		if (mCurrentPage < mTotalPage) {
			mActionMode = XListActionMode.LOAD_MORE;
			sendVerifyFuKuanCardStatusRequest(mShouKuanCard, mCurrentPage,
					DEFAULT_PAGE_SIZE);
		}
	}
	
    /**
	 * 查询付款人账号列表
	 */
	private void sendVerifyFuKuanCardStatusRequest(Card card, int start, int maxResult) {
		// The token is the login payload's return code; with no payload, code 4 is posted at once
		// so the empty view shows.
		LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
		if (payload != null) {
			String token = payload.getReturn_code();
			mAsyncHttpClient.post(
					this, 
					"https://service.example/loanbankapp/router.doapi/initiativePay/searchPayerCard", 
					RequestParamsHelper.getReferPayerCardParams(token, card, start, maxResult), 
					new CustomHttpResponseHandler<PayerCardPayload>(PayerCardPayload.class, this) {

						@Override
						protected void onSuccess(String statusCode,
								final PayerCardPayload t) {
							super.onSuccess(statusCode, t);
							List<PayerCardItem> list = t.getItems();
							// Any non-empty reply counts as one page; an empty one resets the
							// total to 0 below.
							mTotalPage = 1;
							if (list != null && !list.isEmpty()) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = (Object) list;
								handler.sendMessage(msg);
								LogTool.e(getClass().getSimpleName(), "Query FinancialInfo size: " + list.size());
							} else {
								mTotalPage = 0;
								Message msg = new Message();
								// Code 4 shows the empty view on refresh and ends paging on
								// load-more.
								msg.what = 4;
								handler.sendMessage(msg);
								LogTool.e(getClass().getSimpleName(), "Query FinancialInfo null");
							}
						}

						@Override
						public void onError(String statusCode, String error) {
							super.onError(statusCode, error);
							// handler has no case for 5, so an error only dismisses the progress
							// dialog.
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
							LogTool.e(getClass().getSimpleName(), "Query FinancialInfo null");
						}
					});
		} else {
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs there and may update views.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Every message, including errors, ends the progress dialog first.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			switch (msg.what) {
			case 0:// 成功
				switch (mActionMode) {
				case REFRESH:
					// REFRESH adopts the reply's list object itself as mList, so later deletes and
					// clicks act on what the adapter shows.
					mList = (ArrayList<PayerCardItem>) msg.obj;
					if (mList != null && !mList.isEmpty()) {
						mResultContainer.setVisibility(View.GONE);
						mXListView.setVisibility(View.VISIBLE);
						mCardAdapter = new CardAdapter2(
								PAFuKuanCardListActivity2.this, mList);
						mXListView.setAdapter(mCardAdapter);
						mXListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Subtracts one, treating list-view position 0 as a row
										// ahead of the data.
										PayerCardItem item = mList.get(position - 1);
										// A card that is not VERIFIED only shows its status label
										// in a dialog, and the screen stays open.
										if (item.getStatus() != PayerCardStatus.VERIFIED) {
											String message = "当前卡处于" + getStatusMessage(item.getStatus()) + "状态，请选择其他卡.";
											Utils.showDialog(
													PAFuKuanCardListActivity2.this, 
													null, 
													message, 
													getResources().getString(
															R.string.ce_ok_btn), 
													null, null);
										} else {
											// Copies the item into a Card; the bank name is set
											// only when the map holds the code with a non-empty
											// name.
											Card card = new Card();
											card.setAccountName(item.getAcct_name());
											card.setAccountNumber(item.getAcct_no());
											card.setPhoneNumber(item.getMobile());
											card.setBankCode(item.getBank_code());
											LogTool.i("TEST", (mBankMap != null ? mBankMap.size() : 0) + "");
											if (mBankMap != null && mBankMap.containsKey(item.getBank_code())) {
												BaseCode code = mBankMap.get(item.getBank_code());
												if (StringUtils.isNotEmpty(code.getName())) {
													card.setBankName(code.getName());
												}
											}
											Intent intent = new Intent();
											intent.putExtra("FuKuanCard", card);
											// Returns the card under "FuKuanCard" and closes this
											// screen.
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								});

						// Example: a first reply with items gives current 0 and total 1; current
						// becomes 1, equals total, so the footer shows the finished text and
						// load-more is disabled.
						if (mCurrentPage < mTotalPage) {
							mCurrentPage++;
						}
						
						LogTool.i("TEST", "mTotalPage:" + mTotalPage);
						LogTool.i("TEST", "mCurrentPage:" + mCurrentPage);

						if (mCurrentPage == mTotalPage) {
							mXListView.operateFoot()
									.operateHint()
									.setText(
											getResources()
													.getString(
															R.string.ce_finish_load_data));
							mXListView.disablePullLoadEnable();
						}
					} else {
						mResultContainer.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);
					}

					break;
				case LOAD_MORE:
					mXListView.stopLoadMore();
					// LOAD_MORE appends each new item to mList and redraws the existing adapter.
					List<PayerCardItem> tmpList = (ArrayList<PayerCardItem>) msg.obj;
					if (tmpList != null && tmpList.size() > 0) {

						for (int i = 0; i < tmpList.size(); i++) {
							PayerCardItem orderInfo = tmpList.get(i);
							mList.add(orderInfo);
						}
						if (mList != null && mList.size() > 0) {
							if (mCardAdapter != null) {
								mCardAdapter.notifyDataSetChanged();
							}
						}
					}

					if (mCurrentPage < mTotalPage) {
						mCurrentPage++;
					}
					if (mCurrentPage == mTotalPage) {
						mXListView.operateFoot()
								.operateHint()
								.setText(
										getResources().getString(
												R.string.ce_finish_load_data));
						mXListView.disablePullLoadEnable();
					}
					break;
				}
				break;
			// Code 4 means no items or no login: on refresh the empty view replaces the list; on
			// load-more the footer shows the finished text and paging stops.
			case 4:
				switch (mActionMode) {
				case REFRESH:
					mResultContainer.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					break;
				case LOAD_MORE:
					mXListView.operateFoot()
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
		};
	};
	
	/**
	 * Maps a status to its label, "未知" for any other value; called only for non-verified cards in
	 * the click dialog.
	 */
	private String getStatusMessage(PayerCardStatus status) {
		String message = "";
		switch (status) {
		case NEW:// 未审核
			message = "未审核";
			break;
		case FAILED:// 停用
			message = "停用";
			break;
		case PENDING:// 待审核
			message = "待审核";
			break;
		case VERIFIED:// 通过
			message = "通过";
			break;

		default:
			message = "未知";
			break;
		}
		return message;
	}
}
