package com.pingan.bank.apps.cejmodule.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.polites.android.GestureImageView;

/**
 * 显示大图片
 * 
 */
public class PAPictureShowActivity extends PABaseActivity implements
		SensorEventListener {

	private static String TAG = PAPictureShowActivity.class.getSimpleName();
	private String url;
	private String urlFul;
	private GestureImageView mImageView;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private boolean mInitialized;
	/**
	 * Neither this nor the mLast* and mInitialized fields is read by the code here.
	 */
	private final float NOISE = (float) 2.0;

	// the device orientation is outside the bounds
	private int ORIENTATION_UNKNOWN = -1;
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE_LEFT = 2;
	public static final int UPSIDE_DOWN = 3;
	public static final int LANDSCAPE_RIGHT = 4;
	public int mOrientationDeg;
	public int mOrientationRounded;

	/**
	 * Indexes into SensorEvent.values for the three accelerometer axes.
	 */
	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setCustomTitle("照片预览");
		invisbleRightTitle();
		setCustomContentView(R.layout.ce_ui_picture_show);
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			urlFul = getIntent().getStringExtra("urlFul");
		}
		mImageView = (GestureImageView) findViewById(R.id.iv_picture_show);
		// urlFul takes priority; url is used only when urlFul is absent, and nothing is loaded if
		// both are null.
		if (urlFul != null) {
			imageLoader.loadImage(urlFul, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mImageView.setImageBitmap(loadedImage);
				}
			});
		} else {
			if (url != null && url.contains("http")) {
				imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mImageView.setImageBitmap(loadedImage);
					}
				});
			} else {
				if (url != null) {
					imageLoader.loadImage("file:///" + url, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mImageView.setImageBitmap(loadedImage);
						}
					});
				}
			}
		}
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		LogTool.d(TAG, "Sensor Changed");
		int orientation = ORIENTATION_UNKNOWN;
		// Axis values are negated before the angle is computed, so an upright phone reading (0,
		// 9.8, 0) gives X = 0 and Y = -9.8.
		float X = -event.values[_DATA_X];
		float Y = -event.values[_DATA_Y];
		float Z = -event.values[_DATA_Z];

		float magnitude = X * X + Y * Y;
		// Don't trust the angle if the magnitude is small compared to the z
		// value
		if (magnitude * 4 >= Z * Z) {
			float OneEightyOverPi = 57.29577957855f;
			float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			// Converts the angle to degrees and measures it clockwise from upright. For the
			// upright example, atan2(9.8, 0) is 90° and the result is 0; the reading (9.8, 0, 0)
			// gives atan2(0, -9.8) = 180°, so 90 - 180 = -90, which normalizes to 270.
			orientation = 90 - Math.round(angle);
			// normalize to 0 - 359 range
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		LogTool.d("Oreination", "" + orientation);

		int tempOrientRounded = 0;
		// The state is recomputed only when the angle changes. An unchanged angle or an unknown
		// one leaves tempOrientRounded at 0, so neither branch at the end requests an orientation.
		if (orientation != mOrientationDeg) {
			mOrientationDeg = orientation;

			// calculate the new orientation
			if (orientation != ORIENTATION_UNKNOWN) {
				// Quadrants: (45, 135] is LANDSCAPE_LEFT, (135, 225] is UPSIDE_DOWN, (225, 315] is
				// LANDSCAPE_RIGHT, and everything else, 0–45 and 316–359, is PORTRAIT; so 270 from
				// the example is LANDSCAPE_RIGHT.
				if (orientation > 45 && orientation <= 315) {
					if (orientation > 45 && orientation <= 135) {
						tempOrientRounded = LANDSCAPE_LEFT;
					} else if (orientation > 135 && orientation <= 225) {
						tempOrientRounded = UPSIDE_DOWN;
					} else if (orientation > 225 && orientation <= 315) {
						tempOrientRounded = LANDSCAPE_RIGHT;
					}
				} else {
					tempOrientRounded = PORTRAIT;
				}
			}
		}
		if (mOrientationRounded != tempOrientRounded) {
			mOrientationRounded = tempOrientRounded;
		}
		// Upside down is mapped to plain portrait, and both landscape sides to plain landscape, so
		// only two screen orientations are ever requested.
		if (tempOrientRounded == PORTRAIT || tempOrientRounded == UPSIDE_DOWN) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (tempOrientRounded == LANDSCAPE_LEFT || tempOrientRounded == LANDSCAPE_RIGHT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设成横屏
		}
	}
}
