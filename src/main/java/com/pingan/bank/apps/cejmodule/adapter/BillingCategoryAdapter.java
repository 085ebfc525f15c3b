/*
 * Category picker over a string array, one text row per entry with the arrow hidden. getItemId
 * returns the position, so the array index is what a click handler receives as the id. The title
 * view itself is stored as the row's tag instead of a holder object.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;

/**
 * 账目类别选择列表：每行一个类别名称，行号即类别 id。
 */
public class BillingCategoryAdapter extends BaseAdapter {

	private String[] mCategoryArr;
	private LayoutInflater mLayoutInflater;

	public BillingCategoryAdapter(Activity activity, String[] categoryArr) {
		this.mCategoryArr = categoryArr;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return mCategoryArr == null ? 0 : mCategoryArr.length;
	}

	@Override
	public String getItem(int position) {
		return mCategoryArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_text_list_item, null);
			title = (TextView) convertView.findViewById(R.id.ce_item_title);
			convertView.findViewById(R.id.ce_item_arrow).setVisibility(View.GONE);
			// Because the tag is the TextView itself, recycled rows read it back with a single
			// cast.
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(mCategoryArr[position]);
		return convertView;
	}
}
