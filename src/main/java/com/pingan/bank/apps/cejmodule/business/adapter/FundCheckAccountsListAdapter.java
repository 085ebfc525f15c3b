/*
 * Binds fund payment account entries to list rows and keeps two running totals in step with them.
 * Each row shows a direction prefix taken from oper_type, the fund name, account, cost and
 * supplier names, and the formatted payment. A non-empty description makes its row's remark view
 * clickable, which opens PAJujueStatusActivity. When func is "A", getCollect runs on every getView
 * and on clearData. It sums the payments into tv_payment and a filtered subset into tv_yushou,
 * then saves the tv_yushou text to SharedPreferences. setData, clearData and addData all change
 * the list given to the constructor in place, so the caller sees the same changes.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailAccountsList;
import com.pingan.bank.apps.cejmodule.business.ui.PAJujueStatusActivity;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FundCheckAccountsListAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list by reference, and setData, clearData and addData
	 * mutate it in place instead of replacing it.
	 */
	private List<FundPayMentDetailAccountsList> accouts_list;
	private LayoutInflater mLayoutInflater;
	/**
	 * These stay null until getCollect first runs, which resets both to zero and then adds up the
	 * whole list.
	 */
	public BigDecimal totalBigDecimal;
	public BigDecimal yushouBigDecimal;
	// "P" 表示付款，其余表示收款
	private String oper_type;
	private Context context;

	/**
	 * These are summary views outside the rows, written only by getCollect.
	 */
	private TextView tv_payment, tv_yushou;
	/**
	 * Only the value "A" turns on the total recalculation in getView and clearData.
	 */
	private String func;
	private SharedPreferences sp;

	public FundCheckAccountsListAdapter(Context context,
			List<FundPayMentDetailAccountsList> accountsList, String oper_type,
			TextView tv_payment, TextView tv_yushou, String func,
			SharedPreferences sp) {
		super();
		this.accouts_list = accountsList;
		mLayoutInflater = LayoutInflater.from(context);
		this.oper_type = oper_type;
		this.context = context;
		this.tv_payment = tv_payment;
		this.tv_yushou = tv_yushou;
		this.func = func;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		return accouts_list.size();
	}

	@Override
	public Object getItem(int position) {
		return accouts_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tv_beizhu;
		private TextView tv_receipt_name;
		private TextView tv_jiesuan_value;
		private TextView tv_verification;
		private TextView tv_daccount_value;
		private TextView tv_receipt_no;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new view is inflated only when no recycled one is given, and its child views are
		// cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_cha_shoukandan_detail_item, null);

			holder.tv_receipt_name = (TextView) convertView
					.findViewById(R.id.tv_receipt_name);
			holder.tv_jiesuan_value = (TextView) convertView
					.findViewById(R.id.tv_jiesuan_value);
			holder.tv_verification = (TextView) convertView
					.findViewById(R.id.tv_cverification);
			holder.tv_daccount_value = (TextView) convertView
					.findViewById(R.id.tv_daccount_value);
			holder.tv_beizhu = (TextView) convertView
					.findViewById(R.id.tv_beizhu);
			holder.tv_receipt_no = (TextView) convertView
					.findViewById(R.id.tv_receipt_no);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = "";
		if (oper_type.equals("P")) {
			type = "付";
		} else {
			type = "收";
		}
		
		holder.tv_beizhu.setVisibility(View.VISIBLE);

		// 备注
		if (accouts_list.get(position).getDescription().equals("")
				&& accouts_list.get(position).getDescription().isEmpty()) {
			holder.tv_beizhu
					.setBackgroundResource(R.drawable.ce_tv_back_shape_gray);
			holder.tv_beizhu.setTextColor(context.getResources().getColor(
					R.color.ce_grey_cc));
			holder.tv_beizhu.setOnClickListener(null);
		} else {
			holder.tv_beizhu
					.setBackgroundResource(R.drawable.ce_tv_back_shape_red);
			holder.tv_beizhu.setTextColor(context.getResources().getColor(
					R.color.red));
			// The position is captured as final, so the click opens the description of the row
			// that was bound. The cast means the context must be an Activity.
			holder.tv_beizhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PAJujueStatusActivity.class);
					intent.putExtra("billno", "备注");
					intent.putExtra("description", accouts_list.get(position)
							.getDescription());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.ce_anim_activity_out,
							R.anim.ce_anim_activity_in);
				}
			});
		}

		// 累加
		if (func.equals("A")) {
			getCollect();
		}
		String str_payment = accouts_list.get(position).getAcct_payment();
		String fund_name = accouts_list.get(position).getFund_name();
		String str_accout = accouts_list.get(position).getAcct_name();
		String str_cost = accouts_list.get(position).getCost_name();
		String str_supplier = accouts_list.get(position)
				.getSupplier_account_name();

		holder.tv_receipt_no.setText(type + "-" + fund_name + ":");
		holder.tv_jiesuan_value.setText(str_accout);
		holder.tv_verification.setText(str_cost);
		// The supplier text is split at the first slash, so "A/B/C" is shown as "A(B/C)". Text
		// with no slash is shown unchanged.
		if (str_supplier.contains("/")) {
			String str = str_supplier.substring(0, str_supplier.indexOf("/"));
			String str2 = str_supplier.substring(
					str_supplier.indexOf("/") + 1, str_supplier.length());
			holder.tv_daccount_value.setText(str + "(" + str2 + ")");
		} else {
			holder.tv_daccount_value.setText("" + str_supplier);
		}
		String str = StringUtils.getStringformatMoney(str_payment, true);
		holder.tv_receipt_name.setText(str);
		return convertView;
	}

	public void setData(ArrayList<FundPayMentDetailAccountsList> list) {
		// A null or empty argument is ignored and the old rows stay, so clearData is the only way
		// to empty the list.
		if (list != null && list.size() > 0) {
			this.accouts_list.clear();
			this.accouts_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	// 清除掉List中的所有元素
	public void clearData() {
		this.accouts_list.clear();
		// With "A", clearing the list goes through getCollect on an empty list, which shows the
		// formatted zero totals and saves them.
		if (func.equals("A")) {
			getCollect();
		}
		notifyDataSetChanged();
	}

	// 向List中添加list
	public void addData(ArrayList<FundPayMentDetailAccountsList> list) {
		if (list != null && list.size() > 0) {
			this.accouts_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<FundPayMentDetailAccountsList> getData() {
		return this.accouts_list;
	}

	/**
	 * Adds every acct_payment into totalBigDecimal, treating blank as zero. yushouBigDecimal
	 * counts only some fund names. With "P", entries 运费 10, 手续费 5 and 货款 blank give a total of 15
	 * and yushou of 10. Otherwise only 货款 and 退款 count. A value that is not a number makes new
	 * BigDecimal throw NumberFormatException.
	 */
	public void getCollect() {
		totalBigDecimal = new BigDecimal("0");
		yushouBigDecimal = new BigDecimal("0");
		if (accouts_list != null) {
			for (int i = 0; i < accouts_list.size(); i++) {

				String quantity = accouts_list.get(i).getAcct_payment();

				if (StringUtils.isEmpty(quantity)) {
					// 空值按0处理
					quantity = "0";
				}

				BigDecimal quantityDecimal = new BigDecimal(quantity);
				totalBigDecimal = totalBigDecimal.add(quantityDecimal);

				// 付款，取运费，货款，退款
				String payment = accouts_list.get(i).getAcct_payment();
				if (StringUtils.isEmpty(payment)) {
					payment = "0";
				}
				String fundName = accouts_list.get(i).getFund_name();

				// The tag "2" is set on tv_yushou whenever a counted fund name matches, and
				// getCollect never clears it here.
				if (oper_type.equals("P")) {
					if (!fundName.equals("运费") && !fundName.equals("货款")
							&& !fundName.equals("退款")) {
						payment = "0";
					} else {
						tv_yushou.setTag("2");
					}

				} else {
					if (!fundName.equals("货款") && !fundName.equals("退款")) {
						payment = "0";
					} else {
						tv_yushou.setTag("2");
					}
				}

				BigDecimal yushouDecimal = new BigDecimal(payment);
				yushouBigDecimal = yushouBigDecimal.add(yushouDecimal);
			}
            tv_payment.setText(StringUtils.getStringformatMoney(totalBigDecimal.toString(), true));
            
           tv_yushou.setText(StringUtils.getStringformatMoney(yushouBigDecimal.toString(), true));
            }else{
                tv_payment.setText("0.00");
                tv_yushou.setText("0.00");
            }
		// 记录累加后的金额
		 sp.edit().putString("tvyu", tv_yushou.getText().toString()).commit();
		 }

	public BigDecimal getTotalBigDecimal() {
		return totalBigDecimal;
	}

	public void setTotalBigDecimal(BigDecimal totalBigDecimal) {
		this.totalBigDecimal = totalBigDecimal;
	}

}
