/*
 * Wraps org.json lookups so that they never throw. parseObject(String) falls back to an empty
 * object, and the other helpers log the error and return null, "" or 0.
 */
package com.pingan.bank.apps.loan.utils;

import android.text.TextUtils;

import com.melvitix.net.core.Debug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析工具类
 */
public class JSONUtils {
	public static JSONObject parseObject(String result){
		JSONObject json = null;
		
		// Both empty input and malformed JSON give an empty object, so callers can chain lookups
		// without a null check.
		if(TextUtils.isEmpty(result)){
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				json = new JSONObject();
			}
		}
		
		return json;
	}
	
	public static JSONObject parseObject(JSONArray result, int index){
		JSONObject jo = null;
		try {
			// An out-of-range index or a non-object entry returns null.
			jo = result.getJSONObject(index);
		} catch (Exception e) {
			Debug.out_e("error", e.getMessage()+"");
		}
		
		return jo;
	}
	
	public static JSONArray parseArray(JSONObject json, String keyName){
		JSONArray jarray = null;
		
		try {
			jarray = json.getJSONArray(keyName);
		} catch (Exception e) {
			Debug.out_e("error", e.getMessage()+"");
		}
		
		return jarray;
	}
	
	public static String parseString(JSONObject json, String key){
		String s = "";
		try {
			s = json.getString(key);
		} catch (Exception e) {
			Debug.out_e("error", e.getMessage()+"");
		}
		return s;
	}
	
	public static int parseInt(JSONObject json, String key){
		int i = 0;
		try {
			i = json.getInt(key);
		} catch (Exception e) {
			Debug.out_e("error", e.getMessage()+"");
		}
		
		// 0 is returned both for a missing key and for a stored 0, so the two cannot be told
		// apart.
		return i;
	}

}
