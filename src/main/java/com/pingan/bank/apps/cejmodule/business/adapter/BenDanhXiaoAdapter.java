/*
 * List adapter with one row per payment detail entry. Each row shows the bill date and bill
 * number, then the now-check, has-check, bill price and cancel amounts, each formatted as money
 * with a "¥ " prefix. The adapter works directly on the list handed to its constructor: setData
 * replaces its contents, addData appends to it, clearData empties it, and each then notifies the
 * list view to redraw.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailEntriesList;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BenDanhXiaoAdapter extends BaseAdapter{
	private ArrayList<FundPayMentDetailEntriesList> entriesList;
	private  LayoutInflater mLayoutInflater;
	
	/**
	 * The list is stored, not copied, so later changes alter the caller's list too. It must be
	 * non-null, because getCount calls size on it.
	 */
	public BenDanhXiaoAdapter(Context context,ArrayList<FundPayMentDetailEntriesList> entriesList){
		this.entriesList = entriesList;
		mLayoutInflater=LayoutInflater.from(context);;
	}
	
	@Override
	public int getCount() {
		return entriesList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return entriesList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row view; a recycled view brings its
		// cached ViewHolder in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_ben_dan_hxiao_item,null);
			holder.tv_date_no = (TextView)convertView.findViewById(R.id.tv_bendan_no);
			holder.tv_now_check = (TextView) convertView.findViewById(R.id.tv_now_check);
			holder.tv_has_check = (TextView) convertView.findViewById(R.id.tv_has_check);
			holder.tv_bill_price = (TextView) convertView.findViewById(R.id.tv_bill_price);
			// This field is bound to tv_daccount_value and shows the cancel amount, not a type.
			holder.tv_trans_type = (TextView) convertView.findViewById(R.id.tv_daccount_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Date and number are joined by one space, so date D and number N show as "D N".
		holder.tv_date_no.setText(entriesList.get(position).getBill_date()+" "+entriesList.get(position).getBill_no());
		String str_now = "¥ "+StringUtils.getStringformatMoney(entriesList.get(position).getNow_check(), true);
		String str_has = "¥ "+StringUtils.getStringformatMoney(entriesList.get(position).getHas_check(), true);
		String str_bill_price = "¥ "+StringUtils.getStringformatMoney(entriesList.get(position).getBill_price(), true);
		String str_cancel_amt = "¥ "+StringUtils.getStringformatMoney(entriesList.get(position).getCancel_amt(), true);
		holder.tv_now_check.setText(str_now);
		holder.tv_has_check.setText(str_has);
		holder.tv_bill_price.setText(str_bill_price);
		holder.tv_trans_type.setText(str_cancel_amt);
		return convertView;
	}
    public void setData(ArrayList<FundPayMentDetailEntriesList> detailEntriesLists){
    	// Null or empty input is ignored and the old rows stay; use clearData to empty the list.
    	if(detailEntriesLists != null&& detailEntriesLists.size() > 0){
    		entriesList.clear();
    		entriesList.addAll(detailEntriesLists);
    		this.notifyDataSetChanged();
    	}
	}
	public void clearData(){
		this.entriesList.clear();
		this.notifyDataSetChanged();
	}
	
	public void addData(ArrayList<FundPayMentDetailEntriesList> detailEntriesLists){
		if(detailEntriesLists  != null && detailEntriesLists.size() > 0){
			this.entriesList.addAll(detailEntriesLists);
			this.notifyDataSetChanged();
		}
	}
	public List<FundPayMentDetailEntriesList> getData(){
		return entriesList;
	}
	
    class ViewHolder{
		private TextView tv_date_no;
		private TextView tv_now_check;
		private TextView tv_has_check;
		private TextView tv_bill_price;
		private TextView tv_trans_type;
	}
	
}
