// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

/** The own-position layer; subclasses handle a tap on it in dispatchTap(). */
public class MyLocationOverlay extends Overlay {

    private final MapView mMapView;
    private Drawable mMarker;

    public MyLocationOverlay(MapView mapView) {
        mMapView = mapView;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
