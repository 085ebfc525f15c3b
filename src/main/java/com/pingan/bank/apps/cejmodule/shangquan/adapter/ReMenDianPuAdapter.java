/*
 * Lists shops as rows that show a bracketed region before the shop name, an industry label, a
 * thumbnail logo and a recommended badge. setData replaces the rows, addData appends and clearData
 * empties them, with no filtering. getView reuses recycled rows through a ViewHolder kept in each
 * view's tag and reads each shop by position.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

public class ReMenDianPuAdapter extends BaseAdapter {

	/**
	 * Backing list. getData hands out this same object.
	 */
	ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();

	Context mContext;

	LayoutInflater mLayoutInflater;

	/**
	 * Scratch value that getView overwrites for every row. It holds no state between calls.
	 */
	private String business_code_name;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public ReMenDianPuAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = Utils.getNormalDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return shopInfos.size();
	}

	@Override
	public ShopInfo getItem(int position) {
		return shopInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_dianpu_chanpin_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.chanpin_item_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.chanpin_item_address);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.chanpin_item_icon);
			holder.tuijianIcon = (ImageView) convertView
					.findViewById(R.id.chanpin_tuijian_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A province "GD" and name "Shop" give "[GD]Shop".
		holder.name
				.setText("["
						+ shopInfos.get(position).getProvince_code_name()+"]" + shopInfos.get(position).getName());

		business_code_name = shopInfos.get(position).getBusiness_code_name();
		// Only an exact empty string is replaced with the "其他行业" label. Any other value is shown
		// as it is.
		if("".equals(business_code_name)){
			business_code_name = "其他行业";
		}
		holder.address.setText(business_code_name);
		// Resetting to the empty photo first keeps a recycled row from showing the previous shop's
		// logo while loading or when there is no logo path.
		holder.icon.setImageResource(R.drawable.ce_empty_photo);
		if(shopInfos.get(position).getThumb_logo_path()!=null){
			// The relative logo path is prefixed with the base URL from the CODE_BINARY_FILE_URL
			// property.
			String headurl = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL")+shopInfos.get(position).getThumb_logo_path();
			imageLoader.displayImage(headurl, holder.icon, options);

		}
		// GONE removes the badge's space entirely for shops that are not recommended.
		if (shopInfos.get(position).isIs_recommend()) 
			holder.tuijianIcon.setVisibility(View.VISIBLE);
		else 
		holder.tuijianIcon.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView icon; // 图标
		ImageView tuijianIcon; // 推荐图标
		TextView name; // 店铺名称
		TextView address; // 行业
	}

	/**
	 * 清空后设置列表数据
	 */
	public void setData(ArrayList<ShopInfo> shopinfos) {
		// Null or empty input keeps the current rows and does not notify.
		if (shopinfos != null && shopinfos.size() > 0) {
			shopInfos.clear();
			shopInfos.addAll(shopinfos);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		shopInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 */
	public void addData(ArrayList<ShopInfo> shopinfos) {
		// Appends the whole batch after the existing rows, then notifies once.
		if (shopinfos != null && shopinfos.size() > 0) {
			shopInfos.addAll(shopinfos);
			notifyDataSetChanged();
		}
	}

	/**
	 * 获取所有数据
	 */
	public ArrayList<ShopInfo> getData() {
		return shopInfos;
	}
}
