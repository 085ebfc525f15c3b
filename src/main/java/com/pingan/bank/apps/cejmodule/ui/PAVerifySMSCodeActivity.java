/*
 * Confirms that a bank card, passed in the "BindCard" intent extra, should be added as a signed
 * card, using an SMS code. Without that extra the activity finishes at once. A 60-second TimeCount
 * keeps the resend row disabled. A resend posts to the verifySign endpoint, updates the
 * masked-phone hint and starts a fresh countdown. Submit checks that the code is not empty and
 * posts to applyCard. On success it appends a UserSignedCard built from the response to the cached
 * LoginPayload, then shows a dialog that may open PAZhuDongShouKuanActivity before finishing. Both
 * requests need a LoginPayload from BridgingEngine and send nothing when it is null.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.ApplyCardPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.resmodel.VerifyCardPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PAVerifySMSCodeActivity extends PANetBaseActivity implements
		View.OnClickListener {
	private TextView mRetryBtn;// 重发按钮
	private TextView mTimerText;// 用于计时
	private EditText mSmsCodeInput;// 短信验证码输入框
	private TextView mSubmitBtn;// 提交按钮
	private Dialog mProgressDialog;// 加载对话框
	/**
	 * Replaced after each successful resend; the old one is cancelled first, and onDestroy cancels
	 * the current one, so only one timer updates the views.
	 */
	private TimeCount mTimeCount;// 用于计时的对象
	/**
	 * Set to true by onFinish and back to false on each onTick.
	 */
	private AtomicBoolean isTimeOut = new AtomicBoolean(false);// 用于判断倒计时是否结束
	private LinearLayout mRetryContainer;
	private TextView mMsgAlert;// 验证码提示文字
	private Card mBankCard;// 原始银行卡对象
	/**
	 * Read from the "jumpTo" extra; only the value "PAZhuDongShouKuanActivity" causes navigation
	 * after success, and null or any other value just finishes.
	 */
	private String jumpTo;// 用于判断跳转

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("添加签约银行卡");
		setCustomContentView(R.layout.ce_ui_verify_sms_code);
		// Must follow setCustomContentView, because initViews looks up views in that layout.
		initViews();
		jumpTo = getIntent().getStringExtra("jumpTo");
		// With no card there is nothing to verify, so the activity closes; mTimeCount then stays
		// null, which is why onDestroy checks it.
		if (getIntent().getSerializableExtra("BindCard") != null) {

			mBankCard = (Card) getIntent().getSerializableExtra("BindCard");
			if (StringUtils.isNotEmpty(mBankCard.getPhoneNumber())) {// 如果返回数据中有手机号
				String alertMsg = getResources().getString(
						R.string.ce_sms_code_alert);
				// The string resource carries a "*phone" placeholder that is swapped for the
				// card's phone number; if the number is empty the resource text is shown
				// unchanged.
				alertMsg = alertMsg.replace("*phone", mBankCard.getPhoneNumber());// 则将手机号填入提示文本
				mMsgAlert.setText(alertMsg);
			}
			// 初始化计时器
			mTimeCount = new TimeCount(60000, 1000);
			mTimeCount.start();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_retry_container:// 重发按钮
			// Reachable only once the countdown has finished, because every onTick sets the
			// container to not clickable.
			verifyCardRequest(mBankCard);// 重发请求
			break;
		case R.id.tv_code_submit:// 提交按钮
			// Only emptiness is checked here; length and format of the code are left to the
			// server.
			if (checkData()) {// 检查验证码
				String smsCode = mSmsCodeInput.getText().toString();
				applyCardRequest(mBankCard, smsCode);// 提交
			}
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mRetryContainer = (LinearLayout) findViewById(R.id.ll_retry_container);
		mRetryContainer.setOnClickListener(this);
		mMsgAlert = (TextView) findViewById(R.id.tv_code_alert);
		mSmsCodeInput = (EditText) findViewById(R.id.et_sms_code);
		mSubmitBtn = (TextView) findViewById(R.id.tv_code_submit);
		mSubmitBtn.setOnClickListener(this);
		mRetryBtn = (TextView) findViewById(R.id.tv_retry_btn);
		mTimerText = (TextView) findViewById(R.id.tv_timer);
	}

	/**
	 * Returns false and shows an OK-only dialog when the code field is empty; otherwise returns
	 * true with no dialog.
	 */
	private boolean checkData() {
		boolean isValid = true;
		if (StringUtils.isEmpty(mSmsCodeInput.getText())) {
			isValid = false;
			String message = "短信验证码不得为空";
			Utils.showDialog(this, null, message, getResources().getString(
					R.string.ce_ok_btn), null, null);
		}
		return isValid;
	}

	private void applyCardRequest(final Card card, String smsCode) {
		// If no login payload is cached the method returns silently, with no progress dialog and
		// no message.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		if (loginPayload != null) {
			// The payload's return_code value is sent as the token parameter.
			String token = loginPayload.getReturn_code();
			// Kept in a field so that whichever callback runs can dismiss it and clear the
			// reference.
			mProgressDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient
					.post(this,
							"https://loan-service.example/loanbankapp/router.doapi/initiativePay/applyCard",
							RequestParamsHelper.getApplyCardParams(token,
									card.getAccountNumber(),
									card.getAccountName(), smsCode),
							new CustomHttpResponseHandler<ApplyCardPayload>(
									ApplyCardPayload.class, PAVerifySMSCodeActivity.this) {
								@Override
								protected void onSuccess(String status,
										ApplyCardPayload response) {
									super.onSuccess(status, response);
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
										mProgressDialog = null;
									}
									if (mBankCard != null) {
										// 获取已经在BridgingEngine中存储的userInfo,添加新签约的银行卡，再次存储入BridgingEngine和ResponseCache
										UserSignedCard signedCard = new UserSignedCard();
										signedCard.setAcct_no(response
												.getAcct_no());
										signedCard.setAcct_name(response
												.getAcct_name());
										signedCard.setAgree_no(response
												.getAgree_no());
										signedCard.setClient_no(response
												.getClient_no());
										signedCard.setBank_code(response
												.getBank_code());
										signedCard.setMobile(response
												.getMobile());
										signedCard.setId(response.getId());

										// A missing list is replaced by a new one; the card is
										// appended and the list is set back on the same payload
										// object.
										List<UserSignedCard> cards = loginPayload
												.getCards();
										if (cards == null) {
											cards = new ArrayList<UserSignedCard>();
										}
										cards.add(signedCard);
										loginPayload.setCards(cards);
										// The payload is written both to BridgingEngine and to
										// SharedPreferences under "LoginPayload", so later reads
										// from either place include the new card.
										BridgingEngine.getBE().setUserInfo(
												loginPayload);
										ResponseCache.saveData(
												PAVerifySMSCodeActivity.this,
												Constants.SHAREDPREFERENCES,
												"LoginPayload",
												loginPayload);
										Utils.showDialog(
												PAVerifySMSCodeActivity.this,
												null,
												"添加银行卡成功",
												getResources().getString(
														R.string.ce_ok_btn),
												null, new OnCusDialogInterface() {
													@Override
													public void onConfirmClick() {
														// The constant is on the left, so a null jumpTo
														// simply fails the comparison.
														if ("PAZhuDongShouKuanActivity".equals(jumpTo)) {
															Intent intent = new Intent(
																	PAVerifySMSCodeActivity.this,
																	PAZhuDongShouKuanActivity.class);
															startActivity(intent);
															overridePendingTransition(
																	R.anim.ce_anim_activity_out,
																	R.anim.ce_anim_activity_in);
														}
														// Runs whether or not the next screen was started,
														// so this activity always closes after confirmation.
														finish();
													}

													@Override
													public void onCancelClick() {

													}
												});
									}
								}

								@Override
								public void onError(String status, String msg) {
									super.onError(status, msg);
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
										mProgressDialog = null;
									}
									// The server or handler message is shown as is, and the user
									// stays on this screen to retry.
									Utils.showDialog(PAVerifySMSCodeActivity.this, null, msg,
											getResources().getString(
													R.string.ce_ok_btn), null, null);
								}
							});
		}
	}

	/**
	 * 签约重发
	 * 
	 * @param card
	 */
	private void verifyCardRequest(final Card card) {
		// Same guard as applyCardRequest: without a login payload no request is made.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		if (loginPayload != null) {
			String token = loginPayload.getReturn_code();
			mProgressDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient
					.post(this,
							"https://loan-service.example/loanbankapp/router.doapi/initiativePay/verifySign",
							RequestParamsHelper.getVerifyCardParams(token,
									card.getAccountNumber(),
									card.getAccountName()),

							new CustomHttpResponseHandler<VerifyCardPayload>(
									VerifyCardPayload.class,PAVerifySMSCodeActivity.this) {
								@Override
								protected void onSuccess(String status,
										VerifyCardPayload response) {
									super.onSuccess(status, response);
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
										mProgressDialog = null;
									}
									// The running countdown is stopped before the new one starts;
									// otherwise two timers would write to the same views.
									if (mTimeCount != null) {
										mTimeCount.cancel();
									}
									String phone = response.getEncrypt_mobile();
									// The phone number is stored on the card even when it is null.
									mBankCard.setPhoneNumber(phone);
									String alertMsg = getResources()
											.getString(R.string.ce_sms_code_alert);
									// When phone is null the replacement is skipped and the raw
									// "*phone" placeholder text is shown.
									if (phone != null) {
										alertMsg = alertMsg.replace("*phone",
												phone);
									}
									mMsgAlert.setText(alertMsg);
									mTimeCount = new TimeCount(60000, 1000);
									mTimeCount.start();
								}

								@Override
								public void onError(String status, String msg) {
									super.onError(status, msg);
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
										mProgressDialog = null;
									}
									Utils.showDialog(PAVerifySMSCodeActivity.this, null, msg,
											getResources().getString(
													R.string.ce_ok_btn), null, null);
								}
							});
		}
	}

	@Override
	protected void onDestroy() {
		// Stops callbacks that would otherwise keep touching this activity's views after it is
		// destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 计时内部类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时结束
			// Hides the seconds label and makes the resend row clickable again, shown by the
			// light-blue background.
			isTimeOut.set(true);
			mTimerText.setVisibility(View.GONE);
			mRetryContainer.setClickable(true);
			mRetryContainer
					.setBackgroundColor(getResources().getColor(
							R.color.ce_light_blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Reapplied on every tick, so the row stays grey and disabled for the whole countdown.
			isTimeOut.set(false);
			mRetryContainer.setClickable(false);
			mRetryContainer
					.setBackgroundColor(getResources().getColor(
							R.color.ce_light_grey));
			if (mTimerText.getVisibility() != View.VISIBLE) {
				mTimerText.setVisibility(View.VISIBLE);
			}
			// Integer division truncates; for example, 59998 ms remaining displays "(59秒)".
			mTimerText.setText("(" + millisUntilFinished / 1000 + "秒)");
		}
	}
}
