// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves and zooms a MapView. */
public class MapController {

    private final MapView mMapView;
    private boolean mClickEnabled;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(int level) {
        mMapView.setZoomLevel(level);
    }

    public void enableClick(boolean enable) {
        mClickEnabled = enable;
    }

    public void animateTo(GeoPoint point) {
        mMapView.setCenter(point);
    }
}
