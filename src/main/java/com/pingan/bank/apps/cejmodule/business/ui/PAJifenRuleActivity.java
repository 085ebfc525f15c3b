/*
 * Shows the points rules in a list. On creation it sets up the title bar and layout, then posts
 * one paged search request whose token comes from the cached login payload. A progress dialog
 * opens before the request and is dismissed in either callback. Success fills the ListView with an
 * adapter, and an error shows the returned text in a dialog.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.JifenRuleAdapter;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.CreditInfoPayload;
import com.pingan.bank.apps.cejmodule.resmodel.CreditInfoRespPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.List;

public class PAJifenRuleActivity extends PANetBaseActivity {
	private Dialog mProgressDialog;
	private ListView mListView;
	private List<CreditInfoPayload> mList;
	private JifenRuleAdapter jifenRuleAdapter;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("积分规则");
		setCustomContentView(R.layout.ce_ui_jifen_rule);
		initViews();
		// Start 0 with Integer.MAX_VALUE as the maximum requests every rule in a single page.
		sendLoadHelpInfoRequest(0, Integer.MAX_VALUE);
		recordToLog("090002");
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lt_ruler_info);
	}

	private void sendLoadHelpInfoRequest(int mStartPosition, int mMaxResult) {
		mProgressDialog = Utils.showProgressDialog(this);
		String token = "";
		LoginPayload loginPayload = (LoginPayload) ResponseCache
				.getDataObject(this,
						Constants.SHAREDPREFERENCES,
						"LoginPayload", null);
		if (loginPayload != null) {
			// The token sent is the cached login payload's return code, read only when a payload
			// is cached.
			token = loginPayload.getReturn_code();
		}
		mAsyncHttpClient
				.post(this,
						"https://api.example/loanbankapp/router.doapi/creditInfo/search",
						RequestParamsHelper.getPageInfoParams(token,
								mStartPosition, mMaxResult),
						new CustomHttpResponseHandler<CreditInfoRespPayload>(
								CreditInfoRespPayload.class, this) {

							@Override
							protected void onSuccess(String statusCode,
									CreditInfoRespPayload t) {
								super.onSuccess(statusCode, t);
								// Nulling after dismiss means a later callback won't dismiss the
								// dialog again.
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								mList = t.getItems();
								// A null or empty item list leaves the ListView without an
								// adapter.
								if (mList != null && !mList.isEmpty()) {
									jifenRuleAdapter = new JifenRuleAdapter(
											PAJifenRuleActivity.this, mList);
									mListView.setAdapter(jifenRuleAdapter);
								}
							}

							@Override
							public void onError(String statusCode, String result) {
								super.onError(statusCode, result);
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								
								// The error dialog shows the result text passed to onError, with
								// the OK button string.
								Utils.showDialog(
										PAJifenRuleActivity.this,
										null, result,
										getResources().getString(
												R.string.ce_ok_btn), null, null);
							}

						});
	}
}
