/*
 * Base for the list adapters in this package: subclasses add getView and read mList and
 * mLayoutInflater directly. A null list gives a count of 0. An item's id is its position, so ids
 * shift when the list is reordered.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：数据列表与 LayoutInflater，条数、取项、行号。
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected LayoutInflater mLayoutInflater;

	/**
	 * The list is kept by reference, so later changes by the caller show up after
	 * notifyDataSetChanged.
	 */
	ItemListAdapter(Activity activity, List<T> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
