/*
 * Lists the line items of one sale order: product name with an optional description, quantity,
 * outbound quantity, product number, unit price and amount. The outbound column depends on
 * inventoryStatus, which callers set through setInventoryStatus. Rows bound before that call keep
 * their old text until the list redraws. Views are reused through a ViewHolder in the tag, and
 * tapping the name area switches the name between one line and wrapped. The data methods edit the
 * caller's list in place and notify the view.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetail;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaoShouDingDanDetailAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Null until setInventoryStatus is called; getView then treats it the same as having no
	 * status.
	 */
	private String inventoryStatus;//库存状态
	
	private ArrayList<SaleDetail> saleDetails;

	public XiaoShouDingDanDetailAdapter(Context context,ArrayList<SaleDetail> saleDetails){
		this.context = context;
		this.saleDetails = saleDetails;	
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	/**
	 * 库存状态
	 * @return
	 */
	public String getInventoryStatus() {
		return inventoryStatus;
	}

	/**
	 * 库存状态
	 * @param inventoryStatus
	 */
	public void setInventoryStatus(String inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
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
	/**
	 * isShowProductDesc belongs to the reused view, not to the item, so a reused view carries its
	 * last toggle state over to another position.
	 */
	class ViewHolder{
		private TextView tv_sale_detail_goodsname,tv_sale_detail_num,tv_sale_detail_cku,
		tv_sdetail_bianhao,tv_sale_detail_price,tv_sale_detail_money;
		private RelativeLayout re_layout_goodsname;
		private boolean isShowProductDesc = false;

	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView=mLayoutInflater.inflate(R.layout.ce_ui_xiaoshoudingdan_detail_item, null);
			holder.tv_sale_detail_goodsname = (TextView)convertView.findViewById(R.id.tv_sale_detail_goodsname);
			holder.tv_sale_detail_num = (TextView)convertView.findViewById(R.id.tv_sale_detail_num);//销售数量
			holder.tv_sale_detail_cku = (TextView)convertView.findViewById(R.id.tv_sale_detail_cku);
			holder.tv_sdetail_bianhao = (TextView)convertView.findViewById(R.id.tv_sdetail_bianhao);
			holder.tv_sale_detail_price = (TextView)convertView.findViewById(R.id.tv_sale_detail_price);
			holder.tv_sale_detail_money = (TextView)convertView.findViewById(R.id.tv_sale_detail_money);
			
			holder.re_layout_goodsname = (RelativeLayout)convertView.findViewById(R.id.re_layout_sale_detail);
			
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		String productDesc = saleDetails.get(position).getProduct_desc();
		// A non-empty description is appended after a slash, e.g. "Pen" and "Blue" give
		// "Pen/Blue".
		if (StringUtils.isNotEmpty(productDesc)) {
			productDesc = "/"+productDesc;
		}else {
			productDesc = "";
		}
		holder.tv_sale_detail_goodsname.setText(saleDetails.get(position).getProduct_name()+productDesc);
		
		String totalQuantity =	saleDetails.get(position).getQuantity();
		// An empty quantity falls back to "0".
		holder.tv_sale_detail_num.setText(StringUtils.isNotEmpty(totalQuantity)?totalQuantity:"0");
		
		
		// With status "Y", the outbound column shows the quantity string, or "0.0" when it is
		// empty, not the "0" fallback above.
		if (StringUtils.isNotEmpty(inventoryStatus)) {
			holder.tv_sale_detail_cku.setText((inventoryStatus.equals("Y") && StringUtils.isNotEmpty(totalQuantity)?totalQuantity:"0.0")+"");
		}else {
			// With no status set, the outbound column is "0.0" whatever the quantity. Any status
			// other than "Y" gives the same result, e.g. status "N" with quantity "3" shows "0.0".
			holder.tv_sale_detail_cku.setText("0.0");
		}
		
		holder.tv_sdetail_bianhao.setText(saleDetails.get(position).getProduct_no());
		
		
		String price = saleDetails.get(position).getPrice();
		String amount = saleDetails.get(position).getAmount();

		// Price goes through the unit-price formatter and amount through the money formatter; both
		// get a "¥ " prefix.
		holder.tv_sale_detail_price.setText("¥ "+StringUtils.getStringformatDanJia(price,true));
		holder.tv_sale_detail_money.setText("¥ "+StringUtils.getStringformatMoney(amount,true));
		
		final ViewHolder clickHolder = holder;
		holder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The first tap passes false, so the name wraps, and then sets the flag; the next
				// tap passes true and returns the name to one line. setSingleLine acts on the
				// TextView directly, so the change shows without redrawing the whole list.
				clickHolder.tv_sale_detail_goodsname.setSingleLine(clickHolder.isShowProductDesc);
				clickHolder.isShowProductDesc = !clickHolder.isShowProductDesc;
				
			}
		});

		return convertView;
	}
	
	/** 设置总数据 */
	public void setData(ArrayList<SaleDetail> data) {
		// Null or empty input leaves the current items in place.
		if (data != null && data.size() > 0) {
			this.saleDetails.clear();
			this.saleDetails.addAll(data);
			notifyDataSetChanged();
		}

	}

	/** 清空数据 */
	public void clearData() {
		this.saleDetails.clear();
		notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(ArrayList<SaleDetail> list) {
		if (list != null && list.size() > 0) {
			this.saleDetails.addAll(list);
			notifyDataSetChanged();
		}

	}

	/** 获取数据 */
	public List<SaleDetail> getData() {
		return saleDetails;
	}
	
}
