/*
 * Builds the row views a wheel draws, so a subclass supplies only the item count and the text for
 * each index. getItem makes or reuses a row from the item layout id and finds the TextView in it:
 * the row itself when no text id is set, otherwise the child with that id. It then fills that
 * TextView and applies the default style only when the row is the plain built-in TextView.
 * getEmptyItem builds padding rows the same way. notifyDataChangedEvent tells every registered
 * observer to redraw after the subclass's data changes.
 */
package com.melvitix.common.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字类滚轮适配器的基类：每一项是一个显示getItemText(index)的TextView，
 * 或由setItemResource给出的布局（文字放在setItemTextResource指定的TextView里）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 直接用TextView作为一项 */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** 没有资源 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;

	/** 每一项的布局 */
	protected int itemResourceId;
	/** 布局中显示文字的TextView的id */
	protected int itemTextResourceId;
	/** 空项的布局 */
	protected int emptyItemResourceId;

	/**
	 * Created on the first registration, so an adapter that nobody observes holds no list. The
	 * unregister and notify methods both check for null.
	 */
	private List<DataSetObserver> datasetObservers;

	/**
	 * Defaults: each item is a plain TextView with no text id. Empty rows have no resource, so
	 * getEmptyItem returns null until setEmptyItemResource is called.
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		this.itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
		this.itemTextResourceId = NO_RESOURCE;
		this.emptyItemResourceId = NO_RESOURCE;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回第index项显示的文字
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Any id other than TEXT_VIEW_ITEM_RESOURCE or NO_RESOURCE is inflated as a layout. Such a
	 * layout also needs setItemTextResource, unless its root is itself a TextView; otherwise
	 * getTextView finds nothing and the row text is never set. NO_RESOURCE here makes getItem
	 * return null.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setEmptyItemResource(int emptyItemResourceId) {
		this.emptyItemResourceId = emptyItemResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null. In the wheel, those positions are drawn with
		// getEmptyItem instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text is replaced with an empty string, so a reused row cannot keep the text of
			// its previous index.
			textView.setText(text == null ? "" : text);
			// Only the built-in TextView gets the default style; inflated layouts keep the look
			// defined in their XML.
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		// A passed-in convertView may be some other kind of view, so it is styled only when it
		// really is a TextView.
		if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	/**
	 * 默认TextView的样式：居中、18sp、深灰色
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// 8 dp converted to pixels; at density 2.0 this gives 16 px above and below the text.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setSingleLine(true);
	}

	private TextView getTextView(View view, int textResource) {
		if (view == null) {
			return null;
		}
		// With no text id, a TextView row is used as is. A non-TextView row with no text id falls
		// through to null, and its text stays unset.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != NO_RESOURCE) {
			View text = view.findViewById(textResource);
			// The child found by id is used only if it is a TextView; any other view type gives
			// null.
			return text instanceof TextView ? (TextView) text : null;
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		// NO_RESOURCE yields no view instead of inflating id 0. Inflating with attachToRoot false
		// lets parent supply layout params without adding the view to it.
		switch (resource) {
		case NO_RESOURCE:
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			return inflater.inflate(resource, parent, false);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		// Duplicates are not checked, so an observer registered twice is called twice per change.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			// List.remove drops only the first matching entry.
			datasetObservers.remove(observer);
		}
	}

	/**
	 * 数据变化后调用，滚轮会重新绘制
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			for (DataSetObserver observer : datasetObservers) {
				observer.onChanged();
			}
		}
	}
}
