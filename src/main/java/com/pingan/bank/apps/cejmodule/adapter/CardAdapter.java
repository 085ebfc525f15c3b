/*
 * Card list rows showing the bank, the account name with a masked number, and, in selection mode,
 * a checked or unchecked image. The image is chosen by comparing each row's position with
 * mSelectItem. setSelectItem only stores the index, so the caller must refresh the list to see the
 * change. maskCardNumber is package-visible and static so CardAdapter2 can reuse it.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 收款卡列表：银行、户名和尾号。选择模式下（默认）行尾显示勾选框，setSelectItem 标出选中的卡。
 */
public class CardAdapter extends ItemListAdapter<Card> {

	private boolean mShowCheck;
	/**
	 * -1 matches no position, so nothing is checked until an index is set.
	 */
	private int mSelectItem = -1;

	public CardAdapter(Activity activity, List<Card> list) {
		this(activity, list, true);
	}

	/**
	 * @param showCheck false 时只列出卡（卡管理），不显示勾选框
	 */
	public CardAdapter(Activity activity, List<Card> list, boolean showCheck) {
		super(activity, list);
		this.mShowCheck = showCheck;
	}

	/**
	 * 选中的数据下标，-1 为未选
	 */
	public void setSelectItem(int selectItem) {
		// Triggers no redraw; call notifyDataSetChanged afterward.
		this.mSelectItem = selectItem;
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
			holder.check = (ImageView) convertView.findViewById(R.id.ce_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Card card = mList.get(position);
		// The bank name is preferred; a null or empty name falls back to the bank code, and a null
		// code shows as empty.
		holder.bank.setText(StringUtils.isNotEmpty(card.getBankName()) ? card.getBankName() : StringUtils.nullToEmpty(card.getBankCode()));
		// Name and masked number are separated by two spaces; a null name with number
		// 6222020000001234 shows "  **** 1234".
		holder.account.setText(StringUtils.nullToEmpty(card.getAccountName()) + "  " + maskCardNumber(card.getAccountNumber()));
		// Hidden on every bind, because CardAdapter2 shows this field in the same layout.
		holder.status.setVisibility(View.GONE);
		if (mShowCheck) {
			holder.check.setVisibility(View.VISIBLE);
			// Set on every bind, since rows are recycled and the selected position can change.
			holder.check.setImageResource(position == mSelectItem
					? R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_check
					: R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_uncheck);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 只显示卡号后四位，如 6222020000001234 → **** 1234
	 */
	static String maskCardNumber(String number) {
		if (number == null) {
			return "";
		}
		// Numbers of four characters or fewer are returned whole, so "123" stays "123". Length
		// counts characters, so spaces or dashes count too.
		if (number.length() <= 4) {
			return number;
		}
		// Keeps the last four characters after a fixed mask.
		return "**** " + number.substring(number.length() - 4);
	}

	static class ViewHolder {
		TextView bank;
		TextView account;
		TextView status;
		ImageView check;
	}
}
