// Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.map), which can't be had here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map. There are no map tiles here: the view paints a plain field that says it is a map
 * stand-in, with the centre set by animateTo, the zoom level and the number of markers.
 */
public class MapView extends View {

    private final MapController mController = new MapController(this);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GeoPoint mCenter;
    private int mZoom = 12;
    private boolean mBuiltInZoomControls;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return mController;
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * These lifecycle calls do nothing here, whereas Baidu's MapView uses them to pause and resume
     * its map rendering along with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        mOverlays.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mCenter != null) {
            outState.putIntArray("mapview_stand_in_center",
                    new int[] { mCenter.getLatitudeE6(), mCenter.getLongitudeE6() });
        }
        outState.putInt("mapview_stand_in_zoom", mZoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        int[] center = state.getIntArray("mapview_stand_in_center");
        if (center != null) {
            mCenter = new GeoPoint(center[0], center[1]);
        }
        mZoom = state.getInt("mapview_stand_in_zoom", mZoom);
        invalidate();
    }

    void setZoomLevel(int level) {
        mZoom = level;
        invalidate();
    }

    void setCenter(GeoPoint point) {
        mCenter = point;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xEC, 0xE0));
        int markers = 0;
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof ItemizedOverlay) {
                markers += ((ItemizedOverlay<?>) overlay).size();
            }
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        canvas.drawText("地图（替身，无百度地图）", x, y, mPaint);
        mPaint.setTextSize(13 * getResources().getDisplayMetrics().density);
        float line = mPaint.getTextSize() * 1.6f;
        String center = mCenter == null ? "中心：未定位"
                : String.format(java.util.Locale.US, "中心：%.6f, %.6f", mCenter.getLatitudeE6() / 1E6, mCenter.getLongitudeE6() / 1E6);
        canvas.drawText(center, x, y + line, mPaint);
        canvas.drawText("缩放级别 " + mZoom + "，标注 " + markers + " 个", x, y + 2 * line, mPaint);
    }
}
