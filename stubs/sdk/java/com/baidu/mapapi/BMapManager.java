// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which can't be had here.
package com.baidu.mapapi;

import android.content.Context;

/** The map engine. The stand-in has no engine: init only keeps the listener. */
public class BMapManager {

    private MKGeneralListener mListener;

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        mListener = listener;
        return true;
    }
}
