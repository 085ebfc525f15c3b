/*
 * A ring progress view that draws a background circle, a progress arc starting at the top and, in
 * STROKE style, the percentage in the middle. Progress and max live in fields guarded by
 * synchronized accessors that clamp the values and call postInvalidate, so they can be updated
 * from any thread. onDraw reads them again on each frame.
 */
package com.melvitix.common.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.common.R;

/**
 * 圆环进度条：外圈底色，按进度画的弧线，中间显示百分比。
 * 属性CommonRoundBar：roundColor、roundProgressColor、roundWidth、textColor、textSize、max、
 * textIsDisplayable、style（STROKE空心弧线 / FILL实心扇形）。
 */
public class CommonRoundBar extends View {

	/**
	 * Values of the style attribute: STROKE draws an open arc with text, and FILL draws a filled
	 * sector without text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public CommonRoundBar(Context context) {
		this(context, null);
	}

	public CommonRoundBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonRoundBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonRoundBar);
		roundColor = a.getColor(R.styleable.CommonRoundBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.CommonRoundBar_roundProgressColor, Color.rgb(0xFF, 0x66, 0x00));
		textColor = a.getColor(R.styleable.CommonRoundBar_textColor, Color.rgb(0xFF, 0x66, 0x00));
		textSize = a.getDimension(R.styleable.CommonRoundBar_textSize, 15 * density);
		roundWidth = a.getDimension(R.styleable.CommonRoundBar_roundWidth, 5 * density);
		max = a.getInteger(R.styleable.CommonRoundBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.CommonRoundBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.CommonRoundBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Half the stroke width is taken off so the ring stays inside the smaller side. A size of
		// 200 with a width of 10 gives a radius of 95, whose outer edge reaches 100.
		float radius = size / 2f - roundWidth / 2;

		// 外圈
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 进度
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		paint.setColor(roundProgressColor);
		// The arc starts at -90° (the top) and sweeps clockwise: 37/200 gives 66.6°.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In FILL style nothing is drawn at zero progress.
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// The baseline is put half the text size below the centre, so the digits sit roughly
			// centred vertically.
			canvas.drawText(text, centreX - textWidth / 2, centreY + textSize / 2, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度上限，小于0时抛出IllegalArgumentException
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
		// Lowering max also pulls progress down, so progress never exceeds max.
		if (progress > max) {
			progress = max;
		}
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，限制在0到max之间，可在非界面线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Progress is clamped to 0..max. When max is 0 every value becomes 0.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
