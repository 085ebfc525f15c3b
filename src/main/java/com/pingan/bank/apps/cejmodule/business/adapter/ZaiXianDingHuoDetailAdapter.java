/*
 * Shows the lines of an existing order as read-only rows, using the same row layout as the
 * editable order list but with the delete control hidden. Each row shows a name with its optional
 * spec, the quantity, the product number, the unit price, and the amount as supplied by the item
 * rather than computed. Tapping the name area toggles whether the name stays on one line. setData,
 * clearData and addData change the list the adapter was built with and refresh the view.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Product;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ZaiXianDingHuoDetailAdapter extends BaseAdapter {
	/** 数据集合 */
	private ArrayList<Product> products;
	/** 上下文 */
	private Context context;
	/** 视图容器 */
	private LayoutInflater mLayoutInflater;

	/**
	 * 构造
	 */
	public ZaiXianDingHuoDetailAdapter(Context context,
			ArrayList<Product> products) {
		this.context = context;
		// The caller's list is kept by reference, so the data methods below modify the caller's
		// own list.
		this.products = products;
		mLayoutInflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return products.size();
	}

	public Object getItem(int position) {
		return products.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder itemHolder;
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
			// Hiding delete once at inflation is enough because each reused view was inflated by
			// this adapter and keeps its hidden state.
			itemHolder.layout_delete.setVisibility(View.GONE);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		String productDesc = products.get(position).getProduct_desc();
		if (StringUtils.isNotEmpty(productDesc)) {
			productDesc = "/" + productDesc;
		} else {
			productDesc = "";
		}
		itemHolder.name.setText(products.get(position).getProduct_name()
				+ productDesc);

		// A missing quantity shows as "0" instead of an empty field.
		String quantity = products.get(position).getQuantity();
		itemHolder.tv_product_num
				.setText(StringUtils.isNotEmpty(quantity) ? quantity : "0");
		itemHolder.tv_product_no.setText(products.get(position)
				.getProduct_no());
		// Price and amount are passed straight to the formatters with no empty-value default,
		// unlike the quantity above.
		String danjia = products.get(position).getPrice();
		String amount = products.get(position).getAmount();
		itemHolder.tv_danjia.setText("¥ "
				+ StringUtils.getStringformatDanJia(danjia, true));
		itemHolder.tv_shang_money.setText("¥ "
				+ StringUtils.getStringformatMoney(amount, true));

		itemHolder.re_layout_goodsname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag belongs to the row's holder: the first tap passes false and lets
				// the name wrap, and later taps on that row alternate.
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
	public void setData(ArrayList<Product> alist) {
		// A null or empty list is ignored and the current rows stay; clearData is the way to empty
		// the list.
		if ((alist != null) && (alist.size() > 0)) {
			products.clear();
			products.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		products.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param alist
	 */
	public void addData(ArrayList<Product> alist) {
		// New items are appended after the current ones, and the list refreshes only if something
		// was added.
		if ((alist != null) && (alist.size() > 0)) {
			products.addAll(alist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 获取集合
	 */
	public List<Product> getData() {
		return this.products;
	}

}
