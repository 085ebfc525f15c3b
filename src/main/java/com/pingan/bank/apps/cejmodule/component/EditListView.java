/*
 * A ListView whose rows can take focus. Every constructor calls init, which lets row items focus
 * and has the list take focus only when no descendant wants it, so text fields inside rows keep
 * focus and accept input.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 行内带输入框的列表：行内的 EditText 可以获得焦点并输入。
 */
public class EditListView extends ListView {

	public EditListView(Context context) {
		super(context);
		init();
	}

	public EditListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setItemsCanFocus(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
}
