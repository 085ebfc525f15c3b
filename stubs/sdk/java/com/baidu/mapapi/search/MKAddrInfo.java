// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.search), which can't be had here.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A geocoding result: the point of an address. */
public class MKAddrInfo {

    public GeoPoint geoPt;
}
