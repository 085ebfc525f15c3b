/*
 * Shows one help entry's text: onCreateEqually hides the right title, sets the layout, and, when
 * the intent carries a HelpInfoItem under INFO_CONTENT_INTENT_TAG, puts its non-empty content into
 * the text view.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.HelpInfoItem;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

public class PAHelpInfoDetailActivity extends PABaseActivity{

	private TextView mTextContent;
	
	/**
	 * Extra key callers use to pass the HelpInfoItem to show.
	 */
	public static final String INFO_CONTENT_INTENT_TAG = "InfoContent";
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		invisbleRightTitle();
		setCustomTitle("使用帮助");
		setCustomContentView(R.layout.ce_ui_help_info_detail);

		initViews();
		
		if (getIntent().getSerializableExtra(INFO_CONTENT_INTENT_TAG) != null) {
			HelpInfoItem item = (HelpInfoItem)getIntent().getSerializableExtra(INFO_CONTENT_INTENT_TAG);
			String content = item.getHelp_content();
			// Empty or missing content leaves the view with its layout default text.
			if (StringUtils.isNotEmpty(content)) {
				mTextContent.setText(content);
			}
		}
	}

	private void initViews() {
		mTextContent = (TextView)findViewById(R.id.tv_help_info_content);
	}
}
