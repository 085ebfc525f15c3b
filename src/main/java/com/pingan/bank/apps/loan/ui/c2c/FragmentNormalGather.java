/*
 * Lets the user pick a receiving agreement, a payer and an amount, then sends a collection request
 * in two steps. agreeList is the host activity's filtered agreement list, selectedAccount indexes
 * it, and account holds the chosen payer. A payer comes either from a saved-payer row built from
 * DatabaseHelper or from ActivityChoosePayer's result. Each change goes through setVisibility,
 * then setAccount, which refreshes the payer labels and calls manager.innerCheck. The request
 * button runs checkFee, which posts MobCltFeeQuery.do and shows the fee in a dialog. Confirming
 * runs gather, which posts MobCltRevGeneral.do. A non-empty serial clears the form and opens
 * ActivityNormalGatherResult.
 */
package com.pingan.bank.apps.loan.ui.c2c;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.dialog.CommonWheelDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.switchbutton.SwitchButton;
import com.melvitix.common.utils.CommonToastUtils;
import com.google.gson.Gson;
import com.pingan.bank.apps.loan.db.DatabaseHelper;
import com.pingan.bank.apps.loan.entity.Fee;
import com.pingan.bank.apps.loan.entity.JnlNo;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityChoosePayer;
import com.pingan.bank.apps.loan.ui.widget.AmountInputEditText;
import com.pingan.bank.apps.loan.ui.widget.BaseDialog;
import com.pingan.bank.apps.loan.ui.widget.DialogOnClickListener;
import com.pingan.bank.apps.loan.utils.EditTextManager;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 协议收款
 */
public class FragmentNormalGather extends BaseFragment implements
		android.view.View.OnClickListener {
	/***
	 * 自定义常量
	 **/
	private static final int REQUESTCODE = 256;

	/***
	 * View 控件
	 **/
	private TextView userName;// 用户名
	private TextView chooseUserTips;// 选择用户
	private TextView userAccount;// 用户帐号
	private EditText editText3;// 备注
	private Button gather;// 请求收款
	private TextView chooseAccount;// 选择账号
	private RelativeLayout current_gather_linear;// 实时到账
	private SwitchButton switchButton;// 实时到账按钮
	private LinearLayout userContractContainner;// 转账卡列表view
	private LinearLayout usual_linear;// “经常享”联系人
	private AmountInputEditText editText1;
	private ImageView choosePayer;// 选择联系人
	
	/**
	 * Built in initData over the amount field and the request button. setAccount calls it, so no
	 * path may reach setAccount before initData has assigned it.
	 */
	private EditTextManager manager;

	/***
	 * 变量
	 *****/
	private ArrayList<MobCltAgreement> agreeList;
	/**
	 * Index into agreeList, set from the wheel dialog position. Every
	 * agreeList.get(selectedAccount) lookup assumes the list is not empty.
	 */
	private int selectedAccount = 0;// 收款账户
	/**
	 * Starts as null, so onCheck counts no payer until one is chosen. minitView or setEmptyView
	 * also sets it to null.
	 */
	private PaymentAccount account = null;

	@Override
	public void onClick(View v) {
		// Dispatches the three views registered in initListener by id.
		switch (v.getId()) {
		case R.id.imageView1:
			// 选择付款方
			choosePayer();
			break;

		case R.id.button1:
			// 请求收款
			checkFee();
			break;

		case R.id.chooseAccount:
			// 选择收款账户
			chooseAccount();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_fragment_normal_gather;
	}

	@Override
	public void initView() {
		super.initView();
		userName = (TextView) findViewById(R.id.textView1);
		chooseUserTips = (TextView) findViewById(R.id.textView2);
		userAccount = (TextView) findViewById(R.id.textView3);
		userContractContainner = (LinearLayout) findViewById(R.id.user_contract_containner);
		editText1 = (AmountInputEditText) findViewById(R.id.editText1);
		editText3 = (EditText) findViewById(R.id.editText3);
		gather = (Button) findViewById(R.id.button1);
		chooseAccount = (TextView) findViewById(R.id.chooseAccount);
		current_gather_linear = (RelativeLayout) findViewById(R.id.current_gather_linear);
		switchButton = (SwitchButton) findViewById(R.id.current_gather);
		choosePayer = (ImageView) findViewById(R.id.imageView1);
		usual_linear = (LinearLayout) findViewById(R.id.usual_linear);
	}

	@Override
	public void initData() {
		super.initData();
		
		manager = new EditTextManager(new EditText[]{editText1}, new Button[]{gather}) {
			
			@Override
			public boolean onCheck() {
				// The extra condition checked here is only that a payer has been chosen; the
				// amount field is not read in this method.
				if (account != null) {
					return true;
				} else {
					return false;
				}
			}
		};
		
		// manager is assigned above this line because minitView ends in setAccount, which calls
		// manager.innerCheck.
		agreeList = ((ActivityTreatyGather) getActivity()).getNewList();
		// With no agreements, minitView is skipped, so no saved payers are loaded and the labels
		// stay as the layout sets them.
		if (!agreeList.isEmpty()) {
			minitView();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		gather.setOnClickListener(this);
		choosePayer.setOnClickListener(this);
		chooseAccount.setOnClickListener(this);
	}

	@Override
	public void setActionBar() {
		super.setActionBar();

	}

	/**
	 * 初始化界面数据
	 */
	private void minitView() {
		// 收款账号
		chooseAccount.setText(agreeList.get(selectedAccount)
				.getAccountString());
		//设置实时到账
		if (agreeList.get(selectedAccount).getLiqu_date_flag().equals("0")) {
			// The real-time row appears only when the agreement's liqu_date_flag is "0". checkFee
			// and gather test the same flag before reading the switch, so a hidden switch never
			// changes a request.
			current_gather_linear.setVisibility(View.VISIBLE);
		} else {
			current_gather_linear.setVisibility(View.GONE);
		}
		// 重置付款人帐户
		if (account != null
				&& !account.getPAYEE_ACCT_NO().equals(
						agreeList.get(selectedAccount).getAcct_no())) {
			// A payer is dropped when its PAYEE_ACCT_NO differs from the selected agreement's
			// acct_no. For example, after switching agreements in the wheel, a payer tied to the
			// previous receiving account is cleared.
			account = null;
		}
		// 负债卡列表
		initUsual();
		// 设置账号
		setAccount();
	}

	/**
	 * 负债卡列表
	 */
	private void initUsual() {
		// 转账卡
		userContractContainner.removeAllViews();
		// The rows are rebuilt on every minitView call, after the container was emptied above.
		// Each row keeps its PaymentAccount as its tag, which the click handler and setVisibility
		// read back.
		List<PaymentAccount> list = DatabaseHelper.getHelper().getAccount(
				agreeList.get(selectedAccount).getAcct_no(), true);
		if (list.size() != 0) {
			usual_linear.setVisibility(View.VISIBLE);
			for (PaymentAccount tempAccount : list) {
				TextView textView = (TextView) getActivity()
						.getLayoutInflater()
						.inflate(
								R.layout.c2c_item_usual_payer,
								userContractContainner, false);
				textView.setTag(tempAccount);
				textView.setText(tempAccount.getDiscript());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						account = (PaymentAccount) v.getTag();
						setVisibility();
					}
				});
				userContractContainner.addView(textView);
			}

			// The transition is attached after the rows are added, so only later visibility
			// changes made in setVisibility are animated, each taking 500 ms.
			resetTransition();
		} else {
			usual_linear.setVisibility(View.GONE);
		}
	}

	/***
	 * 设置动画
	 * */
	private void resetTransition() {
		LayoutTransition mTransitioner = new LayoutTransition();
		userContractContainner.setLayoutTransition(mTransitioner);
		mTransitioner.setDuration(500);
	}

	/***
	 * 设置列表view的是否显示
	 **/
	protected void setVisibility() {
		// setAccount runs first so the labels and the button check reflect the new payer before
		// the rows are toggled.
		this.setAccount();
		/** 转账 卡/账户 显示和隐藏 */
		int count = userContractContainner.getChildCount();

		if (count != 0) {
			for (int i = 0; i < count; i++) {
				View v = userContractContainner.getChildAt(i);
				PaymentAccount accountTag = (PaymentAccount) v.getTag();
				// 选中的不显示
				if (account != null && account.equals(accountTag)) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
			}

			// The whole section is hidden only when there is a single row and it is the chosen
			// payer. With two or more rows, the section keeps the visibility that initUsual gave
			// it.
			if (count == 1) {// 只有一个
				if (userContractContainner.getChildAt(0).getVisibility() == View.GONE) {
					usual_linear.setVisibility(View.GONE);
				} else {
					usual_linear.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/***
	 * 1.计算手续费
	 * **/
	private void checkFee() {
		// account must be set here, because its getters are called without a check, both here and
		// later in the dialog.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agree_no", agreeList.get(selectedAccount).getAgree_no());// 协议号
		map.put("acctType", account.getPAYER_ACCT_OPEN_BRANCH_NAME());// 付款人账户类型：卡/账户
		map.put("tranAmt", editText1.getText().toString());// 交易金额
		// "0" is sent only when the agreement flag is "0" and the switch is on. For example, flag
		// "1" with the switch on still sends "1". gather derives currentFlagChoose the same way.
		String choose = "1";// 是否是完成的活期实时到账勾选状态
		if (agreeList.get(selectedAccount).getLiqu_date_flag().equals("0")
				&& switchButton.isChecked()) {
			choose = "0";
		}
		map.put("loanFlag", choose);// 标志(标志：有无活期、协议状态)
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "MobCltFeeQuery.do",
				map, new NetWorkUtils.NetWorkCallBack() {
					@Override
					public boolean onError(String errCode, String errMsg)
							throws Exception {
						return false;
					}

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						Fee fee = new Gson().fromJson(retStr, Fee.class);
						// The dialog text is filled with the payer name, the getLastNo value, the
						// formatted amount and the formatted fee from the reply.
						new BaseDialog.Builder(getActivity()).setTitle(R.string.c2c_tips)
								.setContent(String.format(getActivity().getResources().getString(R.string.c2c_treaty_gather_fee),
										account.getPAYER_ACCT_NAME(),
										account.getLastNo(),
										StringUtil.formatNumber(editText1.getText().toString()),
										StringUtil.formatNumber(fee.getFee())))
								.addButton(R.string.common_cancel, new DialogOnClickListener() {

									@Override
									public boolean onClick(View v) {
										return true;
									}
								}).addButton(R.string.c2c_common_ensure, new DialogOnClickListener() {

									// The submit request is sent only from this confirm button,
									// after the user has seen the fee.
									@Override
									public boolean onClick(View v) {
										// 2.正式提交
										gather();
										return true;
									}
								}).show();
					}
				});
	}

	/***
	 * 2.正式提交
	 * **/
	private void gather() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AGREE_NO", agreeList.get(selectedAccount).getAgree_no());// 协议编号
		map.put("ACCT_NAME", account.getPAYER_ACCT_NAME());// 付款人名称
		map.put("ACCT_NO", account.getPAYER_ACCT_NO());// 付款人账户帐号
		map.put("CARD_PB_FLAG", account.getCARD_PB_FLAG());// 转帐卡标识
		map.put("MOBILE", account.getMOBILE());// 预留手机号
		map.put("TRAN_AMT", editText1.getText().toString());
		String remark = editText3.getText().toString();// 备注
		// The remark is trimmed, then CR, LF and every ASCII space are removed. For example, " a
		// b\nc " becomes "abc". An empty remark is sent as "".
		if (!TextUtils.isEmpty(remark)) {
			remark = remark.trim().replaceAll("[\r\n]", "").replaceAll(" ", "");
		}
		map.put("REMARK", remark);
		map.put("OUT_ACCT_NO", account.getPAYER_ACCT_NO());// 消费方卡号
		map.put("OPEN_ACCT_BRANCH_NO", account.getPAYER_ACCT_OPEN_BRANCH_NAME());// 开户行
		map.put("GLOBAL_TYPE", account.getGLOBAL_TYPE());
		map.put("GLOBAL_ID", account.getGLOBAL_ID());// 证件
		// Always "0" here; real-time handling is signalled only through currentFlagChoose.
		map.put("PAY_TYPE", "0");// 付款方式（0：常规；1：实时）
		// 如果是完成的活期实时到账勾选状态({"0":执行实时到账转账;"1":执行待日终转账;})
		if (agreeList.get(selectedAccount).getLiqu_date_flag().equals("0")
				&& switchButton.isChecked()) {
			map.put("currentFlagChoose", "0");
		} else {
			map.put("currentFlagChoose", "1");
		}

		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"MobCltRevGeneral.do", map, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public boolean onError(String errCode, String errMsg)
							throws Exception {
						return false;
					}

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						JnlNo jnlNo = new Gson().fromJson(retStr, JnlNo.class);
						// A null or empty serial shows a toast and keeps the form filled, so the
						// user can submit again.
						if (TextUtils.isEmpty(jnlNo.getJnlNo())) {
							CommonToastUtils.showToastInCenter(
									getActivity(), getString(R.string.c2c_creat_gather_failure), 0);
						} else {
							Intent intent = new Intent(getActivity(),
									ActivityNormalGatherResult.class);
							intent.putExtra("data", jnlNo);
							// The form is cleared before the result screen opens, so returning
							// shows a blank amount and payer while keeping the selected agreement.
							setEmptyView();
							startActivity(intent);
						}
					}
				});
	}

	/***
	 * 1.清空所有的view数据
	 * */
	protected void setEmptyView() {
		// selectedAccount is not reset; setAccount then shows the choose-payer prompt and re-runs
		// the button check.
		account = null;// 付款人
		editText1.setText(null);// 交易金额
		editText3.setText(null);// 备注
		setAccount();
	}

	/***
	 * 弹出框选择收款账号
	 */
	private void chooseAccount() {
		ArrayList<String> accountsArrayList = new ArrayList<String>();
		// The wheel lists each agreement's acct_no in list order, so the position it returns is a
		// valid index into agreeList.
		for (int i = 0; i < agreeList.size(); i++) {
			accountsArrayList.add(agreeList.get(i).getAcct_no());
		}
		CommonWheelDialog mCommonSpinnerDialog = new CommonWheelDialog(
				getActivity(), accountsArrayList);
		mCommonSpinnerDialog.setCurentItem(selectedAccount);
		mCommonSpinnerDialog
				.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {

					@Override
					public void onSelected(int position, String name,
							String value) {
						selectedAccount = position;
						// Rerunning minitView for the new index refreshes the label and the
						// real-time row, rebuilds the saved-payer rows and drops a payer that does
						// not match.
						minitView();
					}
				});
		mCommonSpinnerDialog.show();
	}

	/***
	 * 跳转到选择付款人
	 * */
	private void choosePayer() {
		Intent intent = new Intent(getActivity(), ActivityChoosePayer.class);
		intent.putExtra("data", agreeList.get(selectedAccount));
		intent.putExtra("mode", 1);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this request code replaces the payer, so cancelling keeps the
		// previous choice.
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
			account = (PaymentAccount) data.getSerializableExtra("data");
			setVisibility();
		}
	}

	/****
	 * 设置转账账号（卡）
	 */
	private void setAccount() {
		// With no payer, the prompt is shown and the name and number are hidden. Otherwise the
		// reverse happens and both are filled from account.
		if (account == null) {
			chooseUserTips.setVisibility(View.VISIBLE);
			userAccount.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
		} else {
			chooseUserTips.setVisibility(View.GONE);
			userAccount.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			userName.setText(account.getPAYER_ACCT_NAME());
			userAccount.setText(account.getPAYER_ACCT_NO());
		}
		
		// Runs on both branches, so the button check is re-evaluated after every payer change or
		// reset.
		manager.innerCheck();
	}
}
