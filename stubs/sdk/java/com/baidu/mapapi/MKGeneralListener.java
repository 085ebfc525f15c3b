// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi), which can't be had here.
package com.baidu.mapapi;

/** Told by BMapManager about network and key-permission problems. */
public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
