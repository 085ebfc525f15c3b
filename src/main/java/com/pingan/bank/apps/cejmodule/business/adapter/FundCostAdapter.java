/*
 * Shows one name per row for a list of fund cost type entries, and the field used depends on
 * fundtype. It reuses a shared choice-item layout and hides its extra parts when each row is
 * inflated. setData, clearData and addData change the list given to the constructor in place and
 * then refresh the view.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostTypeRseponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行费用的一览收
 * 
 * 
 */
public class FundCostAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FundCostTypeRseponse> costType;
	/**
	 * Picks the item field shown in every row, and the choice is fixed for this adapter's
	 * lifetime.
	 */
	private String fundtype;
	private LayoutInflater mLayoutInflater;

	public FundCostAdapter(Context context,
			ArrayList<FundCostTypeRseponse> costType, String fundtype) {
		super();
		this.context = context;
		this.costType = costType;
		this.fundtype = fundtype;
		mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return costType.size();
	}

	@Override
	public Object getItem(int position) {
		return costType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView name;
		private TextView code;
		private TextView tv_status;
		private TextView caifuCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 判断下convertView是否为null
		if (convertView == null) {
			// 绑定item布局生成convertView
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_gongyingshang_choose_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.gongyingshang);
			holder.caifuCode = (TextView) convertView
					.findViewById(R.id.cf_code);
			// The sub-views are hidden only at inflation, and since nothing makes them visible
			// again, recycled rows stay the same.
			convertView.findViewById(R.id.gys).setVisibility(View.GONE);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.findViewById(R.id.layout_gys_phone).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.layout_update)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.gys_arrow).setVisibility(View.GONE);
			convertView.findViewById(R.id.relative_cf_code).setVisibility(
					View.GONE);
			convertView.setTag(holder);
		} else {
			// 取出
			holder = (ViewHolder) convertView.getTag();
		}

		// "cost" shows payment_method, "query" shows fund_name, "unit" shows unit_type, and any
		// other value, for example "category", shows category_name.
		if (fundtype.equals("cost"))
			holder.name.setText(costType.get(position).getPayment_method());
		else if (fundtype.equals("query")) {
			holder.name.setText(costType.get(position).getFund_name());
		} else if (fundtype.equals("unit")) {
			holder.name.setText(costType.get(position).getUnit_type());
		} else {
			holder.name.setText(costType.get(position).getCategory_name());

		}

		return convertView;
	}

	public void setData(ArrayList<FundCostTypeRseponse> list) {
		// Null or empty input is ignored. Otherwise the held list is cleared and refilled, so the
		// caller's list object changes.
		if (list != null && list.size() > 0) {
			this.costType.clear();
			this.costType.addAll(list);
			notifyDataSetChanged();
		}
	}

	// 清除掉List中的所有元素
	public void clearData() {
		this.costType.clear();
		notifyDataSetChanged();
	}

	// 向List中添加list
	public void addData(ArrayList<FundCostTypeRseponse> list) {
		if (list != null && list.size() > 0) {
			this.costType.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<FundCostTypeRseponse> getData() {
		return this.costType;
	}
}
