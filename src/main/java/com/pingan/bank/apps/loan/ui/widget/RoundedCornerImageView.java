/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius is half the shorter
 * side, which gives a circle for square views.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片 (头像): 圆角半径为短边的一半, 即圆形。
 */
public class RoundedCornerImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 100×60 view gets radius 30, so its two ends are half circles rather than rounded
        // corners.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        // The clip is set before super.onDraw so the image is drawn inside it; restore removes the
        // clip afterwards.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
