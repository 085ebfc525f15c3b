/*
 * Shows the collection settings menu and opens one of two sub-screens when the user taps the
 * matching row. The activity registers itself as the click listener for both rows, so both taps
 * are handled by the single `onClick` switch on the view id. The screen also records a log event
 * when it is created.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

/**
 * 催收设置: 提醒设置
 *
 */ 
public class PACuishouShezhiActivity extends PABaseActivity implements View.OnClickListener {

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		
		invisbleRightTitle();
		setCustomTitle("催收设置");
		setCustomContentView(R.layout.ce_ui_cuishoushezhi);
		
		// Both rows share this activity as listener, so `onClick` has to tell them apart by view
		// id.
		findViewById(R.id.cuishoushezhi_shijian_layout).setOnClickListener(this);
		findViewById(R.id.cuishoushezhi_qiankuanren_layout).setOnClickListener(this);
		/**打点信息*/
		recordToLog("030010");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cuishoushezhi_shijian_layout:
			// Each branch starts its target screen without extras, so the target loads its own
			// data.
			Intent intentCuishouShijian = new Intent(PACuishouShezhiActivity.this, PACuishouShijianActivity.class);
			startActivity(intentCuishouShijian);
			// This has to be called right after `startActivity` to replace the default animation
			// for that switch.
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;

		case R.id.cuishoushezhi_qiankuanren_layout:
			Intent intentCuishouQiankuanren = new Intent(PACuishouShezhiActivity.this, PACuishouRenActivity.class);
			startActivity(intentCuishouQiankuanren);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;

		default:
			break;
		}
	}
}
