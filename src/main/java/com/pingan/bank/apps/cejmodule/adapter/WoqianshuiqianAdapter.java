/*
 * Supplies rows for a list of BillSummary entries. Each row shows the counterpart's name, the
 * amount still outstanding (in-amount minus in-back amount) and the contact photo. getView reuses
 * rows through a ViewHolder tag and loads the photo with Imageloader, falling back to a default
 * drawable when the path is null.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.Imageloader;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.List;

/**
 * 我欠谁钱、谁欠我钱-列表适配器
 */
public class WoqianshuiqianAdapter extends BaseAdapter
{

	private List<BillSummary> mLst;

	Context mContext;

	LayoutInflater mLayoutInflater;

	private Imageloader imageLoader;

	private DisplayImageOptions options;

	class ViewHolder {
		TextView name;

		TextView moneyNumber;

		RoundAngleImageView icon;
	}

	public WoqianshuiqianAdapter(Context context, List<BillSummary> lst)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLst = lst;
		imageLoader = Imageloader.getInstance(context);
		options = Utils
				.getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_contact_photo);
	}

	public int getCount()
	{
		return mLst.size();
	}

	public Object getItem(int position)
	{
		return mLst.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_qian_shui_qian_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_own_name);
			holder.moneyNumber = (TextView) convertView
					.findViewById(R.id.tv_money_number);
			holder.icon = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_own_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillSummary bean = mLst.get(position);
		holder.name.setText(bean.getReferUser().getUsername());

		// Plain double subtraction. For example, 500 − 200 gives 300, shown with the "¥ " prefix.
		double money = bean.getInAmount() - bean.getInBackAmount();
		String moneyStr = "¥ " + StringUtils.formatMoney(money);

		// Zero is tested through BigDecimalUtils.compareTo and shown grey; any other value,
		// negative included, is green. Both branches set the color because a recycled row keeps
		// its previous color.
		if (BigDecimalUtils.compareTo(Double.valueOf(money), Double.valueOf(0)) == 0) {
			holder.moneyNumber.setText(moneyStr);
			holder.moneyNumber.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));
		} else {
			holder.moneyNumber.setText(moneyStr);
			holder.moneyNumber.setTextColor(mContext.getResources().getColor(R.color.ce_text_green));
		}
		
		// The icon is tagged with this row's photo path.
		holder.icon.setTag(bean.getReferUser().getPhotoPath());
		if (bean.getReferUser().getPhotoPath() != null) {
			// displayImage receives mContext cast to Activity, so the adapter must be constructed
			// with an Activity context.
			imageLoader.displayImage(bean.getReferUser().getPhotoPath(),
					(Activity) mContext, holder.icon);
		} else {
			// The default drawable replaces any photo left on a recycled row.
			holder.icon
					.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
		}
		return convertView;
	}

}
