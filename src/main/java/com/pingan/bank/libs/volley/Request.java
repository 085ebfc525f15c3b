package com.pingan.bank.libs.volley;

import com.pingan.bank.apps.loan.utils.ServerSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类, 建在 com.android.volley.Request 之上 (Request.Method 即底层的 Method)。
 * 与底层的不同:
 * 1. 地址先经 ServerSetting.map 换到配置的服务器;
 * 2. getHeaders 每次返回一个新的可修改的 HashMap, 子类可以 super.getHeaders().putAll(...);
 * 3. 错误交给本包的 Response.ErrorListener (参数是本包的 VolleyError);
 * 4. 非 GET 请求不进缓存 (所有网关请求都 POST 到同一个 router.do, 只有报文不同)。
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, final Response.ErrorListener listener) {
        super(method, ServerSetting.map(url), new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(VolleyError.wrap(error));
                }
            }
        });
        if (method != Method.GET) {
            setShouldCache(false);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>();
    }
}
