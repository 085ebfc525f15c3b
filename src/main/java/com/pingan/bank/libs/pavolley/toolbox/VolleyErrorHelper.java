/*
 * Maps a wrapped request error to a fixed Chinese message according to the type of its cause.
 */
package com.pingan.bank.libs.pavolley.toolbox;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.pingan.bank.libs.volley.VolleyError;

/**
 * 把请求错误换成给用户看的提示语。
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        // The wrapper itself is none of these types, so its cause is tested instead; a null error
        // or a null cause falls through to the generic message.
        Throwable cause = error == null ? null : error.getCause();
        if (cause instanceof TimeoutError) {
            return "网络连接超时，请稍后再试";
        }
        if (cause instanceof NetworkError) {
            return "网络连接失败，请检查网络设置";
        }
        // Auth failures get the same busy-server message as server errors.
        if (cause instanceof ServerError || cause instanceof AuthFailureError) {
            return "服务器繁忙，请稍后再试";
        }
        if (cause instanceof ParseError) {
            return "数据解析失败";
        }
        return "网络异常，请稍后再试";
    }
}
