/*
 * Payer account rows in the card layout with the check image hidden. The bank name is looked up
 * from the bank code through StorageBaseCodeHelper, falling back to the raw code. The account line
 * reuses CardAdapter.maskCardNumber, and the status label comes from PayerCardStatus. VERIFIED is
 * shown in green, and every other status, including null, in grey.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardItem;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardStatus;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 付款人账号列表：银行、户名和尾号，以及实名认证状态（只有“已认证”的卡可选）。
 */
public class CardAdapter2 extends ItemListAdapter<PayerCardItem> {

	/**
	 * Kept to read the status colors from resources.
	 */
	private Activity mActivity;

	public CardAdapter2(Activity activity, List<PayerCardItem> list) {
		super(activity, list);
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_card_item, null);
			holder = new ViewHolder();
			holder.bank = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.account = (TextView) convertView.findViewById(R.id.ce_item_desc);
			holder.status = (TextView) convertView.findViewById(R.id.ce_item_value);
			// Hidden once, at inflation; nothing shows it again on recycled rows.
			convertView.findViewById(R.id.ce_item_check).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayerCardItem item = mList.get(position);
		String bankName = StorageBaseCodeHelper.getNameByCodeForBank(item.getBank_code());
		holder.bank.setText(StringUtils.isNotEmpty(bankName) ? bankName : StringUtils.nullToEmpty(item.getBank_code()));
		holder.account.setText(StringUtils.nullToEmpty(item.getAcct_name()) + "  " + CardAdapter.maskCardNumber(item.getAcct_no()));
		// Made visible on every bind, since the same layout hides it in CardAdapter.
		holder.status.setVisibility(View.VISIBLE);
		holder.status.setText(getStatusText(item.getStatus()));
		holder.status.setTextColor(mActivity.getResources().getColor(
				item.getStatus() == PayerCardStatus.VERIFIED ? R.color.ce_text_green : R.color.ce_grey_66));
		return convertView;
	}

	private String getStatusText(PayerCardStatus status) {
		// Null is handled before the switch, because switching on a null enum throws
		// NullPointerException.
		if (status == null) {
			return "未知";
		}
		switch (status) {
		case NEW:
			return "未审核";
		case PENDING:
			return "待审核";
		case VERIFIED:
			return "已认证";
		case FAILED:
			return "停用";
		// Covers any other constant of the enum.
		default:
			return "未知";
		}
	}

	static class ViewHolder {
		TextView bank;
		TextView account;
		TextView status;
	}
}
