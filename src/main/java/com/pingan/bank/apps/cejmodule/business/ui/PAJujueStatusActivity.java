/*
 * Shows either a remark passed in by the caller or a rejection reason fetched from the server for
 * one bill. onCreateEqually sets up the page and reads the bill number, which also becomes the
 * title. initViews then picks the source. For the remark literal it shows the "description" extra.
 * Otherwise it shows a progress dialog and posts a status request built from the login token and
 * bill number, and the callbacks dismiss the dialog and show either the reason or the error
 * message. Requests started with this activity are cancelled on destroy.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.OrderStatus;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

/**
 * 拒绝原因/备注展示页面
 */
public class PAJujueStatusActivity extends PANetBaseActivity {
    /**
     * Empty default keeps the equals call in initViews from seeing null when no "billno" extra was
     * passed.
     */
    private String billno = "";
    private TextView tv_order_reason;
    private String description = "";
    private Dialog mDialog;
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle("拒绝原因");
        invisbleRightTitle();
        setCustomContentView(R.layout.ce_ui_order_status_reason);
        // The extra is read only when present, so a missing bill number leaves the title set
        // above.
        if (getIntent().getSerializableExtra("billno")!=null){
            billno = getIntent().getStringExtra("billno");
            setCustomTitle(billno);
        }
        initViews();
    }
    private void initViews() {
        tv_order_reason = ((TextView) findViewById(R.id.tv_orderReason));
        // The literal here switches the page to showing the caller's text, with no network
        // request.
        if(billno.equals("备注")){
            description = getIntent().getStringExtra("description");
            tv_order_reason.setText(description);
        }else{
            mDialog = Utils.showProgressDialog(PAJujueStatusActivity.this);
            mDialog.show();
            orderStatusRequest();
        }
    }
    @Override
    public void onBackPressedEqually() throws BaseException {
        finish();
        // No enter animation for the revealed screen, and the finish animation for this one.
        overridePendingTransition(0, R.anim.ce_anim_activity_finish);
    }
    private void orderStatusRequest() {
    	LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		// Stays null when nobody is logged in, and is passed to the parameter helper as is.
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
        mAsyncHttpClient.post(this, "https://service.example/loanbankapp/router.doapi/purchase/status",
                RequestParamsHelper.getPurchaseDetailConditionParams(token, billno), new CustomHttpResponseHandler<OrderStatus>(
                        OrderStatus.class, this) {

                    @Override
                    protected void onSuccess(String status, OrderStatus response) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (response != null)
                            tv_order_reason.setText(""+ response.getReason());
                    }
                    @Override
                    public void onError(String status, String msg) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Utils.showDialog(PAJujueStatusActivity.this,null,msg,"确定",null,null);
                    }
                });
    }
    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        if (mAsyncHttpClient != null) {
            // Drops requests tied to this activity so that late callbacks are not delivered for a
            // destroyed screen.
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
