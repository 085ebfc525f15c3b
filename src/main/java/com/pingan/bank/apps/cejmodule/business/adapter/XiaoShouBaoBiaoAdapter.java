/*
 * Feeds sale report rows into a list view, one row per SaleReport showing customer, goods,
 * outbound quantity, sold quantity and sale amount. The constructor keeps the caller's list itself
 * rather than a copy, so setData, clearData and addData change that same list, and getData returns
 * it. Each of those changes calls notifyDataSetChanged so the list redraws. Tapping a row's goods
 * area switches the goods text between one line and wrapped.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReport;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaoShouBaoBiaoAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Backing list shared with the caller; it must not be null, because getCount and getView read
	 * it directly.
	 */
	private ArrayList<SaleReport> saleReports;

	public XiaoShouBaoBiaoAdapter(Context context,ArrayList<SaleReport> saleReports){
		this.context = context;
		this.saleReports = saleReports;	
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return saleReports.size();
	}
	
	@Override
	public Object getItem(int position) {
		return saleReports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's child views, looked up once when the row is inflated and fetched again through
	 * the view tag when the row is reused. isShowProductDesc is stored here, so it belongs to the
	 * reused view and not to the data position.
	 */
	class ViewHolder{
		private TextView  tv_item_kehu_value,tv_item_goods,tv_item_chuku,tv_item_saletnum,tv_item_salemoney;
		private RelativeLayout layout_goods_baobiao;
		private boolean isShowProductDesc = false;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_jinhuobaobiao_search_item, null);
			holder.tv_item_kehu_value = (TextView)convertView.findViewById(R.id.tv_item_kehu_value);
			holder.tv_item_goods = (TextView)convertView.findViewById(R.id.tv_item_goods);
			holder.tv_item_goods = (TextView)convertView.findViewById(R.id.tv_item_goods);
			holder.tv_item_saletnum = (TextView)convertView.findViewById(R.id.tv_item_saletnum);
			holder.tv_item_chuku = (TextView)convertView.findViewById(R.id.tv_item_chuku);
			holder.tv_item_salemoney = (TextView)convertView.findViewById(R.id.tv_item_salemoney);
			
			holder.layout_goods_baobiao = (RelativeLayout)convertView.findViewById(R.id.layout_goods_baobiao);
			
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		holder.tv_item_kehu_value.setText(saleReports.get(position).getCustomer_name());
		String spustr  = saleReports.get(position).getSpustr();
		// A non-empty spec is joined to the goods name with a slash, e.g. name "Tea" and spec
		// "500g" give "Tea/500g"; otherwise the name shows alone.
		if (StringUtils.isNotEmpty(spustr)) {
			spustr = "/"+spustr;
		}else {
			spustr= "";
		}
		holder.tv_item_goods.setText(saleReports.get(position).getGoods_name()+spustr);
		
		String saleAmt= saleReports.get(position).getSale_amt();	
		holder.tv_item_salemoney.setText("¥ "+StringUtils.getStringformatMoney(saleAmt, true));
		
		String out_qty = saleReports.get(position).getOut_qty();
		String sale_qty = saleReports.get(position).getSale_qty();
		
		// Empty quantities show "0" rather than blank text.
		holder.tv_item_chuku.setText(StringUtils.isNotEmpty(out_qty)?out_qty:"0");
		holder.tv_item_saletnum.setText(StringUtils.isNotEmpty(sale_qty)?sale_qty:"0");
		
		final ViewHolder clickHolder = holder;
		holder.layout_goods_baobiao.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				
				// On the first tap the flag is false, so setSingleLine(false) lets the name wrap,
				// and the flag becomes true. The next tap passes true and collapses the name back
				// to one line.
				clickHolder.tv_item_goods.setSingleLine(clickHolder.isShowProductDesc);
				clickHolder.isShowProductDesc = !clickHolder.isShowProductDesc;
				notifyDataSetChanged();
				
			}
		});

		return convertView;
	}
	
	/** 设置总数据 */
	public void setData(ArrayList<SaleReport> data) {
		// Null or empty input leaves the current rows in place instead of clearing them; clearData
		// is the way to empty the list.
		if (data != null && data.size() > 0) {
			this.saleReports.clear();
			this.saleReports.addAll(data);
			notifyDataSetChanged();
		}

	}

	/** 清空数据 */
	public void clearData() {
		this.saleReports.clear();
		notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(ArrayList<SaleReport> list) {
		if (list != null && list.size() > 0) {
			this.saleReports.addAll(list);
			notifyDataSetChanged();
		}

	}

	/** 获取数据 */
	public List<SaleReport> getData() {
		return saleReports;
	}
	
}
