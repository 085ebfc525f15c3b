package com.gardarel.log.transaction.log.manager;

import android.app.Activity;

import java.util.Map;

/**
 * Contract for registering the crash handler and activities and for sending log records; each call
 * reports its outcome as a boolean.
 */
public interface ILogManager {

    /**
     * 描述：注册崩溃处理器
     */
    boolean registerCrashHandler();

    /**
     * 描述：注销崩溃处理器
     */
    boolean unregisterCrashHandler();

    /**
     * 描述：注册Activity
     * @param activity
     */
    boolean registerActivity(Activity activity);

    /**
     * 描述：注销Activity
     * @param activity
     */
    boolean unregisterActivity(Activity activity);

    /**
     * 描述：记录日志
     * @param params
     */
    boolean log(Map<String, String> params);

}
