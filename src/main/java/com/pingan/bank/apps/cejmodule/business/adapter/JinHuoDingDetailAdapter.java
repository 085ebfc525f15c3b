/*
 * Binds Product items to detail rows showing the name with an optional "/desc" suffix, the
 * quantity, a second quantity derived from the adapter-wide receiveStatus, the product number, and
 * price and amount with a "¥ " prefix. receiveStatus applies to every row and is read on each
 * bind, so it must be set before rows are shown or followed by a refresh. Tapping the name area
 * flips a per-holder flag that switches the name between wrapping and single-line.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Product;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JinHuoDingDetailAdapter  extends BaseAdapter{

	
	private Context context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<Product> products;

	/**
	 * Null until setReceiveStatus is called; only "Y" makes rows show their full quantity as the
	 * cku value.
	 */
	private String receiveStatus;
	
	
	
	public JinHuoDingDetailAdapter(Context context,ArrayList<Product> products) {
		this.context=context;
		this.products=products;
		this.mLayoutInflater=LayoutInflater.from(this.context);
	}
	
	public String getReceiveStatus() {
		return receiveStatus;
	}

	/**
	 * Does not refresh the list; rows already shown keep the old value until they are bound again,
	 * for example by notifyDataSetChanged.
	 */
	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_jinhuodetail_item, null);
			holder.tv_jinhuo_detail_gsname=(TextView)convertView.findViewById(R.id.tv_jinhuo_detail_gsname);
			holder.tv_jinhuo_detail_num=(TextView)convertView.findViewById(R.id.tv_jinhuo_detail_num);
			holder.tv_jinhuo_detail_cku=(TextView)convertView.findViewById(R.id.tv_jinhuo_detail_cku);
			holder.tv_jinhuo_bianhao=(TextView)convertView.findViewById(R.id.tv_jinhuo_bianhao);
			holder.tv_jinhuo_detail_price=(TextView)convertView.findViewById(R.id.tv_jinhuo_detail_price);
			holder.tv_jinhuo_detail_money=(TextView)convertView.findViewById(R.id.tv_jinhuo_detail_money);
			holder.re_layout_goodsname=(RelativeLayout)convertView.findViewById(R.id.re_layout_jinhuo_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String productDesc = products.get(position).getProduct_desc();
		if(StringUtils.isNotEmpty(productDesc)){
			// For example, "Flour" with desc "25kg" shows "Flour/25kg"; an empty desc leaves
			// "Flour".
			productDesc = "/"+productDesc;
		}else{
			productDesc = "";
		}
		holder.tv_jinhuo_detail_gsname.setText(
				products.get(position).getProduct_name()+productDesc);
				
		
		
		String totalQuantity=products.get(position).getQuantity();
		// An empty quantity shows "0" in this column.
		holder.tv_jinhuo_detail_num.setText(StringUtils.isNotEmpty(totalQuantity) ? totalQuantity : "0");
		
		
		// With receiveStatus "Y" and quantity "5", the cku column shows "5"; with "N", or with no
		// status set, it shows "0.0".
		if (StringUtils.isNotEmpty(receiveStatus)) {
			holder.tv_jinhuo_detail_cku.setText(new StringBuilder().append(receiveStatus.equals("Y") ? totalQuantity : "0.0").toString());
		} else {
			holder.tv_jinhuo_detail_cku.setText("0.0");
		}
		
		
		holder.tv_jinhuo_bianhao.setText(products.get(position).getProduct_no());
		String tv_price=products.get(position).getPrice();
		String tv_money=products.get(position).getAmount();
		
		// Both price and amount go through StringUtils.getStringformatMoney before the "¥ " prefix
		// is added.
		holder.tv_jinhuo_detail_price.setText("¥ "+StringUtils.getStringformatMoney(tv_price,true));
		holder.tv_jinhuo_detail_money.setText("¥ "+StringUtils.getStringformatMoney(tv_money,true));
		// Changes only the tapped view, with no rebind. The flag belongs to the row's holder, so
		// each tap flips it for that row only.
		holder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.tv_jinhuo_detail_gsname.setSingleLine(holder.isShowProductDesc);
				holder.isShowProductDesc = !holder.isShowProductDesc;
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView tv_jinhuo_detail_gsname;
		private TextView tv_jinhuo_detail_num;
		private TextView tv_jinhuo_detail_cku;
		private TextView tv_jinhuo_bianhao;
		private TextView tv_jinhuo_detail_price;
		private TextView tv_jinhuo_detail_money;
		private RelativeLayout re_layout_goodsname;
		/**
		 * Starts false, so the first tap lets the name wrap and the second makes it single-line.
		 */
		private boolean isShowProductDesc = false;
	}
	
	/**
	 * Null or empty input is ignored and the current rows stay; clearData empties the list.
	 */
	public void setData(ArrayList<Product> data) {
		if (data != null && data.size() > 0) {
			products.clear();
			products.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public void clearData() {
		products.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends, with the same null and empty guard as setData.
	 */
	public void addData(ArrayList<Product> data) {
		if (data != null && data.size() > 0) {
			products.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Product> getData() {
		return products;
	}

}
