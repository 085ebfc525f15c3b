/*
 * Uploads files and form fields as one multipart POST on a background thread. It reports upload
 * percentage and the final response text through two optional callbacks. The URL is checked before
 * the task starts. The background step builds a client from CSIIHttpCore, reuses its cookie store
 * and User-Agent, streams the body while publishing progress, and turns each outcome into a
 * string. Non-JSON bodies, non-200 statuses and I/O failures are formatted through
 * CSIIHttpCore.returnString, so they reach the CallBackMsg listener as text.
 */
package com.melvitix.net.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Multipart文件上传核心类
 * 
 */
public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, String> {
	private final String TAG = HttpMultipartPost.class.getSimpleName();

	// 服务器请求URL
	private String url;
	// 上传的文件
	private String[] files;
	/**
	 * Paired with files by index: fileNames[i] is the form field name for the file at path
	 * files[i].
	 */
	private String[] fileNames;
	// 请求参数
	private FormBodyPart[] parts;
	// 上下文
	private Context mContext;

	/**
	 * 进度,接口CallBack
	 */
	public interface CallBack {
		public void update(Integer percent);
	}

	/**
	 * 消息返回,接口CallBackMsg
	 */
	public interface CallBackMsg {
		public void msg(String msg);
	}

	/**
	 * Both callbacks are optional. They are null-checked and read on the UI thread in
	 * onProgressUpdate and onPostExecute.
	 */
	private CallBack mCallBack;

	private CallBackMsg mCallBackMsg;

	/**
	 * 请求体长度
	 */
	private long totalSize;

	/**
	 * Multipart文件上传,主要用于文件上传,无服务器文件校验
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求的URL
	 * @param fileNames
	 *            文件名称
	 * @param files
	 *            上传文件
	 * @param parts
	 *            文件请求体内容
	 * 
	 */
	public HttpMultipartPost(Context context, String url, String[] fileNames, String[] files, FormBodyPart... parts) {
		super();
		this.url = url;
		this.files = files;
		this.fileNames = fileNames;
		this.parts = parts;
        mContext=context;
	}

	@Override
	protected void onPreExecute() {
		// 检查URL是否合法
		if (!URLUtil.isNetworkUrl(url)) {
			// onPreExecute runs on the calling thread inside execute(), so this exception reaches
			// the caller and the background request never starts.
			throw new IllegalArgumentException("unvalid url for post!");
		}
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		DefaultHttpClient httpClient = CSIIHttpCore.getNewHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		// 请求返回字符串
		StringBuilder returnStr = new StringBuilder();

		// 注入Cookie
		CookieStore mCookieStore = CSIIHttpCore.getCookieStore();
		if (mCookieStore != null) {
			// Expired cookies are dropped from the store before it is attached, so the upload
			// shares the store that CSIIHttpCore returns.
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			httpClient.setCookieStore(mCookieStore);
		}

		// 设置User-Agent
		Header mHeader1 = new BasicHeader("User-Agent", CSIIHttpCore.getUserAgent());
		try {
			// setHeaders replaces any headers on the request with just this User-Agent. Exceptions
			// here are ignored, so the upload still goes ahead.
			httpPost.setHeaders(new Header[] { mHeader1 });
		} catch (Exception e) {
		}

		
		
		// 检查网络状态
		if (mContext != null && !CSIIHttpCore.isNetworkAvailable(mContext)) {
			// With a context and no network, the request is skipped and a formatted message is
			// returned. With a null context the network check is skipped.
			returnStr.append(String.format(CSIIHttpCore.returnString, "Network Can Not Available",
					CSIIHttpCore.getDefault_msg_Network_Can_Not_Available()));
			Debug.out_w("Network", "" + returnStr.toString());
			return returnStr.toString();
		} else {
			Debug.out("Network", "网络状态正常! " + (mContext == null));
		}

		// 请求,打开文件
		try {
			CustomMultiPartEntity multiPartEntity = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// num is the number of bytes written so far, turned into a whole
							// percentage of totalSize. For example, 2,500 of 10,000 bytes gives
							// 25. totalSize is set below, before execute writes the body.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			// 文件content-body
			if (files != null && fileNames != null && files.length == fileNames.length) {
				for (int i = 0; i < files.length; i++) {
					multiPartEntity.addPart(fileNames[i], new FileBody(new File(files[i])));
				}
			}
			// 发送其他请求参数
			for (FormBodyPart formPart : parts) {
				multiPartEntity.addPart(formPart);
			}
			// 请求体
			totalSize = multiPartEntity.getContentLength();
			httpPost.setEntity(multiPartEntity);

			// 处理结果
			HttpResponse mHttpResponse = httpClient.execute(httpPost, httpContext);
			// If no response or status line comes back, nothing is appended and an empty string is
			// returned.
			if (mHttpResponse != null && mHttpResponse.getStatusLine() != null) {

				Log.d(TAG, "response status code " + mHttpResponse.getStatusLine().getStatusCode());

				switch (mHttpResponse.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					String resultString = EntityUtils.toString(mHttpResponse.getEntity());
					if (StringUtils.isEmpty(resultString)) {
						returnStr.append(String.format(CSIIHttpCore.returnString, "200 NULL",
								CSIIHttpCore.getDefault_msg_200_NULL()));
					} else {
						// Only a body that starts with { and ends with } is passed through
						// unchanged. For example, a body of OK becomes a "200 NOT JSON" message
						// carrying the Java-escaped text.
						if (resultString.startsWith("{") && resultString.endsWith("}")) {
							returnStr.append(resultString);
						} else {
							returnStr.append(String.format(CSIIHttpCore.returnString, "200 NOT JSON", StringEscapeUtils.escapeJava(resultString)));
						}
					}
					break;
				default:
					returnStr.append(String.format(CSIIHttpCore.returnString, "NOT 200",
							CSIIHttpCore.getDefault_msg_NOT_200()));
				}
			}
		} catch (IOException e) {
			returnStr.append(String.format(CSIIHttpCore.returnString, "IOException",
					CSIIHttpCore.getDefault_msg_IOException()));
		}
		return returnStr.toString();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mCallBack != null) {
			// Runs on the UI thread with the percentage given to publishProgress.
			mCallBack.update(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, result + "");
		if (mCallBackMsg != null) {
			// String.valueOf guards against a null result. If the trimmed result is exactly "No
			// input file specified.", it is replaced with an IOException-coded message before
			// delivery.
			if("No input file specified.".equals(String.valueOf(result).trim())){
				result = String.format(CSIIHttpCore.returnString, "IOException","页面未找到");
			}
			// Appending "" turns a null result into the text "null" instead of passing null.
			mCallBackMsg.msg(result + "");
		}
	}

	/**
	 * web请求时,传递接口
	 * 
	 * @param callBack
	 */
	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * web请求返回时,传递接口
	 * 
	 * @param callBackMsg
	 */
	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.mCallBackMsg = callBackMsg;
	}

}
