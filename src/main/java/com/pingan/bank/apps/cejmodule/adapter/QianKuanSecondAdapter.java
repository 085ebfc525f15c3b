/*
 * Feeds a list view with detailed bill rows: a status icon, the bill's day and the days elapsed
 * since it, a description, the amounts and the outstanding remainder, plus delete and huaizhang
 * buttons. Both buttons report to the OnQianKuanItemClickListener set through
 * setOnQianKuanItemClickListener. A delete is first confirmed through Utils.showDialog; only then
 * is the listener told and the row removed from the shared bills list. setData, addData and
 * clearData change that same list and call notifyDataSetChanged so the view redraws.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnQianKuanItemClickListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QianKuanSecondAdapter extends BaseAdapter {
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月");
	LayoutInflater mLayoutInflater;
	Context mContext;
	ArrayList<Bill> bills = new ArrayList<Bill>();
	/**
	 * Receives delete and huaizhang actions. While it is null, neither button has any effect.
	 */
	private OnQianKuanItemClickListener mItemClickListener;
	
	public QianKuanSecondAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void setOnQianKuanItemClickListener(OnQianKuanItemClickListener listener) {
		mItemClickListener = listener;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_qiankuan_xiangqing_item_second, null);
			holder.qiankuan = (TextView)convertView.findViewById(R.id.xiangqing_item_qiankuan);
			holder.shouhui = (TextView)convertView.findViewById(R.id.xiangqing_item_shouhui);
			holder.huaizhang = (TextView)convertView.findViewById(R.id.xiangqing_item_huaizhang);
			holder.weishou = (TextView)convertView.findViewById(R.id.xiangqing_item_weishou);
			holder.huaizhangBtn = (TextView)convertView.findViewById(R.id.xiangqing_item_huaizhang_btn);
			holder.shanchuBtn = (TextView)convertView.findViewById(R.id.xiangqing_item_delete_btn);
			holder.date = (TextView)convertView.findViewById(R.id.xiangqing_item_item_date);
			holder.des = (TextView)convertView.findViewById(R.id.xiangqing_item_item_des);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.xiangqing_item_status_icon);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final Bill bill = bills.get(position);
		
		// Maps getBrokeStatus to an icon. Values 1 to 4 each get their own drawable; 5 and every
		// other value share the facegood drawable.
		switch (bill.getBrokeStatus()) {
		case 1:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facehigh);
			break;
		case 2:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facelow);
			break;
		case 3:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facenormal);
			break;
		case 4:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facebad);
			break;
		case 5:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facegood);
			break;
		default:
			holder.statusIcon.setImageResource(R.drawable.ce_pa_risk_facegood);
			break;
		}
		
		// Click listeners are set on every call, not only at inflation, because a recycled row
		// must act on the bill now at this position rather than the one it showed before.
		holder.shanchuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showDialog(mContext, null, "您确定要删除这条记录吗？","确定","取消",true,new OnCusDialogInterface() {
					
					@Override
					public void onConfirmClick() {
						// The listener is told before the row is removed. The local removal runs
						// only when a listener exists, so without one, confirming leaves the row
						// in place. remove(Object) drops the first element equal to the captured
						// bill rather than using the position.
						if (mItemClickListener != null) {
							mItemClickListener.onDelete(bill);
							bills.remove(bill);
							notifyDataSetChanged();
						}
					}
					
					@Override
					public void onCancelClick() {
						
					}
				});
				
			}
		});
		
		holder.huaizhangBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// Passes the position captured when the row was bound, with false as the third
					// argument.
					mItemClickListener.onHuaiZhang(bill,position,false);
				}
			}
		});
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so MONTH 2 and
		// day 5 end in "-3-5".
		String nowDate = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
		
		Calendar cNow = Calendar.getInstance();
		// Builds the bill's date in the same unpadded year-month-day pattern as nowDate, for
		// Utils.daysBetween. The bill's month is used as stored, without the +1.
		String date = bill.getYear()+"-"+bill.getMonth()+"-"+bill.getDay();
		cNow.set(bill.getYear(), bill.getMonth(), bill.getDay());
		// Bill date followed by the highlighted number of days between today and that date
		String str1 = bill.getYear()+"年"+bill.getMonth()+"月"+bill.getDay()+"日 (距今<font color=#ED6D00>"+Utils.daysBetween(nowDate, date)+"</font>天)";
		holder.date.setText(Html.fromHtml(str1));
		
		// A recycled row keeps its old text, so the null case must clear it explicitly.
		if(bill.getDesc() != null){
			holder.des.setText(bill.getDesc());
		}else{
			holder.des.setText("");
		}
		
		
		holder.qiankuan.setText("¥ " + StringUtils.formatMoney(bill.getAmount())+" 元");
		holder.shouhui.setText("¥ " + StringUtils.formatMoney(bill.getPaidAmount())+" 元");
		holder.huaizhang.setText("¥ " + StringUtils.formatMoney(bill.getBrokenAmount())+" 元");
		// Outstanding is amount minus paid minus broken. The span below colours the amount and its
		// following space, but not the final "元".
		String weishou = "¥ " + StringUtils.formatMoney(bill.getAmount() - bill.getPaidAmount() - bill.getBrokenAmount());
	    SpannableString ss = new SpannableString(weishou+ " 元"); 
	    ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, weishou.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
		holder.weishou.setText(ss);
		return convertView;
	}
	
	public void setData(ArrayList<Bill> list) {
		bills.clear();
		bills.addAll(list);
		notifyDataSetChanged();
	}
	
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
		TextView huaizhangBtn;
		TextView shanchuBtn;
		TextView date;
		TextView des;
		ImageView statusIcon;
	}

}
