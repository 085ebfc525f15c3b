/*
 * Shows search results for purchase orders, one row per order. Each row shows the converted date,
 * the bill number, the customer name, the formatted amount and status markers. The status image
 * and payment label come from the validation status first, then from the consignment and payment
 * statuses when validation is "Y". Because rows are reused, each branch sets every visibility it
 * depends on. The data methods change the list passed to the constructor.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ZaiXianDingHuoSreachResultAdapter extends BaseAdapter {

	/**
	 * The constructor's list is kept as is, so setData, clearData and addData change the caller's
	 * own list.
	 */
	private ArrayList<Purchase> purchases;// 数据集合
	private LayoutInflater mLayoutInflater;
	private Context context;

	/**
	 * 构造
	 */
	public ZaiXianDingHuoSreachResultAdapter(Context context,
			ArrayList<Purchase> purchase) {
		this.purchases = purchase;
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return purchases.size();
	}

	public Object getItem(int position) {
		return purchases.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every bind rewrites text, images and visibility, because a reused view still carries the
	 * previous order's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_dinghuo_search_item, null);
			itemHolder.date = (TextView) convertView.findViewById(R.id.date);
			itemHolder.dingdanhao = (TextView) convertView
					.findViewById(R.id.dingdanhao);
			itemHolder.gongyingshang = (TextView) convertView
					.findViewById(R.id.gongyingshang);
			itemHolder.total = (TextView) convertView.findViewById(R.id.total);
			itemHolder.re_layout_status = (RelativeLayout) convertView
					.findViewById(R.id.re_layout_status);
			itemHolder.tv_pay_status = (TextView) convertView
					.findViewById(R.id.tv_pay_status);
			itemHolder.iv_ruku = (ImageView) convertView
					.findViewById(R.id.iv_ruku);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		String riqi = "";
		riqi = purchases.get(position).getDate();
		// Only a non-empty date is converted from the yyyyMMdd pattern to yyyy-MM-dd; an empty
		// value is set as it is.
		if (StringUtils.isNotEmpty(riqi)) {
			riqi = DateTimeUtils.timeFormatFromLong(riqi, "yyyyMMdd",
					"yyyy-MM-dd");
		}
		itemHolder.date.setText(riqi);
		// The bill number is shown after two spaces inside parentheses, so bill X shows as "
		// (X)".
		itemHolder.dingdanhao.setText("  (" + purchases.get(position).getBillno() + ")");
		itemHolder.gongyingshang.setText(purchases.get(position)
				.getCustomer_name());

		// 采购价格
		itemHolder.total.setText("¥ "
				+ StringUtils.getStringformatMoney(
						purchases.get(position).getAmount(), true));

		String consig_status;
		
		String validation_status = purchases.get(position).getValidation_status();//审核状态
		// The image is made visible first, because an earlier bind with no consignment status may
		// have hidden it on this reused view.
		itemHolder.iv_ruku.setVisibility(View.VISIBLE);
		if(StringUtils.isNotEmpty(validation_status)){
			// Only a validated order shows consignment and payment state; the rejected ("N") and
			// sent ("G") cases only change the image.
			if("Y".equals(validation_status)){
				consig_status = purchases.get(position).getConsig_status();
				// When consignment status is "Y" the image shows one image; any other non-empty
				// value shows a second image; empty hides the image.
				if(StringUtils.isNotEmpty(consig_status)){
					if("Y".equals(consig_status)){
						itemHolder.iv_ruku.setBackgroundResource(R.drawable.ce_yes_ruku);
					}else{
						itemHolder.iv_ruku.setBackgroundResource(R.drawable.ce_no_ruku);
					}
				}else{
					itemHolder.iv_ruku.setVisibility(View.GONE);
				}
				
				//付款状态
				String payment_status =  purchases.get(position).getPayment_status();
				// Payment "Y", "P" and "N" each get their own label and colour; an unknown or
				// empty value hides the label.
				if(StringUtils.isNotEmpty(payment_status)){
					itemHolder.tv_pay_status.setVisibility(View.VISIBLE);
					if("Y".equals(payment_status)){
						itemHolder.tv_pay_status.setText("已付款");
						itemHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_text_green1));
					}else if("P".equals(payment_status)){
						itemHolder.tv_pay_status.setText("部分付款");
						itemHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_Textblue));
					}else if("N".equals(payment_status)){
						itemHolder.tv_pay_status.setText("未付款");
						itemHolder.tv_pay_status.setTextColor(context.getResources().getColor(R.color.ce_TextGray));
					}else{
						itemHolder.tv_pay_status.setVisibility(View.GONE);
					}
				}else{
					itemHolder.tv_pay_status.setVisibility(View.GONE);
				}
				
				
			}else if("N".equals(validation_status)){//被拒绝
				itemHolder.tv_pay_status.setVisibility(View.GONE);
				itemHolder.iv_ruku.setBackgroundResource(R.drawable.ce_pa_beijujue);
			}else if("G".equals(validation_status)){//已发送
				itemHolder.tv_pay_status.setVisibility(View.GONE);
				itemHolder.iv_ruku.setBackgroundResource(R.drawable.ce_yifasong);
			}
		}else{
			itemHolder.tv_pay_status.setVisibility(View.GONE);
			itemHolder.iv_ruku.setBackgroundResource(R.drawable.ce_weifasong);
		}
		
		
		return convertView;
	}

	class ViewHolder {
		private TextView date;
		private TextView dingdanhao;
		private TextView gongyingshang;
		private TextView total;
		private RelativeLayout re_layout_status;
		private TextView tv_pay_status ;
		private ImageView iv_ruku ;
	}

	/**
	 * 刷新数据
	 *
	 * @param alist
	 */
	public void setData(ArrayList<Purchase> alist) {
		// A null or empty list is ignored and the current rows stay; only clearData empties the
		// list.
		if ((alist != null) && (alist.size() > 0)) {
			purchases.clear();
			purchases.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		purchases.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param alist
	 */
	public void addData(ArrayList<Purchase> alist) {
		if ((alist != null) && (alist.size() > 0)) {
			// Further results are appended after the current ones, for example the next page of a
			// search.
			purchases.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 获取集合
	 */
	public List<Purchase> getData() {
		return this.purchases;
	}

}
