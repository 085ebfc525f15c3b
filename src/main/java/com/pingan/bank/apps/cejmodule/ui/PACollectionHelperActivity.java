/*
 * Shows a three-row menu of collection tools, each row an icon with a label, and opens a different
 * screen when a row is tapped. onCreateEqually sets up the title bar and the layout, then loads
 * the labels from a string array. After that, initViews binds the labels and the icon array to the
 * list through an adapter.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.OutstandAccMenuAdapter;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

public class PACollectionHelperActivity extends PABaseActivity {
	
	/**
	 * Icons are paired with the labels in mMenuTxtArr by index, so the string array resource must
	 * list its entries in the same order as these drawables and as the switch cases below.
	 */
	private int[] mMenuIconArr = {
			R.drawable.ce_pa_qiankuancuishou_cuishouzhushou_task,
			R.drawable.ce_pa_qiankuancuishou_cuishouzhushou_report,
			R.drawable.ce_pa_qiankuancuishou_cuishouzhushou_setting
	};
	private String[] mMenuTxtArr;
	private ListView mListView;
	
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException{
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_collection_helper_title));
		setCustomContentView(R.layout.ce_ui_outstanding_accounts_list);
		// The labels have to be loaded before initViews runs, because the adapter is built from
		// this array there.
		mMenuTxtArr = getResources().getStringArray(R.array.ce_collection_helper_menu);
		initViews();
	}
	
	private void initViews(){
		mListView = (ListView) findViewById(R.id.lv_outstanding_account);
		mListView.setAdapter(new OutstandAccMenuAdapter(PACollectionHelperActivity.this, mMenuTxtArr, mMenuIconArr));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 1 and 2 open the task, report and settings screens, each with the
				// same slide animation; any other position does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(PACollectionHelperActivity.this, PACollectionTaskActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					break;
				case 1:
					Intent intent1 = new Intent(PACollectionHelperActivity.this, PACollectionReportActivity.class);
					startActivity(intent1);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					break;
				case 2:
					Intent intent2 = new Intent(PACollectionHelperActivity.this, PACuishouShezhiActivity.class);
					startActivity(intent2);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					break;
				default:
					break;
				}
			}
		});
	}
	
}
