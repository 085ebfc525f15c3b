/*
 * Lists customer detail lines as product rows: a name with an optional "/spec" suffix, the stock
 * quantity, the product number, the unit price and an orange amount. Each row's ViewHolder, kept
 * in the view tag, also holds a showFullName flag. A tap on the name area toggles that flag to
 * switch the name between one line and wrapped text. Binding resets the flag and the single-line
 * state, so a recycled row always starts collapsed. The data methods edit the constructor's list
 * in place and refresh through notifyDataSetChanged.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Customerdetail;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KeHuQRenOnlineDetailAdapter extends BaseAdapter {
	private ArrayList<Customerdetail> customerdetails;
	private LayoutInflater mLayoutInflater;
	private Context context;
	
	public KeHuQRenOnlineDetailAdapter(Context context, ArrayList<Customerdetail> customerdetails) {
		this.context = context;
		this.customerdetails = customerdetails;
		mLayoutInflater = LayoutInflater.from(context);
	}
 
	@Override
	public int getCount() {
		return customerdetails.size();
	}

	@Override
	public Object getItem(int position) {
		return customerdetails.get(position);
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
			view = mLayoutInflater.inflate(R.layout.ce_ui_xinzaixiandinghuo_item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_product_desc);
			viewHolder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
			viewHolder.tv_product_no = (TextView) view.findViewById(R.id.tv_product_bianhao);
			viewHolder.tv_danjia = (TextView) view.findViewById(R.id.tv_shang_danjia);
			viewHolder.tv_shang_money = (TextView) view.findViewById(R.id.tv_shang_money);
			viewHolder.layout_delete = (LinearLayout) view.findViewById(R.id.layout_delete);
			viewHolder.re_layout_goodsname = (RelativeLayout) view.findViewById(R.id.re_layout_goodsname);
			
			// The delete area of this item layout is hidden once at inflation, and no later bind
			// shows it again.
			viewHolder.layout_delete.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The spec is appended after a slash only when non-empty: name "Tea" with spec "500g"
		// shows "Tea/500g", and with no spec just "Tea".
		String des = customerdetails.get(position).getSpustr();
		if(StringUtils.isNotEmpty(des)){
			des="/" + des;
		}else{
			des= "";
		}
		viewHolder.name.setText(customerdetails.get(position).getName() + des);
		//借货数量显示为库存数量
		String invQty = customerdetails.get(position).getInv_qty();
		// A null or empty stock quantity shows "0" rather than a blank.
		viewHolder.tv_product_num.setText(StringUtils.isNotEmpty(invQty)?invQty:"0");
		viewHolder.tv_product_no.setText(customerdetails.get(position).getNumber());
		
		String danJia = customerdetails.get(position).getInvprice();
		String amou = customerdetails.get(position).getInv_amount();
		// Unit price and amount use different StringUtils formatters, and both get the "¥ "
		// prefix.
		viewHolder.tv_danjia.setText("¥ "+StringUtils.getStringformatDanJia(danJia, true));
		viewHolder.tv_shang_money.setText("¥ "+StringUtils.getStringformatMoney(amou, true));
		viewHolder.tv_shang_money.setTextColor(context.getResources().getColor(R.color.ce_text_orange));
		// The listener is replaced on every bind and captures this bind's holder, so taps always
		// act on the row currently shown.
		final ViewHolder holder = viewHolder;
		// Resetting here keeps a previous row's expanded state out of a recycled view.
		holder.showFullName = false;
		holder.name.setSingleLine(true);
		viewHolder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap on a row passes false, which lets the name wrap. The next tap on
				// that row passes true and makes it single-line again.
				holder.showFullName = !holder.showFullName;
				holder.name.setSingleLine(!holder.showFullName);
			}
		});
		return view;
	}

	class ViewHolder {
		private TextView name;
		private TextView tv_product_num;
		private TextView tv_product_no;
		private TextView tv_danjia;
		private TextView tv_shang_money;
		private LinearLayout layout_delete;
		private RelativeLayout re_layout_goodsname;
		private boolean showFullName;
	}

	/**
	 * Ignores null or empty input and leaves the current rows; clearData is the way to empty the
	 * list.
	 */
	public void setData(ArrayList<Customerdetail> data) {
		if (data != null && data.size() > 0) {
			customerdetails.clear();
			customerdetails.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		customerdetails.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows; null or empty input neither changes the list nor triggers a
	 * refresh.
	 */
	public void addData(ArrayList<Customerdetail> data) {
		if (data != null && data.size() > 0) {
			customerdetails.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Hands back the live backing list, not a copy.
	 */
	public List<Customerdetail> getData(){
		return customerdetails;
	}
}
