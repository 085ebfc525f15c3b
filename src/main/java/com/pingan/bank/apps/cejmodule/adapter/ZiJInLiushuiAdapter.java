/*
 * Holds CashFlow entries for a cash-flow list in a list the adapter owns. setData replaces its
 * contents, addData appends to them and clearData empties them. Each of these calls
 * notifyDataSetChanged so the attached list redraws. getView inflates the item layout or reuses a
 * row, tagging new rows with a ViewHolder.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.CashFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 资金流水列表适配器
 */
public class ZiJInLiushuiAdapter extends BaseAdapter
{

	Context mContext;

	LayoutInflater mLayoutInflater;
	
	/**
	 * Owned by the adapter. setData and addData copy element references into it, so later changes
	 * to the caller's list do not alter what is shown.
	 */
	ArrayList<CashFlow> cashFlows = new ArrayList<CashFlow>();

	class ViewHolder
	{
		TextView date;
		TextView money;
	}
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	public ZiJInLiushuiAdapter(Context context)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount()
	{
		return cashFlows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cashFlows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			holder = new ViewHolder();
			
			view = mLayoutInflater.inflate(R.layout.ce_ui_zijinliushui_item, null);
			
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}

		return view;
	}
	
	public void setData(ArrayList<CashFlow>cashFlows){
		// Clears first so setData replaces the contents rather than appending to them.
		this.cashFlows.clear();
		this.cashFlows.addAll(cashFlows);
		notifyDataSetChanged();
	}

	public void addData(ArrayList<CashFlow>cashFlows){
		// Appends after the existing entries, for example when a further page of results arrives.
		this.cashFlows.addAll(cashFlows);
		notifyDataSetChanged();
	}

	public void clearData(){
		cashFlows.clear();
		notifyDataSetChanged();
	}
	
}
