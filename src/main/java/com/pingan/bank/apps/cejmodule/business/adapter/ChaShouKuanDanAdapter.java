/*
 * Shows a list of FundPaymentInfo records. Each row has the amount, the verified amount and the
 * advance amount, each prefixed with "¥ " after money formatting, plus the date with the bill
 * number in parentheses and the customer name. The type string given at construction switches the
 * labels: "P" gives the 付款 and 预付 labels, and any other value gives 收款 and 预收. The adapter works
 * on the list passed in, and setData, addData and clearData change it in place before refreshing.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfo;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查收款单的适配器
 *
 */
public class ChaShouKuanDanAdapter extends BaseAdapter {


	private LayoutInflater mLayoutInflater ;
	private ArrayList<FundPaymentInfo> fund_list ;
	/**
	 * The default is always replaced by the constructor argument.
	 */
	private String type="R";//P表示付款，其他表示收款

	/**
	 * The list is kept by reference and must be non-null, since getCount reads its size.
	 */
	public ChaShouKuanDanAdapter(Context context, ArrayList<FundPaymentInfo> list, String type) {
		this.fund_list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return fund_list.size();
	}

	@Override
	public Object getItem(int position) {
		return fund_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Child views are looked up once per inflated row and reused through the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =mLayoutInflater.inflate(R.layout.ce_ui_cha_shoukandan_list, null);
			holder.tv_amout = (TextView) convertView.findViewById(R.id.tv_amout);
			holder.tv_verification = (TextView)convertView.findViewById(R.id.tv_c_after_verification);
			holder.tv_advance = (TextView) convertView.findViewById(R.id.tv_receive_advance);
			holder.tv_receipt_no = (TextView) convertView.findViewById(R.id.tv_receipt_no); 
			holder.tv_receipt_name = (TextView) convertView.findViewById(R.id.tv_receipt_name);
			holder.gongyingshang = (TextView) convertView.findViewById(R.id.gongyingshang);
			holder.tv_advance_text = (TextView) convertView.findViewById(R.id.tv_advance_text);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// All three amounts share one format: "¥ " followed by the value passed through
		// getStringformatMoney with the flag true.
		String str_amout = "¥ "+StringUtils.getStringformatMoney(fund_list.get(position).getAmout(), true);
		String str_hxamout = "¥ "+StringUtils.getStringformatMoney(fund_list.get(position).getHxamout(), true);
		String str_de_amount ="¥ "+ StringUtils.getStringformatMoney(fund_list.get(position).getDe_amount(), true);
		holder.tv_amout.setText(str_amout);
		holder.tv_verification.setText(str_hxamout);
		holder.tv_advance.setText(str_de_amount);
		// The header reads the date, then the bill number in parentheses; date D with bill B12
		// gives "D(B12)".
		holder.tv_receipt_no.setText(fund_list.get(position).getDate()+"("+fund_list.get(position).getBill_no()+")");
		holder.tv_receipt_name.setText(fund_list.get(position).getCustomer_name());

		// Only the exact text "P" selects payment labels. Anything else, including the default
		// "R", gives receipt labels.
		if (type.equals("P")) {
			holder.tv_advance_text.setText("预付:");
			holder.gongyingshang.setText("付款:");
		}else {
			holder.tv_advance_text.setText("预收:");
			holder.gongyingshang.setText("收款:");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_amout;
		private TextView tv_verification;
		private TextView tv_advance;
		private TextView tv_receipt_no;
		private TextView tv_receipt_name;
		private TextView gongyingshang;
		private TextView tv_advance_text;

	}

	/**
	 * Replaces the rows only when the new list is non-empty, then logs both sizes under the "wh"
	 * tag.
	 */
	public void setData(ArrayList<FundPaymentInfo> list) {
		if (list != null && list.size() > 0) {
			fund_list.clear();
			fund_list.addAll(list);
			notifyDataSetChanged();
			LogTool.d("wh","list:"+list.size()+";"+fund_list.size());
		}
	}

	public void clearData(){
		fund_list.clear();
		notifyDataSetChanged();
	}


	/**
	 * Appends only non-empty lists. The final log line runs on every call and reports 0 for a null
	 * list.
	 */
	public void addData(ArrayList<FundPaymentInfo> list) {
		if (list != null && list.size() > 0) {
			fund_list.addAll(list);
			notifyDataSetChanged();
			LogTool.d("wh","2list:"+list.size()+";"+fund_list.size());
		}
		LogTool.d("wh","3list:"+(list == null ? 0 : list.size())+";"+fund_list.size());
	}

	public List<FundPaymentInfo> getData() {return fund_list;}
}
