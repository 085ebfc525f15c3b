/*
 * Fills a grid of cells from GridItem entries, each holding an icon resource and a title. An item
 * with icon 0 and a null title counts as blank. isEnabled and areAllItemsEnabled report blank
 * cells as not selectable, while getView still draws them with a hidden icon and an empty title.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.GridItem;

import java.util.ArrayList;

/**
 * 记账本首页的功能格子：图标 + 名称。补位用的空格子（无图标、无名称）显示为空白且不可点。
 */
public class GridViewAdapter extends ItemListAdapter<GridItem> {

	public GridViewAdapter(Activity activity, ArrayList<GridItem> list) {
		super(activity, list);
	}

	@Override
	public boolean isEnabled(int position) {
		return !isBlank(mList.get(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each position instead of treating every
		// cell as clickable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ce_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.ce_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridItem item = mList.get(position);
		// Icon 0 means no image. INVISIBLE keeps the icon's layout space, and the explicit VISIBLE
		// restores the icon when a recycled view last showed a cell without one.
		if (item.getIcon() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.getIcon());
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}
		holder.title.setText(item.getTitle() == null ? "" : item.getTitle());
		return convertView;
	}

	private boolean isBlank(GridItem item) {
		return item.getIcon() == 0 && item.getTitle() == null;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
