/*
 * Renders transaction search results (GainSearchItem) as rows. Each row shows a formatted
 * transaction date, a status label and icon, the customer name, account number, phone number,
 * amount and an optional message. The adapter reads the caller's list directly, so the caller must
 * refresh the view after changing that list. getView converts the compact date string through one
 * shared SimpleDateFormat and Calendar. It maps the status code to a label through getStatus and
 * picks the icon in a separate branch.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.GainSearchItem;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShouKuanResultAdapter extends BaseAdapter {

	private Context           mContext;
	private LayoutInflater         mLayoutInflater;
	/**
	 * Held by reference, not copied; getCount and getItem see the list exactly as the caller
	 * leaves it.
	 */
	private List<GainSearchItem> mLst;

	// 交易日期的格式
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
	// 日期工具
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * lst must be non-null, since getCount calls size() on it.
	 */
	public ShouKuanResultAdapter(Context context, List<GainSearchItem> lst) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLst = lst;
	}

	@Override
	public int getCount() {
		return mLst.size();
	}

	@Override
	public Object getItem(int position) {
		return mLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated and its views cached in a ViewHolder only when nothing is
		// recycled; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_zhudongshoukuan_search_item, null);
			holder = new ViewHolder();

			holder.time = (TextView) convertView.findViewById(R.id.tv_task_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_task_status);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name_text);
			holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_card_number_text);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number_text);
			holder.moneyNumber = (TextView) convertView.findViewById(R.id.tv_money_number_text);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_task_status_icon);
			
			holder.mMessageContainer = (LinearLayout)convertView.findViewById(R.id.ll_msg_container);
			holder.msgText = (TextView)convertView.findViewById(R.id.tv_msg);
			holder.msgLine = (ImageView)convertView.findViewById(R.id.iv_msg_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GainSearchItem item = mLst.get(position);
		String timeStr = item.getTran_date();
		// When the date is empty or fails to parse, the time view is left blank for this row.
		holder.time.setText("");
		if (StringUtils.isNotEmpty(timeStr)) {
			try {
				// Parses the date string as year, month and day digits with no separators. The
				// shared Calendar is overwritten for each row, and its zero-based MONTH gets one
				// added for display. Fields print as plain ints, so a month written as 05 shows as
				// 5月.
				Date parse = mDateFormat.parse(timeStr);
				mCalendar.setTime(parse);
				String date = mCalendar.get(Calendar.YEAR)+"年"+(mCalendar.get(Calendar.MONTH)+1)+"月"+mCalendar.get(Calendar.DAY_OF_MONTH)+"日";
				holder.time.setText(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Status must be non-null, because both getStatus and the icon branch below call equals on
		// it.
		holder.status.setText(getStatus(item.getStatus()));

		holder.name.setText(item.getCust_name());
		holder.cardNumber.setText(item.getBank_acnt());
		holder.phoneNumber.setText(item.getMobile_telno());
		holder.moneyNumber.setText(item.getTran_amt());
		// 根据交易状态显示状态图标，处理中不显示
		if(item.getStatus().equals("3")){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_success));
		} else if(item.getStatus().equals("4")){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_fail));
		} else if(item.getStatus().equals("5")){
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_fail));
		} else if(item.getStatus().equals("9")){
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ce_pa_qiankuancuishou_zhudongshoukuan_fail));
		}
		// 有消息时显示消息区域
		if(StringUtils.isNotEmpty(item.getMsg())){
			holder.mMessageContainer.setVisibility(View.VISIBLE);
			holder.msgLine.setVisibility(View.VISIBLE);
			holder.msgText.setText(item.getMsg());
		} else {
			// The container and its divider line are both hidden when there is no message, so a
			// recycled row does not show the previous item's message.
			holder.mMessageContainer.setVisibility(View.GONE);
			holder.msgLine.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Maps status codes to labels: 3 is success, 4 is failure and 9 is in progress. Code 5 and any
	 * other code both read as rejected.
	 */
	private String getStatus(String statusCode) {
        if(statusCode.equals("3")){
        	return "交易成功";
        } else if(statusCode.equals("4")){
        	return "交易失败";
        } else if(statusCode.equals("9")){
        	return "交易处理中";
        } else if(statusCode.equals("5")){
        	return "交易拒绝";
        } else {
        	return "交易拒绝";
        }
	}

	class ViewHolder {
		TextView time;
		TextView status;
		TextView name;
		TextView cardNumber;
		TextView phoneNumber;
		TextView moneyNumber;
		ImageView statusIcon;//状态图标
		
		LinearLayout mMessageContainer; //消息的容器
		TextView     msgText;    //消息内容
		ImageView    msgLine;    //消息线
	}
}
