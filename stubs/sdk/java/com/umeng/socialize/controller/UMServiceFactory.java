// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Hands out the social service. There is no social platform here: authorising fails with an
 * error that says so, reading the account gives no data, and removing the binding succeeds.
 * Callbacks come on the main thread after the call returns, as with the real SDK.
 */
public class UMServiceFactory {

    /** The status the real SDK gives for success. */
    public static final int STATUS_OK = 200;
    /** The status the stand-in gives when platform data is asked for. */
    public static final int STATUS_NO_SERVICE = 40000;

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new StandInService();
    }

    private static class StandInService implements UMSocialService {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform,
                final SocializeListeners.SocializeClientListener listener) {
            listener.onStart();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(STATUS_OK, new SocializeEntity());
                }
            });
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                final SocializeListeners.UMAuthListener listener) {
            listener.onStart(platform);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SocializeException("社交平台不可用（替身）"), platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                final SocializeListeners.UMDataListener listener) {
            listener.onStart();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(STATUS_NO_SERVICE, null);
                }
            });
        }
    }
}
