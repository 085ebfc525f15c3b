/*
 * Empty callback base: callers subclass it and override onSuccess or onFailure, and both default
 * methods do nothing, so any outcome that is not overridden is dropped.
 */
package com.pingan.bank.apps.cejmodule.communications;

/**
 * AsyncHttpClient的回调（android-async-http 1.4的形式），都在主线程上调用：
 * 2xx响应调onSuccess(状态码, 响应体)；其他状态调onFailure(HttpResponseException, 响应体)；
 * 连接或读写失败调onFailure(异常, null)。
 */
public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(Throwable error, String content) {
	}
}
