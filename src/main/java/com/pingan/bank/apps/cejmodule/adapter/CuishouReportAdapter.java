/*
 * Binds one ReminderReport per list row. getView inflates ce_ui_cuishou_report_item only when no
 * recycled view is offered, keeps its four TextViews in a ViewHolder stored as the view's tag, and
 * then fills them from the report at that position. The list, the inflater, the count and the item
 * lookup all come from ItemListAdapter, so each bind reads the caller's list directly.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 催收报告：每人一行，欠款笔数、最大欠款、最长欠款天数、催收次数和平均每笔催收次数。
 */
public class CuishouReportAdapter extends ItemListAdapter<ReminderReport> {

	public CuishouReportAdapter(Activity activity, List<ReminderReport> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_cuishou_report_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.maxNumber = (TextView) convertView.findViewById(R.id.ce_item_value);
			holder.owe = (TextView) convertView.findViewById(R.id.ce_item_desc);
			holder.remind = (TextView) convertView.findViewById(R.id.ce_item_desc2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReminderReport report = mList.get(position);
		String name = report.getUsername();
		// When the report's own username is empty, the name falls back to the referenced user's
		// username. Whichever value results is passed through StringUtils.nullToEmpty before
		// display, so a missing referUser still yields a row.
		if (StringUtils.isEmpty(name) && report.getReferUser() != null) {
			name = report.getReferUser().getUsername();
		}
		holder.name.setText(StringUtils.nullToEmpty(name));
		holder.maxNumber.setText("最大欠款 ¥ " + StringUtils.formatMoney(report.getMaxNumber()));
		holder.owe.setText("欠款 " + report.getOweNumber() + " 笔，最长 " + report.getMaxDays() + " 天");
		holder.remind.setText("已催收 " + report.getTotalRemindTimes() + " 次，平均每笔 " + report.getAverageRemindTimes() + " 次");
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView maxNumber;
		TextView owe;
		TextView remind;
	}
}
