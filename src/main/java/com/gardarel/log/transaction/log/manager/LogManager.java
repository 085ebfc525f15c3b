/*
 * Collects device details for uploaded log records and hands out one shared ILogManager.
 * getManager stores the context and sets HttpUtils.PATH and HttpUtils.APPID on every call.
 * getParams reads that stored context, so getManager must run before getParams.
 */
package com.gardarel.log.transaction.log.manager;

import android.content.Context;
import android.os.Build;

import com.gardarel.log.transaction.utils.HttpUtils;
import com.gardarel.log.transaction.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LogManager {
    /**
     * Created once, from the first non-null context passed to getManager; later contexts do not
     * replace it.
     */
    private static ILogManager sManager;
    private static Context mContext;
    /**
     * 描述：获取上传数据的大部分参数
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        String cookie_id = Utils.getIMEI(mContext);
        // When no IMEI comes back, the id is the millisecond time followed by three random digits,
        // e.g. time 123456 and digits 4, 0, 7 give 123456407.
        if (cookie_id == null || cookie_id.equals("")) {
            Date date = new Date();
            Random random = new Random();
            cookie_id = "" + date.getTime() + random.nextInt(10)
                    + random.nextInt(10) + random.nextInt(10);
        }
        params.put("cookie_id", cookie_id);
        params.put("ip", Utils.getLocalIpAddress());
        params.put("agent_name", android.os.Build.MANUFACTURER);
        params.put("agent_version", android.os.Build.MODEL);
        params.put("platform", "Android" + android.os.Build.VERSION.RELEASE);
        int width = Utils.getScreenWidth(mContext);
        int height = Utils.getScreenHeight(mContext);
        // For example, a width of 1080 and a height of 1920 give 1080X1920.
        params.put("screen", width + "X" + height);
        return params;
    }

    /**
     * 描述：获取日志管理器，并设置上传地址和应用标识
     * @return context为null时返回null
     */
    public static synchronized ILogManager getManager(Context ctx, String path,
            String appId) {
        if (ctx == null) {
            return null;
        }
        if (sManager == null) {
            sManager = new LogManagerImpl(ctx);
        }
        LogManager.mContext = ctx;
        HttpUtils.PATH = path;
        HttpUtils.APPID = appId;
        return sManager;
    }
}
