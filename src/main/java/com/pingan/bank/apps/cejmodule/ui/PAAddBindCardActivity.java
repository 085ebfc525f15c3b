/*
 * Collects an account holder name and card number, checks them, and then asks the server to verify
 * the card. The duplicate check compares the number against the cards already signed in the login
 * payload. On success, the card gets the encrypted mobile number from the response and is handed
 * to PAVerifySMSCodeActivity, along with any jumpTo extra. The Card object is kept in mBankCard so
 * that the asynchronous success handler can update it after onClick returns. mProgressDialog is
 * shown just before the request and dismissed by whichever callback runs.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.resmodel.VerifyCardPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.sql.SQLException;
import java.util.List;

public class PAAddBindCardActivity extends PANetBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the Card goes to the SMS verification screen.
     */
    public static final String BIND_CARD_INTENT_TAG = "BindCard";

    private EditText mAccountName;
    private EditText mAccountNumber;
    private TextView mErrorAlert;
    private TextView mNextButton;

    private Card mBankCard;
    /**
     * Extra passed through to the next screen unchanged. It stays null when the starting intent
     * had none.
     */
    private String jumpTo;

    private Dialog mProgressDialog;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);

        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle("添加签约银行卡");

        setCustomContentView(R.layout.ce_ui_add_bind_card);
        initView();

        // The extra is stored only when present, so an absent extra leaves jumpTo null and the
        // success handler then adds none.
        if (getIntent().getStringExtra("jumpTo") != null)
            jumpTo = getIntent().getStringExtra("jumpTo");
    }

    private void initView() {
        mAccountName = (EditText) findViewById(R.id.et_account_name);
        mAccountNumber = (EditText) findViewById(R.id.et_account_number);
        mNextButton = (TextView) findViewById(R.id.tv_next_btn);
        mNextButton.setOnClickListener(this);
        mErrorAlert = (TextView) findViewById(R.id.tv_error_alert);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next_btn:
                try {
                    // checkData has already shown its own error text when it returns false, so
                    // nothing more is done here.
                    if (checkData()) {
                        String name = mAccountName.getText().toString();
                        String number = mAccountNumber.getText().toString();
                        // 默认平安银行
                        mBankCard = new Card();
                        mBankCard.setAccountName(name);
                        mBankCard.setAccountNumber(number);
                        // The new card is type 1 and gets a fixed bank name. The account number is
                        // stored exactly as typed, without trimming.
                        mBankCard.setType(1);
                        mBankCard.setBankName("平安银行");
                        verifyCardRequest(mBankCard);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks are made in order and only the first failure's message is written to mErrorAlert.
     * Passing all checks hides the label and returning false shows it.
     */
    private boolean checkData() throws SQLException {
        boolean result = true;
        String alert = "";
        if (StringUtils.isEmpty(mAccountName.getText())) {
            alert = "开户人姓名不得为空";
            result = false;
            mErrorAlert.setText(alert);
        } else if (StringUtils.isEmpty(mAccountNumber.getText())) {
            alert = "平安银行卡号不得为空";
            result = false;
            mErrorAlert.setText(alert);
        } else {

            // Without a login payload the duplicate check is skipped and the card is accepted as
            // new.
            LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
            if (loginPayload != null) {
                // 判断是否已经签约该银行卡
                String cardNumber = mAccountNumber.getText().toString().trim();
                boolean isNew;
                isNew = true;
                if (loginPayload != null) {
                    List<UserSignedCard> signedCard = loginPayload.getCards();
                    if (signedCard != null) {
                        for (UserSignedCard card : signedCard) {
                            String cardNo = card.getAcct_no();
                            if (cardNo != null) {
                                if (cardNo.equals(cardNumber)) {
                                    isNew = false;
                                }
                            }
                        }
                    }
                }
                if (!isNew) {
                    alert = "该银行卡信息已经存在，不必重复添加";
                    result = false;
                    mErrorAlert.setText(alert);
                }
            }
        }

        if (result) {
            mErrorAlert.setVisibility(View.GONE);
        } else {
            mErrorAlert.setVisibility(View.VISIBLE);
        }
        return result;
    }

    private void verifyCardRequest(Card card) {
        // Without a login payload no request is sent and no progress dialog appears, so the Next
        // tap has no visible effect.
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
        if (loginPayload != null) {
            // The login payload's return code serves as the request token.
            String token = loginPayload.getReturn_code();

            mProgressDialog = Utils.showProgressDialog(this);

            String url = "https://service.example/loanbankapp/router.doapi/initiativePay/verifySign";

            mAsyncHttpClient.post(this, url,
                    RequestParamsHelper.getVerifyCardParams(token, card.getAccountNumber(), card.getAccountName()),
                    new CustomHttpResponseHandler<VerifyCardPayload>(VerifyCardPayload.class, this) {

                @Override
                protected void onSuccess(String actionUrl, VerifyCardPayload response) {
                    super.onSuccess(actionUrl, response);
                    // The dialog is dismissed and nulled before leaving, so it is not left
                    // attached to the finished activity.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    String phone = response.getEncrypt_mobile();
                    // Fills in the mBankCard field, which is the same object that was passed in as
                    // card, before it is sent on to the next screen.
                    mBankCard.setPhoneNumber(phone);
                    Intent intent3 = new Intent(PAAddBindCardActivity.this, PAVerifySMSCodeActivity.class);
                    if (jumpTo != null) {
                        intent3.putExtra("jumpTo", jumpTo);
                    }
                    intent3.putExtra(BIND_CARD_INTENT_TAG, mBankCard);
                    startActivity(intent3);
                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                    // Finishing removes this form from the back stack once verification has moved
                    // on.
                    finish();
                }

                @Override
                public void onError(String actionUrl, String errorInfo) {
                    super.onError(actionUrl, errorInfo);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // On failure the form stays open with its input kept, so the user can edit and
                    // tap Next again.
                    Utils.showDialog(PAAddBindCardActivity.this, null, errorInfo, getResources().getString(R.string.ce_ok_btn), null, null);
                }
            });
        }
    }
}
