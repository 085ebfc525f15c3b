/*
 * Runs HTTP POSTs on a shared daemon thread pool and hands the results to the main thread. The
 * constructor builds a pooled MappingHttpClient. Every post overload ends in sendRequest, which
 * gives the request its own HttpContext with the cookie store, records it under the caller's
 * Context for cancelRequests, and queues a Request. Request.run executes the call, reads the body
 * and turns any non-2xx status into an error; deliver then posts onSuccess or onFailure to the
 * main looper, checking the cancel flag there last. MappingHttpClient rewrites each absolute
 * request URI through ServerSetting.map before it is sent.
 */
package com.pingan.bank.apps.cejmodule.communications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.loan.utils.ServerSetting;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.AuthenticationStrategy;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步HTTP客户端（android-async-http 1.4的接口），底层是Apache HttpClient 4.5。
 * <ul>
 * <li>请求在后台线程池执行，回调经Handler投递到主线程。</li>
 * <li>所有请求（包括经getHttpClient()直接发出的）的地址都先经ServerSetting.map换成配置的服务器。</li>
 * <li>未调setCookieStore时使用会话cookie库：CSIIHttpCore的cookie库（登录后产生），
 * 在它出现之前用一个进程内共享的库，它出现时把已有cookie并入它。</li>
 * </ul>
 */
@SuppressWarnings("deprecation")
public class AsyncHttpClient {

	private static final String TAG = "AsyncHttpClient";
	/**
	 * Used for both the connect timeout and the socket read timeout: 30 seconds each.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;
	/**
	 * Applied as both the total cap and the per-route cap, so all ten connections may go to one
	 * host.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	private static final String ENCODING = "UTF-8";

	/**
	 * Static, so all client instances share it; a cached pool adds threads as needed and reuses
	 * idle ones, with no upper bound.
	 */
	private static final ExecutorService sThreadPool = Executors
			.newCachedThreadPool(new ThreadFactory() {
				// Guarded by the synchronized newThread, giving the names AsyncHttpClient-1,
				// AsyncHttpClient-2 and so on; daemon threads do not keep the process alive.
				private int count;

				@Override
				public synchronized Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncHttpClient-" + (++count));
					thread.setDaemon(true);
					return thread;
				}
			});

	/** CSIIHttpCore还没有cookie库时使用的共享库 */
	private static final CookieStore sEarlyCookieStore = new BasicCookieStore();

	private final DefaultHttpClient httpClient;
	/**
	 * Weak keys let a finished Context be collected along with its list; all access happens under
	 * the map's own lock.
	 */
	private final Map<Context, List<Request>> requestMap = new WeakHashMap<Context, List<Request>>();
	/**
	 * Null means the session store is looked up again for every request.
	 */
	private CookieStore cookieStore;

	public AsyncHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, ENCODING);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(
				schemeRegistry);
		connectionManager.setMaxTotal(DEFAULT_MAX_CONNECTIONS);
		connectionManager.setDefaultMaxPerRoute(DEFAULT_MAX_CONNECTIONS);

		httpClient = new MappingHttpClient(connectionManager, params);
		// Only a default: sendRequest sets a cookie store in each request's context, and
		// HttpClient prefers that one over this.
		httpClient.setCookieStore(getSessionCookieStore());
	}

	/**
	 * 底层的HttpClient（实际是DefaultHttpClient），可直接执行请求；地址同样经ServerSetting.map。
	 */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 指定本客户端使用的cookie库；传null恢复使用会话cookie库。
	 */
	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		// Also replaces the client default, so direct calls through getHttpClient use the same
		// store.
		httpClient.setCookieStore(cookieStore != null ? cookieStore : getSessionCookieStore());
	}

	/**
	 * 连接和读取超时（毫秒）
	 */
	public void setTimeout(int timeout) {
		// Changes this client's shared params, so it applies to requests executed afterwards.
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	/**
	 * 替换https使用的SSLSocketFactory
	 */
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		// Registering under the name https again replaces the earlier entry in the registry.
		httpClient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", sslSocketFactory, 443));
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// No Context, so the request is never recorded and cancelRequests cannot reach it.
		post(null, url, params, responseHandler);
	}

	/**
	 * POST参数；context用于cancelRequests（可为null）。
	 */
	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// A null params object sends a POST with no body.
		post(context, url, params == null ? null : params.getEntity(responseHandler), null,
				responseHandler);
	}

	/**
	 * POST现成的请求体；contentType为null时用entity自己的Content-Type。
	 */
	public void post(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		HttpPost post = new HttpPost(url);
		if (entity != null) {
			post.setEntity(entity);
		}
		// An explicit header set here is kept, because HttpClient adds the entity's type only when
		// no such header is present.
		if (contentType != null) {
			post.setHeader("Content-Type", contentType);
		}
		sendRequest(context, post, responseHandler);
	}

	/**
	 * 取消以context发出、还没回调的请求；取消后不再回调。
	 * 
	 * @param mayInterruptIfRunning
	 *            为true时同时中断正在进行的连接
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Request> requests;
		synchronized (requestMap) {
			// Removed under the lock and cancelled outside it; later requests with the same
			// Context start a new list.
			requests = requestMap.remove(context);
		}
		if (requests == null) {
			return;
		}
		for (Request request : requests) {
			// Without interrupt, the network call may still finish, but its callback is dropped at
			// delivery.
			request.cancel(mayInterruptIfRunning);
		}
	}

	private void sendRequest(Context context, HttpRequestBase httpRequest,
			AsyncHttpResponseHandler responseHandler) {
		HttpContext httpContext = new BasicHttpContext();
		// Resolved per request, so a session store that appears after construction is picked up.
		httpContext.setAttribute(ClientContext.COOKIE_STORE,
				cookieStore != null ? cookieStore : getSessionCookieStore());
		final Request request = new Request(httpRequest, httpContext, responseHandler);
		if (context != null) {
			synchronized (requestMap) {
				List<Request> requests = requestMap.get(context);
				if (requests == null) {
					requests = new ArrayList<Request>();
					requestMap.put(context, requests);
				}
				// 顺带清掉已结束的请求
				for (Iterator<Request> it = requests.iterator(); it.hasNext();) {
					if (it.next().isDone()) {
						it.remove();
					}
				}
				requests.add(request);
			}
		}
		sThreadPool.execute(request);
	}

	/**
	 * 会话cookie库：CSIIHttpCore已有cookie库时用它（并把之前暂存的cookie并入），否则用暂存库。
	 */
	public static CookieStore getSessionCookieStore() {
		// Before a session store exists, every caller shares the early store.
		CookieStore csiiStore = CSIIHttpCore.getCookieStore();
		if (csiiStore == null) {
			return sEarlyCookieStore;
		}
		// Locked so two callers cannot copy the early cookies twice; after one copy the store is
		// cleared, and later calls skip the loop.
		synchronized (sEarlyCookieStore) {
			List<Cookie> early = sEarlyCookieStore.getCookies();
			if (!early.isEmpty()) {
				for (Cookie cookie : early) {
					csiiStore.addCookie(cookie);
				}
				sEarlyCookieStore.clear();
			}
		}
		return csiiStore;
	}

	/**
	 * 一次请求：在线程池里执行，结果投递到主线程。
	 */
	private class Request implements Runnable {
		private final HttpRequestBase httpRequest;
		private final HttpContext httpContext;
		private final AsyncHttpResponseHandler responseHandler;
		/**
		 * Bound to the main looper, so callbacks run on the UI thread whatever thread created the
		 * request.
		 */
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		/**
		 * Volatile because cancel, run and the main-thread delivery may each touch these flags on
		 * different threads.
		 */
		private volatile boolean cancelled;
		private volatile boolean done;

		Request(HttpRequestBase httpRequest, HttpContext httpContext,
				AsyncHttpResponseHandler responseHandler) {
			this.httpRequest = httpRequest;
			this.httpContext = httpContext;
			this.responseHandler = responseHandler;
		}

		void cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			if (mayInterruptIfRunning) {
				httpRequest.abort();
			}
		}

		boolean isDone() {
			// A cancelled request counts as done, so the pruning in sendRequest drops it even when
			// run skipped delivery.
			return done || cancelled;
		}

		@Override
		public void run() {
			// Cancelled before starting: no network call is made and nothing is delivered.
			if (cancelled) {
				return;
			}
			int statusCode = 0;
			String content = null;
			Throwable error = null;
			try {
				HttpResponse response = httpClient.execute(httpRequest, httpContext);
				StatusLine status = response.getStatusLine();
				statusCode = status.getStatusCode();
				HttpEntity entity = response.getEntity();
				// Read even for error statuses, so onFailure still gets the body, for example a
				// 500 error page.
				content = entity == null ? null : EntityUtils.toString(entity, ENCODING);
				// Example: a 404 sets an HttpResponseException with code 404 and keeps the body
				// text; a 204 with no entity succeeds with null content.
				if (statusCode < 200 || statusCode >= 300) {
					error = new HttpResponseException(statusCode, status.getReasonPhrase());
				}
			} catch (Exception e) {
				// Covers connection failures and the abort triggered by cancel; any partly read
				// body is dropped.
				error = e;
				content = null;
			}
			if (!cancelled) {
				LogTool.d(TAG, httpRequest.getURI() + " -> "
						+ (error == null ? String.valueOf(statusCode) : String.valueOf(error)));
			}
			// Called even after a cancel during the call; the check on the main thread decides
			// whether to report.
			deliver(statusCode, content, error);
		}

		private void deliver(final int statusCode, final String content, final Throwable error) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Marked done before the checks, so suppressed results are pruned too.
					done = true;
					// The flag is read again here, so a cancel on the main thread that runs before
					// this runnable still suppresses the callback.
					if (cancelled || responseHandler == null) {
						return;
					}
					if (error == null) {
						responseHandler.onSuccess(statusCode, content);
					} else {
						responseHandler.onFailure(error, content);
					}
				}
			});
		}
	}

	/**
	 * 执行前把请求地址换成ServerSetting.map的结果（目标主机随之改变）。
	 */
	private static class MappingHttpClient extends DefaultHttpClient {

		MappingHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
			super(connectionManager, params);
		}

		@Override
		protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec,
				ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
				ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
				HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler,
				RedirectStrategy redirectStrategy, AuthenticationStrategy targetAuthStrategy,
				AuthenticationStrategy proxyAuthStrategy, UserTokenHandler userTokenHandler,
				HttpParams params) {
			final RequestDirector director = super.createClientRequestDirector(requestExec,
					conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler,
					redirectStrategy, targetAuthStrategy, proxyAuthStrategy, userTokenHandler,
					params);
			return new RequestDirector() {
				@Override
				public HttpResponse execute(HttpHost target, HttpRequest request,
						HttpContext context) throws HttpException, IOException {
					// Only HttpRequestBase instances with an absolute URI are rewritten; redirects
					// followed inside the wrapped director do not pass through here.
					if (request instanceof HttpRequestBase) {
						HttpRequestBase base = (HttpRequestBase) request;
						URI uri = base.getURI();
						if (uri != null && uri.isAbsolute()) {
							String mapped = ServerSetting.map(uri.toString());
							// A null or unchanged mapping leaves both the request and the target
							// as they were.
							if (mapped != null && !mapped.equals(uri.toString())) {
								URI mappedUri = URI.create(mapped);
								base.setURI(mappedUri);
								// The target host must be recomputed from the new URI; otherwise
								// the connection would still go to the host HttpClient derived
								// from the old one.
								target = URIUtils.extractHost(mappedUri);
							}
						}
					}
					return director.execute(target, request, context);
				}
			};
		}
	}
}
