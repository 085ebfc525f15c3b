/*
 * Fetches a sec_data token with a Volley POST that carries the session cookie headers and hands
 * the result to a DataCall. Both methods first sort the reply by ReturnCode: session codes show a
 * toast and send the user to login, and other non-success codes toast the server's ReturnMessage.
 * After that, the token is still passed on if the reply contains it. requestSSO passes the raw
 * token, while requestSSOWithUrl builds a page address from it. A network or parse failure reaches
 * the caller as getData(null).
 */
package com.pingan.bank.apps.loan.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.pavolley.toolbox.VolleyErrorHelper;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOTools {

    /**
     * The format slots are, in order, the target address, the user id and the token, inserted as
     * given without encoding.
     */
    private static final String URL_PLACEHOLDER = "https://portal.example/ibp/WAPEBank/DDbank/www/DDApp.html#outlogin/DDVerify/index/navigatorurl=%s&gomenu=1&userId=%s&sec_data=%s";

    public static void requestSSO(final Activity mContext, final DataCall call) {
        // Without a callback no request is sent.
        if (null == call) return;

        final String url = "https://api.example/loanbankapp/getSecdata.do";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("SSOTools", "Response received");
                        try {
                            JSONObject tmpResponse = new JSONObject(response);
                            // The has check guards against a missing ReturnCode, and toString
                            // accepts non-string values. The code is matched ignoring case.
                            if (tmpResponse.has("ReturnCode") && "role.invalid_user".equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {
                                try {
                                    // Toast failures are ignored so that the redirect to login
                                    // still runs.
                                    Toast.makeText(mContext, "会话超时", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                CommonMethod.gotoLogin(mContext);
                            } else if (tmpResponse.has("ReturnCode") && "role.user_isLogout".equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {//"ReturnCode":"role.user_isLogout","ReturnMessage":"用户被签退"
                                try {
                                    Toast.makeText(mContext, "用户被签退", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                CommonMethod.gotoLogin(mContext);
                            } else if (tmpResponse.has("ReturnCode") && "pe.error.undefined".equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {//"ReturnCode":"pe.error.undefined","ReturnMessage":"系统错误"
                                try {
                                    Toast.makeText(mContext, "系统错误", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                CommonMethod.gotoLogin(mContext);
                            } else {
                                // This branch covers codes other than the three above and success.
                                // If ReturnMessage is missing, getString throws inside the inner
                                // try and the toast is skipped.
                                if (tmpResponse.has("ReturnCode") && !NetWorkUtils.SUCCESS_CODE.equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {
                                    try {
                                        Toast.makeText(mContext, tmpResponse.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // This runs after every branch above, including the login redirects,
                            // so the callback still gets the token, or null when it is absent.
                            if (tmpResponse.has("sec_data")) {
                                    call.getData(tmpResponse.getString("sec_data"));
                            } else {
                                call.getData(null);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON gives null, with no toast in this method.
                            call.getData(null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SSOTools", "Error: " + VolleyErrorHelper.getMessage(error,mContext));
                // A network or HTTP error is only logged, and the callback gets null.
                call.getData(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The session cookie entries from BridgingEngine are added to the default headers
                // on each send, replacing any header of the same name.
                Map<String, String> headers = super.getHeaders();
                headers.putAll(BridgingEngine.getBE().getSyncCookieInfo());
                return headers;
            }

        };

        // Queuing returns at once, and the result arrives only through the two listeners above.
        PAVolley.getRequestQueue().add(stringRequest);
    }

    /**
     * Differs from requestSSO in three ways: pe.error.undefined has no branch of its own and so
     * falls to the generic message toast, parse and network failures also show a toast, and the
     * token is turned into a full page address.
     */
    public static void requestSSOWithUrl(final Activity mContext, final DataCall call, final String urlParam) {
        if (null == call)
            return;

        final String url = "https://api.example/loanbankapp/getSecdata.do";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("SSOTools", "Response received");
                        try {
                            JSONObject tmpResponse = new JSONObject(response);
                            if (tmpResponse.has("ReturnCode") && "role.invalid_user".equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {
                                try {
                                    Toast.makeText(mContext, "会话超时", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                CommonMethod.gotoLogin(mContext);
                            } else if (tmpResponse.has("ReturnCode") && "role.user_isLogout".equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {//"ReturnCode":"role.user_isLogout","ReturnMessage":"用户被签退"
                                try {
                                    Toast.makeText(mContext, "用户被签退", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                                CommonMethod.gotoLogin(mContext);
                            } else {
                                if (tmpResponse.has("ReturnCode") && !NetWorkUtils.SUCCESS_CODE.equalsIgnoreCase(tmpResponse.get("ReturnCode").toString())) {
                                    try {
                                        Toast.makeText(mContext, tmpResponse.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            if (tmpResponse.has("sec_data")) {
                                // For example, urlParam "x", user id "u1" and token "abc" fill
                                // navigatorurl=x, userId=u1 and sec_data=abc, and that text is
                                // then passed through ServerSetting.map.
                                String tmpUrl = ServerSetting.map(String.format(URL_PLACEHOLDER,urlParam, BridgingEngine.getBE().getUser().getUserId(), tmpResponse.getString("sec_data")));
                                // Logs the caller's urlParam, not the built address.
                                Log.d("SSO-URL","url->"+urlParam);
                                call.getData(tmpUrl);
                            } else {
                                call.getData(null);
                            }
                        } catch (JSONException e) {
                            try {
                                Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_SHORT).show();
                            } catch (Exception ee) {
                            }
                            call.getData(null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SSOTools", "Error: " + VolleyErrorHelper.getMessage(error,mContext));
                try {
                    Toast.makeText(mContext,VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
                } catch (Exception ee) {
                }
                call.getData(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                headers.putAll(BridgingEngine.getBE().getSyncCookieInfo());
                return headers;
            }

        };

        PAVolley.getRequestQueue().add(stringRequest);
    }


    /**
     * Receives the token or the built address, or null when the request, parse or token lookup
     * failed.
     */
    public static interface DataCall {
        void getData(String datas);
    }

}
