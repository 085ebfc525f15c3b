/*
 * Binds StockReport items to report rows showing the supplier name, the goods name with an
 * optional "/spustr" suffix, a money-formatted amount with a "¥ " prefix and two quantities. Fixed
 * labels are set once when a row is inflated, while the per-item values are rebound on every call.
 * A tap on the row area flips a per-holder flag that switches the goods text between wrapping and
 * single-line. setData, addData and clearData edit the constructor's list in place and refresh.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.StockReport;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JinHuoBaoBiaoAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<StockReport> stockReports;

	public JinHuoBaoBiaoAdapter(Context context,ArrayList<StockReport> stockReports) {
		this.context=context;
		this.stockReports=stockReports;
		this.mLayoutInflater=LayoutInflater.from(this.context);
	}
	
	
	
	@Override
	public int getCount() {
		return stockReports.size();
	}

	@Override
	public Object getItem(int position) {
		return stockReports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row gets its views looked up and its labels set; a recycled row
		// reuses the holder from its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_jinhuobaobiao_search_item, null);
			holder.tv_item_kehu_value=(TextView)convertView.findViewById(R.id.tv_item_kehu_value);
			holder.tv_item_goods=(TextView)convertView.findViewById(R.id.tv_item_goods);
			holder.tv_item_goods=(TextView)convertView.findViewById(R.id.tv_item_goods);
			holder.tv_item_saletnum=(TextView)convertView.findViewById(R.id.tv_item_saletnum);
			holder.tv_item_chuku=(TextView)convertView.findViewById(R.id.tv_item_chuku);
			holder.tv_item_salemoney=(TextView)convertView.findViewById(R.id.tv_item_salemoney);
			holder.tv_item_salenum_name=(TextView)convertView.findViewById(R.id.tv_item_salenum_name);
			holder.tv_item_chuku_name=(TextView)convertView.findViewById(R.id.tv_item_chuku_name);
			holder.tv_item_salename=(TextView)convertView.findViewById(R.id.tv_item_salename);
			holder.layout_goods_baobiao=(RelativeLayout)convertView.findViewById(R.id.layout_goods_baobiao);
			holder.tv_supperName=(TextView)convertView.findViewById(R.id.tv_kehu);
			// These labels are the same for every item, so setting them once at inflation is
			// enough, and recycled rows keep them.
			holder.tv_item_salenum_name.setText("进货数量合计:");
			holder.tv_item_chuku_name.setText("入库数量合计:");
			holder.tv_item_salename.setText("进货金额合计:");
			// The supplier label comes from a string resource, read through the adapter's context.
			holder.tv_supperName.setText(context.getString(R.string.ce_input_supplier));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_item_kehu_value.setText(stockReports.get(position).getSupplier_name());
		String spustr = stockReports.get(position).getSpustr();
		// For example, goods "Rice" with spustr "bag" shows "Rice/bag"; an empty spustr leaves
		// just "Rice".
		if(StringUtils.isNotEmpty(spustr)){
			spustr = "/"+spustr;
		}else{
			spustr = "";
		}
		
		holder.tv_item_goods.setText(
				stockReports.get(position).getGoods_name()+spustr
				);
		
		holder.tv_item_salemoney.setText("¥ "+StringUtils.getStringformatMoney(stockReports.get(position).getPu_amt(),true));
		String putQty = stockReports.get(position).getPut_qty();
		String jhQty = stockReports.get(position).getJh_qty();
		// Empty put and jh quantities both show "0" rather than a blank.
		holder.tv_item_chuku.setText(StringUtils.isNotEmpty(putQty)?putQty:"0");
		holder.tv_item_saletnum.setText(StringUtils.isNotEmpty(jhQty)?jhQty:"0");
		// The listener is set again on every bind, so it always refers to this row's holder.
		holder.layout_goods_baobiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag belongs to the row's holder. The first tap lets the goods text wrap, the next
				// makes it single-line, and notifyDataSetChanged rebinds the visible rows.
				holder.tv_item_goods.setSingleLine(holder.isShowProductDesc);
				holder.isShowProductDesc = !holder.isShowProductDesc;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView tv_item_kehu_value;
		private TextView tv_item_goods;
		private TextView tv_item_saletnum;
		private TextView tv_item_chuku;
		private TextView tv_item_salemoney;
		private TextView tv_item_chuku_name;
		private TextView tv_item_salenum_name;
		private TextView tv_item_salename;
		private RelativeLayout layout_goods_baobiao;
		private TextView tv_supperName;
		/**
		 * Starts false, so the first tap lets the goods text wrap.
		 */
		private boolean isShowProductDesc = false;
	}

	/**
	 * Null or empty input is ignored and the current rows stay; clearData empties the list.
	 */
	public void setData(ArrayList<StockReport> data) {
		if (data != null && data.size() > 0) {
			stockReports.clear();
			stockReports.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public void clearData() {
		stockReports.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends, with the same null and empty guard as setData.
	 */
	public void addData(ArrayList<StockReport> data) {
		if (data != null && data.size() > 0) {
			stockReports.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<StockReport> getData() {
		return stockReports;
	}
	
}
