// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice), which can't be had here.
// There is no push service: startWork only notes the call.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private PushManager() {
    }

    /** Would bind the app to Baidu's push service; here nothing is started. */
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "Baidu push stand-in: startWork ignored (no push service here)");
    }
}
