/*
 * Shows the points menu as a list built from the ce_my_jifen_menu labels paired with two icons,
 * and records a behaviour log entry on creation. Tapping either of the first two rows opens the
 * points rules screen.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.BianMinFuWuAdapter;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

public class PAWodeJifenActivity extends PABaseActivity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private String[] mShangquanArr;
	/**
	 * The icons are paired with the menu labels by position, so the array order must match
	 * ce_my_jifen_menu.
	 */
	private int[] mShangquanIcon = {R.drawable.ce_pa_myrewards_ic_query,R.drawable.ce_pa_myrewards_ic_rules};
	@Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setCustomTitle("我的积分");
		setCustomContentView(R.layout.ce_ui_wode_jifen);  
		initViews();
		
		// 行为统计
		recordToLog("090000");
		
	}

	private void initViews() {
		mListView = (ListView)findViewById(R.id.shangquan_list);
		mShangquanArr = getResources().getStringArray(R.array.ce_my_jifen_menu);
		mListView.setAdapter(new BianMinFuWuAdapter(PAWodeJifenActivity.this,mShangquanArr,mShangquanIcon));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
		switch(position){
		// Position 0 falls through to position 1, so both rows open PAJifenRuleActivity with the
		// same transition animation.
		case 0 :
		case 1 : 
			Intent intent = new Intent(PAWodeJifenActivity.this,PAJifenRuleActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		
		break;
		default : 
			break;
		}
	}
}
