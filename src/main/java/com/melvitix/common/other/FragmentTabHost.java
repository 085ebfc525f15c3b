/*
 * Subclass of the support library FragmentTabHost that only passes the two standard constructors
 * through, so the class can be used from this package.
 */
package com.melvitix.common.other;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用Fragment作为各标签内容的TabHost。用法与android.support.v4.app.FragmentTabHost相同：
 * setup(context, fragmentManager, containerId)后用addTab(tabSpec, fragmentClass, args)添加标签。
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
