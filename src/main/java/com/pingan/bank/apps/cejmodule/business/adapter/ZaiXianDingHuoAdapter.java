/*
 * Shows a list of order lines and keeps screen-owned quantity and amount totals in step with it.
 * Each row shows a name with its optional spec, the quantity, the product number, the unit price,
 * and a line total computed from price times quantity. A confirmed delete removes that row from
 * the shared list, refreshes the list, then calls getCollect. getCollect recomputes both totals
 * and writes them into the two TextViews passed to the constructor. Callers that change the list
 * through setData, addData or clearData must call getCollect themselves if the footer should
 * follow.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ZaiXianDingHuoAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list, not a copy, so deletes and the setData, clearData and addData
	 * calls change the same object the caller holds.
	 */
	private List<StorageInfo> storageInfos;// 数据集合
	private Context context;
	private LayoutInflater mLayoutInflater;
	/** 总计数量文本框 */
	private TextView tv_mumber_sum;
	/** 总计金额文本框 */
	private TextView tv_jiner_sum;
	/** 数量总计 */
	public BigDecimal totalBigDecimal;
	/** 金额总计 */
	public BigDecimal moneyBigDecimal;

	/**
	 * The two TextViews belong to the surrounding screen, and getCollect writes into them, so they
	 * must be set before getCollect first runs.
	 */
	public ZaiXianDingHuoAdapter(Context context,
			List<StorageInfo> storageInfos, TextView tv_mumber_sum,
			TextView tv_jiner_sum) {
		this.context = context;
		this.storageInfos = storageInfos;
		mLayoutInflater = LayoutInflater.from(this.context);
		this.tv_jiner_sum = tv_jiner_sum;
		this.tv_mumber_sum = tv_mumber_sum;
	}

	public int getCount() {
		return storageInfos.size();
	}

	public Object getItem(int position) {
		return storageInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are reused, so every bind rewrites all row text and reattaches both click listeners
	 * for the current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder itemHolder;
		// A fresh view is inflated only when none is offered for reuse; its holder is stored as
		// the tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_xinzaixiandinghuo_item, null);
			itemHolder.name = (TextView) convertView
					.findViewById(R.id.tv_product_desc);
			itemHolder.tv_product_num = (TextView) convertView
					.findViewById(R.id.tv_product_num);
			itemHolder.tv_product_no = (TextView) convertView
					.findViewById(R.id.tv_product_bianhao);
			itemHolder.tv_danjia = (TextView) convertView
					.findViewById(R.id.tv_shang_danjia);
			itemHolder.tv_shang_money = (TextView) convertView
					.findViewById(R.id.tv_shang_money);
			itemHolder.layout_delete = (LinearLayout) convertView
					.findViewById(R.id.layout_delete);
			itemHolder.re_layout_goodsname = (RelativeLayout) convertView
					.findViewById(R.id.re_layout_goodsname);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		// A spec is appended after a slash only when present, so name A with spec B shows "A/B",
		// and A with no spec shows just "A".
		String productDesc = storageInfos.get(position).getSpustr();
		if (StringUtils.isNotEmpty(productDesc)) {
			productDesc = "/" + productDesc;
		} else {
			productDesc = "";
		}
		itemHolder.name.setText(storageInfos.get(position).getName()
				+ productDesc);
		itemHolder.tv_product_num.setText(storageInfos.get(position)
				.getQuantity() + "");
		itemHolder.tv_product_no.setText(storageInfos.get(position)
				.getProduct_no());
		String danjia = storageInfos.get(position).getUnit_price();
		String shuliang = storageInfos.get(position).getQuantity();
		// An empty quantity or price counts as zero so BigDecimal can parse it; a non-numeric
		// string makes the BigDecimal constructor throw NumberFormatException.
		if (StringUtils.isEmpty(shuliang)) {
			shuliang = "0";
		}
		if (StringUtils.isEmpty(danjia)) {
			danjia = "0";
		}
		BigDecimal b1 = new BigDecimal(shuliang);
		BigDecimal b2 = new BigDecimal(danjia);
		itemHolder.tv_danjia.setText("¥ "
				+ StringUtils.getStringformatDanJia(danjia, true));
		// The line total is computed here, not read from the item: quantity "3" with price "2.50"
		// gives 7.50 before money formatting.
		itemHolder.tv_shang_money.setText("¥ "
				+ StringUtils
						.getStringformatMoney(b2.multiply(b1).toString(), true));
		// The position is re-tagged on every bind because the delete view may now belong to a
		// reused row; the tag records which item that row shows.
		itemHolder.layout_delete.setTag(position);
		itemHolder.layout_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showDialog(context, null, "确定删除此商品", "确定", "取消",
						new OnCusDialogInterface() {
							public void onConfirmClick() {
								// The tag is read when the user confirms, not when the listener
								// was made, so it names the row the view shows at that moment.
								int mWhichView = Integer.valueOf(itemHolder.layout_delete
										.getTag() + "");
								storageInfos.remove(mWhichView);
								// The list is refreshed before totals are recomputed, so both the
								// rows and the footer reflect the list after the removal.
								ZaiXianDingHuoAdapter.this.notifyDataSetChanged();
								ZaiXianDingHuoAdapter.this.getCollect();
							}

							@Override
							public void onCancelClick() {

							}
						});
			}
		});

		itemHolder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag belongs to the row's holder, so each tap flips it for that row only.
				// The first tap passes false and lets the name wrap.
				itemHolder.name.setSingleLine(itemHolder.isShowProductDesc);
				itemHolder.isShowProductDesc = !itemHolder.isShowProductDesc;

			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView tv_product_num;
		private TextView tv_product_no;
		private TextView tv_danjia;
		private TextView tv_shang_money;
		private LinearLayout layout_delete;
		private RelativeLayout re_layout_goodsname;
		private boolean isShowProductDesc = false;
	}

	/**
	 * 刷新数据
	 *
	 * @param alist
	 */
	public void setData(ArrayList<StorageInfo> alist) {
		// A null or empty list is ignored and the current rows stay; use clearData to empty the
		// list.
		if ((alist != null) && (alist.size() > 0)) {
			storageInfos.clear();
			storageInfos.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		storageInfos.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param alist
	 */
	public void addData(List<StorageInfo> alist) {
		if ((alist != null) && (alist.size() > 0)) {
			storageInfos.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 获取集合
	 */
	public List<StorageInfo> getData() {
		return this.storageInfos;
	}

	/**
	 * 计算总数量和总金额
	 */
	public void getCollect() {
		// Both sums restart from zero on each call, so they always cover the whole current list:
		// quantities 2 and 3 at prices 1.5 and 4 give 5 in total and 2×1.5+3×4 = 15.0.
		totalBigDecimal = new BigDecimal("0");
		moneyBigDecimal = new BigDecimal("0");
		if (storageInfos != null) {
			for (int i = 0; i < storageInfos.size(); i++) {
				String shuliang = storageInfos.get(i).getQuantity();
				String danjia = storageInfos.get(i).getUnit_price();
				if (StringUtils.isEmpty(shuliang)) {
					shuliang = "0";
				}
				if (StringUtils.isEmpty(danjia)) {
					danjia = "0";
				}
				BigDecimal b1 = new BigDecimal(shuliang);
				BigDecimal b2 = new BigDecimal(danjia);
				totalBigDecimal = totalBigDecimal.add(b1);
				moneyBigDecimal = moneyBigDecimal.add(b1.multiply(b2));
			}
			tv_mumber_sum.setText(totalBigDecimal.toString());
			tv_jiner_sum.setText("¥ "
					+ StringUtils.getStringformatMoney(
							moneyBigDecimal.toString(), true));
		} else {
			// With no list, fixed zero texts are shown and both fields stay at zero.
			tv_mumber_sum.setText("0");
			tv_jiner_sum.setText("¥ 0.00");
		}
	}

	public BigDecimal getTotalBigDecimal() {
		return totalBigDecimal;
	}

	/**
	 * Setting a total here does not touch the TextViews; only getCollect refreshes them.
	 */
	public void setTotalBigDecimal(BigDecimal totalBigDecimal) {
		this.totalBigDecimal = totalBigDecimal;
	}

	public BigDecimal getMoneyBigDecimal() {
		return moneyBigDecimal;
	}

	public void setMoneyBigDecimal(BigDecimal moneyBigDecimal) {
		this.moneyBigDecimal = moneyBigDecimal;
	}

}
