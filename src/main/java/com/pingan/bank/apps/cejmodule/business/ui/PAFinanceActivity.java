/*
 * Screen that binds a fortune number to a supplier chosen on the previous screen. The supplier
 * arrives as the serializable "supplier" extra, its full name is pre-filled in grey, and three
 * rows of the shared add-supplier layout are hidden. Tapping the right-title Save button validates
 * both fields and then posts an AddCustomer request with the login token. On success, a
 * confirmation dialog returns RESULT_OK and closes the screen; on error, the server message is
 * shown. mProgressDialog is shared by the request callbacks and onDestroyEqually, and each one
 * dismisses it and sets it to null.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.Supplier;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * <p/>
 * 录入财富号
 *
 */
public class PAFinanceActivity extends PANetBaseActivity {




    /**
     * 供应商全称和供应商编号(由上一页传入)
     */
    private String supplierName ;
    /**
     * Stays null when no supplier extra is passed, and is then sent as a null customer number.
     */
    private String supplierNo ;

    /**
     * 供应商全称
     */
    private EditText et_quancheng;
    /**
     * 供应商财富号
     */
    private EditText et_caifuhao;

    public static final String  FINANCE_TYPE = "financeType";


    private Supplier supplier;


    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setRightTitle("保存");
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);

        setCustomContentView(R.layout.ce_ui_add_gongyingshang);
        setCustomTitle(getString(R.string.ce_g_finance_title));

        // Without a "supplier" extra, both name and number stay null, and the name field starts
        // empty.
        if(getIntent().getSerializableExtra("supplier")!=null){
            supplier = (Supplier)getIntent().getSerializableExtra("supplier");
            if(supplier!=null){
                supplierName = supplier.getCustomer_name() ;
                supplierNo = supplier.getCustomer_no() ;
            }
        }


        initViews();
    }


    private void initViews(){
        et_quancheng = (EditText) findViewById(R.id.et_quancheng);

        et_quancheng.setText(supplierName);
        et_quancheng.setTextColor(getResources().getColor(R.color.ce_TextGray));

        et_caifuhao = (EditText) findViewById(R.id.et_caifuhao);

        // The layout is shared with the add-supplier screen; only the name and fortune-number rows
        // are kept here.
        findViewById(R.id.layout_0).setVisibility(View.GONE);
        findViewById(R.id.layout_1).setVisibility(View.GONE);
        findViewById(R.id.layout_2).setVisibility(View.GONE);
    }



    /**
     * 验证数据
     */
    private boolean checkData(){

        boolean result = true;

        // The name is checked before the fortune number, and only the first empty field is
        // reported.
        if(StringUtils.isEmpty(et_quancheng.getText().toString())){
            result = false;
            Utils.showDialog(PAFinanceActivity.this, null, "请输入供应商全称", getResources().getString(R.string.ce_ok_btn), null, null);
        }else if(StringUtils.isEmpty(et_caifuhao.getText().toString())){
            result = false;
            Utils.showDialog(PAFinanceActivity.this, null, "请输入供应商财富号", getResources().getString(R.string.ce_ok_btn), null, null);
        }

        return result;

    }

    @Override
    protected void onRightTitleClick() {

        if(checkData()){
            bindFinance();
        }

        // The parent handler runs whether or not validation passed.
        super.onRightTitleClick();
    }


    private void bindFinance() {


        try {

            AddCustomer ct = new AddCustomer();
            ct.setCustomer_name(et_quancheng.getText().toString());
            // Customer type "1" marks the record as a supplier.
            ct.setCustomer_type("1");//1表示供应商
            ct.setCustomer_no(supplierNo);
            ct.setFortune_num(et_caifuhao.getText().toString());

            // The token stays null when there is no login payload, and the request is still sent
            // with it.
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (loginPayload != null) {
                token = loginPayload.getReturn_code();
            }
            // The dialog is kept in a field so that the success callback, the error callback or
            // onDestroyEqually can dismiss it.
            mProgressDialog = Utils.showProgressDialog(PAFinanceActivity.this);
            // This activity is passed as the request context, the same object onDestroyEqually
            // hands to cancelRequests.
            mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/trade/editCustomer", RequestParamsHelper.getCustomerGysConditionParams(token, ct), new CustomHttpResponseHandler<AddCustomer>(AddCustomer.class, PAFinanceActivity.this) {
                @Override
                protected void onSuccess(String message, AddCustomer resP) {
                    // Setting the field to null after dismissing keeps the dialog from being
                    // dismissed a second time in onDestroyEqually.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Utils.showDialog(PAFinanceActivity.this, null, "绑定财富号成功", getResources().getString(R.string.ce_ok_btn), null, new OnCusDialogInterface() {
                        @Override
                        public void onConfirmClick() {
                            // Tells the launching activity that binding succeeded, without a
                            // result Intent.
                            PAFinanceActivity.this.setResult(RESULT_OK, null);
                            finish();
                            PAFinanceActivity.this.overridePendingTransition(0, R.anim.ce_anim_activity_finish);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }

                @Override
                public void onError(String errorMessage, String message) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Shows the second callback argument, message, to the user, not errorMessage.
                    Utils.showDialog(PAFinanceActivity.this, null, message, getResources().getString(R.string.ce_ok_btn), null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog mProgressDialog;


    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();

        if(mAsyncHttpClient!=null){
            // Cancels requests started with this activity as context, so their callbacks do not
            // try to show dialogs on a destroyed screen.
            mAsyncHttpClient.cancelRequests(this,true);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
