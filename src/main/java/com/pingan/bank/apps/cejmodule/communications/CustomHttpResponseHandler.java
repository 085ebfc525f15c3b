/*
 * Routes a JSON reply to subclass hooks. The body is parsed; a "Successful" status turns the
 * "payload" string into entityClass through parseResponse and calls onSuccess(String, T). A
 * message of "02" is turned into a synthetic AddCustomer and is also reported as "Successful".
 * Other replies go to handleLeftResult, which picks a generic error, the activity's login dialog,
 * or handleMsgCode followed by onError. A null body, a transport failure or unparsable JSON all
 * end in onError with a fixed text, and exceptions thrown from the subclass hooks are caught and
 * dropped.
 */
package com.pingan.bank.apps.cejmodule.communications;

import android.content.Context;

import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.util.LogTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	protected static final int SUCCESS_JSON_MESSAGE = 100;

	/**
	 * Gson target type for the payload; null or Void.class makes parseResponse return null.
	 */
	public final Class<T> entityClass;
	/**
	 * Read only in handleLeftResult: unless it is a PABaseActivity, Unauthority and
	 * StrictAuthority replies fall through to handleMsgCode and onError instead of the login
	 * dialog.
	 */
	private Context context;

	public CustomHttpResponseHandler(Class<T> entityClass,
			Context context) {
		this.entityClass = entityClass;
		this.context = context;
	}

	protected void onSuccess(String status, T response) {
		// for subclass implementation
	}

	public void onError(String status, String msg) {
		// for subclass implementation
	}
	
	/**
	 * handleLeftResult ignores the returned flag, so onError still runs after this hook.
	 */
	public boolean handleMsgCode(String status, String msg, String msgCode) {
		// for subclass implementation
		return false;
	}

	@Override
	public void onSuccess(int statusCode, String content) {

		LogTool.d("CustomHttpResponseHandler", "onSuccess: " + content);
		super.onSuccess(statusCode, content);

		if (content != null) {
			try {

				JSONObject jsonObject = new JSONObject(content);
				T responseObj = null;
				if (jsonObject.has("status")
						&& "Successful".equalsIgnoreCase(jsonObject.getString("status"))) {
										
					// A missing payload key throws JSONException, which the outer catch reports as
					// a server data error.
					responseObj = parseResponse(jsonObject.getString("payload"));
					
					try{
						onSuccess(jsonObject.getString("status"),responseObj);
					}catch(Exception e){
						
					}								

				 } else if (jsonObject.has("message")
                         && "02".equalsIgnoreCase(jsonObject.getString("message"))) {
					 AddCustomer adc = new AddCustomer();
					 adc.setMessage("02");
					 Gson gson = new Gson();
					 // The AddCustomer is serialized and parsed back as T, so only fields of T
					 // whose JSON names match AddCustomer's, such as message, are filled.
					 responseObj = parseResponse(gson.toJson(adc));
					 try{
							onSuccess("Successful",responseObj);
						}catch(Exception e){
							
						}		
				} else {// 完全错误 给出提示
					String msgCode = null;
					if(jsonObject.has("msg_code")) {
						msgCode = jsonObject.getString("msg_code");
					}
					
					// A reply missing status or message throws here and ends in the outer catch's
					// server data error.
					handleLeftResult(jsonObject.getString("status"), jsonObject.getString("message"), msgCode);

				}
			} catch (JSONException e) {
				try{
					onError("error", "服务器数据异常，请稍后重试！");
				}catch(Exception e1){
					
				}				
			}
		} else {
			try{
				onError("error", "网络异常，请稍后重试！");
			}catch(Exception a){
				
			}			
		}
	}
	
	private void handleLeftResult(String status, String msg, String msgCode) {
		try {

			// Example: status "Unauthority" with an activity context opens
			// confirmToLoginDialog(msg); with any other context it reaches handleMsgCode and then
			// onError("Unauthority", msg).
			boolean validDispatchFlag = context instanceof PABaseActivity;

			if ("Failed".equals(status)) {
				onError("error", "服务器数据异常，请稍后重试！");
			} else if (validDispatchFlag && 
                    ("Unauthority".equals(status) || "StrictAuthority".equals(status))
					) {
				if (context instanceof PABaseActivity) {
					((PABaseActivity)context)
							.confirmToLoginDialog(msg);
				}				
			} else {
				handleMsgCode(status, msg, msgCode);
				onError(status, msg);
			}
			
		} catch (Exception e) {
			// nothing to do
		}
				
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogTool.d("CustomHttpResponseHandler", content + "");
		super.onFailure(error, content);
		error.printStackTrace();
		try{
			onError("error", "网络异常，请稍后重试！");
		}catch(Exception a){
			
		}		
	}

	/**
	 * With a null entityClass, or Void.class (a reply that carries nothing), this returns null, so
	 * onSuccess can receive a null response.
	 */
	protected T parseResponse(String responseBody) throws JSONException {
		T result = null;		
		if (entityClass == null || entityClass == Void.class) {
			result = null;
		} else {
			Gson gson = new Gson();
			
			result = gson.fromJson(responseBody, entityClass);			
        }
		return result;
	}

}
