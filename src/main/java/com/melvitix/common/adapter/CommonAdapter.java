/*
 * Shows a list of Base records as CommonListRow views, filling each row's title, summary and
 * status from up to three field names looked up in the record. Callers supply the fields and
 * records together through notifyDataSetChanged(fields, datas), and until fields are set each row
 * comes back empty. When flag is 1 or 2, clicking a row toggles its position in selectIds, giving
 * single or multiple selection. The adapter then redraws so getView can show the selected or
 * default icon. selectIds stores list positions rather than item ids, and callers can read or
 * replace it.
 */
package com.melvitix.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvitix.common.Base;
import com.melvitix.common.R;
import com.melvitix.common.listrow.CommonListRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonAdapter extends BaseAdapter {

	private List<String> fields;
	/**
	 * Positions of selected rows, shared by getView and the click listeners; a list passed to
	 * setSelectIds is used from the next redraw.
	 */
	private ArrayList<Integer> selectIds = new ArrayList<Integer>();

	private Context mContext;
	private List<Base> datas = new ArrayList<Base>();

	/**
	 * 标识 默认为0， 单选为1， 多选为2
	 */
	private int flag = 0;

	public CommonAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public CommonAdapter(Context mContext, int flag) {
		super();
		this.mContext = mContext;
		this.flag = flag;
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommonListRow listRow;
		if (convertView == null) {
			listRow = new CommonListRow(mContext);
		} else {
			// The cast relies on the list passing back only views that this adapter created.
			listRow = (CommonListRow) convertView;
		}

		Base base = datas.get(position);
		if (fields == null || fields.size() <= 0)
			return listRow;
		// Concatenating with "" turns any looked-up value into text, so a missing value shows as
		// "null".
		listRow.setTitleText(base.get(fields.get(0)) + "");
		if (fields.size() > 1) {
			listRow.setSummaryText(base.get(fields.get(1)) + "");
		}
		if (fields.size() > 2) {
			listRow.setStatusText(base.get(fields.get(2)) + "");
		}

		if (selectIds.contains(position)) {
			if (flag == 1) {
				listRow.setImageIcon(R.drawable.table_sel);
			} else if (flag == 2) {
				listRow.setImageIcon(R.drawable.table_muil_sel);
			}
		} else {
			if (flag == 1) {
				listRow.setImageIcon(R.drawable.table_def);
			} else if (flag == 2) {
				listRow.setImageIcon(R.drawable.table_muil_def);
			}
		}
		listRow.hideRightImg();
		// Boxed so that remove(tempPos) below calls remove(Object): for position 3 it removes the
		// value 3, not the element at index 3.
		final Integer tempPos = position;

		if (flag == 1 || flag == 2) {
			listRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (flag == 1) {
						if (!selectIds.contains(tempPos)) {
							// Clearing first keeps at most one position selected; clicking the
							// selected row again empties the selection.
							selectIds.clear();
							selectIds.add(tempPos);
						} else
							selectIds.remove(tempPos);
						CommonAdapter.this.notifyDataSetChanged();
					} else if (flag == 2) {
						if (!selectIds.contains(tempPos))
							selectIds.add(tempPos);
						else
							selectIds.remove(tempPos);
						CommonAdapter.this.notifyDataSetChanged();
					}
				}
			});
		}
		return listRow;
	}

	public void notifyDataSetChanged(List<String> fields, List<Base> datas) {
		this.fields = fields;
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(String[] fields, List<Base> datas) {
		this.fields = Arrays.asList(fields);
		this.datas = datas;
		notifyDataSetChanged();
	}

	public List<Base> getDatas() {
		return datas;
	}

	public void setSelectIds(ArrayList<Integer> selectIds) {
		this.selectIds = selectIds;
	}

	public ArrayList<Integer> getSelectIds() {
		return selectIds;
	}

}
