/*
 * Supplies rows for the active-collection list. Each BillSummary row shows the contact's name, the
 * amount still to collect, a rating from the contact's recommend grade and the photo. Tapping the
 * row's done container opens PAZhuDongShouKuanDoneActivity with the contact and the amount. Rows
 * are recycled through a ViewHolder tag, and the click listener is replaced on each bind so it
 * refers to the current position's bean. The context must be an Activity, since both the photo
 * loading and the transition call cast it.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.ui.PAZhuDongShouKuanDoneActivity;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.Imageloader;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.List;

/**
 * 主动收款主界面业务适配器
 */
public class ZhuDongShouKuanAdapter extends BaseAdapter
{

	private List<BillSummary> mLst;

	Context mContext;

	LayoutInflater mLayoutInflater;

	private Imageloader imageLoader;
	
	private DisplayImageOptions options;

	class ViewHolder
	{
		TextView name;

		TextView moneyNumber;
		
		TextView mDoneBtn;
		
		LinearLayout mDoneBtnContainer;
		
		RatingBar mRatingBar;

		RoundAngleImageView icon;
	}

	public ZhuDongShouKuanAdapter(Context context, List<BillSummary> lst)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLst = lst;
		imageLoader = Imageloader.getInstance(mContext);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 2;
       
   	    options = Utils.getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_contact_photo);
	}

	public int getCount()
	{
		return mLst.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mLst.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_zhudongshoukuan_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.tv_own_name);
			holder.moneyNumber = (TextView)convertView.findViewById(R.id.tv_money_number);
			holder.mDoneBtn = (TextView)convertView.findViewById(R.id.tv_money_number);
			holder.mDoneBtnContainer = (LinearLayout)convertView.findViewById(R.id.ll_shou_kuan_done_container);
			holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.ratingbar_default);
			holder.icon = (RoundAngleImageView)convertView.findViewById(R.id.iv_own_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		final BillSummary bean = mLst.get(position);
		holder.name.setText(bean.getReferUser().getUsername());

		// 获取实际未回款的金额
		final double money = bean.getOutAmount() - bean.getOutBackAmount() - bean.getOutBrokenAmount();
		String moneyStr = "¥ " + StringUtils.formatMoney(money);

		// Zero shows grey and any other value shows orange. Both branches set the color because a
		// recycled row keeps its previous color.
		if (BigDecimalUtils.compareTo(Double.valueOf(money), Double.valueOf(0)) == 0)
		{
			holder.moneyNumber.setText(moneyStr);
			holder.moneyNumber.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));
		}
		else
		{
			holder.moneyNumber.setText(moneyStr);
			holder.moneyNumber.setTextColor(mContext.getResources().getColor(R.color.ce_orange));
		}
		
		// The rating is reset on every bind, so a recycled row never shows the previous contact's
		// grade.
		holder.mRatingBar.setRating(bean.getReferUser().getRecommendGrage());

		// A fresh listener per bind captures this row's bean and money. Replacing the old listener
		// keeps a recycled row from opening the previous contact.
		holder.mDoneBtnContainer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PhoneBook user = bean.getReferUser();
				Intent intent = new Intent(ZhuDongShouKuanAdapter.this.mContext, PAZhuDongShouKuanDoneActivity.class);
				// The extra keys "ReferUser" and "JinEr" must match the keys the target activity
				// reads.
				intent.putExtra("ReferUser", user);
				intent.putExtra("JinEr", money);
				mContext.startActivity(intent);
			    ((Activity)mContext).overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
		});

		holder.icon.setTag(bean.getReferUser().getPhotoPath());
		// A null or empty path shows the default drawable. Setting it also clears a photo left on
		// a recycled row.
		if (bean.getReferUser().getPhotoPath() != null && !bean.getReferUser().getPhotoPath().equals(""))
		{
			imageLoader.displayImage(bean.getReferUser().getPhotoPath(), (Activity)mContext, holder.icon);
		}
		else
		{
			holder.icon.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
		}

		return convertView;
	}

}
