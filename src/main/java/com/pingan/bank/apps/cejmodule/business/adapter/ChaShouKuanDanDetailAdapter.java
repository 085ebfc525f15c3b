/*
 * Renders the account lines of one payment or receipt document. Each row labels the fund with 付 or
 * 收, depending on whether oper_type is "P". It shows the settlement account, the cost name, the
 * supplier account rewritten from "name/number" to "name(number)", and the formatted payment
 * amount. A remark button is greyed and inert when the description is empty; otherwise it turns
 * red and opens PAJujueStatusActivity with the description. Rows come from the list given to the
 * constructor, which setData, addData and clearData change in place.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 查收款单明细的适配器
 *
 */
public class ChaShouKuanDanDetailAdapter extends BaseAdapter {


	private LayoutInflater mLayoutInflater ;
	private List<FundPayMentDetailAccountsList> accouts_list ;
	private String oper_type;
	/**
	 * Public values that callers set and read directly; only totalBigDecimal also has a getter and
	 * setter.
	 */
	public BigDecimal totalBigDecimal;
	public BigDecimal yushouBigDecimal;
	private Context context;


	/**
	 * The Context must be an Activity, because the remark click casts it to apply the transition.
	 * The list is used as given, not copied.
	 */
	public ChaShouKuanDanDetailAdapter(Context context, List<FundPayMentDetailAccountsList> list,String oper_type) {
		this.accouts_list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.oper_type=oper_type;
		this.context=context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =mLayoutInflater.inflate(R.layout.ce_ui_cha_shoukandan_detail_item, null);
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
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		String type="";
		// Only "P" maps to 付; every other value maps to 收.
		if(oper_type.equals("P")){
			type="付";
		}else{
			type="收";
		}
		// With an empty description, the remark button is greyed and its listener cleared.
		// Clearing matters because a recycled row may still carry the listener from a row that had
		// a remark.
		if(accouts_list.get(position).getDescription().equals("")&&accouts_list.get(position).getDescription().isEmpty()){
			holder.tv_beizhu.setBackgroundResource(R.drawable.ce_tv_back_shape_gray);
			holder.tv_beizhu.setTextColor(context.getResources().getColor(R.color.ce_grey_cc));
			holder.tv_beizhu.setOnClickListener(null);
		}else {
			holder.tv_beizhu.setVisibility(View.VISIBLE);
			holder.tv_beizhu.setBackgroundResource(R.drawable.ce_tv_back_shape_red);
			holder.tv_beizhu.setTextColor(context.getResources().getColor(R.color.red));
			// The click looks up the description at tap time through the captured position. It
			// sends a fixed "备注" under the billno key.
			holder.tv_beizhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,PAJujueStatusActivity.class);
					intent.putExtra("billno","备注");
					intent.putExtra("description",accouts_list.get(position).getDescription());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}
			});
		}



		String str_payment=accouts_list.get(position).getAcct_payment();
		String fund_name = accouts_list.get(position).getFund_name();
		String str_accout = accouts_list.get(position).getAcct_name();
		String str_cost = accouts_list.get(position).getCost_name();
		String str_supplier = accouts_list.get(position).getSupplier_account_name();
		// Produces, for example, "收-Cash:" for a receipt line whose fund name is Cash.
		holder.tv_receipt_no.setText(type + "-"+fund_name+":");
		holder.tv_jiesuan_value.setText(str_accout);
		holder.tv_verification.setText(str_cost);
		// Splits at the first slash only: "Acme/01" shows "Acme(01)", and "A/B/C" shows "A(B/C)".
		// Text without a slash is shown as is.
		if (str_supplier.contains("/")) {
			String str=str_supplier.substring(0, str_supplier.indexOf("/"));
			String str2=str_supplier.substring(str_supplier.indexOf("/")+1, str_supplier.length());
			holder.tv_daccount_value.setText(str + "(" + str2+")");
		}else{
			holder.tv_daccount_value.setText(""+str_supplier);
		}

		// The payment amount goes through getStringformatMoney with the flag true before display.
		String str = StringUtils.getStringformatMoney(str_payment, true);

			holder.tv_receipt_name.setText(str);


		return convertView;
	}

	class ViewHolder {
		private TextView tv_receipt_name;
		private TextView tv_jiesuan_value;
		private TextView tv_verification;
		private TextView tv_daccount_value;
		private TextView tv_beizhu;
		private TextView tv_receipt_no;

	}

	/**
	 * A non-empty list replaces all rows; a null or empty list leaves them as they are.
	 */
	public void setData(ArrayList<FundPayMentDetailAccountsList> list) {
		if (list != null && list.size() > 0) {
			accouts_list.clear();
			accouts_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clearData(){
		accouts_list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends only non-empty lists, then redraws.
	 */
	public void addData(ArrayList<FundPayMentDetailAccountsList> list) {
		if (list != null && list.size() > 0) {
			accouts_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<FundPayMentDetailAccountsList> getData() {return accouts_list;}

	public BigDecimal getTotalBigDecimal() {
		return totalBigDecimal;
	}

	public void setTotalBigDecimal(BigDecimal totalBigDecimal) {
		this.totalBigDecimal = totalBigDecimal;
	}
}
