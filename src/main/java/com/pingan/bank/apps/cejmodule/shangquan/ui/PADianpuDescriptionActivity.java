/*
 * Edits a shop description: the text passed in the description extra is shown in an EditText, and
 * the right title button returns the edited text under the same key with RESULT_OK, then closes
 * the screen.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

public class PADianpuDescriptionActivity extends PABaseActivity {

	EditText mDescription;
	String description;
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		if(getIntent()!=null){
			description = getIntent().getStringExtra("description");
		}
		setCustomTitle("店铺介绍");
		setRightTitle("确定");
		setCustomContentView(R.layout.ce_ui_dianpu_description);
		
		mDescription = (EditText) findViewById(R.id.dianpu_sehzhi_jieshao);
		// A missing extra leaves the field empty.
		if(description!=null){
			mDescription.setText(description);
		}
	}

	
	@Override
	protected void onRightTitleClick() {
		// Leaving by back instead of this button returns no data.
		Intent intent = new Intent();
		intent.putExtra("description", mDescription.getText().toString());

		setResult(Activity.RESULT_OK,intent);
		finish();
	} 
	
}
