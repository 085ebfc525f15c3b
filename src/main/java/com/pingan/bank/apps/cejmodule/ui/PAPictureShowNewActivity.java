/*
 * Shows the picture whose address arrives in the "url" intent extra in a zoomable
 * GestureImageView, and uses the accelerometer to switch the screen between portrait and landscape
 * as the phone is turned. onCreateEqually loads the image and registers the activity as an
 * accelerometer listener, onResume registers it again and onPause unregisters it. Each reading
 * goes to onSensorChanged, which turns the gravity vector into a 0 to 359 degree angle and sorts
 * it into one of four quarters. The two upright quarters request portrait and the two sideways
 * quarters request landscape.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.polites.android.GestureImageView;

/**
 * 图片预览Activity
 */
public class PAPictureShowNewActivity extends PABaseActivity implements
        SensorEventListener {
    /** The Constant PORTRAIT. */
    public static final int PORTRAIT = 1;

    /** The Constant LANDSCAPE_LEFT. */
    public static final int LANDSCAPE_LEFT = 2;

    /** The Constant UPSIDE_DOWN. */
    public static final int UPSIDE_DOWN = 3;

    /** The Constant LANDSCAPE_RIGHT. */
    public static final int LANDSCAPE_RIGHT = 4;

    private static String TAG = "PAPictureShowActivity";

    /**
     * 访问Url地址
     */
    private String url;

    /**
     * gestureimageview.
     */
    private GestureImageView mImageView;

    /** Whether the sensor readings were initialized. */
    private boolean mInitialized;

    private SensorManager mSensorManager;

    private Sensor mAccelerometer;

    private final float NOISE = (float) 2.0;

    /** The last accelerometer readings. */
    private float mLastX, mLastY,mLastZ;

    /** The Constant _DATA_X. */
    private static final int _DATA_X = 0;

    /** The Constant _DATA_Y. */
    private static final int _DATA_Y = 1;

    /** The Constant _DATA_Z. */
    private static final int _DATA_Z = 2;

    /**
     * -1 lies outside the 0 to 359 range of real angles, so it marks a reading whose tilt was too
     * small to trust and can never be mistaken for a real angle.
     */
    private int ORIENTATION_UNKNOWN = -1;

    /**
     * Each new angle is compared with this value, and a new quarter is worked out only when they
     * differ; it starts at 0, so a first reading of exactly 0 degrees counts as unchanged.
     */
    public int mOrientationDeg; // last rotation in degrees

    public int mOrientationRounded; // last orientation int from above

    @Override
    public void onCreateEqually(Bundle savedInstanceState)
            throws BaseException {
        super.onCreateEqually(savedInstanceState);
        this.setCustomTitle("照片预览");
        invisbleRightTitle();
        this.setCustomContentView(R.layout.ce_ui_picture_show);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }

        this.mImageView = (GestureImageView) this
                .findViewById(R.id.iv_picture_show);
        this.imageLoader.displayImage(url, mImageView, options);

        // Create our Sensor Manager
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registration is repeated in onResume and undone in onPause, so readings arrive only
        // while the activity is in the foreground.
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    protected void onPause() {
        super.onPause();
        // unregisterListener(listener) removes this listener from every sensor it was registered
        // for.
        mSensorManager.unregisterListener(this);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        LogTool.d(TAG, "Sensor Changed");
        float[] values = event.values;
        int orientation = ORIENTATION_UNKNOWN;
        // The axes are negated so that X and Y point the way gravity pulls across the screen; the
        // angle below is measured from this vector.
        float X = -values[_DATA_X];
        float Y = -values[_DATA_Y];
        float Z = -values[_DATA_Z];
        float magnitude = X * X + Y * Y;
        // Don't trust the angle if the magnitude is small compared to the z
        // value
        if (magnitude * 4 >= Z * Z) {
            float OneEightyOverPi = 57.29577957855f;
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            // Held upright, values are about (0, 9.8, 0), so X=0 and Y=-9.8; atan2(9.8, 0) is 90
            // degrees, and 90 - 90 gives 0.
            orientation = 90 - Math.round(angle);
            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            // Turned on its side with values about (9.8, 0, 0), atan2(0, -9.8) is 180, 90 - 180 is
            // -90, and one pass of this loop makes it 270.
            while (orientation < 0) {
                orientation += 360;
            }
        }

        LogTool.d("Oreination", "" + orientation);

        // Normalize the orientation to an index between 0 and 3
        int tempOrientRounded = 0;
        if (orientation != mOrientationDeg) {
            mOrientationDeg = orientation;
            // find nearst
            if (orientation != ORIENTATION_UNKNOWN) {
                // The quarters are 316 to 359 and 0 to 45 for portrait, 46 to 135 for left
                // landscape, 136 to 225 for upside down, and 226 to 315 for right landscape; an
                // unknown or unchanged reading leaves the index at 0.
                if ((orientation > (270 + 45)) || (orientation <= 45)) {
                    // PORTRAIT
                    tempOrientRounded = PORTRAIT;
                } else if ((orientation > 45) && (orientation <= (180 - 45))) {
                    // LANDSCAPE_LEFT
                    tempOrientRounded = LANDSCAPE_LEFT;
                } else if ((orientation > (180 - 45))
                        && (orientation <= (180 + 45))) {
                    // UPSIDE_DOWN
                    tempOrientRounded = UPSIDE_DOWN;
                } else if ((orientation > (180 + 45))
                        && (orientation <= (270 + 45))) {
                    // LANDSCAPE_RIGHT
                    tempOrientRounded = LANDSCAPE_RIGHT;
                }
            }
        }
        if (mOrientationRounded != tempOrientRounded) {
            mOrientationRounded = tempOrientRounded;
        }

        // Upside down requests plain portrait and both landscape quarters request the same
        // landscape, so only two screen orientations are used; an index of 0 makes no request and
        // keeps the current orientation.
        if (tempOrientRounded == PORTRAIT || tempOrientRounded == UPSIDE_DOWN) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (tempOrientRounded == LANDSCAPE_LEFT || tempOrientRounded == LANDSCAPE_RIGHT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
