/*
 * Lets the user type a unit-of-measure name, saves it to the server with a POST, and hands the
 * result back through a private SharedPreferences file. onCreateEqually sets up the title bar, the
 * layout and the shared editor. Tapping the right title runs checkData and, if that passes,
 * setUnitMeasure. On success a dialog is shown, and its confirm button writes the returned id and
 * the typed name under chooseUnitNo and chooseUnitName, sets RESULT_OK and finishes. onDestroy
 * empties the same preference file, and onDestroyEqually cancels requests still tied to this
 * activity.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddUnit;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

/**
 * 计量单位
 */
public class PAAddUnitMeasureActivity extends PANetBaseActivity implements View.OnClickListener {

    private EditText ed_unit_nmeasure;
    /**
     * Created once in onCreateEqually from sp and reused by the success, error and destroy paths,
     * so all of them edit the same pending change set.
     */
    private SharedPreferences.Editor editor;
    /**
     * Progress dialog shown while the save request runs; set back to null once dismissed so the
     * success and error callbacks never dismiss it twice.
     */
    private Dialog mDialog;
    SharedPreferences sp;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getString(R.string.ce_save_text));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_add_jildwei));
        setCustomContentView(R.layout.ce_ui_add_unit_measure);
        // The preference file must be opened here, before initViews and any click, because the
        // editor comes from it on the next line.
        sp = getSharedPreferences("Paaddunit_measure", Context.MODE_PRIVATE);
        editor = sp.edit();
        initViews();
    }

    private void initViews() {
        ed_unit_nmeasure = (EditText) findViewById(R.id.ed_unit_nmeasure);
    }

    private boolean checkData() {
        boolean isValidate = true;

        // Validation rests on StringUtils.isNotEmpty over the raw field text, and the name sent
        // later is that same untrimmed text.
        if (!StringUtils.isNotEmpty(ed_unit_nmeasure.getText().toString())) {
            isValidate = false;
            Utils.showDialog(this, null, "请输入计量单位名称", getResources().getString(R.string.ce_ok_btn), null, null);

        }

        return isValidate;
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // The save runs only after validation passes; a failed check leaves the dialog shown by
        // checkData as the only feedback.
        if (checkData()) {
            setUnitMeasure();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 保存计量单位名称
     */
    private void setUnitMeasure() {
        String url = "https://api.loanbank.example/loanbankapp/router.doapi/trade/unitEdit";
        final AddUnit addUnit = new AddUnit();
        LogTool.d("hl", "unit:" + ed_unit_nmeasure.getText().toString());
        addUnit.setUnit_name(ed_unit_nmeasure.getText().toString());
        addUnit.setUnit_id("");
        mDialog = Utils.showProgressDialog(this);
        mAsyncHttpClient.post(this, url, RequestParamsHelper.addChooseUnitParams(addUnit),
                new CustomHttpResponseHandler<AddUnit>(AddUnit.class, this) {

                    @Override
                    protected void onSuccess(String statusCode,
                                             AddUnit payLoad) {
                        super.onSuccess(statusCode, payLoad);
                        String info = "";
                        // A fresh AddUnit is built for the result rather than reusing the request
                        // object; it only gets an id and a name in the success branch, otherwise
                        // its fields stay unset.
                        final AddUnit addUnit = new AddUnit();
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // The field is read again and trimmed when the response arrives, so a name
                        // cleared to blanks in the meantime counts as a failure even though the
                        // server answered.
                        if (payLoad != null && !ed_unit_nmeasure.getText().toString().trim().equals("")) {
                            info = "保存成功";
                            addUnit.setUnit_id(payLoad.getUnit_id());
                            addUnit.setUnit_name(ed_unit_nmeasure.getText().toString());
                        } else {
                            info = "返回结果失败！";
                        }
                        Utils.showDialog(PAAddUnitMeasureActivity.this, null, info, getResources().getString(R.string.ce_ok_btn), null, new OnCusDialogInterface() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Stores the server's id with the locally typed name and
                                        // commits before finishing, so whoever reads chooseUnitNo
                                        // and chooseUnitName sees both together.
                                        if (addUnit != null) {
                                            editor.putString("chooseUnitNo", addUnit.getUnit_id());
                                            editor.putString("chooseUnitName", addUnit.getUnit_name());
                                            editor.commit();
                                            LogTool.d("hl", "unit_id:" + addUnit.getUnit_id() + "unit_name:" + addUnit.getUnit_name());
                                            setResult(RESULT_OK);
                                            finish();
                                            overridePendingTransition(0, R.anim.ce_anim_activity_finish);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }
                        );
                    }

                    @Override
                    public void onError(String statusCode, String message) {
                        super.onError(statusCode, message);
                        if (mDialog != null) {
                            // The editor is cleared only when a progress dialog was still showing,
                            // and nothing is committed here.
                            editor.clear();
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Utils.showDialog(PAAddUnitMeasureActivity.this, null, message, getResources().getString(R.string.ce_ok_btn), null, null);
                    }

                });
    }

    @Override
    protected void onDestroy() {

        // Every key in the preference file, including the pair written on confirm, is removed and
        // committed whenever this activity is destroyed.
        editor.clear();
        editor.commit();
        super.onDestroy();

    }

    public void clearData() {
        // Does the same wipe as onDestroy through a separate editor; nothing in this class calls
        // it.
        sp.edit().clear().commit();

    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Cancels the requests that were posted with this activity as their context.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }
}
