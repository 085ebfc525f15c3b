/*
 * Collects the details of one receipt account or, when the "isZhiFu" extra is false, one payer
 * account, and sends it to the fund edit-account endpoint, either as a new account or as a change
 * to one passed in for editing. Intent extras choose add or edit mode and the wording, and in edit
 * mode they prefill the form. getIndex keeps the shown account-type label and its code (index,
 * typeIndex) in step, and the save and picker paths both call it before using them. Saving checks
 * the fields, builds a fresh account object, and posts it wrapped in a one-item list. After
 * success is confirmed, the screen finishes with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPaytPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 新增收(付)款账户
 */
public class PAAddReceiptAccountActivity extends PANetBaseActivity implements View.OnClickListener {
    private EditText et_accont_name, et_bank_account, et_open_bank;
    private TextView tv_account_type;

    /**
     * Display labels for account types, read from resources; entry i pairs with
     * type_index_arrays[i].
     */
    private String[] accountTypeArrays;
    private String[] type_index_arrays; // 与上对应的索引号的值
    private boolean isAdd;
    private boolean isZhiFu = true; // 收（付）款账户，切换
    private Dialog mProgressDialog;
    private OtherReceiptPayAccount receiptPayAccount;
    private OtherReceiptPayEdit payEdit = new OtherReceiptPayEdit();
    private String operType = "A"; // A=新增
    /**
     * Position of the current type label in accountTypeArrays, passed to the picker as its
     * preselected item; starts at 0.
     */
    private int index = 0;
    /**
     * Code sent as bank_type for the selected label; stays "" until getIndex finds a match.
     */
    private String typeIndex = "";
    private String receiptNo = ""; // 对应的货款id
    private String is_default;
    /**
     * Account id sent with the request; "0" unless edit mode replaces it with the edited account's
     * fid.
     */
    private String fid = "0";

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(R.string.ce_save_text);
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        // Each extra is read only when present, so a missing extra leaves the field default: isAdd
        // false, isZhiFu true, receiptNo "".
        if (getIntent().getSerializableExtra("isAdd") != null) {
            isAdd = getIntent().getBooleanExtra("isAdd", true);
        }
        if (getIntent().getSerializableExtra("isZhiFu") != null) {
            isZhiFu = getIntent().getBooleanExtra("isZhiFu", true);
        }
        if (getIntent().getSerializableExtra("receiptNo") != null) {
            receiptNo = getIntent().getStringExtra("receiptNo");
        }
        // Runs after isAdd and isZhiFu are read, because the title depends on both.
        setTitle();
        if (getIntent().getSerializableExtra("receiptPayAccount") != null) {
            receiptPayAccount = (OtherReceiptPayAccount)getIntent().getSerializableExtra("receiptPayAccount");
        }
        // The layout must be set before initViews, whose findViewById lookups need these views.
        setCustomContentView(R.layout.ce_ui_add_skuan_account);
        initViews();
    }

    /**
     * Picks one of four titles: add or update crossed with receipt (isZhiFu true) or payer
     * account.
     */
    private void setTitle() {
        if (isAdd) { // 增加
            if (isZhiFu) {
                setCustomTitle(getResources().getString(R.string.ce_add_receipt_account));
            } else {
                setCustomTitle(getResources().getString(R.string.ce_add_payer_account));
            }
        } else { // 更新
            if (isZhiFu) {
                setCustomTitle(getResources().getString(R.string.ce_update_receipt_account));
            } else {
                setCustomTitle(getResources().getString(R.string.ce_update_payer_account));
            }
        }
    }

    private void initViews() {
        accountTypeArrays = getResources().getStringArray(R.array.ce_account_type_array);
        type_index_arrays = getResources().getStringArray(R.array.ce_type_index_array);
        tv_account_type = (TextView)findViewById(R.id.tv_account_type);
        et_accont_name = (EditText)findViewById(R.id.et_accont_name);
        et_bank_account = (EditText)findViewById(R.id.et_bank_account);
        et_open_bank = (EditText)findViewById(R.id.et_open_bank);
        // Payer mode swaps the field hints; receipt mode keeps the layout's own hints.
        if (!isZhiFu) {
            et_accont_name.setHint("请输入付款人账户名称");
            et_bank_account.setHint("请输入付款人银行账号");
            et_open_bank.setHint("请输入付款人开户银行");
        }

        // 编辑时，赋值
        if (!isAdd && receiptPayAccount != null) {
            // Keeps is_default and fid so that saving an edited account sends them back unchanged.
            is_default = receiptPayAccount.getIs_default();
            fid = receiptPayAccount.getFid();
            et_accont_name.setText(receiptPayAccount.getName());
            et_bank_account.setText(receiptPayAccount.getBank_no());
            et_open_bank.setText(receiptPayAccount.getBank_name());
            String type = receiptPayAccount.getBank_type();
            // The stored bank_type code is turned into its label by StringUtils.getBankType, and
            // that label sets both the picker index and the shown text.
            getIndex(StringUtils.getBankType(type, this));
            tv_account_type.setText(StringUtils.getBankType(type, this));
        }
        findViewById(R.id.layout_account_type).setOnClickListener(this);
        // Syncs index and typeIndex with whatever label is shown now, which in add mode is the
        // layout's initial text.
        getIndex(tv_account_type.getText().toString());
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        if (checkEditText()) {
            // 索引号
            getIndex(tv_account_type.getText().toString());

            // A new object is built on every save, so only the fields set here are sent; an empty
            // is_default becomes "".
            receiptPayAccount = new OtherReceiptPayAccount();
            receiptPayAccount.setBank_name(et_open_bank.getText().toString());
            receiptPayAccount.setBank_no(et_bank_account.getText().toString());
            receiptPayAccount.setBank_type(typeIndex);
            receiptPayAccount.setName(et_accont_name.getText().toString());
            receiptPayAccount.setFid(fid);
            receiptPayAccount.setIs_default(StringUtils.isNotEmpty(is_default) ? is_default : "");

            editFundAccount(receiptPayAccount);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_account_type:
                getIndex(tv_account_type.getText().toString());
                // Refreshes index first so the dialog opens with the current type already checked.
                Utils.showSingleChoiceItemsDialog(this, index, tv_account_type, accountTypeArrays); // 弹出对话框
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, account number, bank and type in that order, shows a dialog for the first empty
     * one only, and returns false if any is empty.
     */
    private boolean checkEditText() {
        boolean isValidate = true;
        String name = et_accont_name.getText().toString();
        String bankAccount = et_bank_account.getText().toString();
        String openBank = et_open_bank.getText().toString();
        String strType = tv_account_type.getText().toString();
        if (StringUtils.isEmpty(name)) {
            isValidate = false;
            Utils.showDialog(PAAddReceiptAccountActivity.this, null, "账户名称不能为空！",
                getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(bankAccount)) {
            isValidate = false;
            Utils.showDialog(PAAddReceiptAccountActivity.this, null, "银行账号不能为空！",
                getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(openBank)) {
            isValidate = false;
            Utils.showDialog(PAAddReceiptAccountActivity.this, null, "开户银行不能为空！",
                getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(strType)) {
            isValidate = false;
            Utils.showDialog(PAAddReceiptAccountActivity.this, null, "账户类型不能为空！",
                getResources().getString(R.string.ce_ok_btn), null, null);
        }

        return isValidate;
    }

    /**
     * Matches typeName against the first seven labels in order; on a match at i, index = i and
     * typeIndex = type_index_arrays[i]. For example, the label at position 2 gives index 2 and the
     * third type code. If nothing matches, both keep their previous values. Both arrays must have
     * an entry for every position the chain reaches.
     */
    private void getIndex(String typeName) {
        if (accountTypeArrays[0].equals(typeName)) {
            index = 0;
            typeIndex = type_index_arrays[0];
        } else if (accountTypeArrays[1].equals(typeName)) {
            index = 1;
            typeIndex = type_index_arrays[1];
        } else if (accountTypeArrays[2].equals(typeName)) {
            index = 2;
            typeIndex = type_index_arrays[2];
        } else if (accountTypeArrays[3].equals(typeName)) {
            index = 3;
            typeIndex = type_index_arrays[3];
        } else if (accountTypeArrays[4].equals(typeName)) {
            index = 4;
            typeIndex = type_index_arrays[4];
        } else if (accountTypeArrays[5].equals(typeName)) {
            index = 5;
            typeIndex = type_index_arrays[5];
        } else if (accountTypeArrays[6].equals(typeName)) {
            index = 6;
            typeIndex = type_index_arrays[6];
        }
    }

    /**
     * 基金信息--修改货款账户信息
     * 
     * @param receiptPayAccount
     */
    private void editFundAccount(OtherReceiptPayAccount receiptPayAccount) {
        try {
            // The token is the login payload's return code, or null when no login payload exists.
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            // payEdit is one shared field: each call overwrites its id (the related payment
            // record), operation type and one-item account list.
            payEdit.setId(receiptNo);
            payEdit.setOper_type(operType);
            ArrayList<OtherReceiptPayAccount> list = new ArrayList<OtherReceiptPayAccount>();
            list.add(receiptPayAccount);
            payEdit.setList(list);
            // The progress dialog is shown before posting and dismissed in both callbacks; it is
            // nulled afterwards so a second dismiss is skipped.
            mProgressDialog = Utils.showProgressDialog(this);
            mAsyncHttpClient.post(
                PAAddReceiptAccountActivity.this,
                "https://api.bank.example/loanbankapp/router.doapi/fund/editaccount",
                RequestParamsHelper.editFundAccount(token, payEdit),
                new CustomHttpResponseHandler<OtherReceiptPaytPayload>(OtherReceiptPaytPayload.class, PAAddReceiptAccountActivity.this) {
                    @Override
                    protected void onSuccess(String status, OtherReceiptPaytPayload response) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // The message says "新增" in add mode and "修改" in edit mode, followed by
                        // "成功！".
                        String s = isAdd ? "新增" : "修改";
                        String msg = new StringBuilder(s).append("成功！").toString();
                        Utils.showDialog(PAAddReceiptAccountActivity.this, null, msg,
                            getResources().getString(R.string.ce_ok_btn), null, new OnCusDialogInterface() {
                                @Override
                                public void onConfirmClick() {
                                    // Only the confirm button returns RESULT_OK and closes the
                                    // screen; cancel does nothing.
                                    setResult(RESULT_OK, null);
                                    finish();
                                    overridePendingTransition(0, R.anim.ce_anim_activity_finish);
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
                        // The server's error text is shown as is, and the form stays open for
                        // another try.
                        Utils.showDialog(PAAddReceiptAccountActivity.this, null, msg, "确定", null, null);
                    }
                });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and not reported to
            // the user.
            e.printStackTrace();
        }
    }
}
