/*
 * Hosts one fragment in a frame container under a title with the right button hidden. Activity
 * results are passed on to that fragment while it is visible.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.shangquan.fragment.PAGuangShiChangFragment;

public class PAGuangShiChangActivity extends PABaseActivity{

	private PAGuangShiChangFragment guangShiChangFragment;
	
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
		// Results that arrive before the fragment exists, or while it is not visible, are not
		// passed on.
		if(null != guangShiChangFragment && guangShiChangFragment.isVisible()){
			guangShiChangFragment.onActivityResultEqually(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		
		invisbleRightTitle();
	    setCustomTitle("逛市场");
	    
	    setCustomContentView(R.layout.ce_ui_container_frame);//设置根视图
	    initFragment();
	    // Logs an event code once setup is done.
	    recordToLog("020006");
	}
	
	private void initFragment(){
		FragmentManager mFragmentManager;
		FragmentTransaction mFragmentTransaction;
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		
		// Looks the fragment up by tag so that one the FragmentManager restored, for example after
		// a configuration change, is reused instead of creating a second. replace uses the same
		// tag, so the next lookup finds it.
		if(mFragmentManager.findFragmentByTag("PAGuangShiChangFragment") == null){
			guangShiChangFragment = new  PAGuangShiChangFragment();
		}else{
			guangShiChangFragment =  (PAGuangShiChangFragment) mFragmentManager.findFragmentByTag("PAGuangShiChangFragment");
		}
		mFragmentTransaction.replace(R.id.frame_container, guangShiChangFragment,"PAGuangShiChangFragment");
		mFragmentTransaction.commit();
	}

}
