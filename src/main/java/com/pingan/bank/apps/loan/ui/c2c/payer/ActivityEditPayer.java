/*
 * Shows one saved payer account, passed in the "data" extra, and lets the user start its
 * authorization, edit it, delete it or change whether it is a usual payer. onCreate binds the
 * views, and requestUser either sends the user to login or calls onGetuser. onGetuser keeps the
 * user's agreements whose TYPE contains "1" and calls init, which fills a read-only form. The bank
 * and ID-type choices come from MobAddInit, which getMobNewInit loads once and caches. The caller
 * gets a "mode" extra back: 0 when only the usual flag changed, and 1 after an edit, a delete or
 * an authorization.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.switchbutton.SwitchButton;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.db.DatabaseHelper;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.entity.MobAddNewInit;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ActivityEditPayer extends BaseActivityForC2C implements OnClickListener {

	/**
	 * Run once mMobAddInit is set, either right away when it is cached or after the init request
	 * succeeds.
	 */
	public interface OnResponse {
		public void onResponse();
	}

	private PaymentAccount account;
	private EditText et_name;
	private EditText et_id;
	private EditText et_mobile;
	private EditText et_account_no;
	private TextView tv_select_type;
	private TextView tv_select_gather_account;
	private TextView tv_select_bank;
	private TextView tv_select_id_type;
	private SwitchButton switchButton;
	private Button bt_submit;
	private TextView status;
	private LinearLayout linearStatus;
	private LinearLayout linearUsual;

	private CommonActionBar commonActionBar;

	private MobAddNewInit mobAddNewInit = null;
	private MobAddInit mMobAddInit = null;

	/**
	 * Each selection is -1 (or null for the bank) until something is chosen. selectedAgree indexes
	 * newList, and selectedIdType indexes both the IDS key and value lists of mMobAddInit.
	 */
	private int selectedAgree = -1;
	private int selectedIdType = -1;
	private String selectedBankKey = null;
	private String selectedBankValue = null;
	/**
	 * Holds the picker position: 0 for the first card label and 1 for the second. init may also
	 * set it to any number parsed from CARD_PB_FLAG.
	 */
	private int selectedCard = -1;

	private EditTextManager editTextManager;

	/**
	 * Request code for ActivityChooseBank; onActivityResult only acts on this code.
	 */
	public static final int REQUEST_BANK = 1024 * 2;

	private Button bt_edit;
	private Button bt_delete;
	private Button bt_open;
	/**
	 * Set by initView. It decides what onBackPressed returns and which success dialog submit
	 * shows.
	 */
	private boolean isEditing = false;

	/**
	 * Holds only the filtered agreements, so selectedAgree means nothing without this list.
	 */
	private ArrayList<MobCltAgreement> newList = new ArrayList<MobCltAgreement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		account = (PaymentAccount) getIntent().getSerializableExtra("data");

		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_papers);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_account_no = (EditText) findViewById(R.id.et_account_no);

		tv_select_type = (TextView) findViewById(R.id.tv_select_type);
		tv_select_gather_account = (TextView) findViewById(R.id.tv_select_gather_account);
		tv_select_bank = (TextView) findViewById(R.id.tv_select_bank);
		tv_select_id_type = (TextView) findViewById(R.id.tv_select_id_type);

		switchButton = (SwitchButton) findViewById(R.id.switchbutton);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		bt_edit = (Button) findViewById(R.id.bt_edit);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_open = (Button) findViewById(R.id.bt_open);

		status = (TextView) findViewById(R.id.status);
		linearStatus = (LinearLayout) findViewById(R.id.linearLayout1);
		linearUsual = (LinearLayout) findViewById(R.id.linearLayout2);

		// Submit stays hidden until initView shows it for editing.
		bt_submit.setVisibility(View.GONE);

		// onGetuser only acts on code 256, so this value and the case label must match.
		requestUser(256);
	}

	public void onGetuser(int requestCode, User user) {
		switch (requestCode) {
		case 256:
			ArrayList<MobCltAgreement> agreelList = user.getAgmtList();
			for(MobCltAgreement agree : agreelList){
				// This is a substring test, so a TYPE such as "12" is kept as well as "1".
				if(agree.getTYPE().contains("1")){					
					newList.add(agree);
				}
			}
			// init must run after newList is filled, because it looks up the payee account in
			// newList.
			init(user);
			break;

		default:
			break;
		}
	}

	private void init(User user) {
		commonActionBar.setTitle(R.string.c2c_add_account_detail);

		bt_edit.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		bt_open.setOnClickListener(this);

		et_account_no.setText(account.getPAYER_ACCT_NO());
		et_id.setText(account.getGLOBAL_ID());
		et_mobile.setText(account.getMOBILE());
		et_name.setText(account.getPAYER_ACCT_NAME());
		status.setText(getStatus(account.getAGREE_STATUS()));

		// parseInt throws if the flag is not numeric. Any value other than 0 shows the second
		// label, but selectedCard keeps the raw number; for example, 2 is later sent as "2".
		selectedCard = Integer.parseInt(account.getCARD_PB_FLAG());
		tv_select_type.setGravity(Gravity.LEFT);
		if (selectedCard == 0) {
			tv_select_type.setText("借记卡");// 0 借记卡
		} else {
			tv_select_type.setText("存折");// 1 存折
		}

		// The fields stay read-only until the user confirms editing.
		et_account_no.setEnabled(false);
		et_name.setEnabled(false);
		et_id.setEnabled(false);
		et_mobile.setEnabled(false);

		// 是否有修改权限
		boolean hasAuthEdit = true;
		if (hasAuthEdit) {
			// Only status "0" shows edit and the usual switch, and only "2" shows the open button.
			// Any other status leaves just delete.
			if ("0".equals(account.getAGREE_STATUS())) {// 已开通
				bt_edit.setVisibility(View.VISIBLE);
				linearUsual.setVisibility(View.VISIBLE);
				bt_open.setVisibility(View.GONE);
				//设置是否常用收款人
				switchButton.setChecked(account.getUsual());
				
			} else {
				bt_edit.setVisibility(View.GONE);
				linearUsual.setVisibility(View.GONE);
				if ("2".equals(account.getAGREE_STATUS())) {// 未开通
					bt_open.setVisibility(View.VISIBLE);
				} else {
					bt_open.setVisibility(View.GONE);
				}
			}
			bt_delete.setVisibility(View.VISIBLE);
		} else {
			bt_edit.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			bt_open.setVisibility(View.GONE);
		}

		int count = newList.size();
		for (int i = 0; i < count; i++) {
			// The loop has no break, so if two agreements share the account, the last index wins.
			// If none match, selectedAgree stays -1: submitAuth then sends nothing, and submit
			// leaves out AGREE_NO.
			if (newList.get(i).getAcct_no().equals(account.getPAYEE_ACCT_NO())) {
				selectedAgree = i;
				tv_select_gather_account.setText(newList.get(i).getAcct_no());
				tv_select_gather_account.setGravity(Gravity.LEFT);
				tv_select_gather_account.setCompoundDrawables(null, null, null, null);
			}
		}

		// This runs asynchronously, so the bank and ID-type labels appear only after MobAddInit
		// has loaded.
		getMobNewInit(new OnResponse() {
			@Override
			public void onResponse() {

				Iterator<?> iter = mMobAddInit.getBankHashMap().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
					// The match is on the bank's display value. The key is kept because submit
					// sends the key, not the name.
					if (entry.getValue().equals(account.getPAYER_ACCT_OPEN_BRANCH_NAME_CN())) {
						selectedBankKey = entry.getKey();
						selectedBankValue = entry.getValue();
						tv_select_bank.setText(selectedBankValue);
						tv_select_bank.setGravity(Gravity.LEFT);
					}
				}

				int count = mMobAddInit.getIDSKey().size();
				for (int i = 0; i < count; i++) {
					// The match is on the key list, but the value list supplies the label, so the
					// two lists must line up by index.
					if (account.getGLOBAL_TYPE().equals(mMobAddInit.getIDSKey().get(i))) {
						selectedIdType = i;
						tv_select_id_type.setText((CharSequence) mMobAddInit.getIDSValue().get(i));
						tv_select_id_type.setGravity(Gravity.LEFT);
					}
				}
			}
		});
	}

	private void initView() {
		isEditing = true;
		commonActionBar.setTitle(R.string.c2c_edit_account_detail);

		tv_select_type.setOnClickListener(this);
		tv_select_bank.setOnClickListener(this);
		tv_select_id_type.setOnClickListener(this);

		et_account_no.setEnabled(true);
		et_name.setEnabled(true);
		et_id.setEnabled(true);
		et_mobile.setEnabled(true);

		linearStatus.setVisibility(View.GONE);

		bt_edit.setVisibility(View.GONE);
		bt_delete.setVisibility(View.GONE);
		bt_open.setVisibility(View.GONE);
		bt_submit.setVisibility(View.VISIBLE);

		// onCheck adds the picker conditions to the field checks that EditTextManager makes for
		// bt_submit. Each picker calls innerCheck after a change, so the check runs again.
		editTextManager = new EditTextManager(new EditText[] { et_account_no, et_name, et_id, et_mobile },
				new Button[] { bt_submit }) {

			@Override
			public boolean onCheck() {
				return selectedAgree != -1 && selectedIdType != -1 && selectedBankKey != null && selectedCard != -1;
			}
		};

	}

	protected void updateUsual() {
		try {
			// The account object changes before the database write. If update throws, the
			// exception is only printed and the in-memory flag stays changed.
			account.setUsual(switchButton.isChecked());
			DatabaseHelper.getHelper().getAccountDao().update(account);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		//如果在编辑页面，点击返回，则返回0，表示没有重新刷新
		if(isEditing){			
			// No intent is attached, so the caller gets no "mode" extra.
			setResult(RESULT_CANCELED);
		}else{
			//修改了switch状态
			if (switchButton.isChecked() != account.getUsual()) {
				updateUsual();
				Intent intent = new Intent();
				intent.putExtra("mode", 0);
				// If the switch did not change, no result is set and the caller receives Android's
				// default RESULT_CANCELED.
				setResult(RESULT_OK,intent);
			}
		}
		
		
		finish();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_payer_add;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_type:
			chooseCard();
			break;
		case R.id.tv_select_bank:

			// The bank and ID-type pickers need mMobAddInit, so they wait for getMobNewInit.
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
		case R.id.bt_open:
			showContinueDialog();
			break;
		case R.id.bt_submit:
			// Submit and delete share one request, and the flag picks OPERATE_TYPE 2 or 3.
			submit(false);
			break;
		case R.id.bt_edit:
			// Editing only begins after the user confirms the tips dialog.
			showTipsDialog();
			break;
		case R.id.bt_delete:
			submit(true);
			break;
		default:
			break;
		}
	}

	protected void showContinueDialog() {
		// The account holder's name fills the format placeholder in the dialog text.
		String content = String.format(getString(R.string.c2c_receivavles_dialog_continue_content), account.getPAYER_ACCT_NAME());
		new BaseDialog.Builder(this)//
				.setTitle(R.string.c2c_tips)//
				.setContent(content)//
				.addButton(R.string.common_cancel, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						return true;
					}
				})//
				.addButton(R.string.c2c_common_continue, new DialogOnClickListener() {
					@Override
					public boolean onClick(View v) {
						submitAuth();
						return true;
					}
				})//
				.setCancelable(false)//
				.show();
	}

	protected void submitAuth() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The account number comes from the form field, but the mobile number comes from the
		// stored account.
		map.put("PAYER_ACCT_NO", et_account_no.getText().toString().trim());
		map.put("MOBILE", account.getMOBILE());
		// The map is built before this check, but with no matching agreement no request is sent.
		if (selectedAgree == -1) {
			return;
		}
		map.put("AGREE_NO", newList.get(selectedAgree).getAgree_no());
		map.put("PAYEE_ACCT_NO", newList.get(selectedAgree).getAcct_no());
		NetWorkUtils.execHttpLockScreen(this, "", "MobCltPaymentAuth.do", map,
				new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json) throws Exception {
						showEndDialog();
					}

					@Override
					public boolean onError(String code, String message) throws Exception {
						return false;
					}
				});
	}

	protected void showEndDialog() {
		String content = String.format(getString(R.string.c2c_receivavles_dialog_end_content1),account.getPAYER_ACCT_NAME());
		new BaseDialog.Builder(this)//
				.setTitle(R.string.c2c_tips)//
				.setContent(content)//
				.addButton(R.string.common_complete, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						Intent intent = new Intent();
						// Mode 1 tells the caller the list changed, the same as after an edit or a
						// delete.
						intent.putExtra("mode", 1);
						setResult(RESULT_OK, intent);
						finish();
						return true;
					}
				})//
				.setCancelable(false)//
				.show();
	}

	private void showTipsDialog() {

		new BaseDialog.Builder(this)//
				.setTitle(R.string.c2c_tips)//
				.setContent(R.string.c2c_edit_tips)//
				.addButton(R.string.common_cancel, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						return true;
					}
				})//
				.addButton(R.string.c2c_common_ensure, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						// Switches the screen into edit mode.
						initView();
						return true;
					}
				})//
				.show();

	}

	protected void chooseIdType() {
		boolean debug = false;
		if (debug) {
			final ArrayList<String> idValues = new ArrayList<String>();
			idValues.add("身份证");
			idValues.add("军官证");
			idValues.add("回乡证");
			idValues.add("户口簿");
			idValues.add("其他");

			PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this, idValues);
			if (selectedIdType != -1) {
				mCommonSpinnerDialog.setCurentItem(selectedIdType);
			}

			mCommonSpinnerDialog.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {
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
			// The picker shows the value list. The picked position later selects the key from
			// IDSKey in submit.
			PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this, mMobAddInit.getIDSValue());
			if (selectedIdType != -1) {
				mCommonSpinnerDialog.setCurentItem(selectedIdType);
			}

			mCommonSpinnerDialog.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {
				@Override
				public void onSelected(int position) {
					selectedIdType = position;
					tv_select_id_type.setGravity(Gravity.LEFT);
					tv_select_id_type.setText((CharSequence) mMobAddInit.getIDSValue().get(position));

					editTextManager.innerCheck();
				}
			});
			mCommonSpinnerDialog.show();
		}

	}

	protected void chooseBank() {
		Intent intent = new Intent(this, ActivityChooseBank.class);
		// Passes the whole MobAddInit. The chooser is expected to return "key" and "value" extras.
		intent.putExtra("data", mMobAddInit);
		startActivityForResult(intent, REQUEST_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// editTextManager exists only after initView. That is also the only place the bank picker
		// gets its click listener.
		if (requestCode == REQUEST_BANK && resultCode == RESULT_OK) {

			selectedBankKey = data.getStringExtra("key");
			selectedBankValue = data.getStringExtra("value");

			tv_select_bank.setGravity(Gravity.LEFT);
			tv_select_bank.setText(selectedBankValue);

			editTextManager.innerCheck();
		}
	}

	private void chooseCard() {

		// The order of this list defines what selectedCard means: 0 is the card and 1 is the
		// passbook.
		ArrayList<String> accountsArrayList = new ArrayList<String>();
		accountsArrayList.add(getResources().getString(R.string.c2c_payer_bank_card));
		accountsArrayList.add(getResources().getString(R.string.c2c_payer_bank_cunzhe));

		PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this, accountsArrayList);
		if (selectedCard != -1) {
			mCommonSpinnerDialog.setCurentItem(selectedCard);
		}

		mCommonSpinnerDialog.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {
			@Override
			public void onSelected(int position) {
				selectedCard = position;

				tv_select_type.setGravity(Gravity.LEFT);
				String s;
				if (position == 0) {
					s = getResources().getString(R.string.c2c_payer_bank_card);
				} else {
					s = getResources().getString(R.string.c2c_payer_bank_cunzhe);
				}
				tv_select_type.setText(s);

				editTextManager.innerCheck();
			}
		});
		mCommonSpinnerDialog.show();
	}

	private void getMobNewInit(final OnResponse onRespone) {
		// Only the first successful call sends a request. If it fails, the callback never runs and
		// mMobAddInit stays null, so the next tap tries again.
		if (mMobAddInit == null) {
			NetWorkUtils.execHttpLockScreen(this, "", "MobCltPaymentInit.do", null, new NetWorkUtils.NetWorkCallBack() {

				@Override
				public void onSuccess(String retStr, JSONObject json) throws Exception {
					// Parsed before the callback runs, so the callback can read mMobAddInit.
					mMobAddInit = GsonUtils.toObj(retStr, MobAddInit.class);
					onRespone.onResponse();
				}

				@Override
				public boolean onError(String code, String message) throws Exception {
					return false;
				}
			});
		} else {
			onRespone.onResponse();
		}

	}

	private void submit(boolean isDelete) {

		HashMap<String, String> map = new HashMap<String, String>();

		// When deleting, these fields still hold the account's own values set in init, because
		// they cannot be edited outside edit mode.
		map.put("BASE_ACCT_NO", et_account_no.getText().toString().trim());
		map.put("BASE_ACCT_NAME", et_name.getText().toString().trim());

		if (isDelete) {
			map.put("OPERATE_TYPE", "3");
		} else {
			map.put("OPERATE_TYPE", "2");
		}

		// AGREE_NO and PAYEE_ACCT_NO are left out when init found no matching agreement.
		if (selectedAgree != -1) {
			map.put("AGREE_NO", newList.get(selectedAgree).getAgree_no());
			map.put("PAYEE_ACCT_NO", newList.get(selectedAgree).getAcct_no());
		}

		// This is the bank key, not the name. It is null if init found no bank whose name matched
		// and none was picked.
		map.put("PAYER_ACCT_OPEN_BRANCH_NAME", selectedBankKey);
		map.put("MOBILE", et_mobile.getText().toString().trim());
		// Sent as the decimal text of the selection; for example, 0 becomes "0".
		map.put("CARD_PB_FLAG", new StringBuilder().append(selectedCard).toString());
		// Uses the picked key when mMobAddInit is loaded and selectedIdType set, otherwise the
		// account's own GLOBAL_TYPE.
		map.put("GLOBAL_TYPE", (mMobAddInit != null && selectedIdType != -1)
				? (String) mMobAddInit.getIDSKey().get(selectedIdType) : account.getGLOBAL_TYPE());
		map.put("GLOBAL_ID", et_id.getText().toString().trim());
		// The serial number always comes from the account passed in, not from the form.
		map.put("DETAIL_SERIAL_NO", account.getDETAIL_SERIAL_NO());
		NetWorkUtils.execHttpLockScreen(this, "", "MobCltPaymentUpdate.do", map, new NetWorkUtils.NetWorkCallBack() {

			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				// The delete button is hidden while editing, so isEditing being false means this
				// was a delete.
				if (isEditing) {
					EditUserSuccess();
				} else {
					deleteUserSuccess();
				}
			}

			@Override
			public boolean onError(String code, String message) throws Exception {
				return false;
			}
		});

	}

	private void deleteUserSuccess() {

		new BaseDialog.Builder(this)//
				.setTitle(R.string.c2c_tips)//
				.setContent(R.string.c2c_payer_delete_success)//
				.addButton(R.string.common_complete, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("mode", 1);
						setResult(RESULT_OK, intent);
						finish();
						return true;
					}
				})//
				.setCancelable(false)//
				.show();
	}

	private void EditUserSuccess() {
		new BaseDialog.Builder(this)//
				.setTitle(R.string.c2c_tips)//
				.setContent(R.string.c2c_payer_edit_success)//
				.addButton(R.string.common_complete, new DialogOnClickListener() {

					@Override
					public boolean onClick(View v) {
						// A switch change made during editing is saved locally only after the
						// server confirms the edit.
						if (switchButton.isChecked() != account.getUsual()) {
							updateUsual();
						}

						Intent intent = new Intent();
						intent.putExtra("mode", 1);
						setResult(RESULT_OK, intent);
						finish();

						return true;
					}
				})//
				.setCancelable(false)//
				.show();
	}

	private String getStatus(String agree_STATUS) {

		// Any code other than "0" to "3" gives null, which leaves the status text empty.
		return agree_STATUS.equals("0") ? "已开通" : //
				agree_STATUS.equals("1") ? "维护失败" : //
						agree_STATUS.equals("2") ? "未开通" : //
								agree_STATUS.equals("3") ? "开通中" : //
										null;
	}

	private void initTitle() {
		// This must run before init, which sets the title through commonActionBar.
		commonActionBar = getCommonActionBar();
		commonActionBar.setBackImage(R.drawable.dd_icon_l_04);
		commonActionBar.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action-bar back button takes the same path as the system back key, including
				// the result handling.
				onBackPressed();
			}
		});
	}

	private void requestUser(int requestCode) {

		User user = BridgingEngine.getBE().getUser();
		// REQUEST_LOGIN is an inherited field, and it is what gets passed to onGetuser.
		REQUEST_LOGIN = requestCode;
		if (user == null) {
			goLogin(requestCode);
		} else {
			onGetuser(REQUEST_LOGIN, user);
		}
	}

	private void goLogin(int requestCode) {
		// 跳转登陆界面
		Intent intent = new Intent(this, BizActivity.class);
		intent.putExtra("className", LoginMainFragment.class.getName());

		// The activity is started through the engine's context, and this flag is set on it. This
		// screen then closes, so it does not wait for the login result.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BridgingEngine.getBE().getContext().startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		finish();
	}
}
