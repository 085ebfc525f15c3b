/*
 * A 3×3 pattern input view that maps touches to cells 0–8 row by row, appends them in order and
 * draws them as joined cells with optional arrows. A cell list and a boolean array are kept in
 * step so each cell joins at most once, and clearPattern resets both. Touch handling goes through
 * hitCell and addCell and reports start, each added cell, completion or clearing to an
 * OnPatternListener. setDisplayMode switches the drawing to the wrong-pattern colours until the
 * next clear or touch-down.
 */
package com.melvitix.common.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvitix.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：九宫格手势图案控件。格子序号按行从0到8，手势为依次经过的格子序号列表
 * （与LockPatternUtils保存的格式相同）。<br>
 * 属性见styleable LockPatternView：aspect(square/lockWidth/lockHeight)、line(连线颜色)、
 * btnNormal/btnTouched(格子底图)、circleNormal/circleGreen/circleRed(选中时的圆圈：绘制中、正确、错误)、
 * arrowGreenUp/arrowRedUp(指向下一格的箭头，朝上的图)。未给出的图以纯色圆代替。
 */
public class LockPatternView extends View {

	/** 显示模式 **/
	public enum DisplayMode {
		/** 绘制中或正确 **/
		Correct,
		/** 错误，用红色显示 **/
		Wrong
	}

	/** 手势监听 **/
	public interface OnPatternListener {
		/** 开始绘制 **/
		void onPatternStart();

		/** 手势被清除 **/
		void onPatternCleared();

		/** 添加了一个格子 **/
		void onPatternCellAdded(List<Integer> pattern);

		/** 抬起手指，绘制完成 **/
		void onPatternDetected(List<Integer> pattern);
	}

	/**
	 * Values read from the aspect attribute; onMeasure uses them to decide which side is shrunk to
	 * the smaller one.
	 */
	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;

	/** 触摸点落在格子中心多大范围内算选中（相对半个格子） **/
	private static final float HIT_FACTOR = 0.6f;

	/**
	 * Fallback colours for the outline, the selected circles and the wrong state, used wherever
	 * the matching drawable attribute was not given.
	 */
	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF2A7DE1;
	private static final int COLOR_WRONG = 0xFFE53935;

	private int aspect = ASPECT_SQUARE;
	private int lineColor = COLOR_CORRECT;
	private Drawable btnNormal, btnTouched, circleNormal, circleGreen, circleRed, arrowGreenUp, arrowRedUp;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path linePath = new Path();

	/**
	 * pattern keeps the order of the cells, and drawLookup marks which cells are in it. Every add
	 * and clear must update both, or a cell could be added twice or drawn as selected without
	 * being in the list.
	 */
	private final ArrayList<Integer> pattern = new ArrayList<Integer>(9);
	private final boolean[] drawLookup = new boolean[9];
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	/**
	 * The last finger position, used as the loose end of the line while a gesture is in progress.
	 */
	private float inProgressX = -1, inProgressY = -1;

	private OnPatternListener onPatternListener;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attrs every drawable stays null, so onDraw uses plain circles in the fallback
		// colours.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
			aspect = a.getInt(R.styleable.LockPatternView_aspect, ASPECT_SQUARE);
			lineColor = a.getColor(R.styleable.LockPatternView_line, COLOR_CORRECT);
			btnNormal = a.getDrawable(R.styleable.LockPatternView_btnNormal);
			btnTouched = a.getDrawable(R.styleable.LockPatternView_btnTouched);
			circleNormal = a.getDrawable(R.styleable.LockPatternView_circleNormal);
			circleGreen = a.getDrawable(R.styleable.LockPatternView_circleGreen);
			circleRed = a.getDrawable(R.styleable.LockPatternView_circleRed);
			arrowGreenUp = a.getDrawable(R.styleable.LockPatternView_arrowGreenUp);
			arrowRedUp = a.getDrawable(R.styleable.LockPatternView_arrowRedUp);
			a.recycle();
		}
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.onPatternListener = listener;
	}

	/**
	 * 设置显示模式（正确/错误）
	 */
	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/**
	 * 清除手势
	 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < drawLookup.length; i++) {
			drawLookup[i] = false;
		}
		// Clearing also drops the Wrong display mode, so a red result disappears with the pattern.
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	/**
	 * 是否接受触摸绘制
	 */
	public void setInputEnabled(boolean enabled) {
		this.inputEnabled = enabled;
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	/**
	 * 当前手势（格子序号的副本）
	 */
	public List<Integer> getPattern() {
		// Returns a copy, so listeners that keep or change the list cannot alter the view's own
		// state.
		return new ArrayList<Integer>(pattern);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The 240 dp minimum is used only for an UNSPECIFIED spec. At density 2 that is 480 px.
		int minSize = (int) (getResources().getDisplayMetrics().density * 240);
		int width = resolveMeasured(widthMeasureSpec, minSize);
		int height = resolveMeasured(heightMeasureSpec, minSize);
		// Example with a 600×800 spec: square gives 600×600, LOCK_WIDTH keeps the width and caps
		// the height (600×600), and LOCK_HEIGHT keeps 800 and caps the width to 600.
		switch (aspect) {
		case ASPECT_LOCK_WIDTH:
			height = Math.min(width, height);
			break;
		case ASPECT_LOCK_HEIGHT:
			width = Math.min(width, height);
			break;
		default:
			width = height = Math.min(width, height);
			break;
		}
		setMeasuredDimension(width, height);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		default:
			// AT_MOST与EXACTLY都用给出的大小，再按aspect取正方形
			return specSize;
		}
	}

	/**
	 * Each cell is a third of the padded area, and the centres below sit in the middle of each
	 * third.
	 */
	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * 触摸点所在的格子，不在任何格子的选中范围内时返回-1
	 */
	private int hitCell(float x, float y) {
		// The hit box is a rectangle covering 60% of the cell around its centre. With 100 px
		// cells, x must be within 30 px of a centre. Touches in the gaps return -1, so sliding
		// between cells selects nothing.
		float rw = cellWidth() * HIT_FACTOR / 2f;
		float rh = cellHeight() * HIT_FACTOR / 2f;
		for (int row = 0; row < 3; row++) {
			if (Math.abs(y - centerY(row)) > rh) {
				continue;
			}
			for (int column = 0; column < 3; column++) {
				if (Math.abs(x - centerX(column)) <= rw) {
					return row * 3 + column;
				}
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		// 跨过中间的格子（同一行、列或对角线隔一格）时，中间的格子一并选中
		if (!pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			int dr = cell / 3 - last / 3;
			int dc = cell % 3 - last % 3;
			// A jump counts as skipping a cell only when both the row and the column differences
			// are 0 or ±2. From 0 to 8 (dr 2, dc 2) the middle is (0+1)*3+0+1 = 4; from 6 to 0 (dr
			// -2, dc 0) it is 3. A move like 0 to 5 (dr 1, dc 2) adds nothing in between.
			if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
				int middle = (last / 3 + dr / 2) * 3 + last % 3 + dc / 2;
				if (!drawLookup[middle]) {
					drawLookup[middle] = true;
					pattern.add(middle);
				}
			}
		}
		drawLookup[cell] = true;
		pattern.add(cell);
		// The listener is called once per call, after the skipped middle cell and the target have
		// both been added.
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cell_added));
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(getPattern());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the events unconsumed when drawing is disabled.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A new touch always starts from an empty pattern in Correct mode, whatever was shown
			// before.
			clearPattern();
			inProgress = true;
			announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_start));
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
			int cell = hitCell(x, y);
			if (cell >= 0) {
				addCell(cell);
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			// MOVE or UP without a preceding DOWN on this view is consumed but ignored.
			if (!inProgress) {
				return true;
			}
			int cell = hitCell(x, y);
			// The drawLookup check keeps a cell that is already selected from being added again
			// when the finger passes over it a second time.
			if (cell >= 0 && !drawLookup[cell]) {
				addCell(cell);
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (!inProgress) {
				return true;
			}
			inProgress = false;
			// Lifting without hitting any cell reports a clear, not an empty pattern.
			if (pattern.isEmpty()) {
				announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cleared));
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
			} else {
				announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_detected));
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(getPattern());
				}
			}
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_CANCEL: {
			clearPattern();
			announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cleared));
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean wrong = displayMode == DisplayMode.Wrong;
		float cw = cellWidth();
		float ch = cellHeight();
		// Sizes follow the smaller cell side: a 100×120 cell gives a radius of 35, a line width of
		// 7 and an outline width of 2.8.
		float radius = Math.min(cw, ch) * 0.35f;

		// 连线
		if (!pattern.isEmpty()) {
			linePaint.setColor(wrong ? COLOR_WRONG : lineColor);
			linePaint.setStrokeWidth(radius * 0.2f);
			linePath.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				int cell = pattern.get(i);
				float cx = centerX(cell % 3);
				float cy = centerY(cell / 3);
				if (i == 0) {
					linePath.moveTo(cx, cy);
				} else {
					linePath.lineTo(cx, cy);
				}
			}
			// While the finger is down, the path ends at the finger rather than at the last cell.
			if (inProgress) {
				linePath.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(linePath, linePaint);
		}

		// 格子
		for (int cell = 0; cell < 9; cell++) {
			float cx = centerX(cell % 3);
			float cy = centerY(cell / 3);
			boolean selected = drawLookup[cell];
			// The touched drawable is used only for selected cells and only when it exists;
			// otherwise btnNormal is used. If that is null too, a grey outline is drawn.
			Drawable bg = selected && btnTouched != null ? btnTouched : btnNormal;
			if (bg != null) {
				drawAt(canvas, bg, cx, cy, radius, 0);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(radius * 0.08f);
				paint.setColor(COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			if (!selected) {
				continue;
			}
			// Wrong always uses red. During drawing circleNormal is preferred when it exists, and
			// after lifting circleGreen is used. If the chosen drawable is null, the fallback
			// below draws an outline with a filled dot of 30% of the radius.
			Drawable circle = wrong ? circleRed : (inProgress && circleNormal != null ? circleNormal : circleGreen);
			if (circle != null) {
				drawAt(canvas, circle, cx, cy, radius, 0);
			} else {
				int color = wrong ? COLOR_WRONG : lineColor;
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(radius * 0.08f);
				paint.setColor(color);
				canvas.drawCircle(cx, cy, radius, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, radius * 0.3f, paint);
			}
			// 指向下一格的箭头
			Drawable arrow = wrong ? arrowRedUp : arrowGreenUp;
			// The last cell in the pattern has no next cell, so it gets no arrow.
			int index = pattern.indexOf(cell);
			if (arrow != null && index >= 0 && index < pattern.size() - 1) {
				int next = pattern.get(index + 1);
				float dx = centerX(next % 3) - cx;
				float dy = centerY(next / 3) - cy;
				// The arrow images point up, and atan2 measures from +x, so 90° is added. A next
				// cell to the right gives 0+90, turning the image clockwise to point right; a next
				// cell below gives 90+90 = 180, pointing down.
				float degrees = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
				drawAt(canvas, arrow, cx, cy, radius, degrees);
			}
		}
	}

	/**
	 * Draws d in a square of 2r around the centre, rotated about that centre. Restoring the canvas
	 * keeps the rotation from reaching later cells.
	 */
	private void drawAt(Canvas canvas, Drawable d, float cx, float cy, float radius, float degrees) {
		int r = (int) radius;
		canvas.save();
		canvas.rotate(degrees, cx, cy);
		d.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
		d.draw(canvas);
		canvas.restore();
	}
}
