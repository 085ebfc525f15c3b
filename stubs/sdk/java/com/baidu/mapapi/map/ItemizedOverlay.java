// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers; subclasses handle a tap on item i in onTap(i). */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

    private final List<T> mItems = new ArrayList<T>();
    private final Drawable mDefaultMarker;
    private final MapView mMapView;

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        mDefaultMarker = defaultMarker;
        mMapView = mapView;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public T getItem(int index) {
        return mItems.get(index);
    }

    protected boolean onTap(int index) {
        return false;
    }

    int size() {
        return mItems.size();
    }
}
