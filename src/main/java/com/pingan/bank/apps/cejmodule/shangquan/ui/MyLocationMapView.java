/*
 * Map view that hides the shared popup when a touch lifts on a spot the map itself did not handle.
 * The popup lives in a static field that other code assigns, so it is shared by every instance and
 * outlives any one view.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 店铺位置地图：点地图空白处时收起当前的气泡（PAMapActivity 把气泡放在 pop 里）。
 */
public class MyLocationMapView extends MapView {

	public static PopupOverlay pop = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true in all cases keeps the rest of the gesture coming to this view, even when
		// the map ignored it.
		if (!super.onTouchEvent(event)) {
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
				pop.hidePop();
			}
		}
		return true;
	}
}
