/*
 * Shows sale orders as list rows with a formatted order date, bill number, customer, total amount,
 * an outbound-status icon and a payment-status label. Rows are reused through a ViewHolder kept in
 * the view tag, so getView sets the visibility of each optional view on every call. The isPay flag
 * is fixed at construction and only hides the row arrow. setData, clearData and addData edit the
 * caller's list in place and notify the view, and getData returns that same list.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleOrder;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaoShouDingDanAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<SaleOrder> saleOrders;
	
	/**
	 * Read only when a row is first inflated. Because it never changes, reused rows keep the arrow
	 * state they were built with.
	 */
	private boolean isPay;

	public XiaoShouDingDanAdapter(Context context,ArrayList<SaleOrder> saleOrders,boolean isPay){
		this.context = context;
		this.saleOrders = saleOrders;
		this.isPay = isPay;
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return saleOrders.size();
	}
	
	@Override
	public Object getItem(int position) {
		return saleOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		private TextView date,dingdanhao,gongyingshang,total,tv_pay_status;
		private ImageView iv_ruku;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_dinghuo_search_item, null);
			holder.date=(TextView) convertView.findViewById(R.id.date);
			holder.dingdanhao=(TextView) convertView.findViewById(R.id.dingdanhao);
			holder.gongyingshang=(TextView) convertView.findViewById(R.id.gongyingshang);
			holder.total=(TextView) convertView.findViewById(R.id.total);
			holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
			holder.iv_ruku = (ImageView)convertView.findViewById(R.id.iv_ruku);
			
			// Runs once per inflated view; reused views already have the arrow hidden.
			if (isPay) {
				convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		String date =	saleOrders.get(position).getOrder_date();
		
		
		// The raw date is converted from the yyyyMMdd pattern to yyyy-MM-dd by DateTimeUtils; an
		// empty or null date is shown unconverted.
		if (StringUtils.isNotEmpty(date)) {
			date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd", "yyyy-MM-dd");
			
		}
		
		String consigStatus = saleOrders.get(position).getConsig_status();
		// Any non-empty status shows the icon. "Y" picks the outbound drawable and every other
		// value picks the not-outbound one; an empty status hides the icon. Visibility is set in
		// both branches because a reused row may still carry the previous row's state.
		if (StringUtils.isNotEmpty(consigStatus)) {
			holder.iv_ruku.setVisibility(View.VISIBLE);
			if ("Y".equals(consigStatus)) {
				holder.iv_ruku.setBackgroundResource(R.drawable.ce_yes_chuku);
			}else {
				holder.iv_ruku.setBackgroundResource(R.drawable.ce_no_chuku);
			}
		}else {
			holder.iv_ruku.setVisibility(View.GONE);
		}
		
		String payStatus = saleOrders.get(position).getPayment_status();
		// Codes "0", "1" and "2" give received, partly received and not received, each in its own
		// colour. Any other value, or no value, hides the label.
		if (StringUtils.isNotEmpty(payStatus)) {
			holder.tv_pay_status.setVisibility(View.VISIBLE);
			if ("0".equals(payStatus)) {
				holder.tv_pay_status.setText("已收款");
				holder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_text_green1));
			}else if ("1".equals(payStatus)) {
				holder.tv_pay_status.setText("部分收款");
				holder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_Textblue));
			}else if ("2".equals(payStatus)) {
				holder.tv_pay_status.setText("未收款");
				holder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_TextGray));
			}else {
				holder.tv_pay_status.setVisibility(View.GONE);
			}
		}else {
			holder.tv_pay_status.setVisibility(View.GONE);
		}

		holder.date.setText(date);
		// The bill number is shown after two spaces inside parentheses, e.g. bill "S1" gives "
		// (S1)".
		holder.dingdanhao.setText("  ("+saleOrders.get(position).getSale_bill_no()+")");
		holder.gongyingshang.setText(saleOrders.get(position).getCustomer_name());	
		
		// The sum goes through the money formatter and gets a "¥ " prefix. Its colour is set again
		// on every bind.
		holder.total.setText("¥ "+StringUtils.getStringformatMoney(saleOrders.get(position).getSale_amt_sum(),true));
		holder.total.setTextColor(context.getResources().getColor(R.color.ce_text_orange));
		return convertView;
	}
	
	/** 设置总数据 */
	public void setData(ArrayList<SaleOrder> orders) {
		// Null or empty input keeps the current orders.
		if (orders != null && orders.size() > 0) {
			this.saleOrders.clear();
			this.saleOrders.addAll(orders);
			notifyDataSetChanged();
		}

	}

	/** 清空数据 */
	public void clearData() {
		this.saleOrders.clear();
		notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(ArrayList<SaleOrder> list) {
		if (list != null && list.size() > 0) {
			this.saleOrders.addAll(list);
			notifyDataSetChanged();
		}

	}

	/** 获取数据 */
	public List<SaleOrder> getData() {
		return saleOrders;
	}

}
