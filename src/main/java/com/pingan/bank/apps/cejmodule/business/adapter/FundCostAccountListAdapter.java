/*
 * Lists receiving bank accounts, one row per item, showing the account name, deposit bank and
 * account number, each with a fixed Chinese label. Rows are inflated once, the account-type row is
 * hidden, and the views are then reused through a ViewHolder. setData and addData copy items into
 * the list passed to the constructor, and clearData empties it, so that list is shared with the
 * caller.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostAccountInfoResponse;

import java.util.ArrayList;

/**
 * 我的收款对象 adapter
 * 
 */
public class FundCostAccountListAdapter extends BaseAdapter {

	/**
	 * This is the constructor's list held by reference, and all changes go into this same object.
	 */
	private ArrayList<FundCostAccountInfoResponse> list;

	private LayoutInflater mLayoutInflater;
	private Context context;

	public FundCostAccountListAdapter(Context context,
			ArrayList<FundCostAccountInfoResponse> list) {
		super();
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tv_type;
		private TextView tv_type_text;
		private TextView tv_account_name;
		private TextView tv_deposit_bank;
		private TextView tv_bank_account;
		private TextView tv_account_name_text;
		private TextView tv_deposit_bank_text;
		private TextView tv_bank_account_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_my_receipt_account_item, null);

			holder.tv_account_name = (TextView) convertView
					.findViewById(R.id.tv_account_name);
			holder.tv_bank_account = (TextView) convertView
					.findViewById(R.id.tv_bank_account);
			holder.tv_deposit_bank = (TextView) convertView
					.findViewById(R.id.tv_deposit_bank);

			// The account-type row is hidden only when a view is inflated, which also holds for
			// recycled rows because nothing shows it again.
			convertView.findViewById(R.id.r_zhanghuleixing).setVisibility(
					View.GONE);

			holder.tv_account_name_text = (TextView) convertView
					.findViewById(R.id.tv_account_name_text);
			holder.tv_bank_account_text = (TextView) convertView
					.findViewById(R.id.tv_bank_account_text);
			holder.tv_deposit_bank_text = (TextView) convertView
					.findViewById(R.id.tv_deposit_bank_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_account_name.setText(list.get(position).getName());

		holder.tv_deposit_bank.setText(list.get(position).getBank_name());

		holder.tv_bank_account.setText(list.get(position).getNumber());

		// The labels never change, but they are set again on each bind together with the values.
		holder.tv_deposit_bank_text.setText("开户行:");
		holder.tv_bank_account_text.setText("银行帐号:");
		holder.tv_account_name_text.setText("账户名称:");
		return convertView;
	}

	public void setData(ArrayList<FundCostAccountInfoResponse> list) {
		// A null or empty list leaves the current rows in place. The new items are copied in
		// rather than the reference being replaced.
		if (list != null && list.size() > 0) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	// 清除掉List中的所有元素
	public void clearData() {
		this.list.clear();
		notifyDataSetChanged();
	}

	// 向List中添加list
	public void addData(ArrayList<FundCostAccountInfoResponse> list) {
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, so changes the caller makes show on the next notifyDataSetChanged.
	 */
	public ArrayList<FundCostAccountInfoResponse> getData() {
		return this.list;
	}
}
