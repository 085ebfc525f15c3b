/*
 * Decodes the reply body as text, using the charset named in Content-Type or utf-8 when none is
 * named, and passes the string to the listener. Parsing never produces an error: an unknown
 * charset name falls back to the platform default.
 */
package com.pingan.bank.libs.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 应答按字符串交回 (没有声明字符集时按 utf-8)。
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // For example, a header of "text/plain; charset=GBK" decodes as GBK, and a bare
            // "text/plain" decodes as utf-8.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // new String(byte[]) uses the JVM's default charset, so the result can differ between
            // devices when the server names a charset Java lacks.
            parsed = new String(response.data);
        }
        // The cache entry is built from the reply headers, just as it is for the JSON request.
        return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener, the decoded text is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
