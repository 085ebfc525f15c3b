/*
 * Feeds a list view with CashFlow rows, each showing a date built from its non-zero parts and an
 * orange-coloured amount, with a delete button. A delete goes through a confirmation dialog, then
 * to the OnCashFlowClickListener set via setOnCashFlowClickListener, and then the entry is removed
 * from the shared cashFlows list. setData, addData and clearData change that same list and call
 * notifyDataSetChanged, while getView reads it by position.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnCashFlowClickListener;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class QianKuanThirdAdapter extends BaseAdapter {
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	LayoutInflater mLayoutInflater;
	Context mContext;
	ArrayList<CashFlow> cashFlows = new ArrayList<CashFlow>();
	/**
	 * While it is null, confirming a delete neither notifies anyone nor removes the row.
	 */
	private OnCashFlowClickListener mItemClickListener;
	
	public QianKuanThirdAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void setOnCashFlowClickListener(OnCashFlowClickListener listener) {
		mItemClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return cashFlows.size();
	}

	@Override
	public Object getItem(int position) {
		return cashFlows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen once per row; recycled rows take their holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_qiankuan_xiangqing_item_third, null);
			holder.date = (TextView)convertView.findViewById(R.id.xiangqing_item_date);
			holder.money = (TextView)convertView.findViewById(R.id.xiangqing_item_shouhui);
			holder.shanchuBtn = (TextView)convertView.findViewById(R.id.xiangqing_item_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		final CashFlow cashFlow= cashFlows.get(position);
		// Rebound on every call, so a recycled row deletes the entry it currently shows, not an
		// earlier one.
		holder.shanchuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showDialog(mContext, null, "您确定要删除这条记录吗？","确定","取消",true,new OnCusDialogInterface() {
					
					@Override
					public void onConfirmClick() {
						// The listener is told first. Then the first element equal to the captured
						// cashFlow is removed and the list redraws.
						if (mItemClickListener != null) {
							mItemClickListener.onDeleteClick(cashFlow);
							cashFlows.remove(cashFlow);
							notifyDataSetChanged();
						}
					}
					
					@Override
					public void onCancelClick() {
						
					}
				});
				
			}
		});
		
		// Each part is appended only when it is non-zero, so year Y, month 0 and day 5 give
		// "Y年5日". When all parts are zero the date is empty, which also clears text left on a
		// recycled row.
		String date = "";
		if (cashFlow.getYear() != 0) {
			date += cashFlow.getYear()+"年";
		}
		if (cashFlow.getMonth() != 0) {
			date += cashFlow.getMonth()+"月";
		}
		if (cashFlow.getDay() != 0) {
			date += cashFlow.getDay()+"日";
		}
		holder.date.setText(date);
		
		
		String money = "¥ " + StringUtils.formatMoney(cashFlow.getAmount());
	    SpannableString ss = new SpannableString(money+ " 元"); 
	    // The full string is two characters longer than money, so ending the span at
	    // money.length()+1 colours the amount and the space but not "元".
	    ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, money.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		holder.money.setText(ss);
		return convertView;
	}
	
	/**
	 * Replaces every entry. The list must be non-null, since addAll throws on null.
	 */
	public void setData(ArrayList<CashFlow> list) {
		cashFlows.clear();
		cashFlows.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<CashFlow> list) {
		cashFlows.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		cashFlows.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView date;
		TextView money;
		TextView shanchuBtn;
	}

}
