/*
 * A non-instantiable holder for the success and failure callback interfaces used by this package's
 * requests.
 */
package com.pingan.bank.libs.volley;

/**
 * 请求结果的回调接口。回调都在主线程 (main looper) 上执行。
 */
public final class Response {

    private Response() {
    }

    /** 成功回调 */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** 失败回调 */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
