// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.search), which can't be had here.
package com.baidu.mapapi.search;

/** A search result type named by MKSearchListener; the stand-in never produces one. */
public class MKTransitRouteResult {
}
