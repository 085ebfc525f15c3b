/*
 * Wheel adapter over an array. The count is the array length, or 0 for a null array. Each item's
 * text is the element itself when it is already a CharSequence, otherwise its toString(). Null
 * elements show as empty text.
 */
package com.melvitix.common.wheelview;

import android.content.Context;

/**
 * 数组滚轮适配器，每一项显示数组元素的toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the array return null text.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item == null ? "" : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}
}
