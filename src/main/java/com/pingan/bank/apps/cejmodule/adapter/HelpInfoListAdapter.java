/*
 * Lists HelpInfoItem entries as single-text rows. The recycled view's tag holds the title TextView
 * itself instead of a holder object, because the row binds only that one view.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.HelpInfoItem;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 使用帮助列表：每行显示帮助标题，点开看正文。
 */
public class HelpInfoListAdapter extends ItemListAdapter<HelpInfoItem> {

	public HelpInfoListAdapter(Activity activity, List<HelpInfoItem> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_text_list_item, null);
			title = (TextView) convertView.findViewById(R.id.ce_item_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		HelpInfoItem item = mList.get(position);
		// 没有标题时用正文开头代替
		String text = item.getHelp_title();
		if (StringUtils.isEmpty(text)) {
			text = item.getHelp_content();
		}
		// If the fallback content is also null, the view is set to an empty string, which clears
		// text left over from a recycled row.
		title.setText(text == null ? "" : text);
		return convertView;
	}
}
