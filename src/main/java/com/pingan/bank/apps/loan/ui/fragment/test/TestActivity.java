/*
 * Test screen as an activity: inflates the shared test layout and, during data setup, reads a
 * parcelable Dispatch under "object" and a nested bundle under "bundle" from the launching intent,
 * then shows a short centered toast with a fixed message. The other lifecycle hooks only call
 * through to the base class.
 */
package com.pingan.bank.apps.loan.ui.fragment.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.entity.Dispatch;

public class TestActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_test;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        Dispatch dispatch = intent.getParcelableExtra("object");
        Bundle args = intent.getBundleExtra("bundle");

        CommonToastUtils.showToastInCenter(getActivity(), "我是Activity, dispatch isActivity() = ", Toast.LENGTH_SHORT);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
    }
}
