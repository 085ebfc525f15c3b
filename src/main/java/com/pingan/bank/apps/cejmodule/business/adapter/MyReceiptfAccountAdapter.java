/*
 * Shows the user's receipt bank accounts, one row per OtherReceiptPayAccount. Each row always
 * shows the account name and bank account number, plus an opening-bank row and an account-type row
 * only when those fields are non-empty. Rows are reused through a ViewHolder kept in the view tag.
 * Visibility is set on both branches, so a recycled row never keeps a section from its previous
 * account. setData, addData and clearData change the constructor's list in place and call
 * notifyDataSetChanged, and getData returns that list.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收款账户列表
 */
public class MyReceiptfAccountAdapter extends BaseAdapter {
	private ArrayList<OtherReceiptPayAccount> receiptAccounts;
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept only for getBankType below, which takes the context to build the account-type text.
	 */
	private Context context;
	
	public MyReceiptfAccountAdapter(Context context, ArrayList<OtherReceiptPayAccount> receiptAccounts) {
		this.receiptAccounts = receiptAccounts;
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}
 
	@Override
	public int getCount() {
		return receiptAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return receiptAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.ce_ui_my_receipt_account_item, null);
			viewHolder.tv_account_name = (TextView) view.findViewById(R.id.tv_account_name);
			viewHolder.tv_bank_account = (TextView) view.findViewById(R.id.tv_bank_account);
			viewHolder.tv_deposit_bank = (TextView) view.findViewById(R.id.tv_deposit_bank);
			viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			viewHolder.r_kaihuhang = (RelativeLayout) view.findViewById(R.id.r_kaihuhang);
			viewHolder.r_zhanghuleixing = (RelativeLayout) view.findViewById(R.id.r_zhanghuleixing);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_account_name.setText(receiptAccounts.get(position).getName());
		viewHolder.tv_bank_account.setText(receiptAccounts.get(position).getBank_no());
		// TextUtils.isEmpty treats null and "" alike, so either one hides the whole opening-bank
		// row rather than showing an empty label. The old text stays in tv_deposit_bank but is not
		// visible.
		if(TextUtils.isEmpty(receiptAccounts.get(position).getBank_name())){
			viewHolder.r_kaihuhang.setVisibility(View.GONE);
		}else{
			viewHolder.r_kaihuhang.setVisibility(View.VISIBLE);
			viewHolder.tv_deposit_bank.setText(receiptAccounts.get(position).getBank_name());
		}
		
		if(TextUtils.isEmpty(receiptAccounts.get(position).getBank_type())){
			viewHolder.r_zhanghuleixing.setVisibility(View.GONE);
		}else{
			// The raw type code is not shown directly; StringUtils.getBankType turns it into the
			// display text.
			String type = receiptAccounts.get(position).getBank_type();
			viewHolder.tv_type.setText(StringUtils.getBankType(type,context));
			viewHolder.r_zhanghuleixing.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	class ViewHolder {
		private TextView tv_account_name;
		private TextView tv_bank_account;
		private TextView tv_deposit_bank;
		private TextView tv_type;
		private RelativeLayout r_kaihuhang;
		private RelativeLayout r_zhanghuleixing;
	}

	/**
	 * Only non-null, non-empty input replaces the rows; otherwise nothing changes and no refresh
	 * happens.
	 */
	public void setData(ArrayList<OtherReceiptPayAccount> data) {
		if (data != null && data.size() > 0) {
			receiptAccounts.clear();
			receiptAccounts.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		receiptAccounts.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Adds the new accounts after the existing ones under the same non-null, non-empty rule as
	 * setData.
	 */
	public void addData(ArrayList<OtherReceiptPayAccount> data) {
		if (data != null && data.size() > 0) {
			receiptAccounts.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public List<OtherReceiptPayAccount> getData(){
		return receiptAccounts;
	}
}
