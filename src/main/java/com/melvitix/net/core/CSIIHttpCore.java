/*
 * Wraps one shared Apache HttpClient in a lazily created singleton and exposes static helpers that
 * send form POSTs or query-string GETs, return a raw response stream, download files in an
 * AsyncTask and start multipart uploads. Settings live in static fields that are read when a
 * client is built: certificate asset names, the key store password, the debug certificate switch
 * and the timeouts. So these must be set before the first getInstance call. When a Context is
 * known, each request path checks connectivity first and reuses the stored CookieStore. The text
 * and stream paths copy cookies back after a 200 response, and the text paths turn each failure
 * into the returnString JSON with a code and a message.
 */
package com.melvitix.net.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * All state is static. The single instance exists so that its constructor builds mHttpClient and
 * so that inner DownloadTask objects have an enclosing instance.
 */
public class CSIIHttpCore {

	/**
	 * Charset used for URL-encoded form bodies and query parts, and as the default content charset
	 * of clients built here.
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Prefix for the overloads that take only a transaction code. The URL is formed by plain
	 * concatenation of base and trans, so any separator between them must already be part of this
	 * value.
	 */
	private static String URL_BASE = "https://bank.example/embank/"; // 默认基本地址
	private static String USER_AGENT = "ANDROID CSII MOBILE";
	/**
	 * Asset names read by getTrustKeyStore and getKeyStore, plus the client key store password.
	 * All three are used only when getNewHttpClient builds a client with CerDebugMode off.
	 */
	private static String CerFileInAssert = "cer";
	private static String ClientCerFileInAssert = "client_cer";
	private static String ClientCerPass = "000000";
	/**
	 * Both timeouts are multiplied by 1000 in the constructor, so 30 becomes 30000 ms for
	 * http.connection.timeout and 60 becomes 60000 ms for http.socket.timeout.
	 */
	private static int CONNECT_TIMEOUT = 30; // 超时时间(单位:秒)
	private static int SO_TIMEOUT = 60; // 超时时间(单位:秒)
    private static boolean CerDebugMode = false; // 证书Debug模式，如果开启，打包时请关闭(true不校验所有证书，false校验配置的证书)
    
	/**
	 * Created once by getInstance. Its constructor also builds the shared mHttpClient.
	 */
	private static CSIIHttpCore mCSIIHttpCore; // 单例
	private static Context applicationContext;
	/**
	 * Filled from the client after each 200 response in the text and stream paths. Before each
	 * later request it has expired entries removed and is installed into the client.
	 */
	private static CookieStore mCookieStore; // 上次访问cookies信息
	/**
	 * Flat name-to-value copy of the captured cookies. Cookies with the same name but a different
	 * domain or path overwrite each other, and the last one iterated wins.
	 */
	private static Map<String, String> cookies = new HashMap<String, String>();
	/**
	 * Only the entity-based sendRequest and getInputStream assign this, so disconnect can abort
	 * only requests started by those two paths.
	 */
	private static HttpPost mPost; // 终止Post请求
	/**
	 * Shared by every static request method. DownloadTask builds its own client instead.
	 */
	private static DefaultHttpClient mHttpClient; // 客户端
	/**
	 * Set to the returned string by both sendRequest methods. DownloadTask sets it only when its
	 * network check fails.
	 */
	public static String responseStr = ""; // 响应字符串

	/**
	 * These are the key names in returnString. returnString is computed once at class load, so
	 * calling the setters later changes what the getters report but not the JSON that is produced.
	 */
	private static String placeholder_code = "ReturnCode";
	private static String placeholder_msg = "ReturnMessage";
	/**
	 * Takes the code first and the message second. For example, format(returnString, "NOT 200",
	 * msg) yields {"ReturnCode":"NOT 200","ReturnMessage":msg}.
	 */
	public static final String returnString = "{\"" + placeholder_code
			+ "\":\"%1$s\",\"" + placeholder_msg + "\":\"%2$s\"}"; // 默认返回字符串
	private static String default_msg_Network_Can_Not_Available = "网络连接不可用"; // 网络不可用
	private static String default_msg_200_NULL = "数据报文为空，请稍后再试"; // 200:NULL
	private static String default_msg_200_NOT_JSON = ""; // 200:NO JSON
	private static String default_msg_OK = "OK"; // 成功
	private static String default_msg_NOT_200 = "I01:通信异常，请稍后再试"; // 非200响应
	private static String default_msg_Response_NULL = "I02:通信异常，请稍后再试"; // response为null
	private static String default_msg_IOException_ClientProtocolException = "I03:通信异常，请稍后再试"; // ClientProtocolException异常
	private static String default_msg_IOException_Socket_Closed = "连接被关闭"; // Socket
																			// closed异常
	private static String default_msg_IOException_No_peer_certificate = "找不到有效的安全证书"; // No
																				// peer
																				// certificate异常
	private static String default_msg_IOException = "I04:通信异常，请稍后再试"; // IOException异常
	/**
	 * Reported only by DownloadTask on success. The request methods return the server body on
	 * success.
	 */
	private static String default_code_OK = "00000000"; // 成功

	/**
	 * Codes placed in the ReturnCode slot. The socket-closed and no-peer-certificate values also
	 * serve as the exception messages that the IOException handlers compare against, ignoring
	 * case.
	 */
	public static final String default_code_Network_Can_Not_Available = "Network Can Not Available"; // 网络不可用
	public static final String default_code_200_NULL = "200 NULL"; // 200:NULL
	public static final String default_code_200_NOT_JSON = "200 NOT JSON"; // 200:NO
																			// JSON
	public static final String default_code_NOT_200 = "NOT 200"; // 非200响应
	public static final String default_code_Response_NULL = "Response NULL"; // response为null
	public static final String default_code_IOException_ClientProtocolException = "ClientProtocolException"; // ClientProtocolException异常
	public static final String default_code_IOException_Socket_Closed = "Socket closed"; // Socket
																						// closed异常
	public static final String default_code_IOException_No_peer_certificate = "No peer certificate"; // No
																										// peer
																										// certificate异常
	public static final String default_code_IOException = "IOException"; // IOException异常

	public static String getPlaceholder_code() {
		return placeholder_code;
	}

	public static void setPlaceholder_code(String placeholder_code) {
		CSIIHttpCore.placeholder_code = placeholder_code;
	}

	public static String getPlaceholder_msg() {
		return placeholder_msg;
	}

	public static void setPlaceholder_msg(String placeholder_msg) {
		CSIIHttpCore.placeholder_msg = placeholder_msg;
	}

	public static void setDefault_code_OK(String default_code_OK) {
		CSIIHttpCore.default_code_OK = default_code_OK;
	}

	public static String getDefault_msg_200_NOT_JSON() {
		return default_msg_200_NOT_JSON;
	}

	public static void setDefault_msg_200_NOT_JSON(String default_msg_200_NOT_JSON) {
		CSIIHttpCore.default_msg_200_NOT_JSON = default_msg_200_NOT_JSON;
	}

	public static String getDefault_msg_OK() {
		return default_msg_OK;
	}

	public static void setDefault_msg_OK(String default_msg_OK) {
		CSIIHttpCore.default_msg_OK = default_msg_OK;
	}

	public static String getDefault_msg_Network_Can_Not_Available() {
		return default_msg_Network_Can_Not_Available;
	}

	public static String getDefault_msg_200_NULL() {
		return default_msg_200_NULL;
	}

	public static String getDefault_msg_NOT_200() {
		return default_msg_NOT_200;
	}

	public static String getDefault_msg_Response_NULL() {
		return default_msg_Response_NULL;
	}

	public static String getDefault_msg_IOException_ClientProtocolException() {
		return default_msg_IOException_ClientProtocolException;
	}

	public static String getDefault_msg_IOException_Socket_Closed() {
		return default_msg_IOException_Socket_Closed;
	}

	public static void setDefault_msg_IOException_No_peer_certificate(
			String default_msg_IOException_No_peer_certificate) {
		CSIIHttpCore.default_msg_IOException_No_peer_certificate = default_msg_IOException_No_peer_certificate;
	}

	public static String getDefault_msg_IOException() {
		return default_msg_IOException;
	}

	public static String getDefault_code_OK() {
		return default_code_OK;
	}

	public static void setDefault_msg_Network_Can_Not_Available(
			String default_msg_Network_Can_Not_Available) {
		CSIIHttpCore.default_msg_Network_Can_Not_Available = default_msg_Network_Can_Not_Available;
	}

	public static void setDefault_msg_200_NULL(String default_msg_200_NULL) {
		CSIIHttpCore.default_msg_200_NULL = default_msg_200_NULL;
	}

	public static void setDefault_msg_NOT_200(String default_msg_NOT_200) {
		CSIIHttpCore.default_msg_NOT_200 = default_msg_NOT_200;
	}

	/**
	 * Writes the same field as setDefault_msg_200_NOT_JSON.
	 */
	public static void setDefault_msg_200_Not_Json(String default_msg_200_NOT_JSON) {
		CSIIHttpCore.default_msg_200_NOT_JSON = default_msg_200_NOT_JSON;
	}

	public static void setDefault_msg_Response_NULL(
			String default_msg_Response_NULL) {
		CSIIHttpCore.default_msg_Response_NULL = default_msg_Response_NULL;
	}

	public static void setDefault_msg_IOException_ClientProtocolException(
			String default_msg_IOException_ClientProtocolException) {
		CSIIHttpCore.default_msg_IOException_ClientProtocolException = default_msg_IOException_ClientProtocolException;
	}

	public static void setDefault_msg_IOException_Socket_Closed(
			String default_msg_IOException_Socket_Closed) {
		CSIIHttpCore.default_msg_IOException_Socket_Closed = default_msg_IOException_Socket_Closed;
	}

	public static void setDefault_msg_IOException(String default_msg_IOException) {
		CSIIHttpCore.default_msg_IOException = default_msg_IOException;
	}

	private CSIIHttpCore() {
		mHttpClient = getNewHttpClient();
		mHttpClient.getParams()
				.setParameter("http.connection.timeout",
						CONNECT_TIMEOUT * 1000);
		mHttpClient.getParams().setParameter("http.socket.timeout",
				SO_TIMEOUT * 1000);
	}

	/**
	 * Stores the context before building the client, because getNewHttpClient reads certificate
	 * assets through applicationContext.
	 */
	private CSIIHttpCore(Context mContext) {
		applicationContext = mContext;
		mHttpClient = getNewHttpClient();
		mHttpClient.getParams()
				.setParameter("http.connection.timeout",
						CONNECT_TIMEOUT * 1000);
		mHttpClient.getParams().setParameter("http.socket.timeout",
				SO_TIMEOUT * 1000);
	}

	/**
	 * 单例生成（首次创建时保存上下文Context）
	 * 
	 * @param c
	 *            上下文
	 * @return CSIIHttpCore 实例
	 */
	public static synchronized CSIIHttpCore getInstance(Context c) {
		// Only the first call constructs the instance. Later calls return the same object and
		// ignore their argument, so a new Context must go through setContext. The client built
		// here keeps the certificate and timeout settings that are current at this moment.
		if (mCSIIHttpCore == null) {
			mCSIIHttpCore = new CSIIHttpCore(c);
		}
		return mCSIIHttpCore;
	}

	public static String getCerFileInAssert() {
		return CerFileInAssert;
	}

	/**
	 * 设置信任证书路径
	 * 
	 * @param CerFileInAssert
	 *            Assert下路径
	 */
	public static void setCerFileInAssert(String CerFileInAssert) {
		// Null and empty names throw NullArgumentException. The name is opened relative to the
		// assets root.
		if(StringUtils.isEmpty(CerFileInAssert))
			throw new NullArgumentException("Null of Cer File!!!");
		CSIIHttpCore.CerFileInAssert = CerFileInAssert;
	}

	public static String getClientCerFileInAssert() {
		return ClientCerFileInAssert;
	}

	public static void setClientCerFileInAssert(String clientCerFileInAssert) {
		// Not checked here. An invalid name only makes getKeyStore fall back when a client is
		// built.
		ClientCerFileInAssert = clientCerFileInAssert;
	}

	public static String getClientCerPass() {
		return ClientCerPass;
	}

	/**
	 * 设置客户端证书密码
	 * 
	 * @param clientCerPass
	 *            密码
	 */
	public static void setClientCerPass(String clientCerPass) {
		// Null or empty passwords throw NullPointerException, the same check getKeyStore repeats.
		if(StringUtils.isEmpty(clientCerPass))
			throw new NullPointerException("Client KeyStore Passwd Must Not Null!!!");
		CSIIHttpCore.ClientCerPass = clientCerPass;
	}

	public static int getCONNECT_TIMEOUT() {
		return CONNECT_TIMEOUT;
	}

	public static void setCONNECT_TIMEOUT(int cONNECT_TIMEOUT) {
		// Affects only a singleton not yet constructed. DownloadTask clients never receive these
		// timeouts.
		CONNECT_TIMEOUT = cONNECT_TIMEOUT;
	}

	public static int getSO_TIMEOUT() {
		return SO_TIMEOUT;
	}

	public static void setSO_TIMEOUT(int sO_TIMEOUT) {
		SO_TIMEOUT = sO_TIMEOUT;
	}

	public static boolean isCerDebugMode() {
		return CerDebugMode;
	}

	/**
	 * @param cerDebugMode
	 *            true时信任所有证书，发布时请设置为 false
	 */
	public static void setCerDebugMode(boolean cerDebugMode) {
		// Read inside getNewHttpClient, so it must be set before the singleton is created to
		// affect mHttpClient. Each DownloadTask reads the value current when the task is
		// constructed.
		CerDebugMode = cerDebugMode;
	}

	public static void setBaseUrl(String baseUrl) {
		// URLUtil.isNetworkUrl accepts http and https URLs. Anything else throws
		// IllegalArgumentException and keeps the previous base.
		if(URLUtil.isNetworkUrl(baseUrl))
		CSIIHttpCore.URL_BASE = baseUrl;
		else
			throw new IllegalArgumentException("基本Url地址无效！");
	}

	/**
	 * 添加Application Context
	 * 
	 * @param c
	 *            Application Context
	 */
	public static void setContext(Context c) {
		// Later requests, connectivity checks and newly built clients use this context. It does
		// not rebuild an existing mHttpClient.
		applicationContext = c;
	}

	public static void setUserAgent(String userAgent) {
		// Null or empty values are ignored, so the previous header value stays.
		if (StringUtils.isNotEmpty(userAgent))
			USER_AGENT = userAgent;
	}

	public static String getUserAgent() {
		return USER_AGENT;
	}

	/**
	 * Returns the live store, or null until a 200 response has been received.
	 */
	public static CookieStore getCookieStore() {
		return mCookieStore;
	}

	/**
	 * 清理Cookies
	 */
	public static void clearCookies() {
		// Clears both client-side stores. The WebView CookieManager is not touched, so cookies
		// copied there by cookieSync remain.
		if (mCookieStore != null)
			mCookieStore.clear();
		if (cookies != null)
			cookies.clear();
	}

	/**
	 * 同步Cookie
	 */
	public static void cookieSync(Context context) {
		// Copies the HttpClient cookies into the WebView CookieManager so WebView pages share the
		// session. Nothing is copied unless a 200 response has filled mCookieStore and a context
		// is given.
		if (mCookieStore != null && context != null) {
			// Drops expired cookies first so they are not copied.
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			List<Cookie> cookies = mCookieStore.getCookies();
			if (cookies != null && (!cookies.isEmpty())) {
				// createInstance must run before CookieSyncManager.getInstance, which the loop
				// calls after each setCookie.
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				try {
					for (Cookie cookie : cookies) {
						// Builds a Set-Cookie style string such as SID=abc; domain=host; path=/;
						// expires=<Date.toString()>. The expires part is left out for cookies with
						// no expiry date.
						StringBuffer sb = new StringBuffer();
						sb.append(cookie.getName());
						sb.append("=").append(cookie.getValue())
								.append("; domain=").append(cookie.getDomain())
								.append("; path=").append(cookie.getPath());
						if (cookie.getExpiryDate() != null) {
							sb.append("; expires=").append(
									cookie.getExpiryDate());
						}
						Debug.out("Cookie Sync", sb.toString());
						cookieManager.setCookie(cookie.getDomain(),
								sb.toString());
						CookieSyncManager.getInstance().sync();
					}
				} catch (Exception e) {
					// Any exception stops the loop, so remaining cookies are skipped while those
					// already set stay set.
					Debug.out("Cookie Sync", "Sync Cookie Error! "
							+ e.getMessage());
				}
			}
		} else {
			Debug.out("Cookie Sync", "CookieStore or Context is null!");
		}
	}

	/**
	 * Returns the shared map itself, so callers see later updates and clearCookies empties what
	 * they hold.
	 */
	public static Map<String, String> getCookies() {
		return cookies;
	}

	public static String getHttpReturn(String Url, String trans,
			HashMap<String, String> params) {
		return getHttpReturn(Url, trans, params, null);
	}

	/**
	 * POSTs a UTF-8 form with a User-Agent header to Url + trans through the entity-based
	 * sendRequest. That method returns the body only when it looks like a JSON object.
	 */
	public static String getHttpReturn(String Url, String trans,
			HashMap<String, String> params, HashMap<String, String> ext) {
		StringBuffer urlSb = new StringBuffer(Url);
		urlSb.append(trans);
		Header mHeader1 = new BasicHeader("User-Agent", USER_AGENT);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		// The two default pairs are appended only when ext is null or empty. Callers that pass ext
		// get neither. Pairs follow map iteration order, with params first.
		if (ext != null && ext.size() > 0) {
			for (Map.Entry<String, String> entry : ext.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		} else {
			pairs.add(new BasicNameValuePair("_locale", "zh_CN"));
			pairs.add(new BasicNameValuePair("BankId", "9999"));
		}
		for (NameValuePair nameValuePair : pairs) {
			Debug.out("Params", nameValuePair);
		}
		HttpEntity mEntity = null;
		try {
			// If the charset were rejected, the entity would stay null and the POST would be sent
			// without a body.
			mEntity = new UrlEncodedFormEntity(pairs, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e1) {
		}
		// Goes through getInstance, so a first call here builds the singleton with whatever
		// applicationContext holds at that point.
		return getInstance(applicationContext).sendRequest(urlSb.toString(),
				mEntity, mHeader1);
	}
	
	public static InputStream getInputStream(String Url) {
		return getInputStream(Url, null, null);
	}
	
	/**
	 * Builds the form like getHttpReturn and returns the raw response stream on a 200 status. On
	 * no network, a non-200 status, a null response or an exception, it only logs a returnString
	 * JSON and returns null, so callers must check for null.
	 */
	public static InputStream getInputStream(String Url,
			HashMap<String, String> params, HashMap<String, String> ext) {
		InputStream inputStream = null;
		
		Header mHeader1 = new BasicHeader("User-Agent", USER_AGENT);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		if (ext != null && ext.size() > 0) {
			for (Map.Entry<String, String> entry : ext.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		} else {
			pairs.add(new BasicNameValuePair("_locale", "zh_CN"));
			pairs.add(new BasicNameValuePair("BankId", "9999"));
		}
		// Reuses the stored cookies after dropping expired ones.
		if (mCookieStore != null) {
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			mHttpClient.setCookieStore(mCookieStore);
		}
		if (applicationContext != null) {
			if (!isNetworkAvailable(applicationContext)) {
				Debug.out_e(
						"Core",
						String.format(returnString,
								default_code_Network_Can_Not_Available,
								default_msg_Network_Can_Not_Available));
				// The formatted network error goes only to the log, and the caller gets null.
				return null;
			}
		}
		Debug.out("Network", "网络状态正常! " + (applicationContext == null));
		
		// Post
		mPost = new HttpPost(Url);
		if (mHeader1 != null)
			mPost.setHeader(mHeader1);
		HttpEntity mEntity = null;
		try {
			mEntity = new UrlEncodedFormEntity(pairs, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e1) {
		}
		if (mEntity != null) {
			mPost.setEntity(mEntity);
		}
		Debug.out("SendRequest",
				"-----------------------begin-----------------------");
		Debug.out("SendRequest", "" + Url);
		try {
			// Runs on the calling thread and blocks for up to the configured timeouts.
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			if (mHttpResponse != null) {
				Debug.out("SendRequest", mHttpResponse.getStatusLine());
				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					Debug.out("SendRequest",
							"----------------------success----------------------");
					// 获取Cookie
					mCookieStore = mHttpClient.getCookieStore();
					// Refreshes both cookie stores after a success. An error while iterating is
					// logged and does not fail the request.
					if (mCookieStore != null) {
						try {
							List<Cookie> cookies = mCookieStore.getCookies();
							Iterator<Cookie> cIterator = cookies.iterator();
							while (cIterator.hasNext()) {
								Cookie cookie = cIterator.next();
								CSIIHttpCore.cookies.put(
										cookie.getName() + "",
										cookie.getValue() + "");
								Debug.out("Cookies",
										cookie.getName() + "->"
												+ cookie.getValue());
							}
						} catch (Exception e) {
							Debug.out_e("Cookies", "Iterator Cookies Error: "
									+ e.getMessage());
						}
					}
					// The caller owns this stream and should read and close it. The connection
					// stays in use until its content is consumed.
					inputStream = mHttpResponse.getEntity().getContent();
				} else
					Debug.out_e("Core", String.format(returnString,
							default_code_NOT_200, default_msg_NOT_200));
			} else
				Debug.out_e(
						"Core",
						String.format(returnString,
								default_code_Response_NULL,
								default_msg_Response_NULL));
		} catch (ClientProtocolException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			Debug.out_e(
					"Core",
					String.format(returnString,
							default_code_IOException_ClientProtocolException,
							default_msg_IOException_ClientProtocolException));
		} catch (IOException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			Debug.out_e("Core", String.format(returnString,
					default_code_IOException, default_msg_IOException));
		} finally {
			// Closes only pooled connections whose keep-alive has run out. Errors here are logged
			// and ignored.
			try {
				mHttpClient.getConnectionManager().closeExpiredConnections();
			} catch (Exception e) {
				Debug.out("ExpiredConnections", "closeExpiredConnections error!");
			}
		}
		Debug.out("SendRequest",
				"------------------------end------------------------");
		return inputStream;
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 *            Post URL
	 * @param dir
	 *            文件夹
	 * @param fileName
	 *            文件名
	 */
	public static void download(String url, File dir, String fileName) {
		// Defaults to a POST with no listeners and no extra parameters, so the default _locale and
		// BankId pairs are sent.
		download(url, dir, fileName, null, null);
	}
	
	/**
	 * 文件下载
	 * @param post
	 *            Post/Get
	 * @param url
	 *            URL
	 * @param dir
	 *            文件夹
	 * @param fileName
	 *            文件名
	 */
	public static void download(boolean post, String url, File dir,
			String fileName) {
		download(post, url, dir, fileName, null, null);
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 *            Post URL
	 * @param dir
	 *            文件夹
	 * @param fileName
	 *            文件名
	 * @param progressListener
	 *            进度回调
	 */
	public static void download(String url, File dir, String fileName,
			Update progressListener, CallBack callBack) {
		download(true, url, dir, fileName, progressListener, callBack, null,
				null);
	}

	/**
	 * 文件下载
	 * @param post
	 * 			   Post/Get
	 * @param url
	 *            URL
	 * @param dir
	 *            文件夹
	 * @param fileName
	 *            文件名
	 * @param progressListener
	 *            进度回调
	 */
	public static void download(boolean post, String url, File dir,
			String fileName, Update progressListener, CallBack callBack) {
		download(post, url, dir, fileName, progressListener, callBack, null,
				null);
	}

	/**
	 * 文件下载
	 * @param post
	 * 			   Post/Get
	 * @param url
	 *            URL
	 * @param dir
	 *            文件夹
	 * @param fileName
	 *            文件名
	 * @param progressListener
	 *            进度回调
	 */
	public static void download(boolean post, String url, File dir,
			String fileName, Update progressListener, CallBack callBack, HashMap<String, String> params,
			HashMap<String, String> ext) {
		// DownloadTask is an inner class, so it is created through the singleton. Its constructor
		// builds a separate client with the certificate settings current at this call.
		DownloadTask downloadTask = getInstance(applicationContext)
				.new DownloadTask(post, url, dir, fileName, params, ext);
		if (progressListener != null)
			downloadTask.setUpdate(progressListener);
		if (callBack != null)
			downloadTask.setCallBack(callBack);
		// AsyncTask.execute must be called on the main thread. onPreExecute runs there before the
		// background transfer.
		downloadTask.execute();
	}

	public static String getHttpReturn(String trans, HashMap<String, String> params) {
		// Uses URL_BASE as the prefix. Because ext is null, the default _locale and BankId pairs
		// are sent.
		return getHttpReturn(URL_BASE, trans, params);
	}

	public static String getHttpReturn(String trans) {
		return getHttpReturn(URL_BASE, trans, null);
	}

	/**
	 * Get请求
	 * 
	 * @param Url
	 *            url
	 * @param trans
	 *            交易代码
	 */
	public static String getHttpReturnText(String Url, String trans) {
		// GET with no parameters. Any non-empty 200 body is returned unchanged, whether or not it
		// is JSON.
		String url = Url + trans;
		return getInstance(applicationContext).sendRequest(url, false, null, null);
	}
	
	/**
	 * Get请求
	 * @param Url
	 *            url
	 * @param trans
	 *            交易代码
	 * @param params
	 *            请求参数
	 * @param ext
	 *            扩展参数
	 */
	public static String getHttpReturnText(String Url, String trans,
			HashMap<String, String> params, HashMap<String, String> ext) {
		String url = Url + trans;
		return getInstance(applicationContext).sendRequest(url, false, params, ext);
	}

	/**
	 * Get请求
	 * 
	 * @param trans
	 *            交易代码
	 */
	public static String getHttpReturnText(String trans) {
		String url = URL_BASE + trans;
		return getInstance(applicationContext).sendRequest(url, false, null, null);
	}
	
	/**
	 * postHttpReturn
	 * @param Url
	 *            url
	 * @param trans
	 *            交易代码
	 */
	public static String getHttpReturnTextPost(String Url, String trans) {
		String url = Url + trans;
		return getInstance(applicationContext).sendRequest(url, true, null, null);
	}
	
	/**
	 * postHttpReturn
	 * @param Url
	 *            url
	 * @param trans
	 *            交易代码
	 * @param params
	 *            请求参数
	 * @param ext
	 *            扩展参数
	 */
	public static String getHttpReturnTextPost(String Url, String trans,
			HashMap<String, String> params, HashMap<String, String> ext) {
		String url = Url + trans;
		return getInstance(applicationContext).sendRequest(url, true, params, ext);
	}

	/**
	 * postHttpReturn
	 * 
	 * @param trans
	 *            交易代码
	 */
	public static String getHttpReturnTextPost(String trans) {
		String url = URL_BASE + trans;
		return getInstance(applicationContext).sendRequest(url, true, null, null);
	}
	
	/**
	 * Post/Get请求
	 * 
	 * @param url
	 *            请求地址
	 * @param post
	 *            true为Post，false为Get
	 * @param params
	 *            请求参数
	 * @param ext
	 *            扩展参数
	 * @return 响应字符串
	 */
	private String sendRequest(String url, boolean post,
			HashMap<String, String> params, HashMap<String, String> ext) {
		// Unlike the entity-based overload, this one sets no User-Agent header, adds no default
		// _locale or BankId pairs, and returns any non-empty 200 body unchanged. Empty bodies and
		// failures become returnString JSON.
		StringBuffer returnStr = new StringBuffer();
		if (mCookieStore != null) {
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			mHttpClient.setCookieStore(mCookieStore);
		}
		// When no context has been set, the connectivity check is skipped and the request is
		// attempted anyway.
		if (applicationContext != null) {
			if (!isNetworkAvailable(applicationContext)) {
				returnStr.append(String.format(returnString,
						default_code_Network_Can_Not_Available,
						default_msg_Network_Can_Not_Available));
				Debug.out_w("Network", "" + returnStr.toString());
				responseStr = returnStr.toString();
				return returnStr.toString();
			}
		}
		Debug.out("Network", "网络状态正常! " + (applicationContext == null));
		HttpUriRequest request = null;
		if (post) {
			// Post
			Debug.out("SendRequest", "" + url);// Request情报
			request = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// params and then ext are added in map iteration order. With both null, the POST
			// carries an empty form body.
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			if (ext != null && ext.size() > 0) {
				for (Map.Entry<String, String> entry : ext.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			HttpEntity mEntity = null;
			try {
				mEntity = new UrlEncodedFormEntity(pairs, DEFAULT_CHARSET);
			} catch (UnsupportedEncodingException e) {
			}
			if (mEntity != null)
				((HttpPost) request).setEntity(mEntity);
		} else {
			// Get
			String getUrl = url;
			// Appends the encoded pairs after ? or &. For example, x?a=1 with params {b=2} becomes
			// x?a=1&b=2, and ext is appended after params the same way.
			if (params != null && params.size() > 0) {
				if (getUrl.contains("?"))
					getUrl += "&" + CSIIHttpCore.joinMapValueBySpecial(params, '&');
				else
					getUrl += "?" + CSIIHttpCore.joinMapValueBySpecial(params, '&');
			}
			if (ext != null && ext.size() > 0) {
				if (getUrl.contains("?"))
					getUrl += "&" + CSIIHttpCore.joinMapValueBySpecial(ext, '&');
				else
					getUrl += "?" + CSIIHttpCore.joinMapValueBySpecial(ext, '&');
			}
			Debug.out("SendRequest", "" + getUrl);// Request情报
			request = new HttpGet(getUrl);
		}
		Debug.out("SendRequest",
				"-----------------------begin-----------------------");
		try {
			HttpResponse mHttpResponse = mHttpClient.execute(request);
			if (mHttpResponse != null) {
				Debug.out("SendRequest", mHttpResponse.getStatusLine());
				// Only status 200 counts as success. Any other status consumes the body to release
				// the connection and reports NOT 200.
				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					Debug.out("SendRequest",
							"----------------------success----------------------");// 成功
					// 获取Cookie
					mCookieStore = mHttpClient.getCookieStore();
					if (mCookieStore != null) {
						try {
							List<Cookie> cookies = mCookieStore.getCookies();
							Iterator<Cookie> cIterator = cookies.iterator();
							while (cIterator.hasNext()) {
								Cookie cookie = cIterator.next();
								CSIIHttpCore.cookies.put(
										cookie.getName() + "",
										cookie.getValue() + "");
								Debug.out("Cookies",
										cookie.getName() + "->"
												+ cookie.getValue());
							}
						} catch (Exception e) {
							Debug.out_e("Cookies", "Iterator Cookies Error: "
									+ e.getMessage());
						}
					}
					// An empty body becomes the 200 NULL JSON. Anything else is returned as
					// received.
					String data = EntityUtils.toString(mHttpResponse
							.getEntity());
					if (StringUtils.isEmpty(data))
						returnStr.append(String.format(returnString,
								default_code_200_NULL, default_msg_200_NULL));
					else
						returnStr.append(data);
				} else {
					EntityUtils.consume(mHttpResponse.getEntity());
					returnStr.append(String.format(returnString,
							default_code_NOT_200, default_msg_NOT_200));
				}
			} else
				returnStr.append(String.format(returnString,
						default_code_Response_NULL,
						default_msg_Response_NULL));
		} catch (ClientProtocolException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			returnStr.append(String
					.format(returnString,
							default_code_IOException_ClientProtocolException,
							default_msg_IOException_ClientProtocolException));
		} catch (IOException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			// The exception message picks the code. "Socket closed" and "No peer certificate",
			// compared ignoring case, get their own codes; a null or any other message falls to
			// the generic IOException code.
			if (CSIIHttpCore.default_code_IOException_Socket_Closed
					.equalsIgnoreCase(e.getMessage()))
				returnStr.append(String.format(returnString, 
						default_code_IOException_Socket_Closed,
						default_msg_IOException_Socket_Closed));
			else if (CSIIHttpCore.default_code_IOException_No_peer_certificate
					.equalsIgnoreCase(e.getMessage()))
				returnStr
						.append(String
								.format(returnString, 
										default_code_IOException_No_peer_certificate,
										default_msg_IOException_No_peer_certificate));
			else
				returnStr.append(String.format(returnString,
						default_code_IOException, default_msg_IOException));
		}
		Debug.out("SendRequest",
				"------------------------end------------------------");
		Debug.out("SendRequest", "" + returnStr.toString());
		// Every path that reaches the end of the method sets responseStr to the string it returns.
		responseStr = returnStr.toString();
		return returnStr.toString();
	}

	/**
	 * Post请求
	 * @param Url
	 *            请求地址
	 * @param mEntity
	 *            内容
	 * @param mHeader
	 *            请求头
	 * @return 响应字符串(JSON)
	 */
	private String sendRequest(String Url, HttpEntity mEntity,
			Header... mHeader) {
		// Sends the prepared POST through mHttpClient and keeps it in mPost so disconnect can
		// abort it. The result is either the server's JSON object text or a returnString JSON
		// describing the outcome.
		StringBuffer returnStr = new StringBuffer();
		if (mCookieStore != null) {
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			mHttpClient.setCookieStore(mCookieStore);
		}
		if (applicationContext != null) {
			if (!isNetworkAvailable(applicationContext)) {
				returnStr.append(String.format(returnString,
						default_code_Network_Can_Not_Available,
						default_msg_Network_Can_Not_Available));
				Debug.out_w("Network", "" + returnStr.toString());
				responseStr = returnStr.toString();
				return returnStr.toString();
			}
		}
		Debug.out("Network", "网络状态正常! " + (applicationContext == null));
		// Post
		mPost = new HttpPost(Url);
		// setHeaders replaces any existing headers. getHttpReturn passes only the User-Agent.
		if (mHeader != null && mHeader.length > 0)
			mPost.setHeaders(mHeader);
		if (mEntity != null)
			mPost.setEntity(mEntity);
		Debug.out("SendRequest",
				"-----------------------begin-----------------------");
		Debug.out("SendRequest", "" + Url);// Post情报
		try {
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			if (mHttpResponse != null) {
				Debug.out("SendRequest", mHttpResponse.getStatusLine());
				if (200 == mHttpResponse.getStatusLine().getStatusCode()) {
					Debug.out("SendRequest",
							"----------------------success----------------------");// 成功
					// 获取Cookie
					mCookieStore = mHttpClient.getCookieStore();
					if (mCookieStore != null) {
						try {
							List<Cookie> cookies = mCookieStore.getCookies();
							Iterator<Cookie> cIterator = cookies.iterator();
							while (cIterator.hasNext()) {
								Cookie cookie = cIterator.next();
								CSIIHttpCore.cookies.put(
										cookie.getName() + "",
										cookie.getValue() + "");
								Debug.out("Cookies",
										cookie.getName() + "->"
												+ cookie.getValue());
							}
						} catch (Exception e) {
							Debug.out_e("Cookies", "Iterator Cookies Error: "
									+ e.getMessage());
						}
					}
					String data = EntityUtils.toString(mHttpResponse
							.getEntity());
					// A 200 body counts as JSON only by its first and last characters. For
					// example, {"a":1} passes, while [1,2] or text ending in a newline is wrapped
					// as 200 NOT JSON. The body is escaped with escapeJava, so its quotes and
					// non-ASCII characters stay inside the message string.
					if (StringUtils.isEmpty(data))
						returnStr.append(String.format(returnString,
								default_code_200_NULL, default_msg_200_NULL));
					else if (data.startsWith("{") && data.endsWith("}"))
						returnStr.append(data);
					else
						returnStr.append(String.format(returnString,
								default_code_200_NOT_JSON, StringEscapeUtils.escapeJava(data)));
				} else {
					// Consuming the entity releases the connection before the error JSON is built.
					EntityUtils.consume(mHttpResponse.getEntity());
					returnStr.append(String.format(returnString,
							default_code_NOT_200, default_msg_NOT_200));
				}
			} else
				returnStr.append(String.format(returnString,
						default_code_Response_NULL,
						default_msg_Response_NULL));
		} catch (ClientProtocolException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			returnStr.append(String
					.format(returnString,
							default_code_IOException_ClientProtocolException,
							default_msg_IOException_ClientProtocolException));
		} catch (IOException e) {
			Debug.out_e("E", "Error: " + e.getMessage());
			if (CSIIHttpCore.default_code_IOException_Socket_Closed
					.equalsIgnoreCase(e.getMessage()))
				returnStr.append(String.format(returnString,
						default_code_IOException_Socket_Closed,
						default_msg_IOException_Socket_Closed));
			else if (CSIIHttpCore.default_code_IOException_No_peer_certificate
					.equalsIgnoreCase(e.getMessage()))
				returnStr
						.append(String
								.format(returnString,
										default_code_IOException_No_peer_certificate,
										default_msg_IOException_No_peer_certificate));
			else
				returnStr.append(String.format(returnString,
						default_code_IOException, default_msg_IOException));
		} finally {
			try {
				// After every call, prunes pooled connections whose keep-alive has run out. Any
				// error is logged and ignored.
				mHttpClient.getConnectionManager().closeExpiredConnections();
			} catch (Exception e) {
				Debug.out("ExpiredConnections", "closeExpiredConnections error!");
			}
		}
		Debug.out("SendRequest",
				"------------------------end------------------------");
		Debug.out("SendRequest", "" + returnStr.toString());
		responseStr = returnStr.toString();
		return returnStr.toString();
	}

	/**
	 * 断开连接
	 */
	public static void disconnect() {
		// Aborts the last POST from the entity-based sendRequest or getInputStream, then closes
		// idle pooled connections at once using a zero idle time. Exceptions are only logged.
		try {
			if (mPost != null)
				mPost.abort();
			if (mHttpClient != null)
				mHttpClient.getConnectionManager().closeIdleConnections(0L,
						TimeUnit.SECONDS);
		} catch (Exception e) {
			Debug.out("Close", "Close connect error!");
		}
	}

	/**
	 * 拼接Map键值
	 * 
	 * @param args
	 *            请求参数Map实例
	 * @param sep
	 *            自定义分割符号
	 * @return 请求参数字符串
	 */
	public static String joinMapValueBySpecial(Map<String, String> args,
			char sep) {
		// Null or empty maps give an empty string, so a caller that appends ? plus this result
		// ends with a bare ?.
		if (args == null || args.size() == 0) {
			return "";
		}
		StringBuffer b = new StringBuffer();
		Set<Map.Entry<String, String>> entrys = args.entrySet();
		// Each key and value is URL-encoded and followed by the separator.
		for (Map.Entry<String, String> entry : entrys) {
			b.append(encodeQueryPart(entry.getKey()));
			b.append('=');
			b.append(encodeQueryPart(entry.getValue()));
			b.append(sep);
		}
		// Drops the trailing separator. For example, {a=1, b=x y} with '&' builds a=1&b=x+y& and
		// returns a=1&b=x+y, with pair order following the map's iteration order.
		return b.toString().substring(0, b.toString().length() - 1);
	}

	private static String encodeQueryPart(String s) {
		try {
			// String.valueOf turns a null key or value into the text null before encoding.
			// URLEncoder writes spaces as + and reserved characters as %XX.
			return URLEncoder.encode(String.valueOf(s), DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	/**
	 * 获取KeyStore(BKS)
	 */
	private static KeyStore getKeyStore(Context c, String pass) {
		// Loads a BKS key store from the asset named by ClientCerFileInAssert using pass. Assets
		// are read through applicationContext, so that field must be set.
		if(StringUtils.isEmpty(pass))
			throw new NullPointerException("Client KeyStore Passwd Must Not Null!!!");
		AssetManager am = applicationContext.getAssets();
		InputStream ins = null;
		KeyStore keyStore = null;
		Debug.out("Cer", "Read Client Cer File: " + ClientCerFileInAssert);
		try {
			ins = am.open(ClientCerFileInAssert);
			keyStore = KeyStore.getInstance("BKS");
			keyStore.load(ins, pass.toCharArray());
		} catch (Exception e) {
			Debug.out_e("Cer", "Read Client Cer File Error: " + e.getMessage());
			// On any load failure it returns a default-type KeyStore that was never loaded, or
			// null if that type is unavailable. The error is only logged.
			try {
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			} catch (KeyStoreException e1) {
				keyStore = null;
			}
		} finally {
			// The asset stream is closed on every path, and close errors are ignored.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {

				}
			}
		}
		return keyStore;
	}

	/**
	 * 获取证书KeyStore
	 * 
	 * @param c
	 *            上下文
	 */
	private static KeyStore getTrustKeyStore(Context c) {
		// Builds a trust store that holds one X.509 certificate read from the asset named by
		// CerFileInAssert, reading assets through applicationContext.
		AssetManager am = applicationContext.getAssets();
		InputStream ins = null;
		KeyStore trustKeyStore = null;
		Debug.out("Cer", "Read Cer File: " + CerFileInAssert);
		try {
			ins = am.open(CerFileInAssert);
			CertificateFactory cerFactory = CertificateFactory
					.getInstance("X.509");// 证书工厂
			Certificate cer = cerFactory.generateCertificate(ins);
			// The PKCS12 store comes from the BC provider and is loaded with null to start empty
			// before the certificate is stored under the alias trust.
			trustKeyStore = KeyStore.getInstance("PKCS12", "BC");
			trustKeyStore.load(null, null);
			trustKeyStore.setCertificateEntry("trust", cer);
		} catch (Exception e) {
			Debug.out_e("Cer", "Read Cer File Error: " + e.getMessage());
			// Falls back the same way as getKeyStore, to an unloaded default-type store or null.
			try {
				trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			} catch (KeyStoreException e1) {
				trustKeyStore = null;
			}
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {

				}
			}
		}
		return trustKeyStore;
	}
	
	/**
	 * The port argument is ignored, so the result is the same as getNewHttpClient().
	 */
	@Deprecated
	public static DefaultHttpClient getNewHttpClient(int port) {
		return getNewHttpClient();
	}

	/**
	 * 设置https(SSL)连接客户端
	 * 
	 * @return SSL客户端
	 */
	public static DefaultHttpClient getNewHttpClient() {
		try {
			KeyStore trustStore;
			SSLSocketFactory sf;
			// In debug mode it uses an empty trust store with EasySSLSocketFactory and accepts any
			// host name. Otherwise the socket factory combines the client key store, its password
			// and the asset trust store.
			if (CerDebugMode) {
				trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				Debug.out_w("Cer Debug Mode", "Allow All Hostname Verifier");
				sf = new EasySSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			} else {
		        trustStore = getTrustKeyStore(applicationContext);
		        KeyStore mKeyStore = getKeyStore(applicationContext, ClientCerPass);
				// The same ClientCerPass opens the key store in getKeyStore and unlocks its
				// private keys here.
				sf = new SSLSocketFactory(mKeyStore, ClientCerPass, trustStore);
			} 

			// HTTP/1.1 and a UTF-8 content charset apply to every request made by the client built
			// here.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, DEFAULT_CHARSET);

			// Plain http uses port 80 by default, and https uses the chosen socket factory on port
			// 443.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// A thread-safe connection manager lets concurrent callers share one client.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any failure while building the SSL setup yields a default client without this scheme
			// registry or these parameters. This includes a null applicationContext when the
			// assets are read.
			return new DefaultHttpClient();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            服务器地址
	 * @param fileKeys
	 *            上传文件ID
	 * @param absolutePaths
	 *            文件地址
	 * @param uploadProgressListener
	 *            进度显示
	 * @param pairs
	 *            参数
	 */
	public static void uploadFiles(String url, String[] fileKeys,
			String[] absolutePaths,
			final HttpMultipartPost.CallBack uploadProgressListener,
			final HttpMultipartPost.CallBackMsg uploadBackMsg,
			FormBodyPart... pairs) {
		// HttpMultipartPost receives the current applicationContext and performs the transfer.
		// Each listener is attached only when it is non-null, before execute starts the upload.
		HttpMultipartPost post = new HttpMultipartPost(applicationContext, url,
				fileKeys, absolutePaths, pairs);
		if (uploadProgressListener != null)
			post.setCallBack(uploadProgressListener);
		if (uploadBackMsg != null)
			post.setCallBackMsg(uploadBackMsg);
		post.execute();
	}

	/**
	 * @功能描述 : 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when there is no ConnectivityManager or no active network. Otherwise the
		// active network's isAvailable decides.
		boolean isNetAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			Log.w("NetWorkState", "Unavailabel");
		} else {
			NetworkInfo ninfo = manager.getActiveNetworkInfo();
			if (ninfo != null) {
				isNetAvailable = ninfo.isAvailable();
			}
		}
		return isNetAvailable;
	}

	/**
	 * 异步文件下载类
	 */
	class DownloadTask extends AsyncTask<String, Long, String> {
		/**
		 * Content length taken from the response, used as the total for progress reports. It is
		 * negative when the server sends no length.
		 */
		private long length;
		private File file;
		private String url;
		private String fileName;
		private boolean post;
		/**
		 * args merges params and ext in onPreExecute.
		 */
		private HashMap<String, String> params, ext, args = new HashMap<String, String>();

		private HttpEntity mEntity;
		private Update update;
		private CallBack callBack;
		/**
		 * A separate client per task, built in the constructor with the certificate settings
		 * current then and without the singleton's timeouts.
		 */
		private DefaultHttpClient mHttpClient;

		/**
		 * Resolves the target as dir/fileName. Nothing is written until a 200 response arrives in
		 * doInBackground.
		 */
		public DownloadTask(Boolean post, String url, File dir,
				String fileName, HashMap<String, String> params,
				HashMap<String, String> ext) {
			this.url = url;
			this.fileName = fileName;
			this.params = params;
			this.ext = ext;
			this.post = post;
			file = new File(dir, fileName);
			mHttpClient = getNewHttpClient();
		}

		/**
		 * Runs off the main thread, after onPreExecute has built mEntity or extended url. Returns
		 * a returnString JSON: default_code_OK with Download Success! once the body is written, or
		 * the matching error code.
		 */
		@Override
		protected String doInBackground(String... params) {
			StringBuffer returnStr = new StringBuffer();
			Debug.out("Download",
					"-----------------------begin-----------------------");
			Debug.out("Download", (post ? "POST: " : "GET: ") + this.url);
			// Sends the singleton's cookies with the request but does not copy response cookies
			// back.
			if (mCookieStore != null) {
				mCookieStore.clearExpired(Calendar.getInstance().getTime());
				mHttpClient.setCookieStore(mCookieStore);
			}
			if (applicationContext != null) {
				if (!isNetworkAvailable(applicationContext)) {
					returnStr.append(String.format(returnString,
							default_code_Network_Can_Not_Available,
							default_msg_Network_Can_Not_Available));
					Debug.out_w("Network", "" + returnStr.toString());
					responseStr = returnStr.toString();
					return returnStr.toString();
				}
			}
			Debug.out("Network", "网络状态正常! " + (applicationContext == null));
			HttpUriRequest request = null;
			Header mHeader1 = new BasicHeader("User-Agent", USER_AGENT);
			if (post) {
				request = new HttpPost(this.url);
				if (mEntity != null)
					((HttpPost) request).setEntity(mEntity);
			} else {
				request = new HttpGet(this.url);
			}
			if (request != null)
				request.setHeader(mHeader1);
			try {
				HttpResponse mResponse = mHttpClient.execute(request);
				if (mResponse != null) {
					if (200 == mResponse.getStatusLine().getStatusCode()) {
						Debug.out("Download Request",
								"----------------------success----------------------");// request成功
						HttpEntity entity = mResponse.getEntity();
						this.length = entity.getContentLength();
						InputStream inputStream = entity.getContent();
						// Reads in 1024-byte chunks and publishes the running total. For example,
						// a 2500-byte body reports 1024, 2048 and 2500.
						byte[] buffer = new byte[1024];
						int readedLength = -1;
						long count = 0;
						OutputStream outputStream = null;
						try {
							// Creates missing parent directories. FileOutputStream then truncates
							// any existing file.
							file.getParentFile().mkdirs();
							outputStream = new FileOutputStream(file);
							while ((readedLength = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, readedLength);
								count += readedLength;
								this.publishProgress(count);
							}
						} finally {
							// The nested finally closes the input stream even if closing the
							// output stream throws.
							try {
								if (outputStream != null)
									outputStream.close();
							} finally {
								inputStream.close();
							}
						}
						returnStr.append(String.format(returnString,
								CSIIHttpCore.default_code_OK,
								"Download Success!"));
					} else {
						returnStr.append(String.format(returnString,
								default_code_NOT_200, default_msg_NOT_200));
					}
				} else {
					returnStr.append(String.format(returnString,
							default_code_Response_NULL,
							default_msg_Response_NULL));
				}
			} catch (IOException e) {
				Debug.out_e("E", "Error: " + e.getMessage());
				if (CSIIHttpCore.default_code_IOException_Socket_Closed
						.equalsIgnoreCase(e.getMessage()))
					returnStr.append(String.format(returnString,
							default_code_IOException_Socket_Closed,
							default_msg_IOException_Socket_Closed));
				else if (CSIIHttpCore.default_code_IOException_No_peer_certificate
						.equalsIgnoreCase(e.getMessage()))
					returnStr
							.append(String
									.format(returnString,
											default_code_IOException_No_peer_certificate,
											default_msg_IOException_No_peer_certificate));
				else
					returnStr.append(String.format(returnString,
							default_code_IOException, default_msg_IOException));
			}
			return returnStr.toString();
		}

		/**
		 * Runs on the main thread and passes the result JSON string to callBack.msg.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Debug.out("Download",
					"------------------------end------------------------");
			if (callBack != null)
				callBack.msg(result);
		}

		/**
		 * Runs on the main thread before doInBackground. A URL that is not http or https throws
		 * IllegalAccessError and no request is made.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!URLUtil.isNetworkUrl(this.url)) {
				throw new IllegalAccessError("Invalid URL!");
			}
			// ext is added after params, so its values replace params values that have the same
			// key.
			if (this.params != null)
				args.putAll(this.params);
			if (this.ext != null)
				args.putAll(this.ext);
			// Check Method
			if (post) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : args.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
				// The default _locale and BankId pairs are added only when ext is empty, as in
				// getHttpReturn. They can duplicate keys already taken from params.
				if (ext == null || ext.size() <= 0) {
					pairs.add(new BasicNameValuePair("_locale", "zh_CN"));
					pairs.add(new BasicNameValuePair("BankId", "9999"));
				}
				try {
					mEntity = new UrlEncodedFormEntity(pairs, DEFAULT_CHARSET);
				} catch (UnsupportedEncodingException e) {
					Debug.out_e("Download", "can't Rncoded Entity!");
				}
				for (NameValuePair nameValuePair : pairs) {
					Debug.out("DL POST Params", nameValuePair);
				}
			} else {
				// For GET, the merged args become the query string. With no args this still
				// appends a bare ? or &, because joinMapValueBySpecial returns an empty string.
				if (url.contains("?")) {
					url += "&"
							+ CSIIHttpCore.joinMapValueBySpecial(args, '&');
				} else {
					url += "?"
							+ CSIIHttpCore.joinMapValueBySpecial(args, '&');
				}
			}
			// An existing file is only logged, and doInBackground overwrites it.
			if (file.exists()) {
				Debug.out_w("Download", fileName + " exists!");
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			// values[0] is the number of bytes written so far, and length is the expected total,
			// which may be negative when unknown.
			if (update != null)
				update.process(values[0], this.length);
		}

		public void setUpdate(Update update) {
			this.update = update;
		}

		public void setCallBack(CallBack callBack) {
			this.callBack = callBack;
		}
	}

	/**
	 * Progress listener, called on the main thread with the bytes written so far and the expected
	 * length.
	 */
	public interface Update {
		public void process(long i, long length);
	}

	/**
	 * Completion listener that receives the returnString JSON produced by the download task.
	 */
	public interface CallBack {
		public void msg(String fileName);
	}
}
