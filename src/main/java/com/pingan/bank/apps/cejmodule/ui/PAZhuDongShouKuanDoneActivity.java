/*
 * Builds a form that fills a FuKuan card, a ShouKuan card and an amount, then posts them as one
 * request. On creation the ShouKuan card is prefilled from the first signed card in the login
 * payload, and the amount from an optional intent extra. Tapping either card area opens a list
 * activity for a result, and the returned Card replaces both the field and its labels. The right
 * title button validates the visible labels and the amount text, then posts the cards and the
 * parsed amount with a progress dialog that both response callbacks dismiss. A success response
 * shows a notice whose confirm button finishes the screen.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserSignedCard;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.sql.SQLException;
import java.util.List;

public class PAZhuDongShouKuanDoneActivity extends PANetBaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResultEqually switches on them to
     * decide which card field and which labels the returned Card updates.
     */
    public static final int SELECTE_FU_KUAN_CARD_CODE = 17;
    public static final int SELECTE_SHOU_KUAN_CARD_CODE = 18;
    /**
     * Intent extra keys shared with the card list activities; the two card keys are also the keys
     * under which those activities' result Intents are read.
     */
    public static final String REFER_USER_INTENT_TAG = "ReferUser";
    public static final String FU_KUAN_CARD_INTENT_TAG = "FuKuanCard";
    public static final String SHOU_KUAN_CARD_INTENT_TAG = "ShouKuanCard";
    public static final String FU_KUAN_JIN_ER_INTENT_TAG = "JinEr";

    private PhoneBook mReferUser;
    private Card mFuKuanCard;
    private Card mShouKuanCard;
    /**
     * Only used to prefill the amount field; submission parses the EditText text again, so later
     * edits by the user win.
     */
    private double mPayBackNumber;

    private RelativeLayout mFuKuanContainer;
    private TextView mFuKuanAccountName;
    private TextView mFuKuanBankName;
    private TextView mFuKuanAccountNumber;
    private TextView mFuKuanPhoneNumber;

    private RelativeLayout mShouKuanContainer;
    private TextView mShouKuanAccountName;
    private TextView mShouKuanAccountNumber;
    private TextView mShouKuanPhoneNumber;

    private RelativeLayout mMoneyContainer;
    private EditText mMoneyNumber;

    /**
     * Kept in a field so either asynchronous callback can dismiss it and reset it to null.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        // The content view is set before initView because findViewById needs the inflated layout,
        // and initView runs before the prefill below because setText needs the views.
        super.onCreateEqually(savedInstanceState);

        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle("办理主动收款");
        setRightTitle("提交");
        setCustomContentView(R.layout.ce_ui_zhudongshoukuan_done);

        initView();

        if (getIntent().getSerializableExtra(REFER_USER_INTENT_TAG) != null) {
            mReferUser = (PhoneBook) getIntent().getSerializableExtra(REFER_USER_INTENT_TAG);
        }
        // A default of 0 means an absent extra and an explicit 0 both leave the field empty; an
        // extra of 12.5 is formatted by doubleToStr into the EditText.
        if (getIntent().getDoubleExtra(FU_KUAN_JIN_ER_INTENT_TAG, 0) != 0) {
            mPayBackNumber = getIntent().getDoubleExtra(FU_KUAN_JIN_ER_INTENT_TAG, 0);
            mMoneyNumber.setText(StringUtils.doubleToStr(mPayBackNumber));
        }

        // Copies name, agreement number, account number and mobile from the first signed card;
        // bank name is not set, which matches setShouKuanCardValue not displaying one. A later
        // pick from the ShouKuan list replaces this card.
        LoginPayload response = BridgingEngine.getBE().getLoginPayload();
        if (response != null) {
            List<UserSignedCard> cards = response.getCards();
            if (null != cards && cards.size() > 0) {
                UserSignedCard uc = cards.get(0);
                mShouKuanCard = new Card();
                mShouKuanCard.setAccountName(uc.getAcct_name());
                mShouKuanCard.setAgreeNumber(uc.getAgree_no());
                mShouKuanCard.setAccountNumber(uc.getAcct_no());
                mShouKuanCard.setPhoneNumber(uc.getMobile());
                setShouKuanCardValue(mShouKuanCard);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The FuKuan list receives the refer user and the current ShouKuan card, while the
        // ShouKuan list gets no extras; every other id, including the money container registered
        // in initView, reaches the default branch and does nothing.
        switch (view.getId()) {
            case R.id.rl_fu_container:
                Intent intent = new Intent(this, PAFuKuanCardListActivity2.class);
                intent.putExtra(REFER_USER_INTENT_TAG, mReferUser);
                intent.putExtra(SHOU_KUAN_CARD_INTENT_TAG, mShouKuanCard);
                startActivityForResult(intent, SELECTE_FU_KUAN_CARD_CODE);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.rl_shou_container:
                intent = new Intent(this, PAShouKuanCardListActivity.class);
                startActivityForResult(intent, SELECTE_SHOU_KUAN_CARD_CODE);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
        super.onActivityResultEqually(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the current cards and labels as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECTE_FU_KUAN_CARD_CODE:
                    // Reads the card under the key that matches the request, so the list activity
                    // must put its result under FU_KUAN_CARD_INTENT_TAG.
                    mFuKuanCard = (Card) data.getSerializableExtra(FU_KUAN_CARD_INTENT_TAG);
                    setFuKuanCardValue(mFuKuanCard);
                    break;
                case SELECTE_SHOU_KUAN_CARD_CODE:
                    mShouKuanCard = (Card) data.getSerializableExtra(SHOU_KUAN_CARD_INTENT_TAG);
                    setShouKuanCardValue(mShouKuanCard);
                    break;
            }
        }
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();

        try {
            if (checkData()) {
                sendShouKuanRequest(mFuKuanCard, mShouKuanCard, Double.parseDouble(mMoneyNumber.getText().toString()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each card container registers this activity as its click listener, and onClick tells the
     * containers apart by view id.
     */
    private void initView() {
        mFuKuanContainer = (RelativeLayout) findViewById(R.id.rl_fu_container);
        mFuKuanContainer.setOnClickListener(this);
        mFuKuanAccountName = (TextView) findViewById(R.id.tv_fu_account_name_text);
        mFuKuanBankName = (TextView) findViewById(R.id.tv_fu_bank_name_text);
        mFuKuanAccountNumber = (TextView) findViewById(R.id.tv_fu_card_number_text);
        mFuKuanPhoneNumber = (TextView) findViewById(R.id.tv_fu_phone_number_text);

        mShouKuanContainer = (RelativeLayout) findViewById(R.id.rl_shou_container);
        mShouKuanContainer.setOnClickListener(this);
        mShouKuanAccountName = (TextView) findViewById(R.id.tv_shou_account_name_text);
        mShouKuanAccountNumber = (TextView) findViewById(R.id.tv_shou_card_number_text);
        mShouKuanPhoneNumber = (TextView) findViewById(R.id.tv_shou_phone_number_text);

        mMoneyContainer = (RelativeLayout) findViewById(R.id.rl_money_container);
        mMoneyContainer.setOnClickListener(this);
        mMoneyNumber = (EditText) findViewById(R.id.et_money_number);
    }

    /**
     * Unlike the ShouKuan side, the FuKuan side also shows the bank name; the argument must be
     * non-null because each getter is called on it.
     */
    private void setFuKuanCardValue(Card fuKuanCard) {
        mFuKuanAccountName.setText(fuKuanCard.getAccountName());
        mFuKuanBankName.setText(fuKuanCard.getBankName());
        mFuKuanAccountNumber.setText(fuKuanCard.getAccountNumber());
        mFuKuanPhoneNumber.setText(fuKuanCard.getPhoneNumber());
    }

    private void setShouKuanCardValue(Card shouKuanCard) {
        mShouKuanAccountName.setText(shouKuanCard.getAccountName());
        mShouKuanAccountNumber.setText(shouKuanCard.getAccountNumber());
        mShouKuanPhoneNumber.setText(shouKuanCard.getPhoneNumber());

    }

    /**
     * Checks the displayed label text rather than the Card fields, in a fixed order: FuKuan name,
     * account and phone, then ShouKuan name, account and phone, then amount present and numeric.
     * Only the first failing check shows its dialog and returns false; for example, an empty
     * FuKuan name hides any problem with the amount.
     */
    private boolean checkData() throws SQLException {
        boolean isValid = true;
        String message = "";
        if (StringUtils.isEmpty(mFuKuanAccountName.getText())) {
            isValid = false;
            message = "付款人不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mFuKuanAccountNumber.getText())) {
            isValid = false;
            message = "付款人银行账号不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mFuKuanPhoneNumber.getText())) {
            isValid = false;
            message = "付款人预留手机不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mShouKuanAccountName.getText())) {
            isValid = false;
            message = "收款人不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mShouKuanAccountNumber.getText())) {
            isValid = false;
            message = "收款人银行账号不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mShouKuanPhoneNumber.getText())) {
            isValid = false;
            message = "收款人预留手机不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (StringUtils.isEmpty(mMoneyNumber.getText().toString())) {
            isValid = false;
            message = "收款金额不得为空";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        } else if (!StringUtils.isValidMathNumber(mMoneyNumber.getText().toString())) {
            isValid = false;
            message = "收款金额必须为数值";
            Utils.showDialog(this, null, message, this.getResources().getString(R.string.ce_ok_btn), null, null);
        }
        return isValid;
    }

    private void sendShouKuanRequest(Card fuKuanCard, Card shouKuanCard, double moneyNumber) {
        // The login payload is read again at send time; if it is null, nothing is posted and no
        // progress dialog appears.
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

        if (loginPayload != null) {
            // The value from getReturn_code is what RequestParamsHelper receives as the token
            // argument.
            String token = loginPayload.getReturn_code();
            // Shown before the post starts, so the user sees progress while the request is in
            // flight; each callback below dismisses it.
            mProgressDialog = Utils.showProgressDialog(this);
            mAsyncHttpClient.post(this, "https://bank.example/loanbankapp/router.doapi/initiativePay/gainCash", RequestParamsHelper.getGainCashParams(token,
                    fuKuanCard, shouKuanCard, moneyNumber), new CustomHttpResponseHandler<Void>(Void.class, this) {
                @Override
                protected void onSuccess(String status, Void response) {
                    super.onSuccess(status, response);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Utils.showDialog(PAZhuDongShouKuanDoneActivity.this, null, "主动收款业务已提交，点击“查询收款结果”按钮可查看是否收款成功",
                            PAZhuDongShouKuanDoneActivity.this.getResources().getString(R.string.ce_ok_btn), null, new OnCusDialogInterface() {
                                @Override
                                public void onConfirmClick() {
                                    finish();
                                }

                                @Override
                                public void onCancelClick() {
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
                    Utils.showDialog(PAZhuDongShouKuanDoneActivity.this, null, msg,
                            PAZhuDongShouKuanDoneActivity.this.getResources().getString(R.string.ce_ok_btn), null, null);
                }
            });
        }
    }
}
