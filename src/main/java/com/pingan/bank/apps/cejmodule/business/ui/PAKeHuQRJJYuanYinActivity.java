/*
 * Collects a free-text reason for rejecting a purchase and submits it. The save button in the
 * title bar checks that the trimmed input is not empty, then sendReject fills the shared payload
 * with the id from the intent, the fixed function type and the text, and posts it. On success the
 * input is cleared and a confirmation dialog is shown, and its confirm button closes the activity.
 * On error the server message is shown. The progress dialog reference is cleared after each
 * dismiss, and pending requests are cancelled on destroy.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseRejectPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrderPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

/**
 * 处理-客户确认-拒绝原因
 *
 */
public class PAKeHuQRJJYuanYinActivity extends PANetBaseActivity {
    private EditText et_jujue;
    /**
     * One instance is reused for every submission; each sendReject overwrites all three fields it
     * sets before posting.
     */
    private PurchaseRejectPayload rejectPayload = new PurchaseRejectPayload();
    private Dialog mProgressDialog;
    /**
     * Stays null if the intent carries no "id_no", and is then sent as null.
     */
    private String idNo;
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(R.string.ce_save_text);
        setCustomTitle(getResources().getString(R.string.ce_jujue));
        setCustomContentView(R.layout.ce_ui_jujue);
        initView();
    }
    private void initView() {
        if (getIntent().getSerializableExtra("id_no") != null){
            idNo = getIntent().getStringExtra("id_no");
        }
        et_jujue = (EditText) findViewById(R.id.edit_jujue);
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // Only the trimmed text is checked, so input of spaces alone is refused with a prompt
        // instead of being sent.
        String stData = et_jujue.getText().toString().trim();
        if(StringUtils.isEmpty(stData)){
            Utils.showDialog(this,null,"请输入拒绝原因！",getResources().getString(R.string.ce_ok_btn),null,null);
        }else{
            sendReject();
        }
    }
    private void sendReject() {
        rejectPayload.setId_no(idNo);
        rejectPayload.setFunc_type("N");
        // The untrimmed text is what gets sent, so leading or trailing spaces that passed the
        // check above remain in the request.
        rejectPayload.setReject_detail(""+et_jujue.getText().toString());
        mProgressDialog = Utils.showProgressDialog(PAKeHuQRJJYuanYinActivity.this);
        mAsyncHttpClient.post(this, "https://service.example/loanbankapp/router.doapi/purchase/reject",
                RequestParamsHelper.getPurchaseRejectParams(rejectPayload), new CustomHttpResponseHandler<SaleDetailOrderPayload>(SaleDetailOrderPayload.class, this) {

                    @Override
                    protected void onSuccess(String status, SaleDetailOrderPayload payload) {
                        super.onSuccess(status, payload);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            // Nulling the reference means a later callback finds no dialog and
                            // skips the dismiss.
                            mProgressDialog = null;
                        }
                        // Clearing the field before the dialog means a second save press would
                        // fail the empty check rather than resubmit.
                        et_jujue.setText("");
                        Utils.showDialog(PAKeHuQRJJYuanYinActivity.this,null,"提交成功!",
                                "确定",null,new OnCusDialogInterface() {
                            @Override
                            public void onCancelClick() {
                            }
                            @Override
                            public void onConfirmClick() {
                                // The screen closes only when the user confirms the success
                                // dialog, not on the response itself.
                                PAKeHuQRJJYuanYinActivity.this.finish();
                            }
                        });
                    }
                    @Override
                    public void onError(String status, String msg) {
                        super.onError(status, msg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // The error path keeps the activity and the typed text, so the user can
                        // press save again.
                        Utils.showDialog(PAKeHuQRJJYuanYinActivity.this, null, msg, "确定", null, null);
                    }
                });
    }
    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
