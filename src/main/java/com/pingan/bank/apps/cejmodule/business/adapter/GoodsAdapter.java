/*
 * Binds StorageInfo items to list rows showing the name with an optional "/spustr" suffix, the
 * product number and the quantity. Each row's holder carries its own wrap flag, which taps on the
 * spm area flip, and the data methods change the constructor's list in place and then refresh.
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
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	
	private Context context;
	private List<StorageInfo> storageInfos;
	private LayoutInflater mLayoutInflater;

	public GoodsAdapter(Context context, List<StorageInfo> storageInfos) {
		this.context = context;
		this.storageInfos = storageInfos;
		this.mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return storageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return storageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only when no recycled row is passed in; otherwise the
		// holder in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_shangpin_choose_item, null);
	
			holder.name = (TextView) convertView.findViewById(R.id.shangpinming);
			holder.tv_guige = (TextView) convertView.findViewById(R.id.tv_guige);
			holder.spm = (RelativeLayout) convertView.findViewById(R.id.spm);
			holder.tv_goods_quantity = (TextView) convertView.findViewById(R.id.tv_goods_quantity);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set again on every bind. The single-line flag belongs to the row's holder, and
		// notifyDataSetChanged rebinds the visible rows.
		holder.spm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag starts false, so the first tap calls setSingleLine(false) and the name
				// wraps. The flag then becomes true, and the next tap makes the name single-line.
				holder.name.setSingleLine(holder.isShowProductDesc);
				holder.isShowProductDesc = !holder.isShowProductDesc;
				notifyDataSetChanged();
			}
		});

		
		String spustr = storageInfos.get(position).getSpustr();
		// For example, name "Tea" with spustr "500g" shows "Tea/500g"; with an empty spustr it
		// shows just "Tea".
		if(StringUtils.isNotEmpty(spustr)){
			spustr = "/"+spustr;
		}else{
			spustr = "";
		}
		
		holder.name.setText(
				storageInfos.get(position).getName() + spustr
				);
		holder.tv_guige.setText(storageInfos.get(position).getProduct_no());
		String quantity = storageInfos.get(position).getQuantity();
		// An empty quantity is shown as "0" rather than a blank.
		holder.tv_goods_quantity.setText(StringUtils.isNotEmpty(quantity) ? quantity : "0");
		return convertView;
	}
	
	
	class ViewHolder {
        private TextView name;
        private TextView tv_guige;
        private RelativeLayout spm;
        private TextView tv_goods_quantity;
        private boolean isShowProductDesc = false;
        
    }
	
	public void clearData() {
		storageInfos.clear();
		this.notifyDataSetChanged();
	}
	
	public void setData(List<StorageInfo> resultExchanges) {
		// Null or empty input is ignored, leaving the current rows; clearData empties the list.
		if (resultExchanges != null && resultExchanges.size() > 0) {
			storageInfos.clear();
			storageInfos.addAll(resultExchanges);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends after the existing rows, with the same null and empty guard as setData.
	 */
	public void addData(List<StorageInfo> resultExchanges) {
		if (resultExchanges != null && resultExchanges.size() > 0) {
			storageInfos.addAll(resultExchanges);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<StorageInfo> getData() {
		return storageInfos;
	}
}
