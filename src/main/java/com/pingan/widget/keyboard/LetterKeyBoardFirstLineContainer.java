/*
 * Row layout that, each time it is measured, passes the measured width of its first child to every
 * line registered through addLine, so lines added later in layout use that key width.
 */
package com.pingan.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LetterKeyBoardFirstLineContainer extends LinearLayout {
	private List<LetterKeyBoardNormalLineContainer> mNormalLines = new ArrayList<LetterKeyBoardNormalLineContainer>();

	public LetterKeyBoardFirstLineContainer(Context context) {
		super(context);
	}

	public LetterKeyBoardFirstLineContainer(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLine(LetterKeyBoardNormalLineContainer line) {
		mNormalLines.add(line);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children must be measured first, or getMeasuredWidth would return stale or zero values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int keyBtnWidth = 0;
		// With no children, zero is passed to the lines.
		if(getChildCount() > 0)
			keyBtnWidth = getChildAt(0).getMeasuredWidth();
		for(int i = 0; i < mNormalLines.size(); i++) {
			mNormalLines.get(i).setKeyButtonWidth(keyBtnWidth);
		}
	}
}
