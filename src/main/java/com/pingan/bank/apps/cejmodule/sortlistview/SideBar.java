/*
 * Index bar that reuses the loan module's side bar and only supplies its letters: A to Z followed
 * by "#", 27 entries in all. Each constructor hands over its own clone of the array, so nothing
 * done through one bar can alter the shared constant or another bar's letters.
 */
package com.pingan.bank.apps.cejmodule.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 联系人列表右侧的字母索引条：A–Z 和 #。
 * 绘制和触摸与 loan.ui.widget.SideBar 相同（同一个控件），这里只给出固定的字母表。
 */
public class SideBar extends com.pingan.bank.apps.loan.ui.widget.SideBar {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public SideBar(Context context) {
		super(context);
		setDefault_group(LETTERS.clone());
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefault_group(LETTERS.clone());
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefault_group(LETTERS.clone());
	}
}
