// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

/** A bubble over the map. The stand-in never shows one, so hidePop has nothing to hide. */
public class PopupOverlay {

    private final MapView mMapView;
    private final PopupClickListener mListener;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        mMapView = mapView;
        mListener = listener;
    }

    public void hidePop() {
    }
}
