/*
 * Runs an activity sized like a dialog (7/8 of the screen width) where the user fills in one
 * payment or receipt line: counterparty account, settlement account, cost center, fund type,
 * amount and remark. Four selector fields each open a picker activity with startActivityForResult,
 * and onActivityResult writes the picked name into the field's text and its id into the field's
 * tag. Both submit buttons run the same checks and then call addStorageInfos, which broadcasts the
 * assembled item inside this package. The go button clears the form for another entry, while ok
 * shows a dialog that closes the activity with RESULT_OK. With the "update" extra set, the fields
 * are pre-filled from "accountsList" and the go button is hidden.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailAccountsList;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

/**
 * <b>功能：</b>付款单<br>
 */
public class PAAddFuKuanDanDialog extends PABaseActivity implements
		View.OnClickListener {
	private EditText ed_beizhu;// 备注

	/**
	 * Each selector TextView shows a display name as its text and carries the matching id as its
	 * tag; addStorageInfos reads both, and clear resets both.
	 */
	private TextView tv_supplier_account_name;// 往来单位账户
	private TextView tv_acctName;// 结算账户
	private EditText ed_fukuanPayment;// 付款金额

	private TextView tv_cost_name;// 成本中心单位
	private TextView tv_fund_name;// 收款款项类型

	// 提示对话框
	private AlertDialog tempDialog;

	/**
	 * Read from the "update" extra in onCreateEqually; it decides whether the form is pre-filled,
	 * whether the go button shows, and which success message getOK uses.
	 */
	private boolean isUpdate = false;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setContentView(R.layout.ce_ui_add_fukuandan);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Multiplying before dividing keeps integer precision: on a 1080-pixel-wide display, 1080
		// * 7 = 7560 and 7560 / 8 = 945 pixels.
		int width = display.getWidth() * 7 / 8; // 设置宽度为屏幕的7/8
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		getWindow().setAttributes(lp);
		initDialogViews();

		// This must come after initDialogViews, because initDate writes into the views that method
		// looks up.
		isUpdate = getIntent().getBooleanExtra("update", false);
		if (isUpdate) {
			initDate();
			// In edit mode the go button, which keeps the activity open and clears the form, is
			// hidden, so ok is the only submit path.
			findViewById(R.id.re_layout_btn_go).setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each name into a field's text and each id into its tag, the same pairing that
	 * onActivityResult produces; a missing "accountsList" extra leaves the fields as
	 * initDialogViews set them.
	 */
	private void initDate() {
		FundPayMentDetailAccountsList fundPayMentDetailAccountsList = (FundPayMentDetailAccountsList) getIntent()
				.getSerializableExtra("accountsList");
		if (fundPayMentDetailAccountsList != null) {
			ed_beizhu.setText(fundPayMentDetailAccountsList.getDescription());
			tv_supplier_account_name
					.setText(fundPayMentDetailAccountsList
							.getSupplier_account_name());
			tv_supplier_account_name
					.setTag(fundPayMentDetailAccountsList
							.getSupplier_Account_id());

			ed_fukuanPayment.setText(fundPayMentDetailAccountsList
					.getAcct_payment());

			tv_acctName.setText(fundPayMentDetailAccountsList.getAcct_name());

			tv_acctName.setTag(fundPayMentDetailAccountsList.getAcct_id());
			tv_cost_name.setText(fundPayMentDetailAccountsList.getCost_name());
			tv_cost_name.setTag(fundPayMentDetailAccountsList.getCost_id());

			tv_fund_name.setText(fundPayMentDetailAccountsList.getFund_name());
			tv_fund_name.setTag(fundPayMentDetailAccountsList.getFund_id());
		}

	}

	private void initDialogViews() {
		ed_beizhu = (EditText) findViewById(R.id.ed_beizhu);

		tv_supplier_account_name = (TextView) findViewById(R.id.tv_supplier_account_name);
		tv_supplier_account_name.setOnClickListener(this);

		tv_acctName = (TextView) findViewById(R.id.tv_acctName);
		tv_acctName.setOnClickListener(this);
		ed_fukuanPayment = (EditText) findViewById(R.id.ed_fukuanPayment);

		tv_fund_name = (TextView) findViewById(R.id.tv_fund_name);
		// Fund and cost fields start with empty text; the submit checks reject an empty fund name.
		tv_fund_name.setText("");
		tv_fund_name.setOnClickListener(this);

		tv_cost_name = (TextView) findViewById(R.id.tv_cost_name);
		tv_cost_name.setText("");
		tv_cost_name.setOnClickListener(this);

		findViewById(R.id.re_layout_btn_cancel).setOnClickListener(this);
		findViewById(R.id.re_layout_btn_go).setOnClickListener(this);
		findViewById(R.id.re_layout_btn_ok).setOnClickListener(this);

		// When "oper_type" is "R", the amount label is relabelled as a receipt amount; any other
		// value keeps the layout's label.
		if (getIntent().getStringExtra("oper_type").equals("R")) {
			((TextView) findViewById(R.id.tv_jine3)).setText("收款金额:");
		}

	}

	/**
	 * Builds a new item from the current field contents on every call, so nothing from an earlier
	 * submission carries over.
	 */
	private void addStorageInfos() {

		FundPayMentDetailAccountsList item = new FundPayMentDetailAccountsList();

		try {
			// A field that was never picked has a null tag, so toString throws and the catch
			// stores an empty id instead; after clear the tag is already "".
			item.setSupplier_Account_id((tv_supplier_account_name.getTag())
					.toString());

		} catch (Exception e) {
			item.setSupplier_Account_id("");
		}
		try {
			item.setAcct_id((tv_acctName.getTag()).toString());
		} catch (Exception e) {
			item.setAcct_id("");
		}
		try {
			item.setCost_id((tv_cost_name.getTag()).toString());
		} catch (Exception e) {
			item.setCost_id("");
		}
		try {
			item.setFund_id((tv_fund_name.getTag()).toString());
		} catch (Exception e) {
			item.setFund_id("");
		}

		item.setAcct_name(tv_acctName.getText().toString().trim());
		item.setCost_name(tv_cost_name.getText().toString().trim());
		item.setDescription(ed_beizhu.getText().toString().trim());
		item.setFund_name(tv_fund_name.getText().toString().trim());
		item.setAcct_payment(ed_fukuanPayment.getText().toString().trim());
		item.setSupplier_account_name(tv_supplier_account_name.getText()
				.toString());

		// setPackage limits delivery of this broadcast to receivers in this app's own package; the
		// item travels under "accountsList" together with the "hexiao" extra.
		Intent intent = new Intent("com.bank.pingan.shoufukuanReceiver");
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("accountsList", item);
		intent.putExtras(bundle);
		intent.putExtra("hexiao", "au");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 matches case 1 in onActivityResult, which reads back an
		// OtherReceiptPayAccount.
		case R.id.tv_supplier_account_name:
			String supplierName = getIntent().getStringExtra("supplierName");
			String supplierNo = getIntent().getStringExtra("supplierNo");
			String furen = getIntent().getStringExtra("furen");
			Intent it = new Intent(this, PAOtherReceiptPayAccountActivity.class);
			it.putExtra("supplierName", supplierName);
			it.putExtra("supplierNo", supplierNo);
			it.setFlags(1);
			it.putExtra("furen", furen);
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;

		case R.id.re_layout_btn_cancel:
			finish();

			break;
		case R.id.re_layout_btn_go:

			// Checks run in a fixed order (fund name, settlement account, then amount), and the
			// first failure shows a non-closing dialog and returns without broadcasting.
			if (StringUtils.isEmpty(tv_fund_name.getText().toString())) {
				showDialog("款项用途不能为空", false);
				return;
			}

			if (StringUtils.isEmpty(tv_acctName.getText().toString())) {
				showDialog("结算账户不能为空", false);
				return;
			}

			String str = ed_fukuanPayment.getText().toString();
			if (StringUtils.isNotEmpty(str)) {
				/**
				 * 判断款项的数额
				 */
				if (str.contains(".")) {
					// Only lengths are compared: "1234567890123.5" has a 13-character integer part
					// and is rejected, "12.345" has three decimals and is rejected, and "12.34"
					// passes.
					if (str.substring(0, str.indexOf(".")).length() > 12) {
						showDialog("金额不能超过12位", false);
						return;
					}

					if (ed_fukuanPayment.getText().toString()
							.substring(str.indexOf(".") + 1, str.length())
							.length() > 2) {
						showDialog("只能输入两位小数。", false);
						return;
					}
				} else {
					// Without a decimal point the whole string counts as the integer part, so 13
					// characters are rejected.
					if (str.length() > 12) {
						showDialog("金额不能超过12位", false);
						return;
					}
				}
				// After broadcasting, the form is cleared and the activity stays open for the next
				// entry.
				addStorageInfos();
				clear();
				return;
			} else {
				showDialog("请输入金额", false);
				return;
			}

		case R.id.re_layout_btn_ok:
			/**
			 * 判断是否填写金额，以及格式是否正确
			 */

			getOK();

			break;

		case R.id.tv_cost_name:

			// 成本中心
			Intent intent_cost = new Intent(this, PAFundCostTypeActivity.class);
			// The same picker activity serves cost centers and fund types; the "type" extra
			// selects which list it offers, and the request codes 115 and 116 tell the results
			// apart.
			intent_cost.putExtra("type", "cost");
			startActivityForResult(intent_cost, 115);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;

		case R.id.tv_fund_name:

			/**
			 * 款项类型
			 */
			Intent fundIntent = new Intent(this, PAFundCostTypeActivity.class);
			fundIntent.putExtra("type", "query");
			startActivityForResult(fundIntent, 116);

			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);

			break;
		case R.id.tv_acctName:

			Intent checkedListintent = new Intent(this,
					PAFundCostAccountListActivity.class);
			// Request code 117 maps the returned "accname" and "accid" onto the settlement account
			// field.
			startActivityForResult(checkedListintent, 117);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);

			break;
		default:
			break;
		}

	}

	/**
	 * Tags are reset to "" rather than null, so the next addStorageInfos call reads "" directly
	 * instead of going through the catch branch.
	 */
	private void clear() {
		ed_beizhu.setText("");

		ed_fukuanPayment.setText("");
		tv_supplier_account_name.setText("");
		tv_supplier_account_name.setTag("");
		tv_acctName.setText("");
		tv_acctName.setTag("");

		tv_cost_name.setText("");
		tv_cost_name.setTag("");

		tv_fund_name.setText("");
		tv_fund_name.setTag("");

	}

	/**
	 * Runs the same checks as the go button, but on success it passes true to showDialog, so
	 * confirming the message finishes the activity with RESULT_OK instead of clearing the form.
	 */
	private void getOK() {
		String str = ed_fukuanPayment.getText().toString();
		if (StringUtils.isEmpty(tv_fund_name.getText().toString())) {
			showDialog("款项用途不能为空", false);
			return;
		}

		if (StringUtils.isEmpty(tv_acctName.getText().toString())) {
			showDialog("结算账户不能为空", false);
			return;
		}

		if (StringUtils.isNotEmpty(str)) {
			/**
			 * 判断款项的数额
			 */
			if (str.contains(".")) {
				if (str.substring(0, str.indexOf(".")).length() > 12) {
					showDialog("金额不能超过12位", false);
					return;
				}

				if (ed_fukuanPayment.getText().toString()
						.substring(str.indexOf(".") + 1, str.length()).length() > 2) {
					showDialog("只能输入两位小数。", false);
					return;
				}
			} else {
				if (str.length() > 12) {
					showDialog("金额不能超过12位", false);
					return;
				}
			}
			addStorageInfos();
			String message = "添加成功";
			if (isUpdate) {
				message = "修改成功";
			}
			showDialog(message, true);
		} else {
			showDialog("请输入金额", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or null data leaves the field unchanged; otherwise the returned name
		// goes to the text and the id to the tag.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getExtras();
				OtherReceiptPayAccount it = (OtherReceiptPayAccount) bd
						.getSerializable("receiptPayAccount");
				tv_supplier_account_name.setText(it.getName());
				tv_supplier_account_name.setTag(it.getFid());
			}
			break;

		case 115:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getExtras();
				tv_cost_name.setText(bd.getString("costName"));
				tv_cost_name.setTag(bd.getString("costId"));
			}
			break;
		case 116:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getExtras();
				tv_fund_name.setText(bd.getString("fundName"));
				tv_fund_name.setTag(bd.getString("fundId"));
			}
			break;
		case 117:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getExtras();
				tv_acctName.setText(bd.getString("accname"));
				tv_acctName.setTag(bd.getString("accid"));

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 显示提示对话框，isListener 为 true 时点击确定后关闭该页面
	 * 
	 * @param info 提示内容
	 * @param isListener 是否关闭该页面
	 */
	private void showDialog(String info, final boolean isListener) {
		// A new dialog is built on each call and stored in tempDialog so the button listener can
		// dismiss it; the field always refers to the most recently shown dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.add_fukuan_dialog, null);

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText(info);

		Button but_ok = (Button) view.findViewById(R.id.but_ok);
		but_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When isListener is true, the activity reports RESULT_OK and finishes, and
				// overridePendingTransition runs after finish so the exit animation applies to
				// this closing.
				if (isListener) {
					setResult(Activity.RESULT_OK, null);
					finish();
					overridePendingTransition(0,
							R.anim.ce_anim_activity_finish);
					tempDialog.dismiss();
				} else {
					tempDialog.dismiss();
				}

			}
		});

		tempDialog = alertDialog.create();
		// Setting the view with zero spacing makes the inflated layout fill the dialog without the
		// builder's default padding.
		tempDialog.setView(view, 0, 0, 0, 0);
		tempDialog.show();

	}
}
