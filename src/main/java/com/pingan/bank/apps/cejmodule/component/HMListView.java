/*
 * An XListView whose setSelection takes an adapter index and shifts it past the header rows.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 联系人列表用的 XListView（行内自行处理左右滑动），刷新与加载更多接口同 XListView。
 * setSelection 接受适配器下标（如字母索引定位到的第一个联系人），刷新头不计在内。
 */
public class HMListView extends XListView {

	public HMListView(Context context) {
		super(context);
	}

	public HMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		// With one header, the refresh header, adapter index 0 maps to list position 1.
		super.setSelection(position + getHeaderViewsCount());
	}
}
