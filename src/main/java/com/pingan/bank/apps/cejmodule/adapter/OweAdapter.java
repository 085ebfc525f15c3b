/*
 * Binds each BillSummary to a row with the counterpart's avatar, name and outstanding amount.
 * getView computes the amount and colours it by whether it is zero. It then either hands the photo
 * path to the shared Imageloader or sets a default drawable. The Activity is kept for colour
 * lookup and image loading, and the caller's list is read directly for the count and the items.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.Imageloader;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.List;

/**
 * 谁欠我钱（应收）列表：头像、姓名和未收回金额（欠款 − 已收 − 坏账）。
 */
public class OweAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<BillSummary> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Obtained once per adapter through Imageloader.getInstance and reused for every row.
	 */
	private Imageloader imageLoader;

	public OweAdapter(Activity activity, List<BillSummary> list) {
		this.mActivity = activity;
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(activity);
		imageLoader = Imageloader.getInstance(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BillSummary getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_owe_item, null);
			holder = new ViewHolder();
			holder.icon = (RoundAngleImageView) convertView.findViewById(R.id.ce_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.money = (TextView) convertView.findViewById(R.id.ce_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillSummary bean = mList.get(position);
		holder.name.setText(bean.getReferUser() == null ? "" : StringUtils.nullToEmpty(bean.getReferUser().getUsername()));

		// For example, owed 500, received 300 and written off 50 gives 150. A fully settled bill
		// gives 0, and the comparison below turns that zero into the grey colour.
		double money = bean.getOutAmount() - bean.getOutBackAmount() - bean.getOutBrokenAmount();
		holder.money.setText("¥ " + StringUtils.formatMoney(money));
		// 已结清显示灰色，仍有欠款显示橙色
		if (BigDecimalUtils.compareTo(Double.valueOf(money), Double.valueOf(0)) == 0) {
			holder.money.setTextColor(mActivity.getResources().getColor(R.color.ce_grey_66));
		} else {
			holder.money.setTextColor(mActivity.getResources().getColor(R.color.ce_text_orange));
		}

		String photoPath = bean.getReferUser() == null ? null : bean.getReferUser().getPhotoPath();
		// Every bind overwrites the tag with this row's path, including null, so a recycled icon
		// does not keep the previous row's path.
		holder.icon.setTag(photoPath);
		if (photoPath != null) {
			imageLoader.displayImage(photoPath, mActivity, holder.icon);
		} else {
			// Without a path, the default contact drawable is set explicitly, replacing any image
			// from the row this view last showed.
			holder.icon.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
		}
		return convertView;
	}

	static class ViewHolder {
		RoundAngleImageView icon;
		TextView name;
		TextView money;
	}
}
