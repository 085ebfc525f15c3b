package com.pingan.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of the letter keyboard below the first one. LetterKeyBoardFirstLineContainer passes in
 * the width of its keys, and this row gives that width to its own letter keys (the Button
 * children), so the keys of all rows line up; the other children (shift, delete) share the rest
 * by their weights.
 */
public class LetterKeyBoardNormalLineContainer extends LinearLayout {

	private int mKeyButtonWidth;

	public LetterKeyBoardNormalLineContainer(Context context) {
		super(context);
	}

	public LetterKeyBoardNormalLineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the first row's onMeasure, before this row is measured in the same pass, so
	 * the new widths are written straight into the layout params. A width of 0 (the first row
	 * has no keys yet) leaves the keys as they are.
	 */
	public void setKeyButtonWidth(int width) {
		if (width <= 0 || width == mKeyButtonWidth) {
			return;
		}
		mKeyButtonWidth = width;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Button) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.width = width;
				lp.weight = 0;
			}
		}
		requestLayout();
	}
}
