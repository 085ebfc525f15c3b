/*
 * Shows one editable row per RowData, with the person's name taken from the row's PhoneBook or
 * else from the PhoneBook list at the same position. Each row view gets exactly one TextWatcher,
 * added when the view is inflated. That watcher writes every text change into whichever RowData
 * the ViewHolder points at, and getView re-points the holder on every bind. Edits therefore land
 * in the caller's mRows list, which also drives the count and the items.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.RowData;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 催收提醒时间：每人一行，姓名和可编辑的提醒时间（HH:mm）。
 * 输入直接写回该行的 RowData.value，保存时由界面逐行校验。
 */
public class CuishouShijianAdapter extends BaseAdapter {

	private List<PhoneBook> mList;
	/**
	 * Rows decide getCount and getItem; mList is only a fallback name source, so the two lists may
	 * differ in length.
	 */
	private List<RowData> mRows;
	private LayoutInflater mLayoutInflater;

	public CuishouShijianAdapter(Activity activity, List<PhoneBook> list, List<RowData> rows) {
		this.mList = list;
		this.mRows = rows;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mRows == null ? 0 : mRows.size();
	}

	@Override
	public RowData getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_cuishou_shijian_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.time = (EditText) convertView.findViewById(R.id.ce_item_edit);
			// 行视图会复用，监听器按当前绑定的行写值
			holder.time.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.row != null) {
						holder.row.setValue(s.toString());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RowData row = mRows.get(position);
		// 先解绑再 setText，免得把上一行的值写进新行
		holder.row = null;
		// For example, if row 3 has no PhoneBook and mList holds only 2 entries, there is no name
		// source and the name view is set to an empty string.
		PhoneBook phoneBook = row.getPhoneBook() != null ? row.getPhoneBook()
				: (mList != null && position < mList.size() ? mList.get(position) : null);
		holder.name.setText(phoneBook == null ? "" : StringUtils.nullToEmpty(phoneBook.getUsername()));
		holder.time.setText(StringUtils.nullToEmpty(row.getValue()));
		holder.row = row;
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		EditText time;
		/**
		 * The RowData the watcher writes into; it is null between unbinding and rebinding in
		 * getView.
		 */
		RowData row;
	}
}
