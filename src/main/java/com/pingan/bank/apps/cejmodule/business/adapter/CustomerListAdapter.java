/*
 * Shows customers as list rows with their name, finance number, customer number and a status text.
 * Each row has three tap targets: the name area switches the name between one line and wrapped
 * text, the phone area places a call or warns that no number exists, and the edit area opens the
 * statements screen for customers. The wrap state is held in two adapter fields shared by all
 * rows. A tap changes those fields and calls notifyDataSetChanged, and getView applies them again
 * on every bind. The list given to the constructor is kept and changed in place by the data
 * methods.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Customer;
import com.pingan.bank.apps.cejmodule.business.ui.PAStatementsActivity;
import com.pingan.bank.apps.cejmodule.constant.MyBusinessType;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 */
public class CustomerListAdapter extends BaseAdapter {

	private ArrayList<Customer> customers;
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * This is one flag for the whole adapter, not one per row. It applies only to the row at
	 * expandedPosition; a tap on another row's name moves it there and starts it again.
	 */
	private boolean isShowProductDesc = false;
	/**
	 * -1 matches no position, so no row starts out wrapped.
	 */
	private int expandedPosition = -1;

	/**
	 * Keeps the caller's list itself, so setData, addData and clearData also change that caller's
	 * list.
	 */
	public CustomerListAdapter(Context context, ArrayList<Customer> customers) {
		this.context = context;
		this.customers = customers;
		this.mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled. A new row inflates the layout once and caches its child views in the
		// tag, and a reused row only reads that cache.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_gongyingshang_choose_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.gongyingshang);
			viewHolder.caifuCode = (TextView) convertView
					.findViewById(R.id.cf_code);

			viewHolder.code = (TextView) convertView.findViewById(R.id.gys_code);

			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);

			viewHolder.gys = (RelativeLayout) convertView.findViewById(R.id.gys);

			viewHolder.layout_gys_phone = (RelativeLayout) convertView
					.findViewById(R.id.layout_gys_phone);

			viewHolder.layout_update = (LinearLayout) convertView
					.findViewById(R.id.layout_update);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(customers.get(position).getCustomer_name());
		String finance_no = customers.get(position).getFinance_no();
		viewHolder.caifuCode.setText(finance_no);

		viewHolder.code.setText(customers.get(position).getCustomer_no());

		viewHolder.tv_status.setText(getStatus(customers.get(position)
				.getStatus(), finance_no));
		
		final ViewHolder clickHolder = viewHolder;
		final int clickPosition = position;
		// Only the row that is both expanded and flagged wraps, so a recycled view from a wrapped
		// row is set back to one line.
		viewHolder.name.setSingleLine(!(isShowProductDesc && expandedPosition == position));
		viewHolder.gys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with nothing expanded, tapping row 3 sets expandedPosition to 3 and the
				// flag to false, wraps the name, then flips the flag to true, so the rebind keeps
				// row 3 wrapped. A second tap on row 3 sets one line and flips the flag back to
				// false. Tapping row 5 instead moves the expansion there, and row 3 returns to one
				// line on rebind.
				if (expandedPosition != clickPosition) {
					expandedPosition = clickPosition;
					isShowProductDesc = false;
				}
				clickHolder.name
						.setSingleLine(isShowProductDesc);
				
				isShowProductDesc = !isShowProductDesc;
				notifyDataSetChanged();
				
			}
		});

		// 电话按钮
		final String phone = customers.get(position).getPhone();
		viewHolder.layout_gys_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the phone number captured when this row was bound. The CALL action dials
				// directly and needs the app to hold the call-phone permission.
				if (StringUtils.isNotEmpty(phone)) {
					Intent phone_intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + phone));
					context.startActivity(phone_intent);
				} else {
					Utils.showDialog(context, null, "该客户没有输入联系电话，无法拨打电话。",
							"确定", null, null);
				}
			}
		});
		//修改
		viewHolder.layout_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PAStatementsActivity.class);
				intent.putExtra("statements", MyBusinessType.KEHU.getValue());
				// The context must be an Activity, because the next step casts it to set the
				// transition animation.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, created once per inflated layout and stored in that row's tag.
	 */
	class ViewHolder {
		private TextView name;
		private TextView caifuCode;
		private RelativeLayout gys;
		private TextView code;
		private TextView tv_status;
		private RelativeLayout layout_gys_phone;
		private LinearLayout layout_update;//修改，更新
	}

	public void setData(ArrayList<Customer> datas) {
		// A null or empty list is ignored and the current rows stay; clearData is the way to empty
		// the list.
		if (datas != null && datas.size() > 0) {
			customers.clear();
			customers.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		customers.clear();
		notifyDataSetChanged();

	}

	public void addData(ArrayList<Customer> datas) {
		if (datas != null && datas.size() > 0) {
			customers.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the held list, not a copy; edits to it show only after notifyDataSetChanged.
	 */
	public List<Customer> getData() {
		return customers;
	}

	/**
	 * Maps the status code to row text. A code of 0 gives an empty string when a finance number
	 * exists and a missing-number warning otherwise. Codes 1 and 2 give fixed labels. Any other
	 * code falls through to the empty string.
	 */
	private String getStatus(int status, String fortune_num) {
		String re = "";
		switch (status) {
		case 0:
			if (StringUtils.isNotEmpty(fortune_num)) {
				re = "";
			} else {
				re = "缺少财富号";
			}
		
			break;
		case 1:
			re = "双方已绑定";
			
			break;
		case 2:
			re = "已拒绝";
			break;
		}
		return re;
	}

}
