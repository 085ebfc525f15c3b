// Stand-in for the Baidu Location SDK (com.baidu.location), which can't be had here.
package com.baidu.location;

/** A position fix. */
public class BDLocation {

    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
