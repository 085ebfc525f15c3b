/*
 * Shows one payer's name, mobile, masked id and payment accounts, and lets the user add an account
 * or edit one. Adding and refreshing both go through requestUser, which checks for a logged-in
 * user. Code 512 then opens the add-account screen. Code 256 queries payment agreements from the
 * server, saves them to DatabaseHelper and calls initViewAfterGetData, which reloads the payer
 * from the database and redraws. Any successful child result sets isEdited, so leaving the screen
 * reports RESULT_OK to the caller.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.db.DatabaseHelper;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.MobCltPaymentQuery;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BaseActivityForC2C;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityPayerDetail extends BaseActivityForC2C {

    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_account;
    private LinearLayout layout;
    /**
     * Starts as the payer passed in the intent extra "data"; initViewAfterGetData replaces it with
     * the copy reloaded from the database.
     */
    private Payer payer;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the add-account flow from
     * the edit flow by these values.
     */
    private final static int REQUEST_ADD_ACCOUNT = 0x400;
    private final static int REQUEST_EDIT_PAYER = 0x438;

    /**
     * Read from the intent extra "mode" (default false); when true, reloaded payers keep only
     * accounts whose getUsual() is true.
     */
    private boolean isUsual;
    /**
     * Becomes true after the first RESULT_OK from a child screen and is never reset, so one change
     * is enough for onBackPressed to return RESULT_OK.
     */
    private boolean isEdited = false;

    @Override
    public void onBackPressed() {
        // The caller learns from the result code alone whether anything changed; no result data is
        // attached.
        if (isEdited) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // The intent must carry a Payer under "data", because initView reads it straight away.
        payer = (Payer) getIntent().getSerializableExtra("data");
        isUsual = getIntent().getBooleanExtra("mode", false);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_account = (TextView) findViewById(R.id.tv_account);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 512 routes through onGetuser to the add-account screen, but only once a user is
                // present; otherwise goLogin runs and this screen finishes.
                requestUser(512);
            }
        });
        layout = (LinearLayout) findViewById(R.id.linearLayout);
        initView();
    }

    /**
     * Rebuilds the whole account list, so it is called both at creation and after every reload.
     */
    private void initView() {
        tv_name.setText(payer.getUsername());
        tv_mobile.setText(payer.getMobil());
        tv_account.setText(payer.getEncodeGlobal_idString());
        // Clearing first keeps repeated calls from stacking duplicate rows.
        layout.removeAllViews();
        ArrayList<PaymentAccount> accounts = payer.getList();
        // An empty list gets the placeholder layout, attached straight to the container
        // (attachToRoot true). Account rows are inflated detached and added by hand at the end of
        // each loop pass.
        if (accounts.size() == 0) {
            getLayoutInflater().inflate(R.layout.c2c_item_empty, layout, true);
        } else {
            for (PaymentAccount account : accounts) {
                View view = getLayoutInflater().inflate(
                        R.layout.c2c_item_payer_account, layout, false);
                ((TextView) view.findViewById(R.id.tv_account)).setText(account
                        .getEncodeAccountString());
                ((TextView) view.findViewById(R.id.tv_select_bank))
                        .setText(account.getPAYER_ACCT_OPEN_BRANCH_NAME_CN());
                // getStatus returns null for status "0" and for any code it does not know, so
                // those accounts fall through to the usual-payer label check below.
                String status = getStatus(account.getAGREE_STATUS());
                TextView statusTextView = (TextView) view
                        .findViewById(R.id.status);
                // A label is shown only when it carries information: either the agreement state,
                // or "usual" for opened accounts that are usual. Otherwise the view is removed
                // from the layout with GONE.
                if (status == null) {
                    if (account.getUsual()) {
                        statusTextView.setVisibility(View.VISIBLE);
                        statusTextView.setText(R.string.c2c_usual_payer);
                    } else {
                        statusTextView.setVisibility(View.GONE);
                    }
                } else {
                    statusTextView.setVisibility(View.VISIBLE);
                    statusTextView.setText(status);
                }

                // 类型
                ((TextView) view.findViewById(R.id.tv_type)).setText(account
                        .getCard_PB_Flag_String());

                // 收款帐号
                String gatherAccount = account.getPAYEE_ACCT_NO();
                TextView gatherAccountView = (TextView) view
                        .findViewById(R.id.tv_gather_account);
                // An empty or null payee account number hides the line entirely.
                if (!TextUtils.isEmpty(gatherAccount)) {
                    // Only the last four characters are shown. For example, "6222001234" has
                    // length 10, so start is 6 and the text reads 收款帐号尾号（1234）. A number of four
                    // characters or fewer gives start <= 0 and is shown whole.
                    int start = gatherAccount.length() - 4;
                    String show;
                    if (start > 0) {
                        show = String.format("收款帐号尾号（%s）",
                                gatherAccount.substring(start, gatherAccount
                                        .length()));
                    } else {
                        show = gatherAccount;
                    }
                    gatherAccountView.setVisibility(View.VISIBLE);
                    gatherAccountView.setText(show);
                } else {
                    gatherAccountView.setVisibility(View.GONE);
                }

                // The row's tag carries its account, so the shared click handler knows which
                // account to send to the edit screen.
                view.setTag(account);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PaymentAccount acc = (PaymentAccount) v.getTag();
                        Intent intent = new Intent(ActivityPayerDetail.this,
                                ActivityEditPayer.class);
                        intent.putExtra("data", acc);
                        startActivityForResult(intent, REQUEST_EDIT_PAYER);
                    }
                });
                layout.addView(view);
            }
        }
    }

    /**
     * 协议状态
     * 
     * @param agree_STATUS
     * @return 开通状态，0-已开通，1-维护失败，2-未开通，3-开通中
     */
    private String getStatus(String agree_STATUS) {
        // agree_STATUS must be non-null, since equals is called on it directly.
        String s = null;
        // "0" (opened) deliberately maps to null so that no status label is drawn.
        if (agree_STATUS.equals("0")) {
            s = null;
        } else if (agree_STATUS.equals("1")) {
            s = "维护失败";
        } else if (agree_STATUS.equals("2")) {
            s = "未开通";
        } else if (agree_STATUS.equals("3")) {
            s = "开通中";
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave the list and isEdited untouched.
        if (resultCode == RESULT_OK) {
            isEdited = true;
            if (requestCode == REQUEST_ADD_ACCOUNT) {
                requestUser(256);
            }
            if (requestCode == REQUEST_EDIT_PAYER) {
                // The edit screen must return a non-null intent. Mode 0 means the local database
                // already holds the change, so only a reload is needed. Any other value, including
                // a missing extra (default 1), triggers a fresh server query through
                // requestUser(256).
                int mode = data.getIntExtra("mode", 1);
                if (mode == 0) {
                    initViewAfterGetData();
                } else {
                    requestUser(256);
                }

            }
        }
    }

    /**
     * Ends in one of two ways: it redraws from the database copy of the payer, or it finishes the
     * screen with RESULT_OK when that copy is missing or has no payment accounts left.
     */
    protected void initViewAfterGetData() {
        Payer newPayer = DatabaseHelper.getHelper().getSamePayer(payer);
        // A payer with no accounts after a refresh has nothing left to show, so the else branch
        // closes the screen.
        if (newPayer != null && newPayer.getPaymentAccounts() != null
                && newPayer.getPaymentAccounts().size() > 0) {
            // init() is called before getList() is used below, so the list is expected to be built
            // from getPaymentAccounts() there.
            newPayer.init();
            payer = newPayer;
            if (isUsual) {
                int count = payer.getList().size();
                // Walking backwards keeps indices stable while removing. For [A usual, B, C
                // usual], i=2 keeps C, i=1 removes B, and i=0 keeps A.
                for (int i = count - 1; i >= 0; i--) {
                    PaymentAccount account = payer.getList().get(i);
                    if (!account.getUsual()) {
                        payer.getList().remove(i);
                    }
                }
            }
            initView();
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Continues requestUser once a user is available. 256 refreshes agreement data and 512 opens
     * the add-account screen; any other code does nothing.
     */
    public void onGetuser(int requestCode, User user) {
        if (requestCode == 256) {
            HashMap<String, String> map = new HashMap<String, String>();
            List<MobCltAgreement> mAgrees = user.getAgmtList();
            // Agreement numbers are joined with commas, so "a" and "b" become "a,b". An empty
            // agreement list sends an empty AGREE_NO.
            StringBuilder agreeNo = new StringBuilder();
            for (MobCltAgreement agree : mAgrees) {
                agreeNo.append(agree.getAgree_no());
                agreeNo.append(",");
            }
            // drop the trailing separator
            if (agreeNo.length() > 0) {
                agreeNo.deleteCharAt(agreeNo.length() - 1);
            }
            map.put("AGREE_NO", agreeNo.toString());
            NetWorkUtils.execHttpLockScreen(this, "", "MobCltPaymentQuery.do",
                    map, new NetWorkUtils.NetWorkCallBack() {

                        @Override
                        public boolean onError(String code, String message) throws Exception {
                            return false;
                        }

                        @Override
                        public void onSuccess(String retStr, JSONObject json) throws Exception {
                            // The server reply is saved before the redraw, because
                            // initViewAfterGetData reads only from the database.
                            MobCltPaymentQuery response = GsonUtils
                                    .toMobCltPaymentQuery(retStr);
                            DatabaseHelper.getHelper().saveData(response);
                            initViewAfterGetData();
                        }
                    });
        }
        if (requestCode == 512) {
            // The whole current payer is passed as "data"; a RESULT_OK from the add screen leads
            // to a server refresh with code 256.
            Intent intent = new Intent(this, ActivityPayerAddAccount.class);
            intent.putExtra("data", payer);
            startActivityForResult(intent, REQUEST_ADD_ACCOUNT);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.c2c_activity_payer_detail;
    }

    private void initTitle() {
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setOnBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setTitle(R.string.c2c_payer_detail);
    }

    /**
     * Stores the code in REQUEST_LOGIN and passes that same value on to onGetuser.
     */
    public void requestUser(int requestCode) {
        User user = BridgingEngine.getBE().getUser();
        REQUEST_LOGIN = requestCode;
        // With no user, goLogin finishes this screen, so the pending action is not carried out
        // here.
        if (user == null) {
            goLogin(requestCode);
        } else {
            onGetuser(REQUEST_LOGIN, user);
        }
    }

    private void goLogin(int requestCode) {
        Intent intent = new Intent(this, BizActivity.class);
        intent.putExtra("className", LoginMainFragment.class.getName());
        // The login screen is started from the application context, which Android requires to use
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BridgingEngine.getBE().getContext().startActivity(intent);

        overridePendingTransition(R.anim.ce_anim_activity_out,
                R.anim.ce_anim_activity_in);
        // Finishing here means a user who logs in comes back to the previous screen, not to this
        // detail page.
        finish();
    }

}
