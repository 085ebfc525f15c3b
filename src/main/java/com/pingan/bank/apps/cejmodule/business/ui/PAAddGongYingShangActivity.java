/*
 * Screen for adding or editing either a supplier or a customer record through a form of five text
 * fields. On creation it reads an optional supplier or customer from the intent, binds the fields,
 * then uses the integer type extra to choose the title and hint and, in the edit modes, to prefill
 * the form. Tapping the right title button validates the fields in a fixed order. If every check
 * passes, it builds an AddCustomer, posts it to the add or edit endpoint with the login return
 * code as token, and keeps a progress dialog up until the response handler shows a result dialog.
 * Confirming a success dialog returns RESULT_OK and closes the screen.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.Customer;
import com.pingan.bank.apps.cejmodule.business.resmodel.Supplier;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.constant.MyBusinessType;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAAddGongYingShangActivity extends PANetBaseActivity {
	/**
	 * Intent extra key carrying the int value of a MyBusinessType, which selects between adding
	 * and editing a supplier or a customer.
	 */
	public static final String GONGYINGSHANG_TYPE = "gongYingShangType";

	private EditText et_jiancheng;
	private EditText et_quancheng;
	private EditText et_phone;
	private EditText et_phonebook;
	private EditText et_caifuhao;

	/**
	 * Stays 0 unless the type extra is present; enterType and saveCustmoer both re-read it from
	 * the intent before converting it with MyBusinessType.factory.
	 */
	private int gongYingShangTypeValue;
	private MyBusinessType gongYingShangType = MyBusinessType.GONGYINGSHANG;

	/**
	 * The supplier is read only for GONGYINGSHANG_UPDATE and the customer only for KEHU_UPDATE;
	 * the other modes ignore both.
	 */
	private Supplier supplier;
	private Customer customer;

	/**
	 * Held so that either network callback can dismiss it; it is set to null after dismissal, so a
	 * later dismiss is skipped.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setRightTitle("保存");
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_add_gongyingshang);

		// Extras are read before enterType, which needs them to prefill the fields in edit mode.
		if (this.getIntent().getSerializableExtra("supplier") != null) {
			supplier = (Supplier) this.getIntent().getSerializableExtra(
					"supplier");
		}

		if (this.getIntent().getSerializableExtra("customer") != null) {
			customer = (Customer) this.getIntent().getSerializableExtra(
					"customer");
		}

		// Views must be bound after setCustomContentView and before enterType, because enterType
		// writes hints and text into them.
		initViews();

		enterType();

	}

	/**
	 * Resolves the screen type, then sets the title and the full-name hint; the two add modes also
	 * pass a code to recordToLog, and the two edit modes copy the passed record into the form.
	 */
	private void enterType() {
		if (getIntent().getSerializableExtra(GONGYINGSHANG_TYPE) != null) {
			gongYingShangTypeValue = getIntent().getIntExtra(
					GONGYINGSHANG_TYPE, MyBusinessType.GONGYINGSHANG.getValue());
		}

		gongYingShangType = MyBusinessType.factory(gongYingShangTypeValue);
		if (gongYingShangType == MyBusinessType.GONGYINGSHANG) {
			recordToLog("060106");
			setCustomTitle(getString(R.string.ce_add_gongyingshang));
			et_quancheng.setHint(getString(R.string.ce_input_gname));

		} else if (gongYingShangType == MyBusinessType.GONGYINGSHANG_UPDATE) {
			setCustomTitle(getString(R.string.ce_update_gongyingshang));

			et_quancheng.setHint(getString(R.string.ce_input_gname));
			if (supplier != null) {
				et_quancheng.setText(supplier.getCustomer_name());
				// The record number is stored as the full-name field's tag; saveCustmoer reads it
				// back as customer_no for the edit request.
				et_quancheng.setTag(supplier.getCustomer_no());
				et_phone.setText(supplier.getPhone_num());
				et_caifuhao.setText(supplier.getFortune_num());
				String fristName = supplier.getFisrt_name();
				String shortName = supplier.getCustomer_short_name();
				et_phonebook.setText(StringUtils.isNotEmpty(fristName) ? fristName
						: "");
				et_jiancheng.setText(StringUtils.isNotEmpty(shortName) ? shortName
						: "");
			}
		} else if (gongYingShangType == MyBusinessType.KEHU) {
			setCustomTitle(getString(R.string.ce_add_kehu));
			et_quancheng.setHint(getString(R.string.ce_input_cname));
			recordToLog("060205");
		} else if (gongYingShangType == MyBusinessType.KEHU_UPDATE) {
			setCustomTitle(getString(R.string.ce_update_kehu));
			et_quancheng.setHint(getString(R.string.ce_input_cname));
			// Without a passed customer the form stays empty and no tag is set on the full-name
			// field.
			if (customer != null) {
				et_quancheng.setText(customer.getCustomer_name());
				et_quancheng.setTag(customer.getCustomer_no());
				et_phone.setText(customer.getPhone());
				et_caifuhao.setText(customer.getFinance_no());
				String fristName = customer.getFisrt_name();
				String shortName = customer.getCustomer_short_name();
				et_phonebook.setText(StringUtils.isNotEmpty(fristName) ? fristName
						: "");
				et_jiancheng.setText(StringUtils.isNotEmpty(shortName) ? shortName
						: "");
			}
		}
	}

	private void initViews() {

		et_quancheng = (EditText) findViewById(R.id.et_quancheng);
		et_jiancheng = (EditText) findViewById(R.id.et_jiancheng);
		et_phonebook = (EditText) findViewById(R.id.et_phonebook);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_caifuhao = (EditText) findViewById(R.id.et_caifuhao);
	}

	@Override
	protected void onRightTitleClick() {
		// checkEditText shows its own dialog on failure, so a false result simply leaves the form
		// open.
		if (checkEditText()) {
			saveCustmoer();
		}

	}

	private void saveCustmoer() {
		try {
			final AddCustomer ct = new AddCustomer();
			ct.setCustomer_name(et_quancheng.getText().toString());
			
			if (getIntent().getSerializableExtra(GONGYINGSHANG_TYPE) != null) {
				gongYingShangTypeValue = getIntent().getIntExtra(
						GONGYINGSHANG_TYPE,
						MyBusinessType.GONGYINGSHANG.getValue());
			}

			gongYingShangType = MyBusinessType
					.factory(gongYingShangTypeValue);
			

			// Add modes send customer_type "1" for a supplier or "0" for a customer with an empty
			// customer_no; edit modes send the same type codes with the number kept in the tag by
			// enterType.
			if (gongYingShangType == MyBusinessType.GONGYINGSHANG) {
				ct.setCustomer_type("1");// 供应商
				ct.setCustomer_no("");
			} else if (gongYingShangType == MyBusinessType.KEHU) {
				ct.setCustomer_type("0");// 客户
				ct.setCustomer_no("");
			} else if (gongYingShangType == MyBusinessType.GONGYINGSHANG_UPDATE) {
				ct.setCustomer_type("1");// 供应商
				ct.setCustomer_no(et_quancheng.getTag().toString());
			} else if (gongYingShangType == MyBusinessType.KEHU_UPDATE) {
				ct.setCustomer_type("0");// 客户
				ct.setCustomer_no(et_quancheng.getTag().toString());
			}
			ct.setCustomer_short_name(et_jiancheng.getText().toString());
			ct.setPhone(et_phone.getText().toString());
			ct.setLink_man(et_phonebook.getText().toString());
			ct.setFortune_num(et_caifuhao.getText().toString());
			ct.setCustomer_short_name(et_jiancheng.getText().toString());
			// The token stays null when no login payload is available; otherwise the payload's
			// return code is sent as the token.
			String token = null;
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			// The URL stays empty if the type matches none of the four cases.
			String URL = "";
			if (gongYingShangType == MyBusinessType.GONGYINGSHANG_UPDATE
					|| gongYingShangType == MyBusinessType.KEHU_UPDATE) {// 更新
				URL = "https://bank-api.example/loanbankapp/router.doapi/trade/editCustomer";
			} else if (gongYingShangType == MyBusinessType.KEHU
					|| gongYingShangType == MyBusinessType.GONGYINGSHANG) {// 添加
				URL = "https://bank-api.example/loanbankapp/router.doapi/trade/newCustomer";
			}
			// Shown before the post; both onSuccess and onError dismiss it.
			mProgressDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient.post(this, URL,
					RequestParamsHelper.getCustomerGysConditionParams(token,
							ct), new CustomHttpResponseHandler<AddCustomer>(
							AddCustomer.class, this) {

						@Override
						protected void onSuccess(String status,
								AddCustomer response) {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}

							String msg = "";
							// The "02" check runs before the per-type texts. For the two add modes
							// it replaces the plain success text with a notice that a record of
							// the same name exists on the other side, whose short name and 财富号 are
							// reused.
							if (response != null
									&& "02".equals(response
											.getMessage())) {
								if (gongYingShangType == MyBusinessType.GONGYINGSHANG) {
									msg = "添加成功！但由于存在同名客户，故该供应商简称和财富号将沿用原同名客户的信息，若需变更简称或财富号请在“选择客户”页面修改！";
								} else if (gongYingShangType == MyBusinessType.KEHU) {
									msg = "添加成功！但由于存在同名供应商，故该客户简称和财富号将沿用原同名供应商的信息，若需变更简称或财富号请在“选择供应商”页面修改！";
								}
							} else if (gongYingShangType == MyBusinessType.GONGYINGSHANG_UPDATE) {
								msg = "修改供应商成功";
							} else if (gongYingShangType == MyBusinessType.GONGYINGSHANG) {
								msg = "新增供应商成功";
							} else if (gongYingShangType == MyBusinessType.KEHU_UPDATE) {
								msg = "修改客户成功";
							} else if (gongYingShangType == MyBusinessType.KEHU) {
								msg = "新增客户成功";
							}

							Utils.showDialog(
									PAAddGongYingShangActivity.this,
									null,
									msg,
									getResources().getString(
											R.string.ce_ok_btn),
									null,
									new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											// The caller receives RESULT_OK with no data, and the
											// screen closes with the finish animation.
											setResult(Activity.RESULT_OK, null);
											finish();
											overridePendingTransition(0,
													R.anim.ce_anim_activity_finish);
										}

										@Override
										public void onCancelClick() {

										}
									});

						}

						@Override
						public void onError(String status, String msg) {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}

							Utils.showDialog(
									PAAddGongYingShangActivity.this,
									null,
									msg,
									getResources().getString(
											R.string.ce_ok_btn), null,
									null);
						}
					});
		} catch (Exception e) {
			// An exception while building or sending the request, for example from reading a tag
			// that enterType never set, is only printed; no dialog is shown for it.
			e.printStackTrace();
		}
	}

	/**
	 * Checks the fields in a fixed order and shows a dialog for the first failure only. For
	 * example, a 31-character full name fails the 30 limit, and that message appears even if the
	 * short name is also too long. Limits count Java chars: full name 1 to 30, short name up to
	 * 12, contact up to 20, 财富号 up to 7. The phone is checked with isValidMobile only when it is
	 * non-empty.
	 */
	private boolean checkEditText() {
		boolean isValidate = true;
		String quanchen = et_quancheng.getText().toString();

		String jianchen = et_jiancheng.getText().toString();

		String linkman = et_phonebook.getText().toString();

		String phoneNumber = et_phone.getText().toString();
		String caifuhao = et_caifuhao.getText().toString();

		if (StringUtils.isEmpty(quanchen)) {
			isValidate = false;
			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					"全称不能为空！",
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		} else if (quanchen.length()>30) {
			isValidate = false;
			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					"全称不能超过30位",
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		} else if (jianchen.length() > 12) {
			isValidate = false;
			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					"简称不能超过12位",
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		} else if (linkman.length() > 20) {
			isValidate = false;
			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					"联系人不能超过20位",
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		} else if (StringUtils.isNotEmpty(phoneNumber)
				&& !StringUtils.isValidMobile(phoneNumber)) {
			isValidate = false; 
			String message = "手机号不是一个有效的号码";

			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					message,
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		} else if (caifuhao.length() > 7) {
			isValidate = false;
			Utils.showDialog(
					PAAddGongYingShangActivity.this,
					null,
					"财富号不能超过7位！",
					PAAddGongYingShangActivity.this.getResources().getString(
							R.string.ce_ok_btn), null, null);
		}
		// True only when no branch above fired, so saveCustmoer runs only on a fully valid form.
		return isValidate;
	}

}
