/*
 * A custom View that draws an arc ring with stacked, centred text lines and optional labels below
 * the left and right of the ring. The CommonRoundBar styleable supplies colours, text size, ring
 * width, text visibility and style, and the constructor fixes the arc at start 135 and sweep 270.
 * onDraw works out the centre and radius from the view height, draws text only when text is
 * displayable and style is STROKE, and then draws the arc with the same shared Paint. The setters
 * only store values and never call invalidate, so a redraw must be requested separately.
 */
package com.melvitix.common.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.common.R;

import java.util.List;

/**
 * 支持上中下内容显示的中心圆
 */
public class CommonTextArc extends View {

	/**
	 * 画笔对象
	 */
	private Paint paint;
	/**
	 * 圆环的颜色
	 */
	private int roundColor;
	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;
	/**
	 * 文字的颜色
	 */
	private int textColor;
	/**
	 * 文字的字体大小
	 */
	private float textSize;
	/**
	 * 圆环的宽度
	 */
	private float roundWidth;
	/**
	 * 半径的缩放大小
	 */
	private int radiusZoom;
	/**
	 * 控件显示文本数据
	 */
	private List<String> strList;
	/**
	 * 控件两侧显示数据
	 */
	private String[] sideText;
	/**
	 * 进度
	 */
	private int progress;
	/**
	 * 是否显示文字
	 */
	private boolean textIsDisplayable;
	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	/**
	 * STROKE draws an open arc; FILL draws a filled pie wedge. Any other style value draws neither
	 * text nor arc.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * 弧线的起始角度
	 */
	private float startAngle;
	/**
	 * 弧线跨越的角度
	 */
	private float sweepAngle;

	public CommonTextArc(Context context) {
		this(context, null);
	}

	public CommonTextArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonTextArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radiusZoom = 0;
		startAngle = 135;
		sweepAngle = 270;
		paint = new Paint();
		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommonRoundBar);
		roundColor = mTypedArray.getColor(R.styleable.CommonRoundBar_roundColor, Color.GRAY);
		roundProgressColor = mTypedArray.getColor(R.styleable.CommonRoundBar_roundProgressColor, Color.WHITE);
		textColor = mTypedArray.getColor(R.styleable.CommonRoundBar_textColor, Color.WHITE);
		textSize = mTypedArray.getDimension(R.styleable.CommonRoundBar_textSize, 30);
		roundWidth = mTypedArray.getDimension(R.styleable.CommonRoundBar_roundWidth, 5);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.CommonRoundBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.CommonRoundBar_style, STROKE);
		mTypedArray.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same value is used for x and y, so the circle sits in a square of side equal to the
		// height at the left of the view.
		int centre = getHeight() / 2; // 圆心的x坐标
		// The radius subtracts half the stroke so the ring stays inside the view: with height 200,
		// roundWidth 10 and zoom 0, radius = 100 - 5 = 95.
		int radius = (int) (centre - roundWidth / 2 + radiusZoom); // 圆环的半径

		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			// 设置绘制加粗字体
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			FontMetrics fm = paint.getFontMetrics();
			// Line height comes from the font metrics and is rounded up; it spaces both the
			// stacked lines and the side labels.
			float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float x = 0;
			float y = 0;
			// 绘制显示的内容数据
			if (strList != null && !strList.isEmpty() && strList.size() > 0) {
				float[] textWidths = new float[strList.size()];
				for (int i = 0; i < textWidths.length; i++) {
					textWidths[i] = paint.measureText(strList.get(i));
				}
				// 只存在一行数据
				if (strList.size() == 1) {
					x = centre - textWidths[0] / 2;
					// A baseline at centre + textSize/2 roughly centres one line vertically. Each
					// line is centred horizontally by half its measured width.
					y = centre + textSize / 2;
					canvas.drawText(strList.get(0), x, y, paint);
				} else if (strList.size() == 2) {
					x = centre - textWidths[0] / 2;
					// With two lines, the baselines sit half a line height above and below the
					// single-line baseline.
					y = centre + textSize / 2 - textHeight / 2;
					canvas.drawText(strList.get(0), x, y, paint);

					x = centre - textWidths[1] / 2;
					y = centre + textSize / 2 + textHeight / 2;
					canvas.drawText(strList.get(1), x, y, paint);
				} else {
					// 两行以上，计算特定规则，累加显示数据
					for (int i = 1; i <= strList.size(); i++) {
						// 偶数时
						if (strList.size() % 2 == 0) {
							// 偶数，前一半数据
							if (i <= strList.size() / 2) {
								x = centre - textWidths[i - 1] / 2;
								y = centre
										+ textSize
										/ 2
										- ((strList.size() / 2
												- (strList.size() / 2 - (strList
														.size() / 2 - i))) * textHeight + textHeight / 2);
								canvas.drawText(strList.get(i - 1), x, y, paint);
							} else {
								// 偶数，后一半数据
								x = centre - textWidths[i - 1] / 2;
								y = centre + textSize / 2
										+ ((i - strList.size() / 2 - 1) * textHeight + textHeight / 2);
								canvas.drawText(strList.get(i - 1), x, y, paint);
							}
						} else {
							// 奇数时
							// 奇数，中间数据
							if (i == strList.size() / 2 + 1) {
								x = centre - textWidths[i - 1] / 2;
								y = centre + textSize / 2;
								canvas.drawText(strList.get(i - 1), x, y, paint);
							} else if (i <= strList.size() / 2) {
								// 奇数，前一半数据
								x = centre - textWidths[i - 1] / 2;
								y = centre
										+ textSize
										/ 2
										- (strList.size() / 2
												+ 1
												- (strList.size() / 2 - (strList
														.size() / 2 - i))) * textHeight;
								canvas.drawText(strList.get(i - 1), x, y, paint);
							} else {
								// 奇数，后一半数据
								x = centre - textWidths[i - 1] / 2;
								y = centre + textSize / 2
										+ ((i - strList.size() / 2 - 1) * textHeight + 0);
								canvas.drawText(strList.get(i - 1), x, y, paint);
							}
						}
					}
				}
			}

			// 显示外层两边的内容
			if (sideText != null && sideText.length > 0) {
				// 只显示一侧数据
				if (sideText.length == 1) {
					// The first label is centred on the circle's left edge, half a line below the
					// circle's lowest point.
					x = centre - radius - paint.measureText(sideText[0]) / 2;
					y = centre + radius + textHeight / 2;
					canvas.drawText(sideText[0], x, y, paint);
				} else if (sideText.length > 1) {
					// 显示左侧
					x = centre - radius - paint.measureText(sideText[0]) / 2;
					y = centre + radius + textHeight / 2;
					canvas.drawText(sideText[0], x, y, paint);
					// 显示右侧
					x = centre + radius - textHeight * 2;
					y = centre + radius + textHeight / 2;
					canvas.drawText(sideText[1], x, y, paint);
				}
			}
		}
		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		// The bounding square has side 2 × radius around (centre, centre), and the arc is drawn on
		// it.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// 默认起始点135°，跨越270°
			canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In FILL style useCenter is true, so the arc closes to the centre as a wedge; a zero
			// sweep is skipped.
			if (sweepAngle != 0) {
				canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
			}
			break;
		}
		}
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public int getRadiusZoom() {
		return radiusZoom;
	}

	public void setRadiusZoom(int radiusZoom) {
		this.radiusZoom = radiusZoom;
	}

	public List<String> getStrList() {
		return strList;
	}

	/**
	 * The list is stored by reference, so later changes to it appear on the next draw.
	 */
	public void setStrList(List<String> strList) {
		this.strList = strList;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String[] getSideText() {
		return sideText;
	}

	public void setSideText(String[] sideText) {
		this.sideText = sideText;
	}

}
