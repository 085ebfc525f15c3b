/*
 * Feeds a list view with bill rows, one per Bill, showing its period, the amount, the paid amount,
 * the broken amount and the outstanding remainder. Callers load rows through setData, addData or
 * clearData; each changes the shared bills list and then calls notifyDataSetChanged so the list
 * redraws. getView reads that same list by position and reuses row views through a ViewHolder kept
 * in each view's tag.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class QianKuanAdapter extends BaseAdapter {
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月");
	LayoutInflater mLayoutInflater;
	Context mContext;
	/**
	 * Backing list for every adapter method. setData and addData copy the caller's elements into
	 * it, so later changes to the caller's list don't show until one of them is called again.
	 */
	ArrayList<Bill> bills = new ArrayList<Bill>();
	public QianKuanAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row needs its child views looked up; a recycled row already
		// carries its holder in the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_qiankuan_xiangqing_item, null);
			holder.qiankuan = (TextView)convertView.findViewById(R.id.xiangqing_item_qiankuan);
			holder.shouhui = (TextView)convertView.findViewById(R.id.xiangqing_item_shouhui);
			holder.huaizhang = (TextView)convertView.findViewById(R.id.xiangqing_item_huaizhang);
			holder.weishou = (TextView)convertView.findViewById(R.id.xiangqing_item_weishou);
			holder.date = (TextView)convertView.findViewById(R.id.xiangqing_item_item_date);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		Bill bill = bills.get(position);
		// A month of 0 means the bill covers a whole year, so only the year and "年" are shown.
		if (bill.getMonth() != 0) {
			holder.date.setText(new StringBuilder().append(bill.getYear()).append("年").append(bill.getMonth()).append("月").toString());
		} else {
			holder.date.setText(new StringBuilder().append(bill.getYear()).append("年").toString());
		}
		
		
		String qiankuan = "¥ " + StringUtils.formatMoney(bill.getAmount());
		SpannableString ss = new SpannableString(qiankuan + " 元"); 
		holder.qiankuan.setText(ss);
		holder.shouhui.setText("¥ " + StringUtils.formatMoney(bill.getPaidAmount())+" 元");
		holder.huaizhang.setText("¥ " + StringUtils.formatMoney(bill.getBrokenAmount())+" 元");
		// Outstanding is amount minus paid minus broken, e.g. 1000 − 300 − 200 = 500.
		String weishou = "¥ " + StringUtils.formatMoney(bill.getAmount() - bill.getPaidAmount() - bill.getBrokenAmount());
	    SpannableString ss1 = new SpannableString(weishou+ " 元"); 
	    // The span ends at weishou.length()+1, which colours the amount and the space after it but
	    // leaves the trailing "元" uncoloured.
	    ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, weishou.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		holder.weishou.setText(ss1);
		return convertView;
	}
	
	/**
	 * Replaces every row. The list must be non-null, since addAll throws on null.
	 */
	public void setData(ArrayList<Bill> list) {
		bills.clear();
		bills.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the existing rows and does not drop duplicates.
	 */
	public void addData(ArrayList<Bill> list) {
		bills.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		bills.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView qiankuan;
		TextView shouhui;
		TextView huaizhang;
		TextView weishou;
		TextView date;
	}

}
