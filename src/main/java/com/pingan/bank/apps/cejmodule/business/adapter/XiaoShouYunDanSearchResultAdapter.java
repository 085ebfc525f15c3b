/*
 * Binds sale transport records to list rows showing date, transport number, consignee and whether
 * the record is signed. The list given to the constructor is the adapter's own storage. setData
 * replaces its contents, clearData empties it and addData appends to it, each followed by
 * notifyDataSetChanged, and getData returns it. Rows are reused through a ViewHolder kept in the
 * view tag.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleTransport;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaoShouYunDanSearchResultAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Declared as a List, but setData and addData accept only ArrayList. The list passed in must
	 * support clear and addAll.
	 */
	private List<SaleTransport> transports;
	
	public XiaoShouYunDanSearchResultAdapter(Context context,List<SaleTransport> transports){
		this.context = context;
		this.transports = transports;
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return transports.size();
	}
	
	@Override
	public Object getItem(int position) {
		return transports.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		private TextView tv_transport_date,tv_transport_no,tv_customer_name,tv_is_sign;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_xiaoshouyundan_search_item, null);
			holder.tv_transport_date=(TextView) convertView.findViewById(R.id.tv_transport_date);
			holder.tv_transport_no=(TextView) convertView.findViewById(R.id.tv_transport_no);
			holder.tv_customer_name=(TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.tv_is_sign=(TextView) convertView.findViewById(R.id.tv_is_sign);
			
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}

		String date =	transports.get(position).getTrans_date();
		// Non-empty dates are converted from yyyyMMdd to yyyy-MM-dd; empty ones are shown as
		// given.
		if (StringUtils.isNotEmpty(date)) {
			date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd", "yyyy-MM-dd");
		}
		holder.tv_transport_date.setText(date);
		holder.tv_transport_no.setText(transports.get(position).getTrans_no());
		holder.tv_customer_name.setText(transports.get(position).getConsignee_name());	
		String is_sign = transports.get(position).getSign_state();
		// Only the exact state "Y" shows "是" (yes); null, empty or any other value shows "否" (no).
		holder.tv_is_sign.setText(StringUtils.isNotEmpty(is_sign)&&is_sign.equals("Y")?"是":"否");
		return convertView;
	}
	
	/** 设置总数据 */
	public void setData(ArrayList<SaleTransport> orders) {
		// Null or empty input keeps the current rows.
		if (orders != null && orders.size() > 0) {
			this.transports.clear();
			this.transports.addAll(orders);
			notifyDataSetChanged();
		}

	}

	/** 清空数据 */
	public void clearData() {
		this.transports.clear();
		notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(ArrayList<SaleTransport> list) {
		if (list != null && list.size() > 0) {
			this.transports.addAll(list);
			notifyDataSetChanged();
		}

	}

	/** 获取数据 */
	public List<SaleTransport> getData() {
		return transports;
	}

}
