/*
 * Renders each CreditInfoPayload as a row of name, credit amount and rule text. Row views are
 * reused through a ViewHolder kept in the view's tag, and the data comes from ItemListAdapter's
 * mList.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.CreditInfoPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 积分规则：名称、积分值和规则说明。
 */
public class JifenRuleAdapter extends ItemListAdapter<CreditInfoPayload> {

	public JifenRuleAdapter(Activity activity, List<CreditInfoPayload> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_jifen_rule_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.amount = (TextView) convertView.findViewById(R.id.ce_item_value);
			holder.rule = (TextView) convertView.findViewById(R.id.ce_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreditInfoPayload item = mList.get(position);
		holder.name.setText(StringUtils.nullToEmpty(item.getCredit_name()));
		// The " 积分" suffix is added only to a non-empty amount; otherwise the view is set to "",
		// which also wipes text from a recycled row. For example, amount "20" shows as "20 积分".
		holder.amount.setText(StringUtils.isNotEmpty(item.getCredit_amount()) ? item.getCredit_amount() + " 积分" : "");
		holder.rule.setText(StringUtils.nullToEmpty(item.getCredit_rule()));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView amount;
		TextView rule;
	}
}
