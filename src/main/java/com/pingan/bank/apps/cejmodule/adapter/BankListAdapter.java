/*
 * Bank picker rows built from the shared text-row layout with the arrow hidden. A holder stored in
 * the row's tag lets recycled rows skip findViewById. Each row shows only the bank's getName();
 * mList and mLayoutInflater come from ItemListAdapter.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.Bank;

import java.util.List;

/**
 * 银行选择列表：每行一个银行名称。
 */
public class BankListAdapter extends ItemListAdapter<Bank> {

	public BankListAdapter(Activity activity, List<Bank> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the list supplies the row's layout params.
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_text_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.ce_item_title);
			// Hidden once, at inflation; recycled rows stay hidden because nothing shows the arrow
			// again.
			convertView.findViewById(R.id.ce_item_arrow).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
