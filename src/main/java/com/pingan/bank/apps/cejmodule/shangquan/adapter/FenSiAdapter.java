/*
 * Backs a list of fan users. Each row shows an avatar, a name and an optional shop code, plus one
 * of two controls: a follow toggle for fans whose status is "VERIFIED", or agree/decline controls
 * for any other status. Rows are bound from fansInfos, which setData replaces, addData appends to
 * and clearData empties. A tap on the toggle goes to sendShopAttentionRequest, which posts a
 * follow or unfollow for the fan's shop. A tap on agree or decline goes to updateFansStatus, which
 * posts a new fan status. Each success handler updates or removes the UserInfo in fansInfos and
 * then calls notifyDataSetChanged so getView redraws it. Both requests read the auth code from the
 * login payload held by BridgingEngine.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.UserInfo;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class FenSiAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Backing list. It is never reassigned, so getData hands out this same list and callers'
	 * changes to it show up in the adapter.
	 */
	ArrayList<UserInfo> fansInfos = new ArrayList<UserInfo>();
	private ImageLoader imageLoader;
	LayoutInflater mLayoutInflater;
	/**
	 * A single client created in the constructor and reused by both request methods.
	 */
	private AsyncHttpClient mAsyncHttpClient;

	/**
	 * Caches a row's child views so that a recycled row can skip the findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout agree;
		Button agreeButton;
		ImageView agreeImage;
		LinearLayout audit;
		Button declineButton;
		ImageView declineImage;
		ImageView imageView;
		TextView name;
		TextView number;
		LinearLayout refuse;
		LinearLayout status;
	}

	public FenSiAdapter(Context context) {
		this.mContext = context;
		this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		mLayoutInflater = LayoutInflater.from(mContext);
		mAsyncHttpClient = new AsyncHttpClient();
	}

	@Override
	public int getCount() {
		return fansInfos.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return fansInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when the list has no recycled view to hand over. The holder is
		// stored as the view's tag so the else branch can recover it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_wode_fensi_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.fensi_logo);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.fensi_name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.fensi_content1);
			viewHolder.status = (LinearLayout) convertView
					.findViewById(R.id.fensi_status_layout);
			viewHolder.audit = (LinearLayout) convertView
					.findViewById(R.id.fensi_audit_layout);
			viewHolder.agreeImage = (ImageView) convertView
					.findViewById(R.id.fensi_agree);
			viewHolder.declineImage = (ImageView) convertView
					.findViewById(R.id.fensi_refuse);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each value below is set in both branches of its if, because a recycled row still carries
		// the previous fan's image, text and visibility.
		UserInfo userInfo = fansInfos.get(position);

		String imgUrl = userInfo.getFans_user_image_path();
		if (imgUrl != null) {
			// A relative image path is joined to the value stored under the CODE_BINARY_FILE_URL
			// property with no separator added; for example, the path "a/b.png" becomes that base
			// followed directly by "a/b.png".
			String result = StorageBaseCodeHelper
					.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
					+ imgUrl;
			imageLoader.displayImage(result, viewHolder.imageView,
					Utils.getNormalDisplayImageOptions());
		} else {
			viewHolder.imageView.setImageResource(R.drawable.ce_empty_photo);
		}

		viewHolder.name.setText(userInfo.getUsername());

		// The shop label appears only when the fan has shop info with a non-empty code. A null
		// shop, a null code or "" all clear the text.
		if (userInfo.getFans_shop_info() != null) {

			String shopNumber = userInfo.getFans_shop_info().getCode();
			if (shopNumber != null && shopNumber.length() > 0) {
				viewHolder.number.setText("店铺号: " + shopNumber);
			} else {
				viewHolder.number.setText("");
			}

		} else {
			viewHolder.number.setText("");
		}

		// Only an exact, case-sensitive "VERIFIED" shows the follow toggle. A null or any other
		// status shows the agree/decline controls instead.
		if ("VERIFIED".equals(userInfo.getFans_status())) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.audit.setVisibility(View.GONE);
			// The toggle background reflects is_mutual, which sendShopAttentionRequest flips on
			// success.
			if (userInfo.isIs_mutual()) {
				viewHolder.status
						.setBackgroundResource(R.drawable.ce_pa_wodeshangquan_myfans_yiguanzhu);
			} else {
				viewHolder.status
						.setBackgroundResource(R.drawable.ce_pa_wodeshangquan_myfans_guanzhu);
			}
			viewHolder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fan without shop info has nothing to follow, so a single-button notice is
					// shown instead of a request.
					if (fansInfos != null
							&& fansInfos.get(position) != null
							&& fansInfos.get(position).getFans_shop_info() != null) {

						// Unfollowing asks for confirmation first, while following is sent at
						// once. The boolean passed is the current mutual state, and it selects the
						// unattention or attention endpoint.
						if (fansInfos.get(position).isIs_mutual()) {
							Utils.showDialog(mContext, null, "确定要取消关注吗",
									"确定", "取消", new OnCusDialogInterface() {
										@Override
										public void onConfirmClick() {
											sendShopAttentionRequest(true,
													position);
										}

										@Override
										public void onCancelClick() {

										}
									});
						} else {

							sendShopAttentionRequest(false, position);
						}

					} else {
						Utils.showDialog(mContext, null, "该用户尚未创建店铺",
								mContext.getResources().getString(
										R.string.ce_ok_btn), null, null);
					}
				}
			});

		} else {
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.audit.setVisibility(View.VISIBLE);

			// One listener serves both image views and tells them apart by view id.
			View.OnClickListener listenerButton = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fansInfos != null
							&& fansInfos.get(position) != null) {
						final UserInfo userInfo = fansInfos.get(position);
						switch (v.getId()) {
						// Agreeing is sent straight away, while declining waits for the dialog's
						// confirm.
						case R.id.fensi_agree:
							updateFansStatus("VERIFIED", position);
							break;
						case R.id.fensi_refuse:
							Utils.showDialog(mContext, null, "您确定拒绝吗？",
									"确定", "取消", new OnCusDialogInterface() {
										@Override
										public void onConfirmClick() {
											updateFansStatus("DECLINE", position);
										}

										@Override
										public void onCancelClick() {

										}
									});
							break;
						}  
					}
				}
			};
			viewHolder.agreeImage.setOnClickListener(listenerButton);
			viewHolder.declineImage.setOnClickListener(listenerButton);
		}

		return convertView;
	}

	public void setData(ArrayList<UserInfo> mFans) {
		if (mFans != null && mFans.size() > 0) {
			fansInfos.clear();
			fansInfos.addAll(mFans);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		fansInfos.clear();
		notifyDataSetChanged();
	}

	public void addData(ArrayList<UserInfo> mFans) {
		if (mFans != null && mFans.size() > 0) {
			fansInfos.addAll(mFans);
			notifyDataSetChanged();
		}
	}

	public ArrayList<UserInfo> getData() {
		return fansInfos;
	}

	/**
	 * Posts the new status for the fan at position, sending the fan's id and the auth code, which
	 * is null when there is no login payload. The UserInfo is captured before the call, so the
	 * success handler acts on that object even if the list changes in the meantime.
	 */
	public void updateFansStatus(final String newStatus, final int position) {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String mAuth = null;
		if (loginPayload != null) {
			mAuth = loginPayload.getReturn_code();
		}
		final UserInfo userInfo = fansInfos.get(position);
		// The progress dialog is shown with a 2000 ms argument and is also dismissed explicitly in
		// both callbacks.
		final Dialog progressDialog = Utils.showProgressWithDelayHide(
				mContext, 2000);

		mAsyncHttpClient
				.post(mContext,
						"https://gateway.example/loanbankapp/router.doapi/shopInfo/confirmAttention",
						RequestParamsHelper.getUpdateShopFansStatusParams(mAuth,
								userInfo.getId(), newStatus),
						new CustomHttpResponseHandler<Void>(Void.class, mContext) {
							@Override
							protected void onSuccess(String result, Void bean) {
								Utils.dmissDialog(progressDialog);
								// "DEL" and "DECLINE" drop the row, while "VERIFIED" keeps it and
								// switches it to the follow toggle. Matching here is
								// case-insensitive, unlike the check in getView.
								if ("DEL".equalsIgnoreCase(newStatus)
										|| "DECLINE".equalsIgnoreCase(newStatus)) {
									// Removes the item captured when the request was sent.
									getData().remove(userInfo);
									notifyDataSetChanged();
								} else if ("VERIFIED".equalsIgnoreCase(newStatus)) {
									userInfo.setFans_status("VERIFIED");
									notifyDataSetChanged();
								}
								// The success toast is shown for any status, including ones that
								// neither branch handles.
								Toast.makeText(mContext, "操作成功",
										Toast.LENGTH_LONG).show();
							}

							public void onError(String code, String msg) {
								super.onError(code, msg);
								Utils.dmissDialog(progressDialog);
								Toast.makeText(mContext, msg, Toast.LENGTH_LONG)
										.show();
							}
						});

	}

	/**
	 * isAttentioned true means the fan's shop is currently followed, so the unattention endpoint
	 * is used; false uses attention. The shop id comes from the item's shop_info_id.
	 */
	public void sendShopAttentionRequest(final boolean isAttentioned,
			final int position) {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String mAuth = null;
		if (loginPayload != null) {
			mAuth = loginPayload.getReturn_code();
		}

		String postUrl = "";

		if (isAttentioned) {
			postUrl = "https://gateway.example/loanbankapp/router.doapi/shopInfo/unattention";
		} else {
			postUrl = "https://gateway.example/loanbankapp/router.doapi/shopInfo/attention";
		}
		final Dialog progressDialog = Utils.showProgressWithDelayHide(
				mContext, 2000);
		// The status click handler sends this request only after seeing a non-null
		// getFans_shop_info() for this item, which the success branches below rely on.
		final UserInfo item = fansInfos.get(position);
		mAsyncHttpClient.post(mContext, postUrl, RequestParamsHelper
				.getShopAttentionParams(mAuth, item
						.getShop_info_id()),
				new CustomHttpResponseHandler<Void>(null, mContext) {
					@Override
					protected void onSuccess(String result, Void bean) {
						Utils.dmissDialog(progressDialog);
						// On unfollow, the mutual flag is cleared and the attention status is set
						// to the empty string.
						if (isAttentioned) {
							item.setIs_mutual(false);
							item.getFans_shop_info().setAttention_status("");
						} else {
							item.setIs_mutual(true);
							// After a follow, the attention status becomes "PENDING" unless the
							// shop's access status equals "All" in any case, which gives
							// "VERIFIED". A null access status makes equalsIgnoreCase false, so it
							// also gives "PENDING".
							boolean watingVerify = false;
							watingVerify = !"All".equalsIgnoreCase(item
									.getFans_shop_info().getAccess_status());
							if (watingVerify) {
								item.getFans_shop_info().setAttention_status(
										"PENDING");
							} else {
								item.getFans_shop_info().setAttention_status(
										"VERIFIED");
							}
						}
						notifyDataSetChanged();
					}

					// On failure the item is left unchanged and the server's message is shown in a
					// toast.
					public void onError(String code, String msg) {
						super.onError(code, msg);
						Utils.dmissDialog(progressDialog);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

}
