/*
 * Collects a new payer's account, name, ID, mobile and four picker choices, then sends them to
 * MobCltPaymentUpdate.do. The gather-account choices come from the logged-in user's agreements.
 * The ID-type list and the bank list come from one MobCltPaymentInit.do response, which is cached
 * in mMobAddInit. ActivityChooseBank returns the chosen bank through onActivityResult. After a
 * successful add, the chosen agreement's certificate status decides between a plain success dialog
 * and a chain of dialogs that can send MobCltPaymentAuth.do. Every dialog path ends either by
 * closing the screen or by resetting the form with initEmptyView.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.entity.MobAddNewInit;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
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

public class ActivityAddPayer extends BaseActivityForC2C implements
		View.OnClickListener {
	/**
	 * Request code for ActivityChooseBank, 1 << 11 = 2048, matched in onActivityResult.
	 */
	public static final int REQUEST_BANK = 1 << 11;

	private EditText et_name, et_id, et_mobile, et_account_no;
	private TextView tv_select_type, tv_select_id_type, tv_select_bank,
			tv_select_gather_account;

	private Button bt_submit;

	private CommonActionBar commonActionBar;

	private MobAddNewInit mobAddNewInit = null;
	/**
	 * Cached init response, fetched on the first bank or ID-type tap and reused afterwards; the
	 * ID-type picker, the bank screen and submit all read it.
	 */
	private MobAddInit mMobAddInit = null;

	/**
	 * Picker positions, -1 meaning nothing chosen; selectedAgree indexes newList, selectedIdType
	 * indexes the init response's ID lists, and selectedCard is sent as the card flag.
	 */
	private int selectedAgree = -1, selectedIdType = -1, selectedCard = -1;
	/**
	 * Bank id and display name returned by ActivityChooseBank; only the key is submitted.
	 */
	private String selectedBankKey = null, selectedBankValue = null;

	/**
	 * Agreements of the current user whose type contains "1", rebuilt on each gather-account tap;
	 * the gather-account picker positions index this list.
	 */
	private ArrayList<MobCltAgreement> newList = new ArrayList<MobCltAgreement>();

	private EditTextManager editTextManager;

	// 界面是否已经编辑过
	private boolean isEdited = false;

	/**
	 * Placeholder colour and chosen-value colour; pickers switch to defaultfault once a value is
	 * chosen, and initEmptyView switches back.
	 */
	private int lightColor = 0, defaultfault = 0;

	@Override
	public void onBackPressed() {
		// isEdited becomes true once a payer was added (reset or auth error), so the caller gets
		// RESULT_OK and otherwise RESULT_CANCELED.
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

		// initTitle must run before initView, because initView calls setTitle on the
		// commonActionBar that initTitle assigns.
		initTitle();

		lightColor = getResources().getColor(R.color.c2c_text_light_color);
		defaultfault = getResources().getColor(R.color.c2c_text_default_color);

		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_papers);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_account_no = (EditText) findViewById(R.id.et_account_no);

		tv_select_type = (TextView) findViewById(R.id.tv_select_type);
		tv_select_gather_account = (TextView) findViewById(R.id.tv_select_gather_account);

		// Unchosen pickers start in the light placeholder colour.
		tv_select_type.setTextColor(lightColor);
		tv_select_gather_account.setTextColor(lightColor);

		tv_select_bank = (TextView) findViewById(R.id.tv_select_bank);
		tv_select_id_type = (TextView) findViewById(R.id.tv_select_id_type);

		tv_select_bank.setTextColor(lightColor);
		tv_select_id_type.setTextColor(lightColor);

		bt_submit = (Button) findViewById(R.id.bt_submit);

		// The layout also holds open, edit and delete buttons and two status rows, which this add
		// screen hides.
		Button bt_open = (Button) findViewById(R.id.bt_open);
		bt_open.setVisibility(View.GONE);

		Button bt_edit = (Button) findViewById(R.id.bt_edit);
		bt_edit.setVisibility(View.GONE);

		Button bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_delete.setVisibility(View.GONE);

		LinearLayout linearStatus = (LinearLayout) findViewById(R.id.linearLayout1);
		linearStatus.setVisibility(View.GONE);

		LinearLayout linearUsual = (LinearLayout) findViewById(R.id.linearLayout2);
		linearUsual.setVisibility(View.GONE);

		initView();
	}

	private void initView() {

		commonActionBar.setTitle(R.string.c2c_add_payer);

		bt_submit.setVisibility(View.VISIBLE);

		tv_select_gather_account.setOnClickListener(this);
		tv_select_type.setOnClickListener(this);
		tv_select_bank.setOnClickListener(this);

		tv_select_id_type.setOnClickListener(this);
		bt_submit.setOnClickListener(this);

		// onCheck adds the picker conditions to the manager's check of these four fields and the
		// submit button; each picker callback calls innerCheck so the check reruns after a choice.
		editTextManager = new EditTextManager(new EditText[] { et_account_no,
				et_name, et_id, et_mobile }, new Button[] { bt_submit }) {

			@Override
			public boolean onCheck() {
				return (selectedAgree != -1) && (selectedIdType != -1)
						&& (selectedBankKey != null) && (selectedCard != -1);
			}
		};
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_select_gather_account:
			requestUser(128);
			break;
		case R.id.tv_select_type:
			chooseCard();
			break;
		case R.id.tv_select_bank:
			// Bank and ID type both need the init response, so they go through getMobNewInit,
			// which fetches it only once.
			getMobNewInit(new OnResponse() {

				@Override
				public void onResponse() {
					chooseBank();
				}
			});

			break;
		case R.id.tv_select_id_type:
			getMobNewInit(new OnResponse() {

				@Override
				public void onResponse() {
					chooseIdType();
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

	/**
	 * Position p shown from getIDSValue is the same index later used on getIDSKey in submit, e.g.
	 * choosing the third entry sends getIDSKey().get(2) as GLOBAL_TYPE.
	 */
	protected void chooseIdType() {
		// debug is false here, so the server ID values are shown, in the same order as the keys
		// that submit reads.
		boolean debug = false;

		if (debug) {
			final ArrayList<String> idValues = new ArrayList<String>();
			idValues.add("身份证");
			idValues.add("军官证");
			idValues.add("回乡证");
			idValues.add("户口簿");
			idValues.add("其他");

			PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this, idValues);
			// Reopening the picker starts it on the previous choice.
			if (selectedIdType != -1)
				mCommonSpinnerDialog.setCurentItem(selectedIdType);
			mCommonSpinnerDialog
					.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {

						@Override
						public void onSelected(int position) {
							selectedIdType = position;
							tv_select_id_type.setGravity(Gravity.LEFT);
							tv_select_id_type.setText(idValues.get(position));
							editTextManager.innerCheck();
						}
					});
			mCommonSpinnerDialog.show();
		} else {
			PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
					mMobAddInit.getIDSValue());
			if (selectedIdType != -1)
				mCommonSpinnerDialog.setCurentItem(selectedIdType);
			mCommonSpinnerDialog
					.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {

						@Override
						public void onSelected(int position) {
							selectedIdType = position;
							tv_select_id_type.setGravity(Gravity.LEFT);
							tv_select_id_type.setTextColor(defaultfault);
							tv_select_id_type.setText(mMobAddInit
									.getIDSValue().get(position));
							editTextManager.innerCheck();
						}
					});
			mCommonSpinnerDialog.show();
		}

	}

	protected void chooseBank() {
		Intent intent = new Intent(this, ActivityChooseBank.class);
		// The whole init response is handed over; the bank screen builds its list from its branch
		// list.
		intent.putExtra("data", mMobAddInit);
		startActivityForResult(intent, REQUEST_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BANK && resultCode == RESULT_OK) {
			// The key, a bank id, is what submit sends as PAYER_ACCT_OPEN_BRANCH_NAME; the value
			// is only displayed.
			selectedBankKey = data.getStringExtra("key");
			selectedBankValue = data.getStringExtra("value");
			tv_select_bank.setGravity(Gravity.LEFT);
			tv_select_bank.setTextColor(defaultfault);
			tv_select_bank.setText(selectedBankValue);
			editTextManager.innerCheck();
		}
	}

	/**
	 * Two fixed options, so selectedCard is 0 for the first string and 1 for the second, and
	 * submit sends it as "0" or "1".
	 */
	private void chooseCard() {
		ArrayList<String> accountsArrayList = new ArrayList<String>();
		accountsArrayList.add(getResources().getString(
				R.string.c2c_payer_bank_card));
		accountsArrayList.add(getResources().getString(
				R.string.c2c_payer_bank_cunzhe));

		PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
				accountsArrayList);
		if (selectedCard != -1)
			mCommonSpinnerDialog.setCurentItem(selectedCard);
		mCommonSpinnerDialog
				.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {

					@Override
					public void onSelected(int position) {
						selectedCard = position;
						tv_select_type.setGravity(Gravity.LEFT);
						tv_select_type.setTextColor(defaultfault);
						String s;
						if (position == 0) {
							s = getResources().getString(
									R.string.c2c_payer_bank_card);
						} else {
							s = getResources().getString(
									R.string.c2c_payer_bank_cunzhe);
						}

						tv_select_type.setText(s);
						editTextManager.innerCheck();
					}
				});
		mCommonSpinnerDialog.show();
	}

	/**
	 * Shows the account numbers of newList; the chosen position is reused by submit,
	 * addUserSuccess and submitAuth to read the same agreement.
	 */
	private void chooseAccount() {

		ArrayList<String> accountsArrayList = new ArrayList<String>();
		for (int i = 0; i < newList.size(); ++i) {
			accountsArrayList.add(newList.get(i).getAcct_no());
		}
		PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
				accountsArrayList);
		if (selectedAgree != -1)
			mCommonSpinnerDialog.setCurentItem(selectedAgree);
		mCommonSpinnerDialog
				.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {

					@Override
					public void onSelected(int position) {
						selectedAgree = position;
						tv_select_gather_account.setGravity(Gravity.LEFT);
						tv_select_gather_account.setTextColor(defaultfault);
						tv_select_gather_account.setText(newList
								.get(position).getAcct_no());
						editTextManager.innerCheck();
					}
				});
		mCommonSpinnerDialog.show();
	}

	private void getMobNewInit(final OnResponse onRespone) {
		// On success the response is parsed, cached and the callback runs; on error the callback
		// is not called, so the picker does not open.
		if (mMobAddInit == null) {
			NetWorkUtils.execHttpLockScreen(this, "",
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
	 * Reached only through the submit button; indexes newList and the ID key list with the stored
	 * positions, so all selections must be set.
	 */
	private void submit() {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("BASE_ACCT_NO", et_account_no.getText().toString().trim());
		map.put("BASE_ACCT_NAME", et_name.getText().toString().trim());
		// OPERATE_TYPE is always "1" from this screen.
		map.put("OPERATE_TYPE", "1");
		// Agreement number and payee account both come from the agreement chosen in the
		// gather-account picker.
		map.put("AGREE_NO", newList.get(selectedAgree).getAgree_no());
		map.put("PAYEE_ACCT_NO", newList.get(selectedAgree).getAcct_no());
		map.put("PAYER_ACCT_OPEN_BRANCH_NAME", selectedBankKey);
		map.put("MOBILE", et_mobile.getText().toString().trim());
		map.put("CARD_PB_FLAG", selectedCard + "");
		map.put("GLOBAL_TYPE", mMobAddInit.getIDSKey().get(selectedIdType));
		map.put("GLOBAL_ID", et_id.getText().toString().trim());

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
		// Certificate status "0" on the chosen agreement means no auth step is offered.
		if ("0".equals(newList.get(selectedAgree).getCertificate_status())) {
			// 显示添加付款人成功弹窗，点击完成关闭当前界面，点击继续添加清空输入
			showSuccessDialog();
		} else {
			// 显示认证弹窗，点击暂不发送清空输入，点击发送显示继续对话框
			showAuthDialog();
		}
	}

	private void showSuccessDialog() {
		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(R.string.c2c_payer_add_success)
				.addButton(R.string.common_complete,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								// The payer is already added, so the caller gets RESULT_OK.
								setResult(RESULT_OK);
								finish();
								return true;
							}
						})
				.addButton(R.string.c2c_common_continue,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								// 清空输入
								initEmptyView();
								return true;
							}
						}).setCancelable(false).show();
	}

	private void showAuthDialog() {
		// The dialog text is a format string filled with the payer name as typed.
		String content = String.format(getString(R.string.c2c_receivavles_dialog_entering_content), et_name.getText().toString());
		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(content)
				.addButton(R.string.c2c_label_c2c_new_not_send,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								initEmptyView();
								return true;
							}
						})
				.addButton(R.string.c2c_label_c2c_new_send,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								// Sending goes through one more confirmation before submitAuth
								// makes the request.
								showContinueDialog();
								return true;
							}
						}).setCancelable(false).show();
	}

	/**
	 * Cancel resets the form for another payer; continue calls submitAuth.
	 */
	protected void showContinueDialog() {
		String content = String.format(getString(R.string.c2c_receivavles_dialog_continue_content), et_name.getText().toString());
		new BaseDialog.Builder(this).setTitle(R.string.c2c_tips).setContent(content)
				.addButton(R.string.common_cancel, new DialogOnClickListener() {
					@Override
					public boolean onClick(View view) {
						initEmptyView();
						return true;
					}
				})
				.addButton(R.string.c2c_common_continue, new DialogOnClickListener() {
					@Override
					public boolean onClick(View view) {
						submitAuth();
						return true;
					}
				}).setCancelable(false).show();
	}

	protected void submitAuth() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Fields are read again from the form, which stays filled until initEmptyView runs.
		map.put("PAYER_ACCT_NO", et_account_no.getText().toString().trim());
		map.put("MOBILE", et_mobile.getText().toString());
		map.put("AGREE_NO", newList.get(selectedAgree).getAgree_no());
		map.put("PAYEE_ACCT_NO", newList.get(selectedAgree).getAcct_no());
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
						// The payer was already added by submit, so even on auth failure a later
						// back press reports RESULT_OK.
						isEdited = true;
						return false;
					}
				});
	}

	protected void showEndDialog() {
		String content = String.format(
				getString(R.string.c2c_receivavles_dialog_end_content),
				et_name.getText().toString());

		new BaseDialog.Builder(this)
				.setTitle(R.string.c2c_tips)
				.setContent(content)
				.addButton(R.string.common_cancel,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								// Finishes with RESULT_OK and an intent with no extras.
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
								return true;
							}
						})
				.addButton(R.string.c2c_common_continue,
						new DialogOnClickListener() {
							@Override
							public boolean onClick(View view) {
								initEmptyView();
								return true;
							}
						}).setCancelable(false).show();
	}

	/**
	 * Returning every selection to -1 or null makes onCheck fail again until all pickers are
	 * chosen anew; newList is left as it is.
	 */
	protected void initEmptyView() {
		// Every call follows a successful add, so the screen now counts as edited.
		isEdited = true;
		selectedAgree = -1;
		selectedIdType = -1;
		selectedBankKey = null;
		selectedBankValue = null;
		tv_select_gather_account
				.setText(R.string.c2c_add_payer_select_gather_account);
		tv_select_gather_account.setTextColor(lightColor);
		// Placeholders are right-aligned, while pickers switch to left alignment once a value is
		// chosen.
		tv_select_gather_account.setGravity(Gravity.RIGHT);

		tv_select_type.setText(R.string.c2c_add_account_select_clip);
		tv_select_type.setGravity(Gravity.RIGHT);
		tv_select_type.setTextColor(lightColor);

		tv_select_bank.setText(R.string.c2c_add_account_select_bank);
		tv_select_bank.setGravity(Gravity.RIGHT);
		tv_select_bank.setTextColor(lightColor);

		tv_select_id_type.setText(R.string.c2c_add_payer_select_type);
		tv_select_id_type.setGravity(Gravity.RIGHT);
		tv_select_id_type.setTextColor(lightColor);

		selectedCard = -1;

		et_account_no.setText("");
		et_name.setText("");
		et_id.setText("");
		et_mobile.setText("");
	}


	/**
	 * newList is cleared first, so repeated taps do not add the same agreements twice.
	 */
	public void onGetuser(int requestCode, User user) {
		// 获取可用协议编号及账号
		newList.clear();
		for (MobCltAgreement agree : user.getAgmtList()) {
			// 只保留类型包含"1"的协议
			if (agree.getTYPE().contains("1")) {
				newList.add(agree);
			}
		}
		// The account picker opens only after the list is rebuilt.
		chooseAccount();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_payer_add;
	}

	private void initTitle() {
		commonActionBar = getCommonActionBar();
		commonActionBar.setBackImage(R.drawable.dd_icon_l_04);
	}

	/**
	 * A logged-in user opens the account picker at once; without one, the login screen is started
	 * and this screen closes.
	 */
	private void requestUser(int requestCode) {
		User user = BridgingEngine.getBE().getUser();
		REQUEST_LOGIN = requestCode;
		if (user == null) {
			goLogin(requestCode);
		} else {
			onGetuser(REQUEST_LOGIN, user);
		}
	}

	// 未登录时跳转到登录页面并关闭当前界面
	private void goLogin(int requestCode) {
		Intent intent = new Intent(this, BizActivity.class);
		intent.putExtra("className", LoginMainFragment.class.getName());
		// The login screen is started from the context that BridgingEngine returns, not from this
		// activity, so FLAG_ACTIVITY_NEW_TASK is set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BridgingEngine.getBE().getContext().startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out,
				R.anim.ce_anim_activity_in);
		finish();
	}

	/**
	 * Callback that getMobNewInit runs once the init response is available, either cached or just
	 * fetched.
	 */
	public interface OnResponse {
		public void onResponse();
	}
}
