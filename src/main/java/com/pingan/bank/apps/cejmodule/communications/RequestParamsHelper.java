/*
 * Builds the request parameter objects for the app's HTTP calls, with one static factory per
 * operation and no shared state beyond the TAG constant. Most JSON builders follow one path.
 * Fields go into a payload, through org.json puts or Gson serialization of a model object, and the
 * payload is turned into a string. That string sits under "payload" next to "token" in an
 * envelope, and the envelope's text is stored under "Json" in a RequestParams of type JSON. Build
 * failures are printed and swallowed, so a caller can get back params without the Json entry. The
 * two upload builders instead fill a ParamsType.OTHER params with a stream and form fields and
 * return its HttpEntity.
 */
package com.pingan.bank.apps.cejmodule.communications;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddUnit;
import com.pingan.bank.apps.cejmodule.business.resmodel.CapitalSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostTypeRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.GatheringRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.OnlinePayRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPaySearch;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseRejectPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSaveRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.ReportSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReportSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSaveRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.TradeProductEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.TransporSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.RequestParams.ParamsType;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.resmodel.ProductInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsSearchInfo;
import com.pingan.bank.apps.cejmodule.resmodel.RegisterReqPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopSearchInfo;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请求参数的辅助类
 */
public class RequestParamsHelper {
    
    /**
     * Log tag shared by many of the builders; the later builders pass their own short literal tags
     * to LogTool instead.
     */
    public static final String TAG = "RequestParamsHelper";
    
    /**
     * 获取基础编码参数
     * @param code_type
     * @param parent_code
     * @param start_position
     * @param max_result
     * @return
     */
    public static RequestParams getBaseCodeParams(String code_type, String parent_code, long start_position, long max_result) {
        
        // Each JSON builder creates a fresh RequestParams per call, so callers never share or
        // reuse one across requests.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {

            JSONObject sendJsonObject = new JSONObject();
            
            JSONObject payload = new JSONObject();
            
            // page_info is nested inside payload, so start 0 and max 20 produce
            // {"page_info":{"start_position":0,"max_result":20}} with both values as JSON numbers.
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", start_position);
            
            pageInfo.put("max_result", max_result);
            
            payload.put("page_info", pageInfo);

            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getBaseCodeParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            // Only JSONObject.put can throw here. The stack trace is printed and params is
            // returned anyway, and because the Json put comes last in the try block, a failure
            // leaves params without a Json entry.
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 获取检查更新请求参数
     * @param clientVersion 客户端版本
     * @return
     */
    public static RequestParams getCheckVersionParams(String clientVersion) {
        
        // The envelope token is a fixed empty literal here rather than a caller value; the payload
        // carries the client version and a platform literal.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", "");
            
            JSONObject payload = new JSONObject();
            
            // org.json removes a key when the value put is null, so a null clientVersion leaves
            // the payload with app_type alone instead of a JSON null.
            payload.put("version", clientVersion);
            
            payload.put("app_type", "android");
            
            // The payload goes in as a string, not a nested object, so the envelope text
            // double-encodes it. For version "abc" the envelope holds
            // "payload":"{\"version\":\"abc\",\"app_type\":\"android\"}" with escaped quotes, and
            // every other builder in this class produces its payload the same way.
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getCheckVersionParams: " + sendJsonObject.toString());

        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return params;
    }
    
    /**
     * 获取登录参数
     * @param userName 用户名
     * @param password 密码
     * @return
     */
    public static RequestParams getLogoinParams(String userName, String password) {
        
        // Delegates with a null version, so the payload gets no client_version or client_type
        // keys; code_version is still added by the three-argument form.
        return getLogoinParams(userName, password, null);
    }
    
    /**
     * 获取登录参数
     * @param userName 用户名
     * @param password 密码
     * @param appVersion 客户端版本号(可空)
     * @return
     */
    public static RequestParams getLogoinParams(String userName, String password, String appVersion) {
        
        // Login is built without a caller token: the envelope token is a fixed literal, and the
        // credentials travel only inside the stringified payload.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", "");
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("username", userName);
            
            payload.put("password", password);
            
            // type is sent as a fixed literal, the same one getUpdatePsdParams writes into its
            // payload.
            payload.put("type", "01");
            
            // client_version and client_type are added together only when a version is passed; an
            // empty string counts as passed, so only null skips both keys.
            if (appVersion != null) {
                
                payload.put("client_version", appVersion);
                
                payload.put("client_type", "android");
            }

            // code_version is read from StorageBaseCodeHelper.CODE_VERSION on each call, whether
            // or not appVersion was given.
            payload.put("code_version", StorageBaseCodeHelper.CODE_VERSION);
            
            // Stringifying the payload here means the receiving side sees it as an escaped JSON
            // string inside the envelope, as for every other token/payload builder.
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            // 请求中含密码,不输出内容
            LogTool.d(TAG, "getLogoinParams");
            
        } catch (JSONException e) {
            
            // A null userName or password does not throw; org.json drops the key instead, so
            // failures here come only from JSONObject itself.
            e.printStackTrace();
        }

        
        return params;
    }
    
    /**
     * 忘记密码,重置密码请求参数
     * @param token
     * @param phoneNumber 手机号
     * @param password 密码
     * @param repassword 确认密码
     * @param stepToken 验证码2
     * @return
     */
    public static RequestParams getResetPsdParams(String token, String phoneNumber, String password, String repassword, String stepToken) {
        
        // Uses the caller's token, unlike login. Any null argument removes its key from the
        // payload rather than being sent as a JSON null.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("phone_number", phoneNumber);
            
            payload.put("password", password);
            
            payload.put("repassword", repassword);
            
            // stepToken is written under verify_code2, whereas getCheckVerifyCodeParams writes its
            // stepToken under verify_code; keep the key matched to the step that produced the
            // value.
            payload.put("verify_code2", stepToken);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            // 请求中含密码,不输出内容
            LogTool.d(TAG, "getLogoinParams");
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 个人产品搜索请求参数
     * @param token 
     * @param pId 产品id
     * @return
     */
    public static RequestParams getProductParams(String token, String pId) {
        
        // The payload holds product_no alone; getDeleteProductParams sends its id under id, and
        // getProductStorageConditionParams reuses the product_no key.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            // A null pId removes the key, leaving the payload as the text "{}".
            payload.put("product_no", pId);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getProductParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 删除个人产品请求参数
     * @param token 
     * @param pId 产品id
     * @return
     */
    public static RequestParams getDeleteProductParams(String token, String pId) {
        
        // The product id is sent as a string under id; getShopAttentionParams and
        // getDeleteCardParams put numeric ids under the same key name.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("id", pId);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getDeleteProductParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 修改头像请求参数
     * @param token 
     * @param photoId 图片id
     * @return
     */
    public static RequestParams getHeadImageParams(String token, String photoId) {
        
        // The photo id is passed through as text under avatar_logo, with no check that it is
        // non-empty.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("avatar_logo", photoId);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getHeadImageParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    
    /**
     * 分页参数
     * @param token 
     * @param mStartPosition 开始位置
     * @param mMaxResult 返回的最大数目
     * @return
     */
    public static RequestParams getPageInfoParams(String token, int mStartPosition, int mMaxResult) {
        
        // The payload contains only page_info, with both ints as JSON numbers: start 20 and max 10
        // give {"page_info":{"start_position":20,"max_result":10}}. Negative or zero values are
        // written through unchanged.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            //构造page_info
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", mStartPosition);
            
            pageInfo.put("max_result", mMaxResult);
            
            payload.put("page_info", pageInfo);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getPageInfoParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 汇总信息参数
     * @param token 
     * @param dateString 日期
     * @param flag 标志
     * @return
     */
    public static RequestParams getHuiZongInfoParams(String token, String dateString, String flag) {
        
        // The date string and flag go into the payload unparsed, so their format is whatever the
        // caller supplies; null for either removes that key.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("date", dateString);
            
            payload.put("flag", flag);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getPageInfoParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 滚动新闻参数
     * @param token 
     * @param swipeType 消息发送类型
     * @param flag 是否全部类型
     * @return
     */
    public static RequestParams getNewsInfoSearchParams(String token, String swipeType, boolean flag) {
        
        // message_send_type carries the swipe type string, and is_all_type carries the flag.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            
            payload.put("message_send_type", swipeType);
            
            // The boolean is written as JSON true or false, not as a string.
            payload.put("is_all_type", flag);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getNewsInfoSearchParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 滚动搜索参数
     * @param searchText 关键字
     * @param token 
     * @param mStartPosition 开始位置
     * @param mMaxResult 返回的最大数目
     * @return
     */
    public static RequestParams getSearchPageInfoParams(String searchText, String token, int mStartPosition, int mMaxResult) {
        
        // Same paging shape as getPageInfoParams, plus an optional keywords entry.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            //构造page_info
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", mStartPosition);
            
            pageInfo.put("max_result", mMaxResult);
            
            payload.put("page_info", pageInfo);
            
            // keywords is added only when StringUtils.isNotEmpty(searchText) returns true;
            // otherwise the payload holds page_info alone.
            if (StringUtils.isNotEmpty(searchText)) {
                
                payload.put("keywords", searchText);
            }
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getPageInfoParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 发送验证码参数
     * @param token
     * @param phoneNumber 手机号
     * @param model 请求种类
     * @return
     */
    public static RequestParams getVerifyCodeParams(String token, String phoneNumber, String model) {
        
        // The three-argument overload adds message_type; the two-argument overload below sends
        // phone_number only.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("phone_number", phoneNumber);
            
            // model is forwarded as message_type without mapping, so its value must already be one
            // the receiving side expects.
            payload.put("message_type", model);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getVerifyCodeParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    
    /**
     *登录成功后带的验证码
     * @param token 当前的token
     * @param phoneNumber 请求的电话号码
     */
    public static RequestParams getVerifyCodeParams(String token, String phoneNumber) {
        
        
        // The payload has phone_number as its only key, so a null phone number leaves it as "{}".
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("phone_number", phoneNumber);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

            LogTool.d(TAG, "getVerifyCodeParams: " + sendJsonObject.toString());

        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    
    /**
     *认证银行卡
     * @param token 当前的token
     * @param accountNumber 卡号
     * @param name 人名
     */
    public static RequestParams getVerifyCardParams(String token, String accountNumber, String name) {
        
        // The account number and holder name go straight into the payload under acct_no and
        // acct_name; no format or length check happens here.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("acct_no", accountNumber);
            
            payload.put("acct_name", name);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

            LogTool.d(TAG, "getVerifyCardParams: " + sendJsonObject.toString());

        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     *认证付款人银行卡
     * @param token 当前的token
     * @return
     */
    public static RequestParams getVerifyPayerCardParams(String token, Card payerCard, String agreeNumber) {
        
        // The payload is built from agreeNumber plus five Card getters. A null payerCard throws
        // NullPointerException at the id_card line. That is not a JSONException, so it escapes the
        // catch and reaches the caller, and any getter returning null just removes its key.
        RequestParams params = new RequestParams(ParamsType.JSON);

        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("agree_no", agreeNumber);
            
            payload.put("id_card", payerCard.getId_card());
            
            payload.put("acct_no", payerCard.getAccountNumber());
            
            payload.put("acct_name", payerCard.getAccountName());
            
            payload.put("bank_code", payerCard.getBankCode());
            
            payload.put("mobile", payerCard.getPhoneNumber());
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getVerifyCardParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     *获取付款人信息
     * @param token 当前的token
     * @return
     */
    public static RequestParams getReferPayerCardParams(String token, Card shouKuanCard, int startPosition, int maxResult) {
        
        // Combines paging with the card's agree number. page_info is built before the card is
        // read, so a null shouKuanCard fails only at the agree_no line, with an uncaught
        // NullPointerException.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            // 构造Page_info 分页
            JSONObject pageInfo = new JSONObject();

            pageInfo.put("start_position", startPosition);

            pageInfo.put("max_result", maxResult);
            
            JSONObject payload = new JSONObject();
            
            payload.put("page_info", pageInfo);
            
            // Only the agree number is taken from the card; its other fields are not sent.
            payload.put("agree_no", shouKuanCard.getAgreeNumber());
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getReferPayerCardParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 申请银卡通
     * @param token 当前的token
     * @param accountNumber 卡号
     * @param name 人名
     * @param smsCode 短信验证码
     */
    public static RequestParams getApplyCardParams(String token, String accountNumber, String name, String smsCode) {
        
        // Same account fields as getVerifyCardParams, plus the SMS code.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("acct_no", accountNumber);
            
            payload.put("acct_name", name);
            
            // The SMS code is sent under phone_vaild_code, the same key getCheckVerifyCodeParams
            // uses for its verification code.
            payload.put("phone_vaild_code", smsCode);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

            LogTool.d(TAG, "getVerifyCardParams: " + sendJsonObject.toString());
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 收款请求参数
     * @param token 当前的token
     * @param fukuanCard 转账卡号
     * @param shouKuanCard 收款卡号
     * @param amount 金钱数目
     */
    public static RequestParams getGainCashParams(String token, Card fukuanCard, Card shouKuanCard, double amount) {
        
        // Mixes two cards: agree_no and client_no come from the receiving card, while acct_no,
        // acct_name and mobile come from the paying card. Swapping the arguments silently swaps
        // those roles, and a null for either card throws an uncaught NullPointerException.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("agree_no", shouKuanCard.getAgreeNumber());
            
            payload.put("client_no", shouKuanCard.getClientNumber());
            
            payload.put("acct_no", fukuanCard.getAccountNumber());
            
            payload.put("acct_name", fukuanCard.getAccountName());
            
            // The amount is sent as text via Double.toString: 12.5 gives "12.5", 100 gives "100.0"
            // and 12345678.0 gives "1.2345678E7". NaN becomes the string "NaN", so the
            // JSONException that JSONObject.put raises for a raw non-finite double never occurs
            // here.
            payload.put("tran_amount", Double.valueOf(amount).toString());
            
            payload.put("mobile", fukuanCard.getPhoneNumber());
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getGainCashParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 收款记录查询参数
     * @param token 当前的token
     * @param mStartPosition 开始位置
     * @param mMaxResult 返回的最大数目
     * @param startTime 开始日期
     * @param endTime 结束日期
     * @param agreeNumber 协议号
     * @param clientNumber 客户号
     */
    public static RequestParams getGainSearchParams(String token, int mStartPosition, long mMaxResult, String startTime, String endTime, String agreeNumber, String clientNumber) {
        
        // start_position is an int and max_result a long; both are written as JSON numbers.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            // 构造Page_info 分页
            JSONObject pageInfo = new JSONObject();

            pageInfo.put("start_position", mStartPosition);

            pageInfo.put("max_result", mMaxResult);
            
            JSONObject payload = new JSONObject();
            
            payload.put("page_info", pageInfo);
            
            // Dates are passed through as given with no format check; a null date, agree number or
            // client number removes that key instead of sending null.
            payload.put("start_date", startTime);
            
            payload.put("end_date", endTime);
            
            payload.put("agree_no", agreeNumber);
            
            payload.put("client_no", clientNumber);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getGainSearchParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 验证验证码
     * @param token
     * @param phoneNumber 手机号
     * @param verifyCode 验证码
     * @param stepToken 
     * @param type 为1时附带message_type
     * @return
     */
    public static RequestParams getCheckVerifyCodeParams(String token, String phoneNumber, String verifyCode, String stepToken, int type) {
        
        // Sends the phone number, the SMS code and the step token from an earlier step, with
        // message_type added only for one mode.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            payload.put("phone_number", phoneNumber);
            
            payload.put("phone_vaild_code", verifyCode);
            
            // stepToken goes under verify_code here, while getResetPsdParams sends its stepToken
            // under verify_code2.
            payload.put("verify_code", stepToken);
            
            // Only type 1 adds message_type with its fixed literal; 0, 2 or any other value leaves
            // the key out.
            if (type == 1) {
                
                payload.put("message_type", "NeedSign");
            }
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

            LogTool.d(TAG, "getCheckVerifyCodeParams: " + sendJsonObject.toString());

        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 关注商家请求参数
     * @param token 
     * @param shopId 商家id
     * @return
     */
    public static RequestParams getShopAttentionParams(String token, long shopId) {
        
        // shopId is a primitive long, so id goes out as a JSON number, unlike
        // getDeleteProductParams, which sends id as a string.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("id", shopId);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopAttentionParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 绑定银行卡查询参数
     * @param token 当前的token
     * @return
     */
    public static RequestParams getBindCardQueryParams(String token, long start_position, long max_result) {
        
        // Paging only: the token selects the user, and the payload holds just page_info with long
        // start and size values.
        RequestParams params = new RequestParams(ParamsType.JSON);

        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", start_position);
            
            pageInfo.put("max_result", max_result);
            
            payload.put("page_info", pageInfo);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getBindCardQueryParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 修改粉丝状态请求参数
     * @param token 
     * @param fansUserId 粉丝id
     * @param status 状态
     * @return
     */
    public static RequestParams getUpdateShopFansStatusParams(String token, String fansUserId, String status) {
        
        // Both the fans id and the status are sent as strings, under shop_fans_id and status.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("shop_fans_id", fansUserId);
            
            payload.put("status", status);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getUpdateShopFansStatusParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 粉丝列表参数构建
     * @param token
     * @param keywords 关键字
     * @param start_position 开始位置
     * @param max_result 粉丝数目
     * @return
     */
    public static RequestParams getShopFansParams(String token, String keywords, long start_position, long max_result) {
        
        // Paging plus optional keywords, in the same payload shape as getSearchPageInfoParams.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", start_position);
            
            pageInfo.put("max_result", max_result);
            
            payload.put("page_info", pageInfo);
            
            // This builder checks StringUtils.isNotBlank, while getSearchPageInfoParams and
            // getFavorListMsgParams check isNotEmpty, so the rule for dropping keywords differs
            // between them.
            if (StringUtils.isNotBlank(keywords)) {
                payload.put("keywords", keywords);
            }
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopFansParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return params;
    }
    
    /**
     * 商家搜索参数
     * @param token
     * @param shopInfo 商家信息
     * @return
     */
    public static RequestParams getShopSearchParams(String token, ShopSearchInfo shopInfo) {
        
        // The whole ShopSearchInfo is serialized by a default Gson. Default Gson omits null
        // fields, and a null shopInfo yields the text "null" as the payload rather than an
        // exception.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(shopInfo);
            
            // The Gson output is already a string, so it lands in the envelope escaped exactly
            // like the org.json payloads above.
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopSearchParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 商家产品搜索参数
     * @param token
     * @param shopInfo 产品搜索条件
     * @return
     */
    public static RequestParams getProductSearchParams(String token, ProductsSearchInfo shopInfo) {
        
        // Same path as getShopSearchParams, but for a ProductsSearchInfo; a new Gson instance is
        // created for each call.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(shopInfo);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getProductSearchParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return params;
    }
    
    /**
     * 获取商家排名参数
     * @param token
     * @param shopId 商家id
     * @return
     */
    public static RequestParams getShopRankingParams(String token, long shopId) {
        
        // Sends the token with a payload that is always the text of an empty object.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            // new JSONObject().toString() yields "{}", so payload holds that text rather than
            // being absent.
            sendJsonObject.put("payload", new JSONObject().toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopRankingParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    /**
     * 获取商家信息参数
     * @param token
     * @param shopId 商家id
     * @return
     */
    public static RequestParams getShopInfoParams(String token, long shopId) {
        
        // The envelope shape is identical to getShopRankingParams: the token plus an empty-object
        // payload.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            sendJsonObject.put("payload", new JSONObject().toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopInfoParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return params;
    }
    
    
    
    /**
     * 加入产品参数
     * @param token
     * @param productInfo 商家产品信息
     * @return
     */
    public static RequestParams getProductAddParams(String token, ProductInfo productInfo) {
        
        // ProductInfo is serialized whole by a default Gson, so each non-null field it declares
        // becomes a payload key.
        RequestParams params = new RequestParams(ParamsType.JSON);

        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(productInfo);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getProductAddParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        

        return params;
    }
    
    /**
     * 消息列表参数构建
     * @param token
     * @param read_flag
     * @param last_massage_id
     * @param start_position
     * @param max_result
     * @return
     */
    public static RequestParams getMessageParams(String token, int read_flag, long last_massage_id, long start_position, long max_result) {
        
        // Combines paging with a read filter and a last-seen message id.
        RequestParams params = new RequestParams(ParamsType.JSON);

        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            JSONObject payload = new JSONObject();
            
            //构造page_info
            JSONObject pageInfo = new JSONObject();
            
            pageInfo.put("start_position", start_position);
            
            pageInfo.put("max_result", max_result);
            
            payload.put("page_info", pageInfo);
            
            // read_flag and last_massage_id sit beside page_info in the payload, all as JSON
            // numbers.
            payload.put("read_flag", read_flag);
            
            payload.put("last_massage_id", last_massage_id);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopFansParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * 删除消息参数构建
     * 
     * @param token
     * @param msgId 消息id
     * @param friendUserId 好友id
     * @return
     */
    public static RequestParams getDeleteMessageParams(String token, String msgId, String friendUserId) {

        // The JSON objects are created before the try and the log call comes after the catch. The
        // envelope is therefore logged even when a put failed, showing whatever had been built so
        // far.
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();

        try {

            sendJsonObject.put("token", token);

            payload.put("id", msgId);
            
            // The message id and friend id are both strings; a null for either drops its key.
            payload.put("friend_id", friendUserId);

            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getDeletemsgParams: " + sendJsonObject.toString());

        return params;
    }
    
    /**
     * 获取聊天参数
     * @param token
     * @param start 开始位置
     * @param end 返回的最大数目
     * @param keyword 关键字
     * @return
     */
    public static RequestParams getChatParams(String token, int start, int end, String keyword) {
        
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();
        
        // Paging uses ints; the end argument is written as max_result.
        JSONObject pageInfo = new JSONObject();

        try {

            sendJsonObject.put("token", token);
            
            pageInfo.put("start_position", start);

            pageInfo.put("max_result", end);
            
            payload.put("page_info", pageInfo);
            
            // keyword is skipped only when it is null or exactly empty; a string of spaces is
            // still sent.
            if(keyword != null && !"".equals(keyword))
            	payload.put("keywords", keyword);


            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getChatParams: " + sendJsonObject.toString());
        return params;
    }
    
    /**
     * Pages one chat thread: page_info as in getChatParams, plus target_id naming the thread's
     * target, with no keyword filter.
     */
    public static RequestParams getChatDetailParams(String token, String targetId, int start, int end) {
        
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();
        
        JSONObject pageInfo = new JSONObject();

        try {

            sendJsonObject.put("token", token);
            
            pageInfo.put("start_position", start);

            pageInfo.put("max_result", end);
            
            payload.put("page_info", pageInfo);
            
            payload.put("target_id", targetId);


            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getChatDetailParams: " + sendJsonObject.toString());
        return params;
    }
    
    /**
     * Builds a message send whose message field carries the id argument, with message_type "1" and
     * audio_type "amr". The .amr type matches the file name and content type that
     * getFileUploadEntity uses.
     */
    public static RequestParams getAttachChatMsgParams(String token, String receiverId, String id) {
        
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {
            
            

            sendJsonObject.put("token", token);
            
            payload.put("receiver_user_id", receiverId);

            payload.put("message", id);
            
            payload.put("message_type", "1");

            payload.put("audio_type", "amr");


            sendJsonObject.put("payload", payload.toString());
            
            // CHANGE_URL is written into the envelope JSON itself, alongside token and payload.
            // The two upload builders instead add CHANGE_URL as a separate params entry.
            sendJsonObject.put("CHANGE_URL", "api/message/send");

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getAttachChatMsgParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    /**
     * The payload has message and message_type "0" but no receiver; getNormalChatMsgParams uses
     * the same message_type literal together with a receiver_user_id.
     */
    public static RequestParams getFeedbackParams(String token, String msg) {
        
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {
            
            

            sendJsonObject.put("token", token);

            payload.put("message", msg);
            
            payload.put("message_type", "0");


            sendJsonObject.put("payload", payload.toString());
            

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getFeedbackParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    /**
     * Plain text message to one receiver. The type literal "0" differs from the "1" that
     * getAttachChatMsgParams sends with its audio_type.
     */
    public static RequestParams getNormalChatMsgParams(String token, String msg, String receiverId) {
        
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {
            
            

            sendJsonObject.put("token", token);
            
            payload.put("receiver_user_id", receiverId);

            payload.put("message", msg);
            
            payload.put("message_type", "0");

            // Writing a literal here keeps the audio_type key present on each call, whereas a null
            // value would have removed it.
            payload.put("audio_type", "");


            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getNormalChatMsgParams: " + sendJsonObject.toString());
        return params;
    }
    
    public static RequestParams getFavorListMsgParams(String token, int start, int end, String keywords) {
        // Paged list with optional keywords; the JSON objects live outside the try, as in
        // getDeleteMessageParams.
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();
        
        JSONObject pageInfo = new JSONObject();

        try {

            sendJsonObject.put("token", token);

            // 构造Page_info 分页
            pageInfo.put("start_position", start);

            pageInfo.put("max_result", end);

            // 构造payload

            payload.put("page_info", pageInfo);
            
            // keywords is added only when StringUtils.isNotEmpty(keywords) returns true.
            if (StringUtils.isNotEmpty(keywords)){
                
                payload.put("keywords", keywords);
            }

            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getFavorListMsgParams: " + sendJsonObject.toString());
        return params;
    }
    
    public static RequestParams getFavorMsgParams(String token, String targetId) {
        
        // The payload holds target_id alone; getCancelFovariteMsgParams builds the same shape.
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {

            sendJsonObject.put("token", token);

            payload.put("target_id", targetId);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getFavorMsgParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    public static RequestParams getDeleteOneMsgParams(String token, String msgIdList) {
        
        // The argument is a single string placed under id; no splitting or joining of several ids
        // happens here.
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {

            sendJsonObject.put("token", token);
            
            payload.put("id", msgIdList);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getDeleteOneMsgParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    /**
     * 删除银行卡请求参数
     * @param token 
     * @param cardId 银行卡id
     * @return
     */
    public static RequestParams getDeleteCardParams(String token, Long cardId) {
        
        // cardId is a boxed Long, so put(String, Object) is chosen. A value such as 7 is sent as
        // the number 7, while null removes the id key and leaves the payload as "{}".
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        JSONObject sendJsonObject = new JSONObject();
        
        JSONObject payload = new JSONObject();

        
        try {
            
            sendJsonObject.put("token", token);
            
            payload.put("id", cardId);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        LogTool.d(TAG, "getDeleteCardParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    /**
     * 删除付款人银行卡请求参数
     * @param token
     * @param cardNo 付款人卡号
     * @param acctNo 账号
     * @return
     */
    public static RequestParams getDeletePayerCardParams(String token, String cardNo, String acctNo) {

        // Sends the payer card number and account number as two strings; the log line reuses
        // getDeleteCardParams's label.
        RequestParams params = new RequestParams(ParamsType.JSON);

        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();

        try {

            sendJsonObject.put("token", token);

            payload.put("payer_card_no", cardNo);

            payload.put("acct_no", acctNo);

            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getDeleteCardParams: " + sendJsonObject.toString());

        return params;
    }
    
    public static RequestParams getCancelFovariteMsgParams(String token, String msgId) {
        
        // Same target_id-only payload as getFavorMsgParams, with msgId as the target.
        RequestParams params = new RequestParams(ParamsType.JSON);

        // 业务报文头
        JSONObject sendJsonObject = new JSONObject();

        JSONObject payload = new JSONObject();


        try {

            sendJsonObject.put("token", token);
            
            payload.put("target_id", msgId);
            
            sendJsonObject.put("payload", payload.toString());

            params.put("Json", sendJsonObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        LogTool.d(TAG, "getDeleteOneMsgParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    
    /**
     * 商家设置参数
     * @param token
     * @param shopInfo 商家信息
     * @return
     */
    public static RequestParams getShopSettingsParams(String token, ShopInfo shopInfo) {
        
        // Serializes a ShopInfo, but with a restricted Gson rather than the default one.
        RequestParams params = new RequestParams(ParamsType.JSON);

        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            
            String payload = gson.toJson(shopInfo);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getShopSettingsParams: " + sendJsonObject.toString());
            
            LogTool.d("jsh", "getShopSettingsParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        

        return params;
    }
    
    /**
     * 注册用户参数构建
     * @param token
     * @param payloadObject 用户信息
     * @return
     */
    public static RequestParams getRegisterParams(String token, RegisterReqPayload payloadObject) {
        
        // RegisterReqPayload is serialized whole by a default Gson, so its field names become the
        // payload keys.
        RequestParams params = new RequestParams(ParamsType.JSON);
       
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(payloadObject);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d(TAG, "getRegisterParams: " + sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }

        return params;
    }
    
    /**
     * 文件上传参数构建
     * @param token
     * @return
     */
    public static HttpEntity getFileUploadParams(Bitmap bmp, String name, String token, int type) {
        
        // Builds an upload body rather than JSON. The bitmap is encoded into memory and handed to
        // params as a stream along with plain form fields, and the HttpEntity from getEntity(null)
        // is returned instead of the params. The token argument is not read.
        RequestParams params = new RequestParams(ParamsType.OTHER);
        

        
        try {
            // The full encoded PNG is held in a byte array before being wrapped in a stream, so
            // memory use grows with bitmap size. PNG is lossless, so the 75 quality hint passed to
            // compress does not change the output.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            //压缩
            bmp.compress(CompressFormat.PNG, 75, baos);  
            
            //变成输入流
            InputStream inputstream = new ByteArrayInputStream(baos.toByteArray());
            
            params.put("token", "");

            // The int type is turned into its decimal text, so 3 gives "3".
            params.put("fileType", new StringBuilder().append(type).toString());
            
            // Here CHANGE_URL is a params entry of its own, not part of any JSON.
            params.put("CHANGE_URL", "api/upload");
            
            // The stream is registered under the form name file, with the caller's file name and
            // the image/png content type.
            params.put("file", inputstream, name, "image/png");

        } catch (Exception e) {
            
            // Catching Exception also covers a null bmp. The NullPointerException from compress
            // happens before any put, so an entity is still built, but from empty params.
            e.printStackTrace();
        }
        
        // Logged at error level with the params' string form, on both the success and failure
        // paths.
        LogTool.e("file ", "file :" + params.toString());
        
        return params.getEntity(null);
        
    }
    
    /**
     * 文件上传参数构建
     * @param token
     * @return
     */
    public static HttpEntity getFileUploadEntity(String token, String path, String type) {
        
        // Uploads a file from disk instead of a bitmap: the content type is audio/amr and fileType
        // is the literal "2".
        RequestParams params = new RequestParams(ParamsType.OTHER);
        
        File file = new File(path);
        
        try {
            
            // The upload name is System.currentTimeMillis() plus ".amr", so a millis value of 1234
            // yields "1234.amr", and two calls in the same millisecond produce the same name.
            params.put("file", new FileInputStream(file), new StringBuilder().append(System.currentTimeMillis()).append(".amr").toString(), "audio/amr");
            
            params.put("fileType", "2");
            
            params.put("token", "");
            
            params.put("CHANGE_URL", "api/upload");
            
        } catch (FileNotFoundException e) {
            
            // A missing path makes FileInputStream throw before any put, so fileType, token and
            // CHANGE_URL are absent as well and the entity comes from empty params.
            e.printStackTrace();
        }

        
        return params.getEntity(null);
        
    }
    
    /**
     * 举报请求参数
     * @param token 
     * @param shopInfoId 商家id
     * @return
     */
    public static RequestParams getJubaoParams(String token, long shopInfoId, String content) {
        
        // shopInfoId is a primitive long and is sent as a JSON number; the content text goes in
        // unchanged, and null content drops its key.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        JSONObject sendJsonObject = new JSONObject();
        
        JSONObject payload = new JSONObject();

        
        try {
            
            sendJsonObject.put("token", token);
            
            payload.put("shop_info_id", shopInfoId);
            
            payload.put("content", content);
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        LogTool.d(TAG, "getJubaoParams: " + sendJsonObject.toString());
        
        return params;
    }
    
    
    /**
     * 修改密码请求参数
     * @param token
     * @param phoneNumber 手机号
     * @param pwd 密码
     * @param rePwd 重复密码
     * @return
     */
    public static RequestParams getUpdatePsdParams(String token, String phoneNumber, String pwd, String rePwd) {
        
        // Same fields as getResetPsdParams without verify_code2, plus the fixed type literal that
        // login also sends.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            JSONObject payload = new JSONObject();
            
            payload.put("phone_number", phoneNumber);
            
            payload.put("password", pwd);
            
            payload.put("repassword", rePwd);
            
            payload.put("type", "01");
            
            sendJsonObject.put("payload", payload.toString());
            
            params.put("Json", sendJsonObject.toString());
            
            // 请求中含密码,不输出内容
            LogTool.d(TAG, "getUpdatePsdParams");
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return params;
    }
    
    
    public static RequestParams getCustomerListConditionParams(String token,CustomerSearchInfo customerSearchInfo){
    	
    	// Builders from here on catch Exception rather than JSONException, so a runtime failure
    	// during Gson serialization is also printed and swallowed, and the returned params then
    	// lacks Json.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		sendJsonObject.put("token", token);
    		
    		//构造payload
    		Gson gson = new Gson();
    		
    		// With default Gson, null fields of the search object are omitted, so only the
    		// criteria that were set reach the payload.
    		String payload = gson.toJson(customerSearchInfo);
    		
    		sendJsonObject.put("payload", payload);
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getCustomerListConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
    
    public static RequestParams getTransporListConditionParams(String token,TransporSearchInfo transporSearchInfo){
    	
    	// Same token-plus-Gson-payload path, applied to a TransporSearchInfo.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		sendJsonObject.put("token", token);
    		
    		//构造payload
    		Gson gson = new Gson();
    		
    		String payload = gson.toJson(transporSearchInfo);
    		
    		sendJsonObject.put("payload", payload);
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getTransporListConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
    
    public static RequestParams getProductConditionParams(String token,CustomerSearchInfo customerSearchInfo){
    	
    	// Takes the same CustomerSearchInfo model as getCustomerListConditionParams and builds an
    	// identical envelope; only the log tag and label differ.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		sendJsonObject.put("token", token);
    		
    		//构造payload
    		Gson gson = new Gson();
    		
    		String payload = gson.toJson(customerSearchInfo);
    		
    		sendJsonObject.put("payload", payload);
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("hl", "getProductConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
    
    public static RequestParams getSaleListConditionParams(String token,SaleSearchInfo saleSearchInfo){
    	
    	// Same token-plus-Gson-payload path, applied to a SaleSearchInfo.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		sendJsonObject.put("token", token);
    		
    		//构造payload
    		Gson gson = new Gson();
    		
    		String payload = gson.toJson(saleSearchInfo);
    		
    		sendJsonObject.put("payload", payload);
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getSaleListConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
    
    public static RequestParams getPurchaseReportListConditionParams(String token, ReportSearchInfo reportSearchInfo){
        
        // Serializes a ReportSearchInfo as the payload under the caller's token.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(reportSearchInfo);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d("jsh", "getPurchaseReportListConditionParams: "+sendJsonObject.toString());
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
        
        return params;
    }
    
    
    
    public static RequestParams getSaleReportListConditionParams(String token, SaleReportSearchInfo saleReportSearchInfo){
        
        // Same as the purchase report builder, but for a SaleReportSearchInfo.
        RequestParams params = new RequestParams(ParamsType.JSON);
        
        try {
            
            //构造请求json
            JSONObject sendJsonObject = new JSONObject();
            
            sendJsonObject.put("token", token);
            
            //构造payload
            Gson gson = new Gson();
            
            String payload = gson.toJson(saleReportSearchInfo);
            
            sendJsonObject.put("payload", payload);
            
            params.put("Json", sendJsonObject.toString());
            
            LogTool.d("jsh", "getSaleReportListConditionParams: "+sendJsonObject.toString());
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
        
        return params;
    }
    
    
    
    
    public static RequestParams getPurchaseDetailConditionParams(String token,String order_no){
    	
    	// The payload is a one-key object holding order_no; a null order number leaves it as "{}".
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		JSONObject jObject = new JSONObject();
    		
    		jObject.put("order_no", order_no);
    		
    		sendJsonObject.put("token", token);
    		
    		 
    		// Puts into jObject are complete before it is stringified here; anything added to
    		// jObject after this line would not reach the envelope.
    		sendJsonObject.put("payload", jObject.toString());
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getPurchaseDetailConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
    
    
   public static RequestParams bindFinanceConditionParams(String token,String supplierNo,String financeNum){
    	
    	// Sends supplier_no and finance_num as strings in one payload; the log line reuses the
    	// purchase-detail label.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		JSONObject jObject = new JSONObject();
    		
    		jObject.put("supplier_no", supplierNo);
    		
    		jObject.put("finance_num", financeNum);
    		
    		sendJsonObject.put("token", token);
    		
    		 
    		sendJsonObject.put("payload", jObject.toString());
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getPurchaseDetailConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	
    	return params;
    }
   
   public static RequestParams getPurchaseListConditionParams(String token,PurchaseSearchInfo purchaseSearchInfo){
   	
   	// Serializes a PurchaseSearchInfo with a default Gson as the payload.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	try {
			
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", token);
   		
   		//构造payload
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(purchaseSearchInfo);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("jsh", "getPurchaseListConditionParams: "+sendJsonObject.toString());
   		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
   	
   	
   	return params;
   }
   
   public static RequestParams getSynchronizeParams(String token){
	   
	   // The envelope carries token alone and no payload key is written, so the Json text is just
	   // the token object.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   try {
			
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);
		   
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getSynchronizeParams: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   
	   return params;
   }
    
   public static RequestParams getSaleSaleParams(String token,SaleSaveRequest saleSaveRequest){
   	
	   // Serializes the SaleSaveRequest as the payload; with default Gson, its null fields are
	   // left out of the saved record text.
	   RequestParams params = new RequestParams(ParamsType.JSON);

	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);

		   //构造payload
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(saleSaveRequest);
		   
		  
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getSaleSaleParams: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   
	   return params;
   }
   
   public static RequestParams getPurchaseParams(String token,PurchaseSaveRequest purchaseSaveRequest){
      	
   	// Same path for a PurchaseSaveRequest; the log line reuses getSaleSaleParams's label.
   	RequestParams params = new RequestParams(ParamsType.JSON);

   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", token);

   		//构造payload
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(purchaseSaveRequest);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("jsh", "getSaleSaleParams: "+sendJsonObject.toString());
   		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
   	
   	
   	return params;
   }
   
   public static RequestParams getProductStorageConditionParams(String token,String productNo){
   	
   	// Sends product_no alone, the same key getProductParams uses.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", token);
   		
   		//构造payload
   		JSONObject jObject = new JSONObject();
   		
   		jObject.put("product_no", productNo);
   		
   		sendJsonObject.put("payload", jObject.toString());
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("hl", "getProductStorageConditionParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
   public static RequestParams getCustomerGysConditionParams(String token,AddCustomer  addCustomer){
    	
    	// Serializes an AddCustomer model as the payload under the caller's token.
    	RequestParams params = new RequestParams(ParamsType.JSON);
    	
    	
    	try {
			
    		//构造请求json
    		JSONObject sendJsonObject = new JSONObject();
    		
    		sendJsonObject.put("token", token);
    		
    		//构造payload
    		Gson gson = new Gson();
    		
    		String payload = gson.toJson(addCustomer);
    		
    		sendJsonObject.put("payload", payload);
    		
    		params.put("Json", sendJsonObject.toString());
    		
    		LogTool.d("jsh", "getCustomerGysConditionParams: "+sendJsonObject.toString());
    		
		} catch (Exception e) {
			
			e.printStackTrace();
		}

    	return params;
    }
   
   public static RequestParams getCapitalConditionParams(String token,CapitalSearchInfo  capitalSearchInfo){
   	
   	// Serializes a CapitalSearchInfo as the payload under the caller's token.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", token);
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(capitalSearchInfo);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("jsh", "getCapitalConditionParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	return params;
   }
   
   public static RequestParams getFundAccount(String token,OtherReceiptPaySearch   receiptAccountSearch ){
	   
	   // Serializes an OtherReceiptPaySearch as the payload.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(  receiptAccountSearch  );
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getFundAccount: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   return params;
   }
   
   public static RequestParams editFundAccount(String token,OtherReceiptPayEdit   receiptPayEdit ){
	   
	   // Serializes an OtherReceiptPayEdit as the payload; the log line reuses getFundAccount's
	   // label.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(  receiptPayEdit  );
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getFundAccount: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   return params;
   }
   
   public static RequestParams savePaynumber(String token,OnlinePayRequest   onlinePayRequest ){
	   
	   // Serializes an OnlinePayRequest as the payload under the caller's token.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(  onlinePayRequest  );
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "savePaynumber: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   return params;
   }
   
   
   
   public static RequestParams saveGathering(String token,GatheringRequest   gatheringRequest ){
	   
	   // Serializes a GatheringRequest as the payload; the log line reuses savePaynumber's label.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", token);
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(  gatheringRequest  );
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "savePaynumber: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   return params;
   }

   
   public static RequestParams getResumeParams(){
	   
	   // Takes no arguments. The object holding token is itself stringified and placed under
	   // payload of an outer object, and that outer object's text becomes Json, so the outer level
	   // has no token key.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json 
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", "");
		   
		   JSONObject payloadJsonObject = new JSONObject();
		   
		   payloadJsonObject.put("payload", sendJsonObject.toString());
		   
		   
		   params.put("Json", payloadJsonObject.toString());
		   
		   LogTool.d("jsh", "getCustomerListConditionParams: "+payloadJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   
	   return params;
   }
   
   /**
    * 商家人气请求参数
    * @param token 
    * @param shopInfo 商家信息
    * @return
    */
   public static RequestParams getRenQiParams(String token, ShopInfo shopInfo) {
       
       // Sends only the shop's id, taken from the ShopInfo.
       RequestParams params = new RequestParams(ParamsType.JSON);
       
       try {
           
           //构造请求json
           JSONObject sendJsonObject = new JSONObject();
           
           sendJsonObject.put("token", token);
           
           //构造payload
           JSONObject jsonObject = new JSONObject();
           
           // The id is turned into text through StringBuilder, so id 42 is sent as the string "42"
           // rather than a JSON number. A null shopInfo throws NullPointerException, which the
           // JSONException catch does not cover.
           jsonObject.put("id", new StringBuilder().append(shopInfo.getId()).toString());
           
           sendJsonObject.put("payload", jsonObject.toString());
           
           params.put("Json", sendJsonObject.toString());
           
           LogTool.d(TAG, "getRenQiParams: " + sendJsonObject.toString());
           
       } catch (JSONException e) {
           
           e.printStackTrace();
       }
       
       return params;
   }
   
   public static RequestParams getPurchaseCustomerListParams(PurchaseCustomer purchaseCustomer){
	   
	   // No token parameter: the envelope token is a fixed literal, and the PurchaseCustomer model
	   // is serialized by Gson as the payload.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", "");
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(purchaseCustomer);
		    
		   
		   sendJsonObject.put("payload", payload);

		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getPurchaseCustomerListParams: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   return params;
   }
   
   public static RequestParams getPurchasCustomerdetailParams(String bill_id){
	   
	   // Sends bill_id alone under the fixed literal token; getsendSupplyParams names its key
	   // billid instead.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   JSONObject jObject = new JSONObject();
		   
		   sendJsonObject.put("token", "");
		   
		   jObject.put("bill_id", bill_id); 

		   sendJsonObject.put("payload", jObject.toString());
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("jsh", "getPurchasCustomerdetailParams: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   
	   return params;
   }
   
   public static RequestParams getFundPaymentListParams(String token,FundPaymentPayload   fundPayment){
   	
   	// Unlike its fund-related neighbours, this builder takes the token from the caller; the
   	// FundPaymentPayload is serialized by Gson.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", token);
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(fundPayment);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getFundPaymentListParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	return params;
   }
   
   public static RequestParams getPurchaseRejectParams(PurchaseRejectPayload reject){
       
       // The envelope gets a payload only; no token key is put, unlike the neighbouring builders.
       RequestParams params = new RequestParams(ParamsType.JSON);
       
       
       try {
           
           //构造请求json
           JSONObject sendJsonObject = new JSONObject();
           
           Gson gson = new Gson();
           
           String payload = gson.toJson(reject);
            
           
           sendJsonObject.put("payload", payload);

           params.put("Json", sendJsonObject.toString());
           
           LogTool.d("jsh", "getCustomerGysConditionParams: "+sendJsonObject.toString());
           
       } catch (Exception e) {
           
           e.printStackTrace();
       }
       

       return params;
   }
   
   public static RequestParams getsendSupplyParams(String token,String billid){
       
       // The key is billid without an underscore, while getPurchasCustomerdetailParams sends
       // bill_id; each must match its own request.
       RequestParams params = new RequestParams(ParamsType.JSON);
       
       
       try {
           
           //构造请求json
           JSONObject sendJsonObject = new JSONObject();
           
           JSONObject jObject = new JSONObject();
           
           jObject.put("billid", billid);
           
           sendJsonObject.put("token", token);
           
            
           sendJsonObject.put("payload", jObject.toString());
           
           params.put("Json", sendJsonObject.toString());
           
           LogTool.d("jsh", "getsendSupplyParams: "+sendJsonObject.toString());
           
       } catch (Exception e) {
           
           e.printStackTrace();
       }
       
       
       return params;
   }
   
   public static RequestParams getFundPaymentDetailParams(FundPayMentDetailPayload   fundPayload){
   	
   	// The FundPayMentDetailPayload is serialized as the payload under the fixed literal token.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(fundPayload);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getFundPaymentDetailAccountsListParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
   public static RequestParams getAddProductEditParams(TradeProductEdit addgoods){
   	
   	// Serializes a TradeProductEdit as the payload; getProductDeleteParams builds the identical
   	// envelope from the same model type.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(addgoods);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getAddGoodsParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
   public static RequestParams addChooseUnitParams(AddUnit addUnit){
	   
	   // Serializes an AddUnit as the payload under the fixed literal token.
	   RequestParams params = new RequestParams(ParamsType.JSON);
	   
	   
	   try {
		   
		   //构造请求json
		   JSONObject sendJsonObject = new JSONObject();
		   
		   sendJsonObject.put("token", "");
		   
		   Gson gson = new Gson();
		   
		   String payload = gson.toJson(addUnit);
		   
		   sendJsonObject.put("payload", payload);
		   
		   params.put("Json", sendJsonObject.toString());
		   
		   LogTool.d("wh", "addChooseUnitParams: "+sendJsonObject.toString());
		   
	   } catch (Exception e) {
		   
		   e.printStackTrace();
	   }
	   
	   
	   return params;
   }
   
   public static RequestParams getProductDeleteParams(TradeProductEdit addGoods){
   	
   	// Same model and same envelope as getAddProductEditParams; only the log label differs, so the
   	// operation is chosen by where the caller sends it.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(addGoods);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getGoodsParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
   
   
   public static RequestParams getFundPaymentEditParams(FundPaymentEdit edit){
   	
   	// Serializes a FundPaymentEdit as the payload under the fixed literal token.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(edit);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getFundPaymentEditParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	return params;
   }
   
   
   public static RequestParams getFundCostTypeParams(FundCostTypeRequest costType){
   	
   	// Serializes a FundCostTypeRequest as the payload under the fixed literal token.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(costType);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getFundCostTypeParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
  public static RequestParams getFundCheckDetailParams(FundCheckDetailRequest checkDetail){
   	
   	// Serializes a FundCheckDetailRequest as the payload under the fixed literal token.
   	RequestParams params = new RequestParams(ParamsType.JSON);
   	
   	
   	try {
   		
   		//构造请求json
   		JSONObject sendJsonObject = new JSONObject();
   		
   		sendJsonObject.put("token", "");
   		
   		Gson gson = new Gson();
   		
   		String payload = gson.toJson(checkDetail);
   		
   		sendJsonObject.put("payload", payload);
   		
   		params.put("Json", sendJsonObject.toString());
   		
   		LogTool.d("wh", "getFundCheckDetailParams: "+sendJsonObject.toString());
   		
   	} catch (Exception e) {
   		
   		e.printStackTrace();
   	}
   	
   	
   	return params;
   }
   
  public static RequestParams getFundAccountList(CustomerResultPayload pageinfo){
  	
  	// Serializes a CustomerResultPayload, whose parameter name suggests paging data, as the
  	// payload under the fixed literal token.
  	RequestParams params = new RequestParams(ParamsType.JSON);
  	
  	
  	try {
  		
  		//构造请求json
  		JSONObject sendJsonObject = new JSONObject();
  		
  		sendJsonObject.put("token", "");
  		
  		Gson gson = new Gson();
  		
  		String payload = gson.toJson(pageinfo);
  		
  		sendJsonObject.put("payload", payload);
  		
  		params.put("Json", sendJsonObject.toString());
  		
  		LogTool.d("wh", "getFundAccountList: "+sendJsonObject.toString());
  		
  	} catch (Exception e) {
  		
  		e.printStackTrace();
  	}
  	
  	
  	return params;
  } 
}
