/*
 * Collects the details for adding a payer account: a settlement agreement taken from the logged-in
 * user, a remittance type, a bank fetched from the server and picked on a separate screen, and a
 * typed account number. Each picker stores its choice in a selection field and then asks the
 * EditTextManager to recheck. Its onCheck requires all three choices before the submit button
 * counts as ready. Submitting posts the form. On success, the chosen agreement's certificate
 * status decides between a plain success dialog and a chain of dialogs that can post an
 * authorization request. Resetting the form sets isEdited, which makes back navigation return
 * RESULT_OK.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.entity.MobAddNewInit;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BaseActivityForC2C;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.widget.BaseDialog;
import com.pingan.bank.apps.loan.ui.widget.DialogOnClickListener;
import com.pingan.bank.apps.loan.ui.widget.PickWheelDialog;
import com.pingan.bank.apps.loan.utils.EditTextManager;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityPayerAddAccount extends BaseActivityForC2C implements
		View.OnClickListener {
	/** 选择银行 **/
	public static final int REQUEST_BANK = 2048;
	private EditText et_account_no;
	private TextView tv_select_gather_account, tv_select_type, tv_select_bank;
	private Button bt_submit;
	private EditTextManager editTextManager;
	/** 选择的收款人 **/
	private int selectedAgree = -1;
	private MobAddNewInit mobAddNewInit = null;
	/** 银行列表 **/
	private MobAddInit mMobAddInit = null;
	/** 实际选择的银行 **/
	private String selectedBankKey = null;
	/**
	 * Display name returned with the bank key; it is only shown in tv_select_bank, while the key
	 * is what submit sends.
	 */
	private String selectedBankValue = null;
	/** 卡 **/
	private int selectedCard = -1;
	/** 转入参数 **/
	private Payer payer = null;
	/** 用户 **/
	private ArrayList<MobCltAgreement> newList = new ArrayList<MobCltAgreement>();
	/** 标识有没有修改状态 **/
	private boolean isEdited = false;
	/**
	 * Placeholder prompts use lightColor; defaultfault is applied once a field holds a real
	 * choice, and initEmptyView switches back to lightColor.
	 */
	private int lightColor = 0;
	private int defaultfault = 0;

	@Override
	public void onBackPressed() {
		// isEdited becomes true once the form was reset after a successful add or an authorization
		// call failed, so the caller learns that accounts may have changed.
		if (isEdited) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		lightColor = getResources().getColor(R.color.c2c_text_light_color);
		defaultfault = getResources().getColor(R.color.c2c_text_default_color);

		// The Payer supplies name, mobile and ID fields for the requests and dialog texts, which
		// read it without a null check, so the starting intent must carry it under "data".
		payer = (Payer) getIntent().getSerializableExtra("data");

		et_account_no = (EditText) findViewById(R.id.et_account_no);
		tv_select_type = (TextView) findViewById(R.id.tv_select_type);
		tv_select_gather_account = (TextView) findViewById(R.id.tv_select_gather_account);
		tv_select_bank = (TextView) findViewById(R.id.tv_select_bank);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		tv_select_gather_account.setOnClickListener(this);
		tv_select_type.setOnClickListener(this);
		tv_select_gather_account.setTextColor(lightColor);
		tv_select_type.setTextColor(lightColor);
		tv_select_bank.setTextColor(lightColor);
		tv_select_bank.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		// Watches the account number field and the submit button; onCheck adds the rule that
		// agreement, bank and remittance type are all chosen. The pickers call innerCheck after
		// each choice so the check reruns even when no text was typed.
		editTextManager = new EditTextManager(
				new EditText[] { et_account_no },
				new Button[] { bt_submit }) {
			@Override
			public boolean onCheck() {
				return selectedAgree != -1 && selectedBankKey != null
						&& selectedCard != -1;
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_gather_account:
			// 256 is stored as the request code before either listing agreements or opening login.
			requestUser(256);
			break;
		case R.id.tv_select_type:
			chooseCard();
			break;
		case R.id.tv_select_bank:
			// The bank list is loaded at most once, and chooseBank only runs after it is
			// available.
			getMobNewInit(new OnResponse() {
				@Override
				public void onResponse() {
					chooseBank();
				}
			});
			break;
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	public void onGetuser(int request_code, User user) {
		// The list is filled only while empty, so later taps reuse the cached agreements; only
		// agreements whose TYPE contains "1" are offered. If none match, the filter reruns on each
		// tap and the picker opens empty.
		if (newList.size() == 0) {
			for (MobCltAgreement agree : user.getAgmtList()) {
				if (agree.getTYPE().contains("1"))
					newList.add(agree);
			}
		}
		chooseAccount();
	}

	/**
	 * 结算账户
	 **/
	private void chooseAccount() {
		ArrayList<String> accountsArrayList = new ArrayList<String>();
		for (int i = 0; i < newList.size(); i++) {
			accountsArrayList.add(newList.get(i).getAcct_no());
		}
		final PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
				accountsArrayList);
		// Reopening the picker starts on the earlier choice; -1 means nothing has been chosen yet.
		if (selectedAgree != -1) {
			mCommonSpinnerDialog.setCurentItem(selectedAgree);
		}

		mCommonSpinnerDialog.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {

			@Override
			public void onSelected(int position) {
				int mPosition = position;
				// The position indexes newList directly, because the wheel items were built from
				// it in the same order.
				selectedAgree = mPosition;
				tv_select_gather_account.setGravity(Gravity.LEFT);
				tv_select_gather_account.setTextColor(defaultfault);
				tv_select_gather_account.setText(newList.get(mPosition)
						.getAcct_no());
				editTextManager.innerCheck();
			}
		});
		mCommonSpinnerDialog.show();
	}

	/**
	 * 汇款方式
	 */

	private void chooseCard() {
		ArrayList<String> accountsArrayList = new ArrayList<String>();
		accountsArrayList.add(getResources().getString(
				R.string.c2c_payer_bank_card));
		accountsArrayList.add(getResources().getString(
				R.string.c2c_payer_bank_cunzhe));

		final PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
				accountsArrayList);
		if (selectedCard != -1) {
			mCommonSpinnerDialog.setCurentItem(selectedCard);
		}
		mCommonSpinnerDialog.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {
			@Override
			public void onSelected(int position) {
				selectedCard = position;
				tv_select_type.setGravity(Gravity.LEFT);
				String s;
				// Position 0 is the bank card entry, and any other position is the second entry.
				// submit sends this position as CARD_PB_FLAG, so the order of the two items added
				// above fixes the codes "0" and "1".
				if (position == 0) {
					s = getResources().getString(R.string.c2c_payer_bank_card);
				} else {
					s = getResources().getString(R.string.c2c_payer_bank_cunzhe);
				}
				tv_select_type.setTextColor(defaultfault);
				tv_select_type.setText(s);
				editTextManager.innerCheck();
			}
		});
		mCommonSpinnerDialog.show();
	}

	/** 加载银行列表，已加载过则直接回调 **/
	private void getMobNewInit(final OnResponse onRespone) {
		// Null means the list is not loaded yet. When it is cached, the callback fires at once;
		// otherwise it fires only after a successful MobCltPaymentInit.do response. On error the
		// field stays null, so the next tap retries.
		if (mMobAddInit == null) {
			NetWorkUtils.execHttpLockScreen(ActivityPayerAddAccount.this, "",
					"MobCltPaymentInit.do", null,
					new NetWorkUtils.NetWorkCallBack() {

						@Override
						public void onSuccess(String retStr, JSONObject json)
								throws Exception {
							mMobAddInit = GsonUtils.toObj(retStr,
									MobAddInit.class);
							onRespone.onResponse();
						}

						@Override
						public boolean onError(String code, String message)
								throws Exception {
							return false;
						}
					});
		} else {
			onRespone.onResponse();
		}
	}

	/**
	 * 银行列表
	 */
	protected void chooseBank() {
		Intent intent = new Intent(this, ActivityChooseBank.class);
		// Passes the parsed bank list; the chooser is expected to return the picked entry as "key"
		// and "value" extras.
		intent.putExtra("data", mMobAddInit);
		startActivityForResult(intent, REQUEST_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BANK && resultCode == RESULT_OK) {
			// 选择银行返回
			selectedBankKey = data.getStringExtra("key");
			selectedBankValue = data.getStringExtra("value");
			tv_select_bank.setGravity(Gravity.LEFT);
			tv_select_bank.setTextColor(defaultfault);
			tv_select_bank.setText(selectedBankValue);
			editTextManager.innerCheck();
		}
	}

	/** 提交用户 **/
	private void submit() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Every value comes from the current selections. selectedAgree must not be -1 here, which
		// onCheck requires before the button is ready.
		map.put("BASE_ACCT_NO", et_account_no.getText()
				.toString().trim());
		map.put("BASE_ACCT_NAME", payer.getUsername());
		map.put("OPERATE_TYPE", "1");
		map.put("AGREE_NO",
				newList.get(selectedAgree).getAgree_no());
		map.put("PAYEE_ACCT_NO",
				newList.get(selectedAgree).getAcct_no());
		map.put("PAYER_ACCT_OPEN_BRANCH_NAME", selectedBankKey);
		map.put("MOBILE", payer.getMobil());
		// Example: choosing the bank card entry gives selectedCard 0, which is sent as "0".
		map.put("CARD_PB_FLAG", selectedCard + "");
		map.put("GLOBAL_TYPE", payer.getGlobal_id_type());
		map.put("GLOBAL_ID", payer.getGlobal_id());
		NetWorkUtils.execHttpLockScreen(this, "",
				"MobCltPaymentUpdate.do", map,
				new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						addUserSuccess();
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						return false;
					}
				});
	}

	protected void addUserSuccess() {
		// A certificate status of "0" on the chosen agreement leads to the plain success dialog;
		// any other value, including null, offers to send an authorization request.
		if ("0".equals(newList.get(selectedAgree).getCertificate_status())) {
			showSuccessDialog();
		} else {
			showAuthDialog();// 弹出框提示收款人输入授权码
		}
	}

	/**
	 * 添加成功
	 **/
	private void showSuccessDialog() {
		new BaseDialog.Builder(this).setTitle(R.string.c2c_tips)
				.setContent(R.string.c2c_payer_add_success)
				.addButton(R.string.common_complete, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						// Completing returns RESULT_OK at once; continuing clears the form for
						// another entry and leaves the screen open.
						setResult(RESULT_OK);
						finish();
						return true;
					}
				}).addButton(R.string.c2c_common_continue, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						initEmptyView();
						return true;
					}
				}).setCancelable(false).show();
	}

	/**
	 * 询问是否发送授权
	 **/
	private void showAuthDialog() {
		// 弹出框提示收款人输入授权码
		String content = String.format(
				getString(R.string.c2c_receivavles_dialog_entering_content),
				payer.getUsername());
		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(content)
				// 不发送
				.addButton(R.string.c2c_label_c2c_new_not_send,
						new DialogOnClickListener() {

							@Override
							public boolean onClick(View v) {
								initEmptyView();
								return true;
							}
						})
				// 发送
				.addButton(R.string.c2c_label_c2c_new_send,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View v) {
								// Sending goes through a second confirmation before submitAuth
								// posts anything.
								showContinueDialog();
								return true;
							}
						}).setCancelable(false).show();

	}

	/** 输入授权码 **/
	protected void showContinueDialog() {
		String content = String
				.format(getString(R.string.c2c_receivavles_dialog_continue_content),
						payer.getUsername());
		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(content)
				.addButton(R.string.common_cancel, new DialogOnClickListener() {
					@Override
					public boolean onClick(View v) {
						initEmptyView();
						return true;
					}
				})
				.addButton(R.string.c2c_common_continue,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View v) {
								submitAuth();
								return true;
							}
						}).setCancelable(false).show();
	}

	/** 提交授权 **/
	protected void submitAuth() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses the same account number and agreement as the add request, so it depends on the form
		// not being reset yet. Every reset path in the dialog chain ends the chain instead of
		// reaching here.
		map.put("PAYER_ACCT_NO", et_account_no
				.getText().toString().trim());
		map.put("MOBILE", payer.getMobil());
		map.put("AGREE_NO", newList
				.get(selectedAgree).getAgree_no());
		map.put("PAYEE_ACCT_NO", newList
				.get(selectedAgree).getAcct_no());
		NetWorkUtils.execHttpLockScreen(this, "",
				"MobCltPaymentAuth.do", map,
				new NetWorkUtils.NetWorkCallBack() {
					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						showEndDialog();
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						// Back navigation still returns RESULT_OK after a failed authorization,
						// because reaching this request means the add request had already
						// succeeded.
						isEdited = true;
						return false;
					}
				});
	}

	protected void showEndDialog() {
		String content = String.format(getString(R.string.c2c_receivavles_dialog_end_content),
				payer.getUsername());
		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(content)
				.addButton(R.string.common_cancel, new DialogOnClickListener() {
					@Override
					public boolean onClick(View v) {

						Intent intent = new Intent();
						// This path finishes with RESULT_OK plus a "mode" extra of 1, unlike the
						// other finishing paths, which send no extras.
						intent.putExtra("mode", 1);
						setResult(RESULT_OK, intent);
						finish();
						return true;
					}
				})
				.addButton(R.string.c2c_common_continue,
						new DialogOnClickListener() {

							@Override
							public boolean onClick(View v) {
								initEmptyView();
								return true;
							}
						}).setCancelable(false).show();
	}

	protected void initEmptyView() {
		// Clears the three selections and the account number, then restores placeholder text,
		// right alignment and light color. The cached agreements and bank list are kept, so the
		// next entry needs no reload. isEdited is set because every caller runs only after an add
		// request succeeded.
		isEdited = true;
		selectedAgree = -1;
		selectedBankKey = null;
		selectedBankValue = null;
		selectedCard = -1;
		tv_select_gather_account.setText(R.string.c2c_add_payer_select_gather_account);
		tv_select_gather_account.setGravity(Gravity.RIGHT);
		tv_select_type.setText(R.string.c2c_add_account_select_clip);
		tv_select_type.setGravity(Gravity.RIGHT);
		tv_select_bank.setText(R.string.c2c_add_account_select_bank);
		tv_select_bank.setGravity(Gravity.RIGHT);
		et_account_no.setText("");
		tv_select_gather_account.setTextColor(lightColor);
		tv_select_type.setTextColor(lightColor);
		tv_select_bank.setTextColor(lightColor);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_payer_add_account;
	}

	/** 回调 **/
	public static interface OnResponse {
		public void onResponse();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		CommonActionBar commonActionBar = getCommonActionBar();
		commonActionBar.setTitle(R.string.c2c_add_account);
		commonActionBar.setBackImage(R.drawable.dd_icon_l_04);
		// The action bar back button follows the same result logic as the hardware back key.
		commonActionBar.setOnBackListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityPayerAddAccount.this.onBackPressed();
			}
		});
	}

	private void requestUser(int request_code) {
		User user = BridgingEngine.getBE().getUser();
		// REQUEST_LOGIN is inherited and is set before either branch, so the code is in place
		// whether or not a user is already logged in.
		REQUEST_LOGIN = request_code;
		// Without a logged-in user, only the login screen is opened; the agreement picker is not
		// shown in this call.
		if (user == null) {
			goLogin(request_code);
		} else {
			onGetuser(REQUEST_LOGIN, user);
		}
	}
	
	private void goLogin(int request_code) {

		Intent intent = new Intent(this, BizActivity.class);
		intent.putExtra("className", LoginMainFragment.class.getName());
		// The login screen is launched through the BridgingEngine context with NEW_TASK, which
		// Android requires when an activity is started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BridgingEngine.getBE().getContext().startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out,
				R.anim.ce_anim_activity_in);
	}
}
