/*
 * Wraps a request object as a RequestParams of JSON type. Its single "Json" entry holds an object
 * with token and payload keys. The payload is reqObj converted by Gson into a string. If a
 * JSONException occurs, the params come back without the entry.
 */
package com.pingan.bank.apps.cejmodule.communications;

import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.util.LogTool;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsHelper2 {
	public static final String TAG = "RequestParamsHelper";
	
	public static <T> RequestParams createReqData(String token,T reqObj) {
		RequestParams params = new RequestParams(RequestParams.ParamsType.JSON);

		JSONObject sendJsonObject;
		try {
			sendJsonObject = new JSONObject();
			sendJsonObject.put("token", "");                     
			
			Gson gson = new Gson();
			String payloadJson = gson.toJson(reqObj);
			// The payload is stored as a string, not a nested object: a reqObj with field a = 1 is
			// sent as "payload":"{\"a\":1}".
			sendJsonObject.put("payload",payloadJson);
			
			params.put("Json", sendJsonObject.toString());
			LogTool.d(TAG,"getLogoinParams: " + sendJsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
 

}
