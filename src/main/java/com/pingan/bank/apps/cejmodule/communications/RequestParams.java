/*
 * Collects text fields and file streams and turns them into an HTTP request body chosen by the
 * params type. OTHER builds a UTF-8 browser-compatible multipart body with text parts first and
 * then binary parts; any other type builds a UTF-8 URL-encoded form and leaves out every stream.
 * Both maps keep insertion order, and putting an existing key again replaces its value in place.
 */
package com.pingan.bank.apps.cejmodule.communications;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数。JSON类型：表单字段（通常只有"Json"，值是{"token","payload"}信封），
 * 以application/x-www-form-urlencoded（UTF-8）发送；OTHER类型：multipart/form-data，可带文件流。
 */
public class RequestParams {

	public enum ParamsType {
		JSON, OTHER
	}

	private final ParamsType paramsType;
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, StreamWrapper> streamParams = new LinkedHashMap<String, StreamWrapper>();

	public RequestParams(ParamsType paramsType) {
		// A null type falls back to JSON, so getEntity then builds a URL-encoded form.
		this.paramsType = paramsType == null ? ParamsType.JSON : paramsType;
	}

	public ParamsType getParamsType() {
		return paramsType;
	}

	/**
	 * key或value为null时忽略
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 文件流参数（只在OTHER类型的multipart里发送）
	 */
	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			streamParams.put(key, new StreamWrapper(stream, fileName, contentType));
		}
	}

	/**
	 * 生成请求体。progressHandler保留1.4接口的形参，不使用（可传null）。
	 */
	public HttpEntity getEntity(AsyncHttpResponseHandler progressHandler) {
		// A fresh entity is built on each call, but stream parts reuse the stored InputStream
		// objects, so two builds share the same streams.
		if (paramsType == ParamsType.OTHER) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
			ContentType text = ContentType.create("text/plain", Consts.UTF_8);
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				builder.addTextBody(entry.getKey(), entry.getValue(), text);
			}
			for (Map.Entry<String, StreamWrapper> entry : streamParams.entrySet()) {
				StreamWrapper wrapper = entry.getValue();
				// A missing content type falls back to application/octet-stream; a given one goes
				// through ContentType.create with no charset attached.
				ContentType type = wrapper.contentType == null ? ContentType.APPLICATION_OCTET_STREAM
						: ContentType.create(wrapper.contentType);
				builder.addBinaryBody(entry.getKey(), wrapper.inputStream, type, wrapper.fileName);
			}
			return builder.build();
		}
		// On this path only text fields are sent; streamParams is ignored.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (Map.Entry<String, StreamWrapper> entry : streamParams.entrySet()) {
			if (result.length() > 0) {
				result.append('&');
			}
			// Stream entries print as key=STREAM(fileName) and never show stream contents: fields
			// a=1 plus a stream photo with file a.jpg give a=1&photo=STREAM(a.jpg), and a null
			// fileName prints as null.
			result.append(entry.getKey()).append("=STREAM(").append(entry.getValue().fileName)
					.append(')');
		}
		return result.toString();
	}

	private static class StreamWrapper {
		final InputStream inputStream;
		final String fileName;
		final String contentType;

		StreamWrapper(InputStream inputStream, String fileName, String contentType) {
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
