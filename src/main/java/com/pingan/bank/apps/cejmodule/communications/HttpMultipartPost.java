/*
 * Uploads a backup file as a multipart POST on a background thread and reports the outcome to a
 * PABackupRecoverActivity. doInBackground reuses the cookie store from CSIIHttpCore, so the upload
 * carries the same cookies as other requests. It returns the reply text, or null on any exception.
 * Byte counts from the entity listener pass through publishProgress to onProgressUpdate and then
 * to activity.updateProgress. onPostExecute runs on the UI thread and parses the reply. Any
 * ReturnCode opens the login dialog and returns at once, skipping the temp file deletion and the
 * dialog dismissal at the end. A "Successful" status shows success, stores the backup time and
 * updates textView before that cleanup.
 */
package com.pingan.bank.apps.cejmodule.communications;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.cejmodule.ui.PABackupRecoverActivity;
import com.pingan.bank.apps.cejmodule.util.BackuprecoverUtils;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.FileUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, String> {

	private String token;
	private String filePath;
	private PABackupRecoverActivity activity;
	/**
	 * Set from the entity's content length before the request is sent; the progress listener
	 * divides transferred bytes by it.
	 */
	private long totalSize;
	private TextView textView;

	public HttpMultipartPost(PABackupRecoverActivity activity, String token, String filePath, TextView textView) {

		this.activity = activity;
		this.token = token;
		this.filePath = filePath;
		this.textView = textView;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(HttpResponse... params) {

		AsyncHttpClient client = new AsyncHttpClient();
		DefaultHttpClient newClient = (DefaultHttpClient) client.getHttpClient();
		newClient.setCookieStore(CSIIHttpCore.getCookieStore());
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("https://app.example/loanbankapp/router.do");
		String fileContext = null;
		try {

			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

							// Example: 512 of 2048 bytes gives 0.25 * 100 = 25; the int cast
							// truncates, so 2047 of 2048 reports 99.
							publishProgress((int) ((num / (float) totalSize) * 100));

						}
					});

			multipartContent.addPart("file", new FileBody(new File(filePath)));
			multipartContent.addPart("token", new StringBody("", Charset.forName("UTF-8")));
			multipartContent.addPart("fileType", new StringBody("2", Charset.forName("UTF-8")));
			multipartContent.addPart("CHANGE_URL", new StringBody("api/backup", Charset.forName("UTF-8")));
			totalSize = multipartContent.getContentLength();

			httpPost.setEntity(multipartContent);

			// Blocks until the whole file is written and the reply arrives, which is why this runs
			// in doInBackground.
			HttpResponse response = newClient.execute(httpPost, localContext);
			fileContext = EntityUtils.toString(response.getEntity());
			Log.d("FILE", "response: " + fileContext);

		} catch (Exception e) {

			LogTool.w("jsh", "exception:" + e.getMessage());
			// Null tells onPostExecute to show the network error dialog rather than parse a reply.
			fileContext = null;
		}

		return fileContext;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		int i = progress[0];
		// Floors the reported value at 3: an update of 0 or 2 shows 3, while 40 shows 40.
		if (i <= 3) {
			i = 3;

		}
		activity.updateProgress(i);

	}

	@Override
	protected void onPostExecute(String result) {

		if (result != null) {
			String retCode = null;

			try {
				// Only checks that the reply is JSON: text that is not JSON throws here and shows
				// the backup-failed dialog; the object below is parsed again for use.
				JSONObject json = new JSONObject(result);
				String message = result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any ReturnCode, listed or not, leads to the login dialog; for an unlisted
					// code the dialog shows the raw reply text, since message starts as result.
					if (jsonObject.has("ReturnCode")) {
						retCode = jsonObject.get("ReturnCode").toString();
						if ("role.invalid_user".equalsIgnoreCase(retCode)) {// {"ReturnCode":"role.invalid_user"}
							Log.e("CejModule", "会话超时");
							message = "由于您长时间没有操作，请重新登录后再试！";

							BridgingEngine.getBE().updateLoginStatusIfTimeOut();
							BridgingEngine.getBE().sendTimeOutBroadcast();

						} else if ("role.user_isLogout".equalsIgnoreCase(retCode)) {
							Log.e("CejModule", "被签退");
							message = "您的账户已被签退，请重新登录后再试！";
							BridgingEngine.getBE().updateLoginStatusIfTimeOut();
							BridgingEngine.getBE().sendTimeOutBroadcast();
						} else if ("uibs.both_user_and_bankid_is_null".equalsIgnoreCase(retCode)) {
							message = "由于您长时间没有操作，请重新登录后再试！";
							BridgingEngine.getBE().updateLoginStatusIfTimeOut();
							BridgingEngine.getBE().sendTimeOutBroadcast();
						}

						activity.confirmToLoginDialog(message);
						return;
					}

					if (jsonObject.has("status")
							&& "Successful".equalsIgnoreCase(jsonObject.getString("status"))) {
						Utils.showDialog(activity, "温馨提示", "备份成功!", "确认", null, null);
						// The time the 联网备份 button reads to refuse another backup within a minute.
						ResponseCache.saveData(activity, "NETBACK", activity.netUserName, System.currentTimeMillis());
						// The time shown is the device's current time formatted as yyyy-MM-dd
						// HH:mm; payload only has to be present, and its content is not read.
						if (jsonObject != null && jsonObject.has("payload")) {
							String time = DateTimeUtils.timeFormatFromLong(System.currentTimeMillis(),
									"yyyy-MM-dd HH:mm");
							textView.setText(time);
						}

					}
				} catch (Exception e) {
					// Errors inside this block, including from the dialogs, are only logged, so
					// the cleanup below still runs.
					Log.e("Bridge Engine", "error: " + e.getMessage());
				}

			} catch (JSONException e) {
				Utils.showDialog(activity, "温馨提示", "备份失败!", "确认", null, null);
				e.printStackTrace();
			}

		} else {
			Utils.showDialog(activity, "温馨提示", "网络错误,备份失败!", "确认", null, null);

		}
		try {
			// Removes the temporary backup after both success and failure replies, but not after
			// the ReturnCode early return.
			FileUtils.deleteFile(BackuprecoverUtils.TEMP_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Assumes the activity has already created and shown this dialog; a null dialog would
		// throw here on the UI thread.
		activity.dialog.dismiss();

	}

}
