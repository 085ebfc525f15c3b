/*
 * Backs a list of followed shops. Each row shows the shop logo, name and shop code, plus a status
 * button whose background depends on is_mutual. Tapping the button asks for confirmation, then
 * sends an unfollow request and removes the shop from mShopInfos at once, without waiting for the
 * server reply; the reply only produces a toast. setData replaces, addData appends to and
 * clearData empties the list, and each one refreshes the view.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class GuanZhuAdapter extends BaseAdapter {
	/**
	 * Backing list, returned directly by getData, so outside changes to it show up in the adapter.
	 */
	ArrayList<ShopInfo> mShopInfos = new ArrayList<ShopInfo>();
	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * Assigned a new client on each sendShopAttentionRequest call rather than in the constructor.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Display options with the contact placeholder drawable, built once and used for every logo
	 * load.
	 */
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	
	public GuanZhuAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		options = Utils
				.getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_contact_photo);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mShopInfos.size();
	}

	@Override
	public ShopInfo getItem(int position) {
		return mShopInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView name;
		TextView number;
		LinearLayout status;
		ImageView logoImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_wode_guanzhu_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.guanzhu_name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.guanzhu_content);
			viewHolder.status = (LinearLayout) convertView
					.findViewById(R.id.guanzhu_status_layout);
			viewHolder.logoImageView = (ImageView) convertView
					.findViewById(R.id.guanzhu_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ArrayList.get throws for an out-of-range position, so shopInfo is null only if a null
		// entry was added. In that case the row keeps whatever the recycled view last showed.
		final ShopInfo shopInfo = getItem(position);

		if (shopInfo != null) {
			
			if (shopInfo.getLogo_path() != null) {

				// The logo URL is the CODE_BINARY_FILE_URL property value followed directly by the
				// logo path.
				String baseurl = StorageBaseCodeHelper
						.getPropertiesValueByKey("CODE_BINARY_FILE_URL");
				String imgUrl = baseurl + shopInfo.getLogo_path();

				mImageLoader.displayImage(imgUrl, viewHolder.logoImageView,
						options);
			} else {
				viewHolder.logoImageView
						.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
			}

			viewHolder.name.setText(shopInfo.getName());
			// Only a null code clears the text; an empty code still shows the label with nothing
			// after it.
			if (shopInfo.getCode() != null) {
				viewHolder.number.setText("店铺号: " + shopInfo.getCode());
			} else {
				viewHolder.number.setText("");
			}
			// The background is chosen from is_mutual alone.
			if (shopInfo.isIs_mutual()) {
				viewHolder.status
						.setBackgroundResource(R.drawable.ce_pa_wodeshangquan_myfans_yiguanzhu);
			} else {
				viewHolder.status
						.setBackgroundResource(R.drawable.ce_pa_wodeshangquan_mycare_yiguanzhu);
			}

			viewHolder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap asks for confirmation. On confirm, the request always unfollows,
					// because true is passed as isAttentioned.
					Utils.showDialog(mContext, null, "确定要取消关注吗", "确定", "取消",
							new OnCusDialogInterface() {
								@Override
								public void onConfirmClick() {
									sendShopAttentionRequest(true,
											shopInfo.getId());
									// Removes the shop bound to this row, not its bind-time position.
									// After the copy and refill below, the list holds the same
									// remaining items in either branch.
									mShopInfos.remove(shopInfo);
									ArrayList<ShopInfo> shopinfos = new ArrayList<ShopInfo>();
									if (mShopInfos.size() > 0) {
										shopinfos.addAll(mShopInfos);
										mShopInfos.clear();
										mShopInfos.addAll(shopinfos);
										notifyDataSetChanged();
									} else {
										mShopInfos.clear();
										notifyDataSetChanged();
									}
									notifyDataSetChanged();
								}

								@Override
								public void onCancelClick() {

								}
							});

				}
			});

		}

		return convertView;
	}

	/**
	 * A null or empty argument leaves the current list untouched; clearData is the way to empty
	 * it.
	 */
	public void setData(ArrayList<ShopInfo> myAttentions) {
		if (myAttentions != null && myAttentions.size() > 0) {
			mShopInfos.clear();
			mShopInfos.addAll(myAttentions);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		mShopInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing items in the given order; null or empty input is ignored.
	 */
	public void addData(ArrayList<ShopInfo> myAttentions) {
		if (myAttentions != null && myAttentions.size() > 0) {
			mShopInfos.addAll(myAttentions);
			notifyDataSetChanged();
		}
	}

	public ArrayList<ShopInfo> getData() {
		return mShopInfos;
	}

	/**
	 * Posts to the unattention endpoint when isAttentioned is true and to attention otherwise,
	 * sending the shop id and the auth code from the login payload, which is null if no payload
	 * exists. The caller has already updated the list, so success only shows a toast saying which
	 * action happened.
	 */
	private void sendShopAttentionRequest(final boolean isAttentioned, long id) {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String mAuth = null;
		if (loginPayload != null) {
			mAuth = loginPayload.getReturn_code();
		}
		mAsyncHttpClient = new AsyncHttpClient();
		String postUrl = "";
		if (isAttentioned) {
			postUrl = "https://gateway.example/loanbankapp/router.doapi/shopInfo/unattention";
		} else {
			postUrl = "https://gateway.example/loanbankapp/router.doapi/shopInfo/attention";
		}
		mAsyncHttpClient.post(mContext, postUrl,
				RequestParamsHelper.getShopAttentionParams(mAuth, id),
				new CustomHttpResponseHandler<Void>(null, mContext) {
					@Override
					protected void onSuccess(String result, Void bean) {
						if (isAttentioned) {
							Toast.makeText(mContext, "已取消关注",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "已关注", Toast.LENGTH_SHORT)
									.show();
						}
					}

					// Failures are passed only to the base handler, and a row already removed by
					// the caller is not restored.
					public void onError(String code, String msg) {
						super.onError(code, msg);
					}
				});
	}

}
