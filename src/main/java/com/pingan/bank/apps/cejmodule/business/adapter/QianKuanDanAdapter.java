/*
 * Displays a list of debts, each row showing a FundPaymentInfo's customer name and its actual debt
 * formatted as money. Rows reuse views through a ViewHolder kept in the view tag. setData
 * replaces, addData appends and clearData empties the constructor's list in place, and each
 * refreshes through notifyDataSetChanged. setData and addData also write debug logs of the
 * incoming and resulting list sizes.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfo;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠款单列表
 */
public class QianKuanDanAdapter extends BaseAdapter {
	private ArrayList<FundPaymentInfo> fund_list;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * The context is used only to get the inflater and is not stored.
	 */
	public QianKuanDanAdapter(Context context, ArrayList<FundPaymentInfo> fund_list) {
		this.fund_list = fund_list;
		mLayoutInflater = LayoutInflater.from(context);
	}
 
	@Override
	public int getCount() {
		return fund_list.size();
	}

	@Override
	public Object getItem(int position) {
		return fund_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.ce_ui_qian_kuandan_list, null);
			viewHolder.tv_amout = (TextView) view.findViewById(R.id.tv_amout);
			viewHolder.tv_receipt_name = (TextView) view.findViewById(R.id.tv_receipt_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// No currency prefix is added; the row shows exactly what getStringformatMoney returns
		// with the true flag.
		String str_amout = fund_list.get(position).getActual_debt();
				str_amout = StringUtils.getStringformatMoney(str_amout, true);
		viewHolder.tv_amout.setText(str_amout);
		viewHolder.tv_receipt_name.setText(fund_list.get(position).getCustomer_name());
		return view;
	}

	class ViewHolder {
		private TextView tv_amout;
		private TextView tv_receipt_name;
	}

	/**
	 * Null or empty input is skipped, leaving the old rows and writing no log.
	 */
	public void setData(ArrayList<FundPaymentInfo> data) {
		if (data != null && data.size() > 0) {
			fund_list.clear();
			fund_list.addAll(data);
			this.notifyDataSetChanged();
			// Logs the incoming count and the list size after replacement; after a setData the two
			// are equal.
			LogTool.d("wh", "list:"+data.size()+";" + fund_list.size());
		}
	}

	public void clearData() {
		fund_list.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<FundPaymentInfo> data) {
		if (data != null && data.size() > 0) {
			fund_list.addAll(data);
			this.notifyDataSetChanged();
			LogTool.d("wh", "2list:"+data.size()+";" + fund_list.size());
		}
		// Runs on every call, logging 0 for null input, so a skipped append still leaves a log
		// line.
		LogTool.d("wh", "3list:" + (data == null ? 0 : data.size()) + ";" + fund_list.size());
	}
	
	public List<FundPaymentInfo> getData(){
		return fund_list;
	}
}
