package com.melvitix.common.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换开/关，开时橙色底、圆钮在右，关时灰色底、圆钮在左。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.rgb(0xFF, 0x66, 0x00);
	private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackgroundDrawable(null);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		if (!isEnabled()) {
			mPaint.setAlpha(0x80);
		}
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float margin = 2 * getResources().getDisplayMetrics().density;
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, radius - margin, mPaint);
	}
}
