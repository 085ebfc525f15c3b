/*
 * Hosts PAWodeDianpuFragment in frame_container under a fixed tag, reusing the fragment instance
 * the manager already holds instead of creating a second one. The right title icon opens
 * PAPaipaiMaiActivity unless the logged-in shop's status is "ApprovalStart" or "Disable", in which
 * case a dialog says products can't be added. Activity results are forwarded to the fragments in
 * the support manager.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.shangquan.fragment.PAWodeDianpuFragment;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.List;

public class PAWoDeDianpuActivity extends PABaseActivity {

    private PAWodeDianpuFragment dianpuFragment;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setCustomTitle("我的店铺");
        setRightTitleIcon(R.drawable.ce_pa_wodeshangquan_myshop_camera);
        setCustomContentView(R.layout.ce_ui_container_frame);
        initFragment();
    }

    private void initFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // After recreation the FragmentManager may already hold the fragment under this tag.
        // Reusing it keeps replace from putting a duplicate in the container.
        if (mFragmentManager.findFragmentByTag("PAWodeDianpuFragment") == null) {
            dianpuFragment = new PAWodeDianpuFragment();
        } else {
            dianpuFragment = (PAWodeDianpuFragment) mFragmentManager
                    .findFragmentByTag("PAWodeDianpuFragment");
        }
        mFragmentTransaction.replace(R.id.frame_container, dianpuFragment, "PAWodeDianpuFragment");
        mFragmentTransaction.commit();
    }
    
    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // With no login payload the status stays null, which matches neither check and falls
        // through to opening PAPaipaiMaiActivity.
        String status = null;
        LoginPayload login = BridgingEngine.getBE().getLoginPayload();
        if(login != null){
            status = login.getShop_status();
        }
        if("ApprovalStart".equals(status)){//说明点击了待审核状态
            Utils.showDialog(this,null,"您的店铺处于待审核状态，暂时无法添加商品","确定",null,null);
        }else if("Disable".equals(status)){//说明点击了停用状态
            Utils.showDialog(this,null,"您的店铺已被停用，暂时无法添加商品","确定",null,null);
        }else{
            Intent intent = new Intent(PAWoDeDianpuActivity.this, PAPaipaiMaiActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        }
    }

    @Override
    public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
        super.onActivityResultEqually(requestCode, resultCode, data);
        // The base hook runs first, then each fragment held by the support manager gets the same
        // request code, result code and data.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
