/*
 * Feeds a list view with purchase order rows: each Purchase in the constructor's list becomes one
 * row showing a formatted date, the bill number in parentheses, the customer name, a "¥ " amount,
 * a stock-in badge and a payment label. getView reuses rows through a ViewHolder kept as the
 * view's tag, so every text and visibility is rewritten on each bind. setData, addData and
 * clearData change that same list in place and then call notifyDataSetChanged, and getData hands
 * the live list back. isPay only decides, when a row is first inflated, whether its arrow is
 * hidden.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购订单查询列表
 */
public class JinHuoSearchResultAdapter extends BaseAdapter {
	
	/**
	 * Holds the caller's list object directly, not a copy, so changes made elsewhere appear once
	 * the adapter is refreshed.
	 */
	private ArrayList<Purchase> purchases;
	private LayoutInflater mLayoutInflater;
	//是否是付款单
	private boolean isPay;
	private Context context;
	
	public JinHuoSearchResultAdapter(Context context, ArrayList<Purchase> purchases,boolean isPay) {
		this.purchases = purchases;
		mLayoutInflater = LayoutInflater.from(context);
		this.isPay = isPay;
		this.context = context;
	}

	@Override
	public int getCount() {
		return purchases.size();
	}

	@Override
	public Object getItem(int i) {
		return purchases.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so they change whenever setData replaces the rows.
		return i;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.ce_ui_dinghuo_search_item, null);
			viewHolder.date = (TextView) view.findViewById(R.id.date);
			viewHolder.dingdanhao = (TextView) view
					.findViewById(R.id.dingdanhao);
			viewHolder.gongyingshang = (TextView) view
					.findViewById(R.id.gongyingshang);
			viewHolder.total = (TextView) view.findViewById(R.id.total);
			viewHolder.tv_pay_status = (TextView) view.findViewById(R.id.tv_pay_status);
			viewHolder.iv_ruku = (ImageView) view.findViewById(R.id.iv_ruku);
			// Hiding the arrow only at inflation is enough because recycled views come from this
			// adapter and carry the same isPay.
			if(isPay) {
				//是付款单，隐藏箭头
				view.findViewById(R.id.arrow).setVisibility(View.GONE);
				
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Dates are parsed as yyyyMMdd and shown as yyyy-MM-dd; a null or empty value skips
		// formatting and is passed to setText as it is.
		String dStr = purchases.get(position).getDate();
		if(StringUtils.isNotEmpty(dStr)){
			 dStr = DateTimeUtils.timeFormatFromLong(dStr, "yyyyMMdd", "yyyy-MM-dd");
		}
		
		//判断是否入库，1.入库 2.未入库
		String iv_ruku = purchases.get(position).getConsig_status();
		// Any non-empty value other than "Y" gets the not-stocked badge. Visibility is set on both
		// branches because a recycled row may still carry the previous row's state.
		if(StringUtils.isNotEmpty(iv_ruku)){
			viewHolder.iv_ruku.setVisibility(View.VISIBLE);
			if("Y".equals(iv_ruku)){
				viewHolder.iv_ruku.setBackgroundResource(R.drawable.ce_yes_ruku);
			}else{
				viewHolder.iv_ruku.setBackgroundResource(R.drawable.ce_no_ruku);
			}
			
		}else{
			viewHolder.iv_ruku.setVisibility(View.GONE);
		}
		//判断是否付款，1.全部付款 2.未付款 3.部分付款
		String isFuKuan = purchases.get(position).getPayment_status();
		// Only "Y", "P" and "N" set the text and colour. An empty or other value hides
		// tv_pay_status.
		if(StringUtils.isNotEmpty(isFuKuan)){
			viewHolder.tv_pay_status.setVisibility(View.VISIBLE);
			if("Y".equals(isFuKuan)){
				viewHolder.tv_pay_status.setText("已付款");
				viewHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_text_green1));
			}else if("P".equals(isFuKuan)){
				viewHolder.tv_pay_status.setText("部分付款");
				viewHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_Textblue));
			}else if("N".equals(isFuKuan)){
				viewHolder.tv_pay_status.setText("未付款");
				viewHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_TextGray));
			}else{
				viewHolder.tv_pay_status.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tv_pay_status.setVisibility(View.GONE);
		}
		viewHolder.date.setText(dStr);
		viewHolder.dingdanhao.setText("  (" + purchases.get(position).getBillno() + ")");
		viewHolder.gongyingshang.setText(purchases.get(position).getCustomer_name());
		// The amount goes through getStringformatMoney with the true flag and gets the yuan sign
		// and a space in front.
		viewHolder.total.setText("¥ "+ StringUtils.getStringformatMoney(purchases.get(position).getAmount(), true));
		return view;
	}

	class ViewHolder {
		
		private TextView date;
		private TextView dingdanhao;
		private TextView gongyingshang;
		private TextView total;
		private TextView tv_pay_status;
		private ImageView iv_ruku;
	}

	/**
	 * Null or empty input is ignored and keeps the old rows, so emptying must go through
	 * clearData. The argument must not be the list from getData, because clear() would empty it
	 * before addAll reads it.
	 */
	public void setData(ArrayList<Purchase> data) {
		if (data != null && data.size() > 0) {
			purchases.clear();
			purchases.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		purchases.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<Purchase> data) {
		if (data != null && data.size() > 0) {
			purchases.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the backing list itself; edits made through it show only after the caller triggers
	 * notifyDataSetChanged.
	 */
	public List<Purchase> getData(){
		return purchases;
	}
}
