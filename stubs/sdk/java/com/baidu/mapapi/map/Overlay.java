// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

/** A layer that MapView.getOverlays() holds. */
public class Overlay {
}
