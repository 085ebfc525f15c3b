/*
 * Binds a list of Bill records to rows on a debt detail screen. Each row shows the bill's date
 * with a day count from today, its description, the bill amount, the paid amount and the unpaid
 * remainder. Callers fill the adapter's own list through setData, addData or clearData, and each
 * of these redraws the list. A row's delete button asks for confirmation, then hands the bill to
 * the registered OnQianKuanItemClickListener and drops it from the list.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnQianKuanItemClickListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 欠债详情页 租金列表的适配器
 */
public class QianZhaiSecondAdapter extends BaseAdapter {

	LayoutInflater mLayoutInflater;
	/**
	 * Backing list for every row. The setters copy entries into it rather than keeping the
	 * caller's list, and the delete flow removes entries from it directly.
	 */
	ArrayList<Bill> bills = new ArrayList<Bill>();
	Context         mContext;
	private OnQianKuanItemClickListener mItemClickListener;

	private SimpleDateFormat mDateFormat      = new SimpleDateFormat("yyyy年MM月");

	public QianZhaiSecondAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Without a listener, confirming a delete does nothing: neither the callback nor the local
	 * removal runs.
	 */
	public void setOnQianKuanItemClickListener(OnQianKuanItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index, so it shifts for every row below a deleted one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled. A view is inflated and its children cached in a ViewHolder tag only
		// when no view is passed in; later binds read the cached holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_qianzhai_xiangqing_item_second, null);
			viewHolder.qiankuan = (TextView) convertView.findViewById(R.id.xiangqing_item_qiankuan);
			viewHolder.shouhui = (TextView) convertView.findViewById(R.id.xiangqing_item_shouhui);
			viewHolder.huaizhang = (TextView) convertView.findViewById(R.id.xiangqing_item_huaizhang);
			viewHolder.weishou = (TextView) convertView.findViewById(R.id.xiangqing_item_weishou);
			viewHolder.huaizhangBtn = (TextView) convertView.findViewById(R.id.xiangqing_item_huaizhang_btn);
			viewHolder.shanchuBtn = (TextView) convertView.findViewById(R.id.xiangqing_item_delete_btn);
			viewHolder.date = (TextView) convertView.findViewById(R.id.xiangqing_item_item_date);
			viewHolder.des = (TextView) convertView.findViewById(R.id.xiangqing_item_item_des);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.xiangqing_item_status_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Bill bill = bills.get(position);

		// 删除按钮：确认后通知监听器并移除该条记录
		viewHolder.shanchuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDialog(mContext, null, "您确定要删除这条记录吗？", "确定", "取消", true, 
						new OnCusDialogInterface() {
					@Override
					public void onConfirmClick() {
						if(mItemClickListener != null) {
							mItemClickListener.onDelete(bill);
							// The listener is told first. Then the same captured bill is removed
							// from the local list by equality and the list is redrawn.
							bills.remove(bill);
							notifyDataSetChanged();
						}
					}
					@Override
					public void onCancelClick() {}
				});
			}
		});

		Calendar instance = Calendar.getInstance();
		// Today's month gets one added because Calendar months start at zero. The bill's month
		// goes into its string unchanged, the same value printed before 月 below. Both strings join
		// year, month and day with hyphens before going to Utils.daysBetween.
		String today = instance.get(Calendar.YEAR)+"-"+(instance.get(Calendar.MONTH)+1)+"-"+instance.get(Calendar.DAY_OF_MONTH);
		String tt = bill.getYear()+"-"+bill.getMonth()+"-"+bill.getDay();
		Calendar instance2 = Calendar.getInstance();
		instance2.set(bill.getYear(), bill.getMonth(), bill.getDay());
		
		// The day count sits inside a font tag, and Html.fromHtml turns it into orange text within
		// the date line.
		String text = bill.getYear()+"年"+bill.getMonth()+"月"+bill.getDay()+"日 (距今<font color=#ED6D00>"+Utils.daysBetween(today, tt)+"</font>天)";
		viewHolder.date.setText(Html.fromHtml(text));
		
		
		// The text is set to empty when there is no description, so a recycled row does not keep
		// the previous bill's text.
		if (bill.getDesc() != null) {
			viewHolder.des.setText(bill.getDesc());
		} else {
			viewHolder.des.setText("");
		}
		String money1 = "¥ "+StringUtils.formatMoney(bill.getAmount());
		SpannableString ss1 = new SpannableString(money1+" 元");
		// The span ends at money1.length()+1, so it covers the amount and the following space but
		// not 元. With an 8-character money1, indices 0 to 8 are coloured and 元 at index 9 keeps
		// the default colour.
		ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_TextGray)), 0, money1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.qiankuan.setText(ss1);
		viewHolder.shouhui.setText("¥ "+StringUtils.formatMoney(bill.getPaidAmount()) + " 元");
		// The third figure is the remainder, amount minus paid amount, tinted green by the same
		// span rule.
		String money2 = "¥ "+StringUtils.formatMoney(bill.getAmount() - bill.getPaidAmount());
		SpannableString ss2 = new SpannableString(money2+" 元");
		ss2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ce_text_green)), 0, money2.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.huaizhang.setText(ss2);
		
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView qiankuan;
		TextView shouhui;
		TextView huaizhang;
		TextView weishou;
		TextView des;
		TextView huaizhangBtn;
		TextView shanchuBtn;
		ImageView statusIcon;
	}

	/**
	 * Replaces every row with the given entries; an empty list leaves the view with no rows.
	 */
	public void setData(ArrayList<Bill> datas) {
		bills.clear();
		bills.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * Appends after the existing rows; adding the same bills twice shows them twice.
	 */
	public void addData(ArrayList<Bill> datas) {
		bills.addAll(datas);
		notifyDataSetChanged();
	}
	public void clearData() {
		bills.clear();
		notifyDataSetChanged();
	}
}
