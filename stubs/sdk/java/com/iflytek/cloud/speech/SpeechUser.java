// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which can't be had here.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Logs the app in to iFlytek's speech service. There is no such service here: login answers, on
 * the main thread, with an error that says so.
 */
public class SpeechUser {

    /** The code the stand-in gives when the speech service is asked for. */
    public static final int ERROR_NO_SERVICE = 20001;

    private static SpeechUser sUser;

    private SpeechUser() {
    }

    public static synchronized SpeechUser getUser() {
        if (sUser == null) {
            sUser = new SpeechUser();
        }
        return sUser;
    }

    public void login(Context context, String user, String password, String params, final SpeechListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(ERROR_NO_SERVICE, "语音服务不可用（替身）"));
            }
        });
    }
}
