/*
 * List adapter for receivable or payable balances per customer. Each row shows the name and three
 * "¥ "-prefixed amounts: receivable, advance and debt total. With operType "P", two labels switch
 * to their payable wording. Tapping a row toggles whether a long customer name wraps. Data methods
 * edit the caller's list in place and notify the list view.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Accountsrp;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CapitalSearchYiResultAdapter extends BaseAdapter {
	private ArrayList<Accountsrp> accountsrps;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private String operType;

	/**
	 * The list is kept by reference and must be non-null. operType is fixed for the adapter's
	 * life.
	 */
	public CapitalSearchYiResultAdapter(Context context, ArrayList<Accountsrp> accountsrps,String operType) {
		this.context = context;
		this.accountsrps = accountsrps;
		mLayoutInflater = LayoutInflater.from(this.context);
		this.operType = operType;
	}

	@Override
	public int getCount() {
		return accountsrps.size();
	}

	@Override
	public Object getItem(int position) {
		return accountsrps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_chayshou_item, null);
			holder.tv_capital_customer = (TextView) convertView.findViewById(R.id.tv_capital_customer);
			holder.tv_cyshou_money_total = (TextView) convertView.findViewById(R.id.tv_cyshou_money_total);
			holder.tv_yushou_money_total = (TextView) convertView.findViewById(R.id.tv_yushou_money_total);
			holder.tv_qiank_money_total = (TextView) convertView.findViewById(R.id.tv_qiank_money_total);
			holder.layout_goods_capital = (RelativeLayout) convertView.findViewById(R.id.layout_goods_capital);
			holder.tv_yshou_name = (TextView) convertView.findViewById(R.id.tv_yshou_name);
			holder.tv_yushou_name = (TextView) convertView.findViewById(R.id.tv_yushou_name);
			// Labels are set only when a view is inflated. That is enough because operType never
			// changes, so recycled views already carry the right text. Values other than "P" keep
			// the layout's default labels.
			if(StringUtils.isNotEmpty(operType)){
				if("P".equals(operType)){
					holder.tv_yshou_name.setText(context.getResources().getString(R.string.ce_yf_money));
					holder.tv_yushou_name.setText(context.getResources().getString(R.string.ce_yuf_money));
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String customer_name = accountsrps.get(position).getCustomer_name();
		holder.tv_capital_customer.setText(StringUtils.isNotEmpty(customer_name) ? customer_name : "");
		// 应收
		String receiv = accountsrps.get(position).getReceiv();
		String str_cyshou = "¥ "+StringUtils.getStringformatMoney(receiv, true);
		holder.tv_cyshou_money_total.setText(str_cyshou);
		// 预收
		String ad_receiv = accountsrps.get(position).getAd_receiv();
		String str_yushou = "¥ "+StringUtils.getStringformatMoney(ad_receiv, true);
		holder.tv_yushou_money_total.setText(str_yushou);
		// 欠款合计
		String actual_debt = accountsrps.get(position).getActual_debt();
		String str_qiank = "¥ "+StringUtils.getStringformatMoney(actual_debt, true);
		holder.tv_qiank_money_total.setText(str_qiank);
		// The listener captures this holder, so a tap acts on whichever row the view is bound to
		// at that moment.
		ViewHolder clickHolder = holder;
		// A tap applies the row's flag and then flips it. The flag starts false, so the
		// first tap calls setSingleLine(false) and lets that name wrap, and the next tap on the
		// same row calls setSingleLine(true).
		holder.layout_goods_capital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.tv_capital_customer.setSingleLine(clickHolder.isShowProductDesc);
				clickHolder.isShowProductDesc = clickHolder.isShowProductDesc ? false:true;
				// Rebinds all visible rows after the toggle.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setData(ArrayList<Accountsrp> accountsrps) {
		// Null or empty input is ignored, so the old rows remain until clearData is called.
		if (accountsrps != null && accountsrps.size() > 0) {
			this.accountsrps.clear();
			this.accountsrps.addAll(accountsrps);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.accountsrps.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<Accountsrp> accountsrps) {
		if (accountsrps != null && accountsrps.size() > 0) {
			this.accountsrps.addAll(accountsrps);
			this.notifyDataSetChanged();
		}
	}

	public List<Accountsrp> getData() {
		return accountsrps;
	}

	class ViewHolder {
		private TextView tv_capital_customer;
		private TextView tv_cyshou_money_total;
		private TextView tv_yushou_money_total;
		private TextView tv_qiank_money_total;
		private RelativeLayout layout_goods_capital;
		private TextView tv_yshou_name;
		private TextView tv_yushou_name;
		/**
		 * The wrap state belongs to the holder, and so to the row view, not to the data item at a
		 * position.
		 */
		private boolean isShowProductDesc = false;
	}

}
