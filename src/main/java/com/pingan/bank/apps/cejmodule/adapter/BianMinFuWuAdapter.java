/*
 * Menu list backed by two parallel arrays. The text array sets the row count and the labels, and
 * the icon array gives the drawable id for the same index. If the icon array is null or shorter
 * than the text array, the icon for that row is hidden.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;

/**
 * 便民服务 / 我的积分菜单：图标 + 名称 + 箭头，图标与名称按下标一一对应。
 */
public class BianMinFuWuAdapter extends BaseAdapter {

	private String[] mTxtArr;
	private int[] mIconArr;
	private LayoutInflater mLayoutInflater;

	public BianMinFuWuAdapter(Activity activity, String[] txtArr, int[] iconArr) {
		this.mTxtArr = txtArr;
		this.mIconArr = iconArr;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// The count comes from the text array only; any icons beyond its length are never shown.
		return mTxtArr == null ? 0 : mTxtArr.length;
	}

	@Override
	public String getItem(int position) {
		return mTxtArr[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a click handler receives the same index used into both
		// arrays.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_icon_menu_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ce_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.ce_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mTxtArr[position]);
		// Visibility is set on every bind because a recycled row may come from the other case.
		// With 5 texts and 3 icons, rows 3 and 4 hide their icon, and a row reused from row 0 must
		// be reset.
		if (mIconArr != null && position < mIconArr.length) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(mIconArr[position]);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so titles line up with rows that
			// do have icons.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
