/*
 * Sends one form-encoded POST per call to PATH, passed through ServerSetting.map, with APPID as
 * the first field when it is set. PATH must be set before the first call; when it is null or empty
 * the method returns false without touching the network. The response body is read and discarded,
 * and only status 200 counts as success.
 */
package com.gardarel.log.transaction.utils;

import com.pingan.bank.apps.loan.utils.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 描述：日志上传。把参数以表单形式POST到PATH（经ServerSetting.map映射），并带上appid。
 */
public class HttpUtils {

	/** 日志上传地址，由LogManager.getManager设置 */
	public static String PATH;

	/** 应用标识，由LogManager.getManager设置 */
	public static String APPID;

	private static final int TIMEOUT = 10000;

	/**
	 * 描述：POST上传日志参数
	 * 
	 * @param params 参数
	 * @param encode 参数编码，如"UTF-8"
	 * @return 服务器返回200时为true
	 */
	public static boolean sendPostMessage(Map<String, String> params, String encode) {
		if (PATH == null || PATH.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			// The body looks like appid=A&type=crash&message=..., with every key and value
			// URL-encoded. A null value is sent as an empty string, and a null params map sends
			// only appid.
			StringBuilder body = new StringBuilder();
			if (APPID != null) {
				body.append("appid=").append(URLEncoder.encode(APPID, encode));
			}
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
				}
			}
			// The body is encoded with the same charset named in the Content-Type header, so
			// Content-Length matches the bytes written. An unknown charset name throws
			// UnsupportedEncodingException, which is an IOException, so the call returns false.
			byte[] data = body.toString().getBytes(encode);

			URL url = new URL(ServerSetting.map(PATH));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For statuses of 400 and up, the body is only available through getErrorStream.
			// Either stream is drained to the end before the finally block disconnects.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				while (in.read(buffer) != -1) {
					// 返回内容不使用
				}
				in.close();
			}
			// Any other status counts as failure, including other 2xx codes such as 201.
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
