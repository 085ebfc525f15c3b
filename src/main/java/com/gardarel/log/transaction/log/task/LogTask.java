/*
 * Runnable that posts one parameter map through HttpUtils.sendPostMessage with UTF-8; the context
 * is only checked for null and is not otherwise used.
 */
package com.gardarel.log.transaction.log.task;

import android.content.Context;

import com.gardarel.log.transaction.utils.HttpUtils;

import java.util.Map;

public class LogTask implements Runnable {
    private Map<String, String> mParams;
    private Context mContext;

    public LogTask(Context ctx, Map<String, String> params) {
        this.mContext = ctx;
        this.mParams = params;
    }

    @Override
    public void run() {
        // A null context, or a null or empty map, sends nothing.
        if (mContext == null || mParams == null || mParams.size() == 0) {
            return;
        }
        this.log2Network(mParams);
    }

    /**
     * 描述：日志上传到指定的url
     * @param mParams
     */
    private void log2Network(Map<String, String> mParams) {
        HttpUtils.sendPostMessage(mParams, "UTF-8");
    }
}
