/*
 * Base activity that owns an AsyncHttpClient for the page's lifetime and a progress dialog field
 * that subclasses create and show. On destroy, it cancels the client's requests for this activity
 * and dismisses the dialog before the parent's teardown runs.
 */
package com.pingan.bank.apps.cejmodule;

import android.app.Dialog;
import android.os.Bundle;

import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;

/**
 * 需要访问网络的页面基类：在PABaseActivity之上提供异步HTTP客户端和进度框。
 * 客户端在onCreateEqually之前创建；页面销毁时取消本页面发出的请求并关闭进度框。
 */
public class PANetBaseActivity extends PABaseActivity {

	protected AsyncHttpClient mAsyncHttpClient;
	protected Dialog mProgressDialog;

	public PANetBaseActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 子类在onCreateEqually里就会发请求
		mAsyncHttpClient = new AsyncHttpClient();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 关闭进度框
	 */
	@Override
	public void releaseProgress() {
		// Does nothing when no dialog was created or the dialog is not showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (mAsyncHttpClient != null) {
			// Cancels the requests tied to this activity, so their callbacks do not reach a
			// destroyed page.
			mAsyncHttpClient.cancelRequests(this, true);
		}
		releaseProgress();
		super.onDestroy();
	}
}
