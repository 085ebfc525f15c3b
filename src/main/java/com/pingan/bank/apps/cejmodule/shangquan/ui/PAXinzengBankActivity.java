/*
 * Screen for adding a bank account. It sets the title and a right-hand "保存" label, then binds the
 * user name, bank name, card number and reserved phone fields. Tapping the add-bank row swaps this
 * screen for the bank list screen.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

/**
 * 
 * 描述： 新增银行账号
 */
public class PAXinzengBankActivity extends PABaseActivity implements View.OnClickListener {

    private EditText mUserName;// 用户名
    private EditText mBankName;// 银行名称
    private EditText mBankNumber;
    private EditText mBankPhone;// 银行预留手机

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setCustomTitle("新增银行账号");
        setRightTitle("保存");
        setCustomContentView(R.layout.ce_ui_xinzeng_bank_number);
        initViews();
    }

    private void initViews() {
        mUserName = (EditText) findViewById(R.id.xinzeng_bank_username);
        mBankName = (EditText) findViewById(R.id.xinzeng_bank_name);
        mBankPhone = (EditText) findViewById(R.id.xinzeng_bank_tel);
        mBankNumber = (EditText) findViewById(R.id.xinzeng_bank_number);

        findViewById(R.id.xinzeng_add_bank_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xinzeng_add_bank_layout:
                Intent intent = new Intent(PAXinzengBankActivity.this, PABankListActivity.class);
                // 进入银行列表页并关闭当前页
                startActivity(intent);
                // Finishing right after starting the bank list removes this screen from the back
                // stack, so Back from the list does not return here.
                finish();
                // Called after startActivity and finish, so the custom transition replaces the
                // default one for this screen change.
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;

            default:
                break;
        }
    }
}
