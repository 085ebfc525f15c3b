/*
 * Feeds a list of CashFlow payment records into rows showing a date and an amount on a debt detail
 * screen. The adapter keeps its own list, filled through setData, addData and clearData, each
 * followed by a redraw. Each row's delete button opens a confirmation dialog. When an
 * OnCashFlowClickListener is registered, confirming reports the record to it, then removes the
 * record locally and redraws.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 欠债详情页 收款记录列表
 */

public class QianZhaiThirdAdapter extends BaseAdapter {

	LayoutInflater mLayoutInflater;
	/**
	 * Backing list for all rows. The setters copy entries into it, and confirmed deletes remove
	 * from it.
	 */
	ArrayList<CashFlow> cashFlows = new ArrayList<CashFlow>();
	private OnCashFlowClickListener mItemClickListener;

	private SimpleDateFormat mDateFormat      = new SimpleDateFormat("yyyy年MM月dd日");

	Context         mContext;

	public QianZhaiThirdAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setOnCashFlowClickListener(OnCashFlowClickListener listener) {
		this.mItemClickListener = listener;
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
		ViewHolder viewHolder = null;
		// A row view and its three cached children are created only when no recycled view is
		// passed in; otherwise the holder comes back from the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_qianzhai_xiangqing_item_third, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.xiangqing_item_date);
			viewHolder.money = (TextView) convertView.findViewById(R.id.xiangqing_item_shouhui);
			viewHolder.shanchuBtn = (TextView) convertView.findViewById(R.id.xiangqing_item_delete_btn);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CashFlow cashFlow = cashFlows.get(position);
		
		// 删除按钮：确认后通知监听器并移除该条记录
		viewHolder.shanchuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDialog(mContext, null, "您确定要删除这条记录吗？", "确定", "取消", true, 
						new OnCusDialogInterface() {
					@Override
					public void onConfirmClick() {
						if(mItemClickListener != null) {
							mItemClickListener.onDeleteClick(cashFlow);
							// Removal matches the captured record by equality and happens only
							// after the listener has been told. With no listener, nothing is
							// removed.
							cashFlows.remove(cashFlow);
							notifyDataSetChanged();
						}
					}
					@Override
					public void onCancelClick() {}
				});
				
			}
		});
		// Each date part is appended only when it is non-zero. A record with month 5 and day 0
		// shows its year with 年 and then 5月, with no day part. An all-zero record yields an empty
		// string, which also clears a recycled row.
		String date = "";
		if(cashFlow.getYear() != 0) {
			date+=cashFlow.getYear()+"年";
		}
		if(cashFlow.getMonth() != 0) {
			date+=cashFlow.getMonth()+"月";
		}
		if(cashFlow.getDay() != 0) {
			date+=cashFlow.getDay()+"日";
		}
		viewHolder.date.setText(date);
		String money = "¥ "+StringUtils.formatMoney(cashFlow.getAmount());
		SpannableString ss1 = new SpannableString(money+" 元");
		// Colours the amount and the space after it green, leaving 元 in the default colour, since
		// the span ends one character past money.
		ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_text_green)), 0, money.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.money.setText(ss1);
		
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView money;
		TextView shanchuBtn;
	}

	public void setData(ArrayList<CashFlow> datas) {
		cashFlows.clear();
		cashFlows.addAll(datas);
		notifyDataSetChanged();
	}
	public void addData(ArrayList<CashFlow> datas) {
		cashFlows.addAll(datas);
		notifyDataSetChanged();
	}
	public void clearData() {
		cashFlows.clear();
		notifyDataSetChanged();
	}
}
