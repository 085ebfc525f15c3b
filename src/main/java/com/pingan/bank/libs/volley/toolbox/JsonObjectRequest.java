/*
 * Sends an optional JSONObject as a UTF-8 JSON body and hands back the reply parsed as a
 * JSONObject. The constructor turns the request into text once, and getBody encodes that text each
 * time it is asked for. parseNetworkResponse decodes and parses the reply into either a success
 * that carries the cache headers or a ParseError. deliverResponse then passes a parsed object to
 * the listener, if one was given.
 */
package com.pingan.bank.libs.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 JSON 报文发送 (application/json; utf-8), 应答解析成 JSONObject。
 */
public class JsonObjectRequest extends Request<JSONObject> {

    /**
     * Used both to encode the outgoing body and as the fallback charset when the reply's
     * Content-Type names none.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<JSONObject> mListener;
    private final String mRequestBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // The JSON is turned into text here, once, so changes made to jsonRequest after
        // construction are not sent; a null jsonRequest means the request has no body.
        mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset reads the charset parameter of Content-Type, so "application/json;
            // charset=GBK" is decoded as GBK and a header without one falls back to utf-8; an
            // unknown charset name ends in the ParseError below.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // new JSONObject rejects any text that is not a single JSON object, for example an
            // empty body or an array such as "[1]", which becomes the ParseError below.
            return com.android.volley.Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new ParseError(e));
        } catch (JSONException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no listener, a successfully parsed reply is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // Returning null tells the caller there is no body at all, which is what happens when
            // the constructor got no JSONObject.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
