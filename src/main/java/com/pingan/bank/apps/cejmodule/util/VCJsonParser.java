/*
 * Turns a dictation result JSON into plain text by joining the first candidate word of each ws
 * segment. If parsing fails partway it returns the words collected so far, and it returns "" for
 * null.
 */
package com.pingan.bank.apps.cejmodule.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public final class VCJsonParser {

	private VCJsonParser() {
	}

	/**
	 * 听写结果JSON（{"ws":[{"cw":[{"w":"词"}, ...]}, ...]}）中每段取第一个候选词，连成一句。
	 * 解析失败返回已取到的部分。
	 */
	public static String parseIatResult(String json) {
		StringBuilder result = new StringBuilder();
		if (json == null) {
			return "";
		}
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// A segment with an empty cw array adds nothing.
				if (candidates.length() > 0) {
					result.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			LogTool.w("VCJsonParser", "bad result: " + json);
		}
		return result.toString();
	}
}
