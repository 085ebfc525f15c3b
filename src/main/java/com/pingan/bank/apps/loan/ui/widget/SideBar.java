/*
 * Draws a vertical strip of short index labels from default_group and turns touches on it into
 * label choices. onDraw centers each label horizontally and stacks the labels with a fixed pitch
 * of text height plus textPadding. It centers the whole block vertically and stores its top in
 * startY, which dispatchTouchEvent reuses to map a touch's y to a label index. While a finger
 * moves, each change of index goes to the listener and shows in the optional TextView; lifting the
 * finger restores the normal colour and hides that view. Labels come in through setDefault_group,
 * which also schedules a redraw.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;

public class SideBar extends View {
    /**
     * Receives the label under the finger each time the touched index changes, not on every move
     * event.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public String[] default_group = null;
    /**
     * Index last reported to the listener; -1 after the finger lifts, so the next touch reports
     * even if it lands on the same label.
     */
    private int choose = -1;
    private Paint defaultPaint = new Paint();
    private TextView mTextDialog;
    private int textPadding = 32;
    /**
     * Top of the label block, written by onDraw and read by dispatchTouchEvent, so it stays 0
     * until the first draw.
     */
    private float startY;
    /**
     * Sample glyph whose bounds give the row height used for every label.
     */
    private String text = "A";
    private Rect rect = new Rect();

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    private void init() {
        float size = getResources().getDimension(R.dimen.common_font_18sp);
        defaultPaint.setColor(getResources().getColor(R.color.c2c_text_tips_color));
        defaultPaint.setTypeface(Typeface.DEFAULT);
        defaultPaint.setAntiAlias(true);
        defaultPaint.setTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != default_group) {
            int height = getHeight();
            int width = getWidth();

            // Row height comes from this one glyph, so every row uses the same pitch whatever its
            // label.
            defaultPaint.getTextBounds(text, 0, 1, rect);

            int textHeight = rect.height();
            int totalHeight = (textHeight + textPadding) * default_group.length;

            // Example: view height 1000, glyph height 20, padding 32 and 10 labels give a block of
            // 520 and a startY of 240.
            startY = (height - totalHeight) / 2f;

            for (int i = 0; i < default_group.length; i++) {
                float startX = (width - defaultPaint.measureText(default_group[i])) / 2f;
                // drawText treats yPos as the baseline, so row i's baseline sits i pitches below
                // startY.
                float yPos = startY + (textHeight + textPadding) * i;
                canvas.drawText(default_group[i], startX, yPos, defaultPaint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        int index;
        int height = getHeight();
        // Without labels every event is still consumed, so nothing behind the strip receives it.
        if (default_group == null) {
            return true;
        }
        // Touches above the block clamp to the first label, and touches below its mirrored lower
        // edge (height - startY) clamp to the last.
        if (y < startY) {
            index = 0;
        } else if (y > height - startY) {
            index = default_group.length - 1;
        } else {
            // Linear mapping over the block height; with the numbers above, y 500 gives (260 /
            // 520) * 10 = 5.
            index = (int) ((y - startY) / (getHeight() - startY * 2) * default_group.length);
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                defaultPaint.setColor(getResources().getColor(R.color.c2c_text_tips_color));
                choose = -1;
                if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
                invalidate();
                break;

            default:
                // Any action other than UP, including down, move and cancel, switches the paint to
                // the highlight colour, which shows on the next redraw.
                defaultPaint.setColor(getResources().getColor(R.color.c2c_text_default_color));
                if (oldChoose != index) {
                    // A y exactly on the lower edge maps to length, one past the end; this guard
                    // drops that case.
                    if (index >= 0 && index < default_group.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(default_group[index]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(default_group[index]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = index;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public String[] getGroup() {
        return default_group;
    }

    /**
     * Keeps the caller's array itself, so the trimming below also changes the caller's first
     * entry.
     */
    public void setDefault_group(String[] groups) {
        default_group = groups;
        if (null != default_group && default_group.length > 0) {
            postInvalidate();
            // A first label of exactly two characters is cut to its first character; first labels
            // of any other length stay as they are.
            if (default_group[0].length() == 2) {
                default_group[0] = default_group[0].substring(0, 1);
            }
        }
    }

}
