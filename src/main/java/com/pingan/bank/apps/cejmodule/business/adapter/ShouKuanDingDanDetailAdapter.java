/*
 * Lists sale order detail lines as product rows showing name, quantity, a stock figure, product
 * number, unit price and amount. The stock column depends on inventoryStatus, which the caller
 * sets through setInventoryStatus, and only "Y" lets the real quantity through. Each row's
 * ViewHolder, kept in the view tag, carries an isShowProductDesc flag. A tap on the row's name
 * area uses that flag to switch the name between one line and wrapped text. setData, addData and
 * clearData change the constructor's list in place and refresh through notifyDataSetChanged.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseCustomerDetailList;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShouKuanDingDanDetailAdapter extends BaseAdapter {
	private ArrayList<PurchaseCustomerDetailList> saleDetails;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private String inventoryStatus;
	
	/**
	 * 库存查询状态，为“Y”时显示库存，否则显示0
	 */
	public String getInventoryStatus() {
		return inventoryStatus;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their stock text until
	 * they are bound again.
	 */
	public void setInventoryStatus(String inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
	}

	public ShouKuanDingDanDetailAdapter(Context context, ArrayList<PurchaseCustomerDetailList> saleDetails) {
		this.context = context;
		this.saleDetails = saleDetails;
		mLayoutInflater = LayoutInflater.from(context);
	}
 
	@Override
	public int getCount() {
		return saleDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return saleDetails.get(position);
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
			view = mLayoutInflater.inflate(R.layout.ce_ui_xiaoshoudingdan_detail_item, null);
			viewHolder.tv_sale_detail_goodsname = (TextView) view.findViewById(R.id.tv_sale_detail_goodsname);
			viewHolder.tv_sale_detail_num = (TextView) view.findViewById(R.id.tv_sale_detail_num);
			viewHolder.tv_sale_detail_cku = (TextView) view.findViewById(R.id.tv_sale_detail_cku);
			viewHolder.tv_sdetail_bianhao = (TextView) view.findViewById(R.id.tv_sdetail_bianhao);
			viewHolder.tv_sale_detail_price = (TextView) view.findViewById(R.id.tv_sale_detail_price);
			viewHolder.tv_sale_detail_money = (TextView) view.findViewById(R.id.tv_sale_detail_money);
			viewHolder.re_layout_goodsname = (RelativeLayout) view.findViewById(R.id.re_layout_sale_detail);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The text after the slash comes from inv_amount, the same field used for the money column
		// below, and is dropped when empty.
		String des = saleDetails.get(position).inv_amount;
		if(StringUtils.isNotEmpty(des)){
			des="/" + des;
		}else{
			des= "";
		}
		viewHolder.tv_sale_detail_goodsname.setText(saleDetails.get(position).name + des);
		String quaty = saleDetails.get(position).inv_qty;
		// An empty quantity shows "0" here, but the stock column below shows "0.0".
		viewHolder.tv_sale_detail_num.setText(StringUtils.isNotEmpty(quaty)?quaty:"0");
		//如果商品库存查询返回的店铺信息为“Y”，显示库存信息，否则显示库存0
		if(StringUtils.isNotEmpty(inventoryStatus)) {
			// With status "Y" and quantity "12" this shows "12". With status "N", or with "Y" and
			// an empty quantity, it shows "0.0".
			viewHolder.tv_sale_detail_cku.setText((inventoryStatus.equals("Y") && StringUtils.isNotEmpty(quaty) ? quaty : "0.0" ) + "");
		} else {
			// A null or empty status also gives "0.0", because the double 0.0 concatenated with ""
			// yields that text.
			viewHolder.tv_sale_detail_cku.setText(0.0 + "" );
		}
		viewHolder.tv_sdetail_bianhao.setText(saleDetails.get(position).number);
		String price = saleDetails.get(position).invprice;
		String money = saleDetails.get(position).inv_amount;
		viewHolder.tv_sale_detail_price.setText("¥ "+StringUtils.getStringformatDanJia(price, true));
		viewHolder.tv_sale_detail_money.setText("¥ "+StringUtils.getStringformatMoney(money, true));
		final ViewHolder holder = viewHolder;
		// The listener is set again on each bind, but the flag is not reset, so a recycled view
		// keeps the wrapped or single-line state it had for an earlier row.
		viewHolder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is read before it flips: the first tap passes false and wraps the name,
				// the next passes true and makes it single-line again.
				holder.tv_sale_detail_goodsname.setSingleLine(holder.isShowProductDesc);
				holder.isShowProductDesc = !holder.isShowProductDesc;
			}
		});
		return view;
	}

	class ViewHolder {
		private TextView tv_sale_detail_goodsname;
		private TextView tv_sale_detail_num;
		private TextView tv_sdetail_bianhao;
		private TextView tv_sale_detail_cku;
		private TextView tv_sale_detail_price;
		private TextView tv_sale_detail_money;
		private RelativeLayout re_layout_goodsname;
		private boolean isShowProductDesc = false;
	}

	/**
	 * Null or empty input leaves the rows as they are; clearData is the way to empty the list.
	 */
	public void setData(ArrayList<PurchaseCustomerDetailList> data) {
		if (data != null && data.size() > 0) {
			saleDetails.clear();
			saleDetails.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		saleDetails.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<PurchaseCustomerDetailList> data) {
		if (data != null && data.size() > 0) {
			saleDetails.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live list; changes made through it need a notifyDataSetChanged from the caller.
	 */
	public List<PurchaseCustomerDetailList> getData(){
		return saleDetails;
	}
}
