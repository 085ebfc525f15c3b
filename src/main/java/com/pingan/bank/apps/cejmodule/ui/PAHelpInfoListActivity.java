/*
 * Shows a list of help entries fetched from the server and opens a detail screen for the tapped
 * entry. On creation the activity sets its title and layout, binds the list view, then posts one
 * paged search request for up to 25 entries starting at position 0, sending the login token. The
 * response handler either fills the list and wires item clicks, or shows the server's error
 * message. Both paths close the progress dialog first.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.HelpInfoListAdapter;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.HelpInfoItem;
import com.pingan.bank.apps.cejmodule.resmodel.HelpInfoResPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.List;

public class PAHelpInfoListActivity extends PANetBaseActivity {
	private ListView mListView;
	private HelpInfoListAdapter mHelpInfoListAdapter;
	private Dialog mProgressDialog;
	/**
	 * Holds the items of the last successful response; the click listener indexes into it, so
	 * tapped positions match the adapter built from this same list.
	 */
	private List<HelpInfoItem> mList;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setCustomTitle("使用帮助");
		setCustomContentView(R.layout.ce_ui_help_info_list);
		initViews();
		// initViews must run before the request, because the success callback sets the adapter on
		// mListView.
		sendLoadHelpInfoRequest(0, 25);
		recordToLog("100005");
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.lt_help_info);
	}
	
	private void sendLoadHelpInfoRequest(int mStartPosition, int mMaxResult) {
		// An empty token is sent when no login payload is available.
		String token = "";
		LoginPayload mLoginPayload = null;
		mLoginPayload = BridgingEngine.getBE().getLoginPayload();
		if (mLoginPayload != null) {
			token = mLoginPayload.getReturn_code();

		}
		
		// The dialog reference is kept so that either callback can dismiss it and set it to null,
		// which stops a second dismiss from running.
		mProgressDialog = Utils.showProgressDialog(this);
		mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/helpInfo/search", RequestParamsHelper.getPageInfoParams(token, mStartPosition, mMaxResult),
				new CustomHttpResponseHandler<HelpInfoResPayload>(HelpInfoResPayload.class, this) {

					@Override
					protected void onSuccess(String rspCode, HelpInfoResPayload hiResPayload) {
						super.onSuccess(rspCode, hiResPayload);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mList = hiResPayload.getItems();
						// A null or empty item list leaves the list view with no adapter or click
						// listener, so the screen stays blank and no error is shown.
						if (mList != null && !mList.isEmpty()) {
							mHelpInfoListAdapter = new HelpInfoListAdapter(PAHelpInfoListActivity.this, mList);
							mListView.setAdapter(mHelpInfoListAdapter);
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									HelpInfoItem hiItem = mList.get(position);
									Intent intent = new Intent(PAHelpInfoListActivity.this, PAHelpInfoDetailActivity.class);
									// The whole item is passed as an extra, so HelpInfoItem has to
									// be Serializable or Parcelable for this putExtra overload.
									intent.putExtra("InfoContent", hiItem);
									startActivity(intent);
									overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
								}
							});
						}
					}
					
					@Override
					public void onError(String rspCode, String msg) {
						super.onError(rspCode, msg);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// The server's message is shown in a dialog with a single OK button.
						Utils.showDialog(PAHelpInfoListActivity.this, null, msg,
								getResources().getString(R.string.ce_ok_btn), null, null);
					}
			
		});	
	}
	
	

	
}
