/*
 * List adapter for payment totals per customer. Each row shows the customer name and a "¥
 * "-prefixed amount, and a label chosen from operType. A top divider is shown only on the first
 * row. Like the other adapters, it edits the caller's list in place through setData, addData and
 * clearData.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Paymentr;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CapitalCollectionAdapter extends BaseAdapter {
	private ArrayList<Paymentr> paymentrs;
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * "R" shows the receive label "收:". Any other non-empty value shows "付:". An empty value keeps
	 * whatever text the layout has.
	 */
	private String operType = "";// 收R 付P
	public CapitalCollectionAdapter(Context context, ArrayList<Paymentr> paymentrs, String operType) {
		this.context = context;
		this.paymentrs = paymentrs;
		// The list is kept by reference and must be non-null, since getCount calls size on it.
		mLayoutInflater = LayoutInflater.from(this.context);
		this.operType = operType;
	}

	@Override
	public int getCount() {
		return paymentrs.size();
	}

	@Override
	public Object getItem(int position) {
		return paymentrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_capital_collection_item, null);
			holder.tv_collection_customer = (TextView) convertView.findViewById(R.id.tv_collection_customer);
			holder.tv_item_fkuan_total_value = (TextView) convertView.findViewById(R.id.tv_item_fkuan_total_value);
			holder.tv_shou_name = (TextView) convertView.findViewById(R.id.tv_shou_name);
			holder.menu_cline_top = (TextView) convertView.findViewById(R.id.menu_cline_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 客户名称
		String customer_name = paymentrs.get(position).getCustomer_name();
		if(StringUtils.isNotEmpty(operType)){
			if("R".equals(operType)){
				holder.tv_shou_name.setText("收:");
			}else{
				holder.tv_shou_name.setText("付:");
			}
		}
		// The divider is hidden on every bind, because a recycled view may come from position 0
		// with it still visible. Only position 0 turns it back on.
		holder.menu_cline_top.setVisibility(View.GONE);
		
		if(position ==0){
			holder.menu_cline_top.setVisibility(View.VISIBLE);
		}
		// A null or empty name shows as blank rather than the text "null".
		holder.tv_collection_customer.setText(StringUtils.isNotEmpty(customer_name) ? customer_name : "");
		// 收款共计
	    String receiv = paymentrs.get(position).getAmout();
		String str_all_money = "¥ "+StringUtils.getStringformatMoney(receiv, true);
		holder.tv_item_fkuan_total_value.setText(str_all_money);
		return convertView;
	}

	public void setData(ArrayList<Paymentr> paymentrs) {
		// Null or empty input leaves the current rows unchanged.
		if (paymentrs != null && paymentrs.size() > 0) {
			this.paymentrs.clear();
			this.paymentrs.addAll(paymentrs);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.paymentrs.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<Paymentr> paymentrs) {
		if (paymentrs != null && paymentrs.size() > 0) {
			this.paymentrs.addAll(paymentrs);
			this.notifyDataSetChanged();
		}
	}

	public List<Paymentr> getData() {
		return paymentrs;
	}

	class ViewHolder {
		private TextView tv_collection_customer;
		private TextView tv_item_fkuan_total_value;
		private TextView menu_cline_top;
		private TextView tv_shou_name;
	}

}
