/*
 * Binds each purchase order to a list row that shows the date joined with the bill number, the
 * system serial number, the formatted amount and the customer name. Row views are recycled through
 * the ViewHelp cache kept in each view's tag. The list passed to the constructor is held and is
 * replaced, appended to or cleared in place, and each of these calls notifyDataSetChanged.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseCustomer;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;

/**
 * 订单在线签署
 */
public class DKeHuQRenOnlineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PurchaseCustomer> purchaseCustomers;
	private Context context;

	public DKeHuQRenOnlineAdapter(Context context,ArrayList<PurchaseCustomer> toCommitOrderList) {

		// Holds the caller's list itself, so the data methods below change that caller's list as
		// well.
		this.purchaseCustomers = toCommitOrderList;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return purchaseCustomers.size();
	}

	@Override
	public Object getItem(int position) {
		return purchaseCustomers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelp viewHelp = null;
		// Child views are inflated and cached only for a new row; reused rows take them from the
		// tag.
		if (convertView == null) {
			viewHelp = new ViewHelp();
			convertView = inflater.inflate(
					R.layout.ce_ui_kehu_ren_online_item, null);

			viewHelp.tv_order_no = (TextView) convertView
					.findViewById(R.id.tv_order_no);// 订单号加时间
			viewHelp.tv_value_money = (TextView) convertView
					.findViewById(R.id.tv_value_money);// 总金额
			viewHelp.tv_kehu = (TextView) convertView.findViewById(R.id.tv_kehu);// 客户
			viewHelp.tv_value_liushui_hao = (TextView) convertView
					.findViewById(R.id.tv_value_liushui_hao);// 流水号

			convertView.setTag(viewHelp);
		} else {
			viewHelp = (ViewHelp) convertView.getTag();
		}

		String date = purchaseCustomers.get(position).getDate();
		String billno = purchaseCustomers.get(position).getBillno();
		// Joins date and bill number as date(billno), so a date D with bill B1 shows as D(B1). A
		// null part appears as the text null.
		viewHelp.tv_order_no.setText(date +"("+ billno+")");

		String amount = purchaseCustomers.get(position).getAmount();
		String xt_billno = purchaseCustomers.get(position).getXt_billno();
		viewHelp.tv_value_liushui_hao.setText(xt_billno);
		// The formatted amount is shown after a yuan sign and a space.
		amount = StringUtils.getStringformatMoney(amount,true);
		viewHelp.tv_value_money.setText("¥ " + amount);

		viewHelp.tv_kehu.setText(purchaseCustomers.get(position)
				.getCustomer_name());

		return convertView;
	}

	/**
	 * An empty list does empty the rows here, and the argument must not be null, since addAll
	 * would throw. Passing the very list the adapter holds also leaves it empty, because it is
	 * cleared before it is copied.
	 */
	public void setData(ArrayList<PurchaseCustomer> purchaseCustomers) {
		this.purchaseCustomers.clear();
		this.purchaseCustomers.addAll(purchaseCustomers);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current rows; the argument must not be null.
	 */
	public void addData(ArrayList<PurchaseCustomer> purchaseCustomers) {
		this.purchaseCustomers.addAll(purchaseCustomers);
		notifyDataSetChanged();

	}

	public void clearData() {
		this.purchaseCustomers.clear();
		notifyDataSetChanged();
	}

	private class ViewHelp {

		TextView tv_order_no;
		TextView tv_kehu;
		TextView tv_value_money;
		TextView tv_value_liushui_hao;
	}

}
