/*
 * Draws a round gauge that fills from the bottom: a light disc, then an orange band clipped to the
 * circle up to the stored fraction, then an outline ring. setPercent clamps the fraction to 0..1
 * and invalidates the view so onDraw picks it up.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位进度: 圆内自下而上按百分比填色 (setPercent 取 0~1)。
 */
public class MySinkingView extends View {

    private float mPercent;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();

    public MySinkingView(Context context) {
        super(context);
        init();
    }

    public MySinkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySinkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBgPaint.setColor(0xFFFFF3E0);
        mWaterPaint.setColor(0xFFF39800);
        mRingPaint.setColor(0xFFF39800);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4);
    }

    public void setPercent(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the stroke width so the ring fits inside the view; a view too
        // small for that draws nothing.
        float r = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, mBgPaint);
        mCircle.reset();
        mCircle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        // The band's top is cy + r − 2r·percent. With r = 50, cy = 60 and 0.25, the band spans
        // 85..110, a quarter of the diameter; the clip rounds the rectangle to the circle.
        canvas.drawRect(cx - r, cy + r - 2 * r * mPercent, cx + r, cy + r, mWaterPaint);
        canvas.restore();
        // Drawn after restore, so the ring is not clipped and covers the band's edge.
        canvas.drawCircle(cx, cy, r, mRingPaint);
    }
}
