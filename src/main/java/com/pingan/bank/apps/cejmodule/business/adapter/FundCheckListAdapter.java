/*
 * Shows bill check entries as rows and sums the amounts of the ticked ones. Each row shows the
 * bill date and number, the formatted amounts with a "¥ " prefix, and the transaction type. A
 * checkbox background shows each entry's isCheck flag. getCollect reads the same flags and writes
 * the sum of paying_amount to tv_price. setData and getIsCheck replace the list reference, but
 * clearData and addData mutate whatever list is held at that moment.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailList;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FundCheckListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * After setData or getIsCheck this is the caller's list object, so a later clearData or
	 * addData changes the caller's data too.
	 */
	private ArrayList<FundCheckDetailList> entriesList;
	private TextView tv_price;
	/**
	 * Holds only the sum of checked entries, and getCollect rebuilds it from zero on each call.
	 */
	private BigDecimal totalBigDecimal;

	class ViewHolder {

		private TextView tv_date_no;
		private TextView tv_now_check;
		private TextView tv_has_check;
		private TextView tv_bill_price;
		private TextView tv_trans_type;
		private CheckBox checkBox;
		public TextView tv_pjinhuo_name;
	}

	public FundCheckListAdapter(Context context,ArrayList<FundCheckDetailList> entriesList) {
		this.entriesList = entriesList;
		mLayoutInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 判断下convertView是否为null
		if (convertView == null) {
			// 绑定item布局生成convertView
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.ce_ui_ben_dan_hxiao_item, null);
				holder.tv_date_no = (TextView) convertView
						.findViewById(R.id.tv_bendan_no);
				holder.tv_now_check = (TextView) convertView
						.findViewById(R.id.tv_now_check);
				holder.tv_has_check = (TextView) convertView
						.findViewById(R.id.tv_has_check);
				holder.tv_bill_price = (TextView) convertView
						.findViewById(R.id.tv_bill_price);
				holder.tv_trans_type = (TextView) convertView
						.findViewById(R.id.tv_daccount_value);
				holder.tv_pjinhuo_name = (TextView) convertView
						.findViewById(R.id.tv_pjinhuo_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.ischeckbox);

				convertView.setTag(holder);
		} else {
			// 取出
			holder = (ViewHolder) convertView.getTag();
		}
	    // 赋值
			holder.tv_date_no.setText(entriesList.get(position).getBill_date()
                    + " " + entriesList.get(position).getBill_no());
			
			String str_now = "¥ "
					+ StringUtils.getStringformatMoney(
							entriesList.get(position).getNow_check(), true);
			String str_has = "¥ "
					+ StringUtils.getStringformatMoney(
							entriesList.get(position).getHas_check(), true);
			String str_bill_price = "¥ "
					+ StringUtils.getStringformatMoney(
							entriesList.get(position).getBill_price(), true);
			// All four amounts go through the same formatter with a "¥ " prefix. paying_amount
			// goes into tv_now_check. now_check goes into the view held as tv_trans_type, which is
			// the tv_daccount_value id. bill_price goes into tv_bill_price.
			String str_paying_amount = "¥ "
					+ StringUtils.getStringformatMoney(
							entriesList.get(position).getPaying_amount(), true);
			holder.tv_bill_price.setText(str_bill_price);
			holder.tv_pjinhuo_name.setText(entriesList.get(position).getTrans_type()+":");
			holder.tv_now_check.setText(str_paying_amount);
			holder.tv_has_check.setText(str_has);
			holder.tv_trans_type.setText(str_now);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The tick is drawn as a background drawable set on every bind, so recycled rows show
			// the right state. To change it, update isCheck and notify the adapter.
			if (entriesList.get(position).isCheck()) {
				holder.checkBox.setBackgroundResource(R.drawable.ce_check_full);
				
			} else {
				holder.checkBox
						.setBackgroundResource(R.drawable.ce_check_empty);
				
			}
		
		return convertView;
	}

	/**
	 * Sums paying_amount over checked entries only, treating blank as zero. Checked 100.5, checked
	 * blank and unchecked 20 give "¥ 100.50", assuming the formatter shows two decimals, as the
	 * literal in the null branch suggests.
	 */
	public void getCollect() {
		totalBigDecimal = new BigDecimal("0");
		if (entriesList != null) {
			for (int i = 0; i < entriesList.size(); i++) {
				// 是否已勾选
				if (entriesList.get(i).isCheck()) {
					String quantity = entriesList.get(i).getPaying_amount();
					if (StringUtils.isEmpty(quantity)) {
						// 空值按0处理
						quantity = "0";
					}
					BigDecimal quantityDecimal = new BigDecimal(quantity);
					totalBigDecimal = totalBigDecimal.add(quantityDecimal);
				}
			}
                tv_price.setText("¥ "
                        + StringUtils.getStringformatMoney(totalBigDecimal.toString(), true));
            }else{
                tv_price.setText("¥ 0.00");
            }

	}

	public void setData(ArrayList<FundCheckDetailList> list) {
		if (list != null && list.size() > 0) {
			this.entriesList = list;
			notifyDataSetChanged();
		}
	}

	// 清除掉List中的所有元素
	public void clearData() {
		this.entriesList.clear();
		notifyDataSetChanged();
	}

	// 向List中添加list
	public void addData(ArrayList<FundCheckDetailList> list) {
		if (list != null && list.size() > 0) {
			this.entriesList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<FundCheckDetailList> getData() {
		return this.entriesList;
	}

	/**
	 * Behaves like setData: a non-empty list replaces the held reference and refreshes the view,
	 * and a null or empty list is ignored.
	 */
	public void getIsCheck(ArrayList<FundCheckDetailList> list) {
		if (list != null && list.size() > 0) {
			this.entriesList = list;
			notifyDataSetChanged();
		}
	}
}
