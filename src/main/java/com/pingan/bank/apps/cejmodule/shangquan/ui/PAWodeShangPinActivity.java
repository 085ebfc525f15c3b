/*
 * Hosts the user's goods-list fragment in a frame container, and uses the title bar's right icon
 * to start publishing a new item. initFragment reuses the fragment already registered under its
 * tag, so recreating the activity does not add a second copy. Tapping the right icon checks the
 * logged-in shop's status and shows a blocking dialog while the shop awaits approval or is
 * disabled. Activity results are passed on to the fragments the support manager holds.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.shangquan.fragment.PAWodeShangpinFragment;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAWodeShangPinActivity extends PABaseActivity {
	
	private PAWodeShangpinFragment mShangpinFragment;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setCustomTitle("我的商品");
		setRightTitleIcon(R.drawable.ce_pa_wodeshangquan_myshop_camera);
		setCustomContentView(R.layout.ce_ui_container_frame);
		initFragment();
	}

	private void initFragment() {
		FragmentManager mFragmentManager;
		FragmentTransaction mFragmentTransaction;
		
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();

		// Looking the fragment up by tag first keeps any instance restored by the fragment manager
		// instead of creating a new one.
		if (mFragmentManager.findFragmentByTag("PAWodeShangpinFragment") == null) {
			mShangpinFragment = new PAWodeShangpinFragment();
		} else {
			mShangpinFragment = (PAWodeShangpinFragment) mFragmentManager.findFragmentByTag("PAWodeShangpinFragment");
		}
		mFragmentTransaction.replace(R.id.frame_container, mShangpinFragment, "PAWodeShangpinFragment");
		mFragmentTransaction.commit();
	}
	
	@Override
    protected void onRightTitleClick() {
		super.onRightTitleClick();
		
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String status = null;

		if (loginPayload != null) {
			status = loginPayload.getShop_status();
		}
		// Status is null without a login payload; null and any value other than these two fall
		// through to the publish screen.
		if ("ApprovalStart".equals(status)) {
			Utils.showDialog(this, null, "您的店铺处于待审核状态，暂时无法添加商品", "确定", null, null);
		} else if ("Disable".equals(status)) {
			Utils.showDialog(this, null, "您的店铺已被停用，暂时无法添加商品", "确定", null, null);
		} else {
			// 发布商品
			Intent intent = new Intent(this, PAPaipaiMaiActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		// Each fragment receives the same codes and data, so whichever one started the request can
		// act on the result.
		for (Fragment fragment : mFragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
