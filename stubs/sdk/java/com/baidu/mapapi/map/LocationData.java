// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

/** A position fix for MyLocationOverlay. */
public class LocationData {

    public double latitude;
    public double longitude;
}
