// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.search), which can't be had here.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

/**
 * Searches Baidu's map service. There is no such service here: geocode answers, on the main
 * thread and after the call returns as the real search does, with no result and ERROR_RESULT_NOT_FOUND.
 */
public class MKSearch {

    /** The error code the real SDK gives when a search finds nothing. */
    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener mListener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        mListener = listener;
        return true;
    }

    public int geocode(String address, String city) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
                }
            }
        });
        return 0;
    }

    /** (sic) The real SDK spells it this way. */
    public void destory() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
