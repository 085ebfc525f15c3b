/*
 * Drives the local bookkeeping home screen. It shows a grid of shortcuts, two slide-up choice
 * panels and labels for the receivable total, the payable total and the balance. One panel records
 * receivables, payables, receipts and payments; the other offers phone or network backup and
 * restore. Each resume starts a background thread that zeroes the running totals, reads bill
 * summaries, cash flows, reminders and bill counts from local DAOs, and posts each result as a
 * Message whose what code picks a branch of the handler, which updates the views on the main
 * thread. Active collection runs zhuDongShoukuan, which may show a hint dialog the user can
 * suppress, then sendBindCards to refresh the bound cards over HTTP, then goZhudongShoukuan to
 * choose the login, add-card or collection screen.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.GridViewAdapter;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.BackupRecoverType;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.helper.MySSLSocketFactory;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.GridItem;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.SearchCardsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地记账
 */
public class PALocalBillingActivity extends PABaseActivity implements View.OnClickListener {

	/**
	 * Slide-up panel with the four record options; dismissPopup with type 0 shows or hides it, and
	 * onBackPressed closes it before leaving the screen.
	 */
	private ViewGroup mJiyibiChooseLayout;
	/**
	 * Slide-up panel for phone or network backup and restore, handled by dismissPopup with any
	 * type other than 0.
	 */
	private ViewGroup mBackupRecoverChooseLayout;

	// 应收款
	private TextView mYingShou;
	// 应付款
	private TextView mYingFu;
	// 当前余额
	private TextView mDangQianYue;

	/**
	 * Running totals that the handler adds each bill summary into, so onResumeEqually must zero
	 * them first; without that, every resume would add the same bills again.
	 */
	private double mYingShouAmount;
	private double mYingFuAmount;

	/**
	 * Label above the balance, filled with today's date from getCurDate.
	 */
	private TextView mYueText;

	/**
	 * Headers that show how many receivable and payable bills exist, filled from the what 5
	 * message.
	 */
	private TextView mYingShouKuanTxtv;
	private TextView mYingFuKuanTxtv;

	/**
	 * Number of summaries whose outstanding receivable is above zero; zeroed with the totals on
	 * each resume.
	 */
	private long mDaiCuiShouCount;

	/**
	 * Requests are posted with this activity as context, which is what lets onDestroyEqually
	 * cancel them by that same context.
	 */
	protected AsyncHttpClient mAsyncHttpClient;
	/**
	 * Last login return code handed to a network backup or restore; it is only overwritten when a
	 * login payload exists, otherwise the earlier value is sent.
	 */
	private String token;
	/**
	 * Shown while bound cards are queried; each callback dismisses it and sets it to null, so it
	 * is dismissed at most once.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		changeTitleBarColor();
		setRightTitle(getResources().getString(R.string.ce_write_text));
		setCustomTitle(getResources().getString(R.string.ce_local_bill));
		// The content layout has to be set before initViews, because every findViewById there
		// looks views up inside it.
		setCustomContentView(R.layout.ce_ui_local_bill);
		initViews();

		// 初始化网络请求客户端
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setSSLSocketFactory(MySSLSocketFactory.getInstance(true));
		mAsyncHttpClient.setTimeout(30000);// 超时时间
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();

		// Cancels requests that were posted with this activity as context, such as the bound-card
		// query, when the screen is destroyed.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	private void initViews() {
		showGridView();

		mJiyibiChooseLayout = (ViewGroup) findViewById(R.id.ui_jiyibi_choose_layout);
		Utils.disableTouchEvent(mJiyibiChooseLayout);
		findViewById(R.id.bill_jiyingshou).setOnClickListener(this);
		findViewById(R.id.bill_jiyingfu).setOnClickListener(this);
		findViewById(R.id.bill_jishoukuan).setOnClickListener(this);
		findViewById(R.id.bill_jifukuan).setOnClickListener(this);
		findViewById(R.id.bill_cancel_btn).setOnClickListener(this);

		mBackupRecoverChooseLayout = (ViewGroup) findViewById(R.id.ui_backup_revover_choose_layout);
		Utils.disableTouchEvent(mBackupRecoverChooseLayout);
		findViewById(R.id.tv_phone_backup).setOnClickListener(this);
		findViewById(R.id.tv_network_backup).setOnClickListener(this);
		findViewById(R.id.tv_phone_revover).setOnClickListener(this);
		findViewById(R.id.tv_network_recover).setOnClickListener(this);
		findViewById(R.id.backup_cancel_btn).setOnClickListener(this);

		mYingShou = (TextView) findViewById(R.id.homebill_yingshouqiankuanAmount);
		mYingFu = (TextView) findViewById(R.id.homebill_yingfuqianzhaiAmount);
		mDangQianYue = (TextView) findViewById(R.id.homebill_dangqianyue);
		mYingShou.setOnClickListener(this);
		mYingFu.setOnClickListener(this);
		mDangQianYue.setOnClickListener(this);

		findViewById(R.id.homebill_btn_lijishoukuan).setOnClickListener(this);
		findViewById(R.id.homebill_btn_lijifukuan).setOnClickListener(this);

		mYueText = (TextView) findViewById(R.id.lb_txtv_yueText);
		// The balance caption carries the current date so the user can see which day the figure
		// refers to.
		mYueText.setText("当前余额（" + getCurDate() + ")");

		mYingShouKuanTxtv = (TextView) findViewById(R.id.homebill_txtv_yingshouqiankuan);
		mYingFuKuanTxtv = (TextView) findViewById(R.id.homebill_txtv_yingfukuan);
	}

	/**
	 * Formats the current time as year/month/day in the default time zone; a new SimpleDateFormat
	 * is built on each call, so no formatter instance is shared.
	 */
	private String getCurDate() {
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendar = Calendar.getInstance();
		return mFormat.format(calendar.getTime());
	}

	/**
	 * Builds the shortcut grid from two parallel string arrays, titles and drawable field names;
	 * the resulting positions must stay in the order the switch in onItemClick expects.
	 */
	private void showGridView() {
		GridView gridView = (GridView) findViewById(R.id.local_gridview);
		ArrayList<GridItem> gridItems = new ArrayList<GridItem>();

		String[] txtArr = getResources().getStringArray(R.array.ce_local_bill_item_text);
		String[] iconArr = getResources().getStringArray(R.array.ce_local_item_icon);
		for (int i = 0; i < txtArr.length; i++) {
			GridItem gridItem = new GridItem();
			Class localClass = R.drawable.class;
			try {
				// Reflection reads the static int id of the R.drawable field named iconArr[i]; if
				// that field is missing or iconArr is shorter, the exception is printed and the
				// item is left out, shifting every later item to a lower position and so to a
				// different switch case.
				int value = localClass.getDeclaredField(iconArr[i]).getInt(null);
				gridItem.setIcon(value);
				gridItem.setTitle(txtArr[i]);
				gridItems.add(gridItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * 对于使用四列的gridview布局时，不满四个item时，设置空的item对齐
		 */
		for (int j = txtArr.length; j < (txtArr.length / 4 + 1) * 4; j++) {
			// The loop runs from txtArr.length up to (txtArr.length / 4 + 1) * 4 with integer
			// division: 6 titles give (1 + 1) * 4 = 8 cells, so two blank items fill the last row
			// of the four-column grid.
			GridItem addItem = new GridItem();
			gridItems.add(addItem);
		}

		gridView.setAdapter(new GridViewAdapter(this, gridItems));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = null;
				switch (position) {
				case 0: // 收款助手
					intent = new Intent(PALocalBillingActivity.this, PACollectionHelperActivity.class);
					break;
				case 1: // 逾期预警
					intent = new Intent(PALocalBillingActivity.this, PABadDebtWarningActivity.class);
					break;
				case 2: // 主动收款
					zhuDongShoukuan();
					break;
				case 3: // 发起收款
					intent = new Intent(PALocalBillingActivity.this, PAContactActivity.class);
					// The same contact screen serves both flows; the type extra is 0 for starting
					// a collection and 1, in the next case, for starting a payment.
					intent.putExtra("isCatalog", true);
					intent.putExtra("type", 0);
					break;
				case 4: // 发起付款
					intent = new Intent(PALocalBillingActivity.this, PAContactActivity.class);
					intent.putExtra("isCatalog", true);
					intent.putExtra("type", 1);
					break;
				case 5: // 备份与恢复
					try {
						// Slides the backup panel in only while it is hidden, so a second tap does
						// not replay the animation; any exception is swallowed.
						if (mBackupRecoverChooseLayout.getVisibility() == View.GONE) {
							dismissPopup(false, 1);
						}
					} catch (Exception e) {
					}
					break;

				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}
			}

		});
	}

	// 主动收款
	private boolean mIsDialogHidden;

	/**
	 * Entry point for active collection from grid position 2 and the collect button. It reads the
	 * stored IS_HIDDEN flag with default false; while the flag is false a hint dialog is shown
	 * whose checkbox can set it, otherwise the flow goes straight to sendBindCards.
	 */
	private void zhuDongShoukuan() {
		mIsDialogHidden = ResponseCache.getDataBoolean(this, "PinAn", "IS_HIDDEN", false);

		if (!mIsDialogHidden) {// 未隐藏主动收款提示框
			View dialogView = LayoutInflater.from(this).inflate(R.layout.ce_ui_zhudongshoukuan_dialog, null);
			final Dialog dialog = new Dialog(this, R.style.ce_dialog_1);
			// The dialog is full width and a fixed 400 dp tall, converted to pixels through
			// Utils.getDPValue.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Utils.getDPValue(PALocalBillingActivity.this, 400));
			dialog.setContentView(dialogView, params);
			dialog.show();

			// Check image that the container listener below swaps to mirror mIsDialogHidden.
			final ImageView selecter = (ImageView) dialogView.findViewById(R.id.iv_dialog_selecter);

			dialogView.findViewById(R.id.huaizhang_dialog_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null)
								dialog.dismiss();
						}
					});

			dialogView.findViewById(R.id.huaizhang_dialog_confirm).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (dialog != null)// 隐藏弹框
								dialog.dismiss();

							// Only a checked box is saved, as true; an unchecked box writes
							// nothing, which leaves the flag at its default of false, the state in
							// which the dialog keeps appearing.
							if (mIsDialogHidden) {
								ResponseCache.saveData(PALocalBillingActivity.this, "PinAn", "IS_HIDDEN",
										mIsDialogHidden);
							}

							// Confirming while logged out only offers the login screen; the card
							// query runs only for a logged-in user.
							if (!BridgingEngine.getBE().isENetUserLogined()) {
								Utils.showDialog(PALocalBillingActivity.this, null, "请先登录", "确认", "取消",
										new OnCusDialogInterface() {

											@Override
											public void onConfirmClick() {
												Intent intent = new Intent(PALocalBillingActivity.this,
														BizActivity.class);
												intent.putExtra("className", LoginMainFragment.class.getName());
												// NEW_TASK lets the login screen start from the
												// context held by BridgingEngine even when that
												// context is not an Activity.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												BridgingEngine.getBE().getContext().startActivity(intent);
											}

											@Override
											public void onCancelClick() {
											}
										});
							} else {
								sendBindCards();
							}

						}
					});

			// 选择框
			View viewContainer = dialogView.findViewById(R.id.rl_selecter_container);
			// Tapping toggles the in-memory flag and the image only; nothing is stored until the
			// confirm button is pressed.
			viewContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mIsDialogHidden) {
						mIsDialogHidden = false;
						selecter.setImageDrawable(getResources().getDrawable(
								R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_uncheck));
					} else {
						mIsDialogHidden = true;
						selecter.setImageDrawable(getResources().getDrawable(
								R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_check));
					}
				}
			});
		} else {// 隐藏主动收款提示框
			sendBindCards();
		}
	}

	/**
	 * 查询绑定的银行卡
	 */
	private void sendBindCards() {
		// Fetches the user's bound cards, using the login return code as token; the token stays
		// null when there is no login payload. On success the cards are copied into the shared
		// login payload and stored, and goZhudongShoukuan is called; on failure only the server
		// message is shown as a toast.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		// The progress dialog is opened before the post so both callbacks can close it.
		mProgressDialog = Utils.showProgressDialog(this);
		mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/initiativePay/searchCard",
				RequestParamsHelper.getBindCardQueryParams(token, 0L, 2147483647L),
				new CustomHttpResponseHandler<SearchCardsPayload>(SearchCardsPayload.class, this) {

					@Override
					protected void onSuccess(String status, SearchCardsPayload response) {
						// 缓存绑定的银行卡信息

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						ArrayList<Card> cardList = new ArrayList<Card>();
						// Only a non-empty result replaces the cards: the existing list is cleared
						// and refilled in place, or created when absent, so every holder of that
						// list sees the new cards. With no items the old cards stay, and
						// goZhudongShoukuan decides from them.
						if (response.getItems() != null && response.getItems().size() > 0) {
							List<UserSignedCard> userCards = loginPayload.getCards();
							if (userCards == null) {
								userCards = new ArrayList<UserSignedCard>();
								loginPayload.setCards(userCards);
							} else {
								userCards.clear();
							}

							userCards.addAll(response.getItems());
							loginPayload.setCards(userCards);
							// Hands the updated payload to the engine and saves it through
							// ResponseCache under the key LoginPayload, so later readers of either
							// get the refreshed cards.
							BridgingEngine.getBE().setUserInfo(loginPayload);
							ResponseCache.saveData(PALocalBillingActivity.this, Constants.SHAREDPREFERENCES,
									"LoginPayload", loginPayload);

							for (UserSignedCard signedCard : loginPayload.getCards()) {
								Card card = new Card();
								// A null card id becomes 0 in the Card model.
								card.setId(signedCard.getId() == null ? 0 : signedCard.getId());
								card.setAccountName(signedCard.getAcct_name());
								card.setAccountNumber(signedCard.getAcct_no());
								card.setAgreeNumber(signedCard.getAgree_no());
								card.setClientNumber(signedCard.getClient_no());
								card.setPhoneNumber(signedCard.getMobile());
								card.setBankCode(signedCard.getBank_code());
								// The display name is looked up from the bank code rather than
								// taken from the response.
								card.setBankName(StorageBaseCodeHelper
										.getNameByCodeForBank(signedCard.getBank_code()));
								cardList.add(card);
							}
						}
						// Called even when no card came back, so the add-card branch of
						// goZhudongShoukuan takes care of users without bound cards.
						goZhudongShoukuan();
					}

					@Override
					public void onError(String status, String msg) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						Toast.makeText(PALocalBillingActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Routes in a fixed order: a logged-out user goes to the login screen; a user whose login
	 * payload is missing or has no cards goes to PAAddBindCardActivity, with jumpTo naming the
	 * collection screen; everyone else opens PAZhuDongShouKuanActivity. Login is checked first, so
	 * a logged-out user never reaches the card check.
	 */
	private void goZhudongShoukuan() {
		Log.d("Test", "去主动收款");
		// 1.判断是否登录，如果没有登陆，跳到登陆界面
		// 2.如果没有绑定银行卡，跳到添加绑卡页面
		// 3.进主动收款页面

		LoginPayload response = BridgingEngine.getBE().getLoginPayload();

		if (!BridgingEngine.getBE().isENetUserLogined()) {
			Intent intent = new Intent(this, BizActivity.class);
			intent.putExtra("className", LoginMainFragment.class.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BridgingEngine.getBE().getContext().startActivity(intent);
		} else if (response == null || response.getCards() == null || response.getCards().size() <= 0) {
			Intent intent = new Intent(PALocalBillingActivity.this, PAAddBindCardActivity.class);
			intent.putExtra("jumpTo", "PAZhuDongShouKuanActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		} else {
			Intent intent = new Intent(PALocalBillingActivity.this, PAZhuDongShouKuanActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();

		// The DAO queries run off the main thread; each posts its result to handler, which applies
		// the messages on the main thread in the order they were sent. The totals are zeroed
		// before any summary message can add to them.
		new Thread() {
			@Override
			public void run() {
				mDaiCuiShouCount = 0;
				mYingShouAmount = 0d;
				mYingFuAmount = 0d;
				queryBillSummary(1); // 查询账单概要
				queCashFlow(2); // 查询资金流水
				queryReminder(3); // 查询催款信息
				// Must come after queryBillSummary, because it uses the billDao field that
				// queryBillSummary assigns.
				queryBillNum(); // 查询多少笔应收应付款账单
			};
		}.start();
	}

	/**
	 * Counts receivable and payable bills through billDao; on SQLException both counts stay 0. The
	 * counts travel as arg1 and arg2 of a what 5 message, so no object has to be attached.
	 */
	public void queryBillNum() {
		int owe = 0;
		int needPay = 0;
		try {
			owe = billDao.searchAllOtherToMe();
			needPay = billDao.searchAllMeToOther();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Message message = Message.obtain();
		message.what = 5;
		message.arg1 = owe;
		message.arg2 = needPay;
		handler.sendMessage(message);
	}

	@Override
	public void onBackPressed() {
		// Back first closes whichever panel is visible, checking the record panel before the
		// backup panel, and leaves the screen only when neither is open.
		if (mJiyibiChooseLayout.getVisibility() == ViewGroup.VISIBLE) {
			dismissPopup(true, 0);
		} else if (mBackupRecoverChooseLayout.getVisibility() == ViewGroup.VISIBLE) {
			dismissPopup(true, 1);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone_backup: // 手机备份
			try {
				Intent intent = new Intent(PALocalBillingActivity.this, PABackupRecoverActivity.class);
				// All four backup and restore options open PABackupRecoverActivity and are told
				// apart by backupRecoverType; only the network variants require login and add a
				// token.
				intent.putExtra("backupRecoverType", BackupRecoverType.PHONE_BACKUP.getValue());
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				dismissPopup(true, 1);
			} catch (Exception e) {
			}
			break;
		case R.id.tv_network_backup: // 网络备份
			try {
				LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
				// Logged out: only a dialog offering the login screen is shown, and the panel
				// stays open.
				if (!BridgingEngine.getBE().isENetUserLogined()) {
					Utils.showDialog(PALocalBillingActivity.this, null, "需要登录后才能使用，您确定立即登录吗？", "确定", "取消",
							new OnCusDialogInterface() {

								@Override
								public void onConfirmClick() {
									Intent intent = new Intent(PALocalBillingActivity.this, BizActivity.class);
									intent.putExtra("className", LoginMainFragment.class.getName());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									BridgingEngine.getBE().getContext().startActivity(intent);
								}

								@Override
								public void onCancelClick() {
								}
							});
				} else {
					if (loginPayload != null) {
						token = loginPayload.getReturn_code();
					}
					Intent intent = new Intent(PALocalBillingActivity.this, PABackupRecoverActivity.class);
					intent.putExtra("backupRecoverType", BackupRecoverType.NET_BACKUP.getValue());
					intent.putExtra("token", token);
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					dismissPopup(true, 1);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.tv_phone_revover: // 手机恢复
			try {
				Intent intent = new Intent(PALocalBillingActivity.this, PABackupRecoverActivity.class);
				intent.putExtra("backupRecoverType", BackupRecoverType.PHONE_RECOVER.getValue());
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				dismissPopup(true, 1);
			} catch (Exception e) {
			}
			break;
		case R.id.tv_network_recover: // 网络恢复
			try {
				LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
				if (!BridgingEngine.getBE().isENetUserLogined()) {
					Utils.showDialog(PALocalBillingActivity.this, null, "需要登录后才能使用，您确定立即登录吗？", "确定", "取消",
							new OnCusDialogInterface() {

								@Override
								public void onConfirmClick() {
									Intent intent = new Intent(PALocalBillingActivity.this, BizActivity.class);
									intent.putExtra("className", LoginMainFragment.class.getName());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									BridgingEngine.getBE().getContext().startActivity(intent);
								}

								@Override
								public void onCancelClick() {
								}
							});
				} else {
					if (loginPayload != null) {
						token = loginPayload.getReturn_code();
					}
					Intent intent = new Intent(PALocalBillingActivity.this, PABackupRecoverActivity.class);
					intent.putExtra("backupRecoverType", BackupRecoverType.NET_RECOVER.getValue());
					intent.putExtra("token", token);
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					dismissPopup(true, 1);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.backup_cancel_btn:
			try {
				if (mBackupRecoverChooseLayout.getVisibility() == ViewGroup.VISIBLE) {
					dismissPopup(true, 1);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.bill_jiyingshou: // 记应收
		{
			Intent intent = new Intent(PALocalBillingActivity.this, PAJiyibiActivity.class);
			// Both record choices open PAJiyibiActivity; billType WHO_OWE_ME marks a receivable
			// and ME_OWE_WHO, below, a payable.
			intent.putExtra("billType", BillType.WHO_OWE_ME.getValue());
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			dismissPopup(true, 0);
		}
			break;
		case R.id.bill_jiyingfu: // 记应付
		{
			Intent intent = new Intent(PALocalBillingActivity.this, PAJiyibiActivity.class);
			intent.putExtra("billType", BillType.ME_OWE_WHO.getValue());
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			dismissPopup(true, 0);
		}
			break;
		case R.id.bill_jishoukuan: // 记收款
		{
			Intent intent = new Intent(PALocalBillingActivity.this, PAJishoukuanActivity.class);
			// Receipts and payments share PAJishoukuanActivity; type 0 records a receipt and 1 a
			// payment.
			intent.putExtra("type", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			dismissPopup(true, 0);
		}
			break;
		case R.id.bill_jifukuan: // 记付款
		{
			Intent intent = new Intent(PALocalBillingActivity.this, PAJishoukuanActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			dismissPopup(true, 0);
		}
			break;
		case R.id.bill_cancel_btn:
			if (mJiyibiChooseLayout.getVisibility() == ViewGroup.VISIBLE) {
				dismissPopup(true, 0);
			}
			break;
		case R.id.homebill_dangqianyue: { // 当前余额查看资金流水
			Intent intent = new Intent(PALocalBillingActivity.this, PAZiJinLiuShuiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
			break;
		case R.id.homebill_yingshouqiankuanAmount: { // 应收账款
			Intent intent = new Intent(PALocalBillingActivity.this, PAOweActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
			break;
		case R.id.homebill_btn_lijishoukuan: {
			// Same active-collection flow as grid position 2.
			zhuDongShoukuan();
		}
			break;
		case R.id.homebill_yingfuqianzhaiAmount: { // 应付款
			Intent intent = new Intent(PALocalBillingActivity.this, PAWoqianshuiqianActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
			break;
		case R.id.homebill_btn_lijifukuan:
			// Hands off to CommonMethod.checkLoan with a fixed key.
			CommonMethod.checkLoan(this, "caifu_hkzz");
			break;
		default:
			break;
		}
	}

	// 查询应收应付账单
	private BillSummaryDao billDao;

	/**
	 * Creates billDao, which queryBillNum later reuses, and reads summaries with an empty criteria
	 * map. The list is posted under msgType; when the result is null or the query throws, what 4
	 * is sent instead, and because the handler has no branch for 4 the labels keep their earlier
	 * text.
	 */
	private void queryBillSummary(int msgType) {
		try {
			billDao = new BillSummaryDao(this);
			Map<String, Object> map = new HashMap<String, Object>();
			ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) billDao.query(map);
			if (billSummaries != null) {
				Message message = new Message();
				message.what = msgType;
				message.obj = billSummaries;
				handler.sendMessage(message);

				LogTool.e(getClass().getSimpleName(), "Query billSummaries size: " + billSummaries.size());
			} else {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);

				LogTool.e(getClass().getSimpleName(), "Query BillSummary null");
			}
		} catch (SQLException e) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);

			LogTool.e(getClass().getSimpleName(), "Query BillSummary error: " + e.toString());
		}
	}

	/**
	 * Reads cash flows with an empty criteria map and posts them under msgType, or an empty what 4
	 * message on a null result or SQLException.
	 */
	private void queCashFlow(int msgType) {
		try {
			CashFlowDao cashFlowDao = new CashFlowDao(this);
			Map<String, Object> map = new HashMap<String, Object>();
			ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) cashFlowDao.query(map);
			if (cashFlows != null) {
				Message message = new Message();
				message.what = msgType;
				message.obj = cashFlows;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (SQLException e) {
			handler.sendEmptyMessage(4);
		}
	}

	// 查询未处理的催款信息
	private void queryReminder(int msgType) {
		// Posts the unhandled reminder count under msgType; when the query throws, the message is
		// still sent but its obj is null.
		try {
			ReminderDao reminderDao = new ReminderDao(this);
			Integer unHandlerCount = reminderDao.findUnHandlerReminder();

			Message message = new Message();
			message.what = msgType;
			message.obj = unHandlerCount;
			handler.sendMessage(message);
		} catch (SQLException e) {
			Message message = new Message();
			message.what = msgType;
			handler.sendMessage(message);
		}
	}

	/**
	 * With isDismiss true, slides the chosen panel down by the screen height and hides it; with
	 * false, slides it up from that offset into place and shows it. Type 0 selects the record
	 * panel and any other value the backup panel; both animations run for 200 ms.
	 */
	private void dismissPopup(boolean isDismiss, int type) {
		if (isDismiss) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
					Utils.getScreenHeight(this));
			translateAnimation.setDuration(200);
			if (type == 0) {
				mJiyibiChooseLayout.startAnimation(translateAnimation);
				mJiyibiChooseLayout.setVisibility(ViewGroup.GONE);
			} else {
				mBackupRecoverChooseLayout.startAnimation(translateAnimation);
				mBackupRecoverChooseLayout.setVisibility(ViewGroup.GONE);
			}
		} else {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					Utils.getScreenHeight(this), 0);
			translateAnimation.setDuration(200);
			if (type == 0) {
				mJiyibiChooseLayout.startAnimation(translateAnimation);
				mJiyibiChooseLayout.setVisibility(ViewGroup.VISIBLE);
			} else {
				mBackupRecoverChooseLayout.startAnimation(translateAnimation);
				mBackupRecoverChooseLayout.setVisibility(ViewGroup.VISIBLE);
			}
		}
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// The right title button opens the record panel.
		dismissPopup(false, 0);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views from results posted by the resume thread. The what codes are 1 for summaries, 2 for
	 * cash flows, 3 for the reminder count and 5 for the bill counts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				ArrayList<Bill> allBills = (ArrayList<Bill>) msg.obj;

				int size = allBills.size();
				for (int i = 0; i < size; i++) {
					Bill bill = allBills.get(i);
					if (bill.getBillType() == 0) { // 应收款
						double d = bill.getAmount() - bill.getPaidAmount() - bill.getBrokenAmount();
						if (d > 0.0) {
							mDaiCuiShouCount++;
						}
						mYingShouAmount += d;
					} else {
						double d = bill.getAmount() - bill.getPaidAmount() - bill.getBrokenAmount();
						mYingFuAmount += d;
					}
				}
				mYingShou.setText(StringUtils.formatMoney(mYingShouAmount));
				mYingFu.setText(StringUtils.formatMoney(mYingFuAmount));

				double yue = mYingShouAmount - mYingFuAmount;
				mDangQianYue.setText(StringUtils.formatMoney(yue));
			}
				break;
			// 账单概要
			case 1: {
				// Each summary adds its outstanding receivable, out minus out-back minus
				// out-broken, and its outstanding payable, in minus in-back; for example out 500,
				// back 200, broken 50 adds 250 receivable, and in 300, back 100 adds 200 payable.
				ArrayList<BillSummary> billSummaries = (ArrayList<BillSummary>) msg.obj;

				int size1 = billSummaries.size();
				for (int i = 0; i < size1; i++) {
					BillSummary billSummary = billSummaries.get(i);

					double d = (billSummary.getOutAmount() - billSummary.getOutBackAmount() - billSummary
							.getOutBrokenAmount());
					// Only a positive outstanding receivable counts as a bill still awaiting
					// collection.
					if (d > 0.0) {
						mDaiCuiShouCount++;
					}
					mYingShouAmount += d;

					double yingFu = (billSummary.getInAmount() - billSummary.getInBackAmount());
					mYingFuAmount += yingFu;
				}
				mYingShou.setText(StringUtils.formatMoney(mYingShouAmount));
				mYingFu.setText(StringUtils.formatMoney(mYingFuAmount));
			}
				break;
			case 2: {
				// The balance is rebuilt from all cash flows on each message rather than
				// accumulated in fields, so it needs no reset on resume.
				ArrayList<CashFlow> cashFlows = (ArrayList<CashFlow>) msg.obj;

				double mCaiyuan = 0; // 资金流入 ：收款； 资金流出 ：付款
				double mPayment = 0;

				int cSize = cashFlows.size();
				for (int i = 0; i < cSize; i++) {
					CashFlow cashFlow = cashFlows.get(i);
					// Type 0 counts as money in and any other type as money out; for example
					// inflows of 1000 and outflows of 300 show a balance of 700.
					if (cashFlow.getType() == 0)
						mCaiyuan += cashFlow.getAmount();
					else
						mPayment += cashFlow.getAmount();
				}

				double yue = mCaiyuan - mPayment;
				mDangQianYue.setText(StringUtils.formatMoney(yue));
			}
				break;
			case 3: {
				Integer unHandlerCount = (Integer) msg.obj;
			}
				break;
			// 查询多少笔应收应付款账单
			case 5: {
				// Header text shows the counts from queryBillNum, receivables in arg1 and payables
				// in arg2.
				mYingShouKuanTxtv.setText("应收款（共" + msg.arg1 + "笔）");
				mYingFuKuanTxtv.setText("应付款（共" + msg.arg2 + "笔）");
			}
				break;
			}
		}
	};
}
