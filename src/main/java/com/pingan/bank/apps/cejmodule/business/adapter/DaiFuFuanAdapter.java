/*
 * Binds each purchase order to a list row. It converts the stored date, shows the order number,
 * counterpart name and formatted total, then picks a status image and payment label from the
 * order's validation, delivery and payment codes. Rows are recycled through a ViewHolder kept in
 * the view's tag. For that reason getView first resets the image visibility and the payment text,
 * and only then do the status branches write them. The list passed to the constructor is held and
 * changed in place by setData, addData and clearData, and each of these calls notifyDataSetChanged
 * so the list view rebinds.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代付款列表-适配器
 */
public class DaiFuFuanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<Purchase> purchases;

	/**
	 * Keeps the caller's list itself, so later data changes here also change that caller's list.
	 */
	public DaiFuFuanAdapter(Context context, ArrayList<Purchase> datas) {
		this.purchases = datas;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return purchases.size();
	}

	@Override
	public Object getItem(int position) {
		return purchases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates its layout and caches its child views in the tag; a reused row reads
		// them back from the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_dinghuo_search_item, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.dingdanhao = (TextView) convertView
					.findViewById(R.id.dingdanhao);
			viewHolder.gongyingshang = (TextView) convertView
					.findViewById(R.id.gongyingshang);
			viewHolder.total = (TextView) convertView.findViewById(R.id.total);

			viewHolder.re_layout_status = (RelativeLayout) convertView
					.findViewById(R.id.re_layout_status);

			viewHolder.tv_pay_status = (TextView) convertView
					.findViewById(R.id.tv_pay_status);

			viewHolder.iv_ruku = (ImageView) convertView
					.findViewById(R.id.iv_ruku);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String date = purchases.get(position).getDate();
		// Only a non-empty date is reformatted from yyyyMMdd to yyyy-MM-dd; an empty or null value
		// is set unchanged.
		if (StringUtils.isNotEmpty(date)) {
			date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd",
					"yyyy-MM-dd");
		}

		viewHolder.date.setText(date);// 日期
		// The bill number goes inside parentheses after two spaces, following the date on the same
		// row.
		viewHolder.dingdanhao.setText("  (" + purchases.get(position).getBillno() + ")");// 订单号
		viewHolder.gongyingshang.setText(purchases.get(position)
				.getCustomer_name());// 供应商
		String amout = purchases.get(position).getAmount();
		amout = StringUtils.getStringformatMoney(amout,true);
		viewHolder.total.setText("¥ " + amout);// 总金额

		String validation_status = purchases.get(position)
				.getValidation_status();// 当值是N:表示被拒绝
		// Reset before the branches so a recycled row does not keep the previous order's hidden
		// image or payment text. The branches below then hide the image or fill the text as
		// needed.
		viewHolder.iv_ruku.setVisibility(View.VISIBLE);
		viewHolder.tv_pay_status.setText("");
		// Status Y, the empty string and a missing status all get the same delivery icon and
		// payment label. N and G replace the icon and hide the label. Any other value leaves the
		// icon as its recycled view last showed and the label empty.
		if (StringUtils.isNotEmpty(validation_status)) {

			// With validation code Y, the delivery code picks the image. Y shows the received
			// icon, any other non-empty code shows the not-received icon, and an empty code hides
			// the image.
			if ("Y".equals(validation_status)) {
				String isjiaohuo = purchases.get(position).getConsig_status();
				if (StringUtils.isNotEmpty(isjiaohuo)) {
					// 入库
					if ("Y".equals(isjiaohuo)) {

						viewHolder.iv_ruku
								.setBackgroundResource(R.drawable.ce_yes_ruku);
					} else {
						viewHolder.iv_ruku
								.setBackgroundResource(R.drawable.ce_no_ruku);
					}
				} else {
					viewHolder.iv_ruku.setVisibility(View.GONE);
				}

				// Only Y, P and N set the text and colour. Another value, or an empty one, leaves
				// tv_pay_status empty.
				String payment_status = purchases.get(position)
						.getPayment_status();// 支付状态 Y：已付款 N：未付款
				// P：部分付款
				if (StringUtils.isNotEmpty(payment_status)) {
					// Made visible again here because a row bound with code N or G hides this
					// label, and that view may be reused for this order.
					viewHolder.tv_pay_status.setVisibility(View.VISIBLE);
					if ("Y".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("已付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(
										R.color.ce_text_green1));
					} else if ("P".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("部分付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(R.color.ce_Textblue));
					} else if ("N".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("未付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(R.color.ce_TextGray));
					}

				}

			} else if ("N".equals(validation_status)) {
				// 被拒绝
				viewHolder.tv_pay_status.setVisibility(View.GONE);
				// Rejected and sent orders show only their own icon in place of the delivery icon,
				// and the payment label is hidden.
				viewHolder.iv_ruku.setBackgroundResource(R.drawable.ce_pa_beijujue);
			} else if ("G".equals(validation_status)) {
				// 已发送
				viewHolder.tv_pay_status.setVisibility(View.GONE);
				viewHolder.iv_ruku.setBackgroundResource(R.drawable.ce_yifasong);
			} else if ("".equals(validation_status)) {// 未定

				// The delivery code chooses the icon exactly as in the Y branch: Y shows received,
				// any other non-empty value shows not received, and an empty value hides the
				// image.
				String isjiaohuo = purchases.get(position).getConsig_status();
				if (StringUtils.isNotEmpty(isjiaohuo)) {
					// 入库
					if ("Y".equals(isjiaohuo)) {

						viewHolder.iv_ruku
								.setBackgroundResource(R.drawable.ce_yes_ruku);
					} else {
						viewHolder.iv_ruku
								.setBackgroundResource(R.drawable.ce_no_ruku);
					}
				} else {
					viewHolder.iv_ruku.setVisibility(View.GONE);
				}

				String payment_status = purchases.get(position)
						.getPayment_status();// 支付状态 Y：已付款 N：未付款

				if (StringUtils.isNotEmpty(payment_status)) {
					viewHolder.tv_pay_status.setVisibility(View.VISIBLE);
					if ("Y".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("已付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(
										R.color.ce_text_green1));
					} else if ("P".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("部分付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(R.color.ce_Textblue));
					} else if ("N".equals(payment_status)) {
						viewHolder.tv_pay_status.setText("未付款");
						viewHolder.tv_pay_status.setTextColor(context
								.getResources().getColor(R.color.ce_TextGray));
					}

				}
			}

		} else {

			// A null or empty validation code lands here as well, so such orders get the same
			// delivery icon and payment label rules as code Y.
			String isjiaohuo = purchases.get(position).getConsig_status();
			if (StringUtils.isNotEmpty(isjiaohuo)) {
				// 入库
				if ("Y".equals(isjiaohuo)) {

					viewHolder.iv_ruku
							.setBackgroundResource(R.drawable.ce_yes_ruku);
				} else {
					viewHolder.iv_ruku
							.setBackgroundResource(R.drawable.ce_no_ruku);
				}
			} else {
				viewHolder.iv_ruku.setVisibility(View.GONE);
			}

			String payment_status = purchases.get(position).getPayment_status();// 支付状态
																				// Y：已付款
																				// N：未付款
																				// P：部分付款
			if (StringUtils.isNotEmpty(payment_status)) {
				viewHolder.tv_pay_status.setVisibility(View.VISIBLE);
				if ("Y".equals(payment_status)) {
					viewHolder.tv_pay_status.setText("已付款");
					viewHolder.tv_pay_status.setTextColor(context
							.getResources().getColor(R.color.ce_text_green1));
				} else if ("P".equals(payment_status)) {
					viewHolder.tv_pay_status.setText("部分付款");
					viewHolder.tv_pay_status.setTextColor(context
							.getResources().getColor(R.color.ce_Textblue));
				} else if ("N".equals(payment_status)) {
					viewHolder.tv_pay_status.setText("未付款");
					viewHolder.tv_pay_status.setTextColor(context
							.getResources().getColor(R.color.ce_TextGray));
				}

			}

		}
		return convertView;
	}

	/**
	 * Child views of one row, created once per inflated layout and stored in the row's tag for
	 * reuse.
	 */
	class ViewHolder {
		// 事项+日期
		private TextView date;
		// 订单号
		private TextView dingdanhao;
		// 供应商名称
		private TextView gongyingshang;
		// 购货总额
		private TextView total;

		private RelativeLayout re_layout_status;
		// 付款状态 Y：已付款 N：未付款 P：部分付款
		private TextView tv_pay_status;
		// 状态 G：已发送 N：拒绝；是否入库 Y：已入库
		private ImageView iv_ruku;

	}

	/**
	 * A null or empty list is ignored and the current rows stay; call clearData to empty them.
	 */
	public void setData(ArrayList<Purchase> datas) {
		if (datas != null && datas.size() > 0) {
			purchases.clear();
			purchases.addAll(datas);
			notifyDataSetChanged();
		}

	}

	public void clearData() {
		purchases.clear();
		notifyDataSetChanged();

	}

	/**
	 * Appends after the current rows; null or empty input changes nothing and triggers no rebind.
	 */
	public void addData(ArrayList<Purchase> datas) {
		if (datas != null && datas.size() > 0) {
			purchases.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the held list itself; edits to it show only after notifyDataSetChanged.
	 */
	public List<Purchase> getData() {
		return purchases;
	}
}
