/*
 * Binds a list of CashFlow records to rows of an AdapterView, each row showing the record's date,
 * a fixed label and a colored amount. The hosting screen fills the shared list through setData,
 * addData or clearData. It sets type and mTimeType before the list is drawn, because getView reads
 * both on every call. When mTimeType is 0, each row shows a delete button whose confirm dialog
 * reports the record to the OnCashFlowClickListener and then removes the row from the list.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnCashFlowClickListener;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ZijinLiushuiDangriAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount, getItem and getView; getData hands out this same list, so
     * changes made through it appear only after notifyDataSetChanged.
     */
    ArrayList<CashFlow> cashFlows = new ArrayList<CashFlow>();
    Context mContext;
    LayoutInflater mLayoutInflater;
    private OnCashFlowClickListener mItemClickListener;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private String mTime;
    /**
     * 0 selects the 收到 label and the first color in getView; any other value, including the
     * default 1, selects 支付 and the second color.
     */
    private int type = 1;
    /**
     * Stays at -1, which hides every delete button, until setTimeType is called.
     */
    private int mTimeType = -1;

    public ZijinLiushuiDangriAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnCashFlowClickListener(OnCashFlowClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return cashFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return cashFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later rows shift when a row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row keeps its looked-up TextViews in its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ce_ui_zijinliushui_dangri_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.xiangqing_item_date);
            holder.item = (TextView) convertView.findViewById(R.id.shoukuan_mingxi);
            holder.money = (TextView) convertView.findViewById(R.id.xiangqing_item_shouhui);
            holder.shanchuBtn = (TextView) convertView.findViewById(R.id.xiangqing_item_delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button is hidden unless mTimeType is 0, in which case it is shown.
        if(mTimeType != 0){//不显示删除图标
            holder.shanchuBtn.setVisibility(View.GONE);
        } else {
            holder.shanchuBtn.setVisibility(View.VISIBLE);
        }
        String mColor= "";
        if (type == 0) {
            mColor = "#ED6D00";
            holder.item.setText("收到");
        } else {
            mColor = "#0A8D00";
            holder.item.setText("支付");
        }
        final CashFlow cashFlow = cashFlows.get(position);
        String date = "";
        // Each date part is appended only when it is nonzero, so a record whose year is 0 shows
        // just its month and day.
        if (cashFlow.getYear() != 0) {
            date += cashFlow.getYear() + "年";
        }
        if (cashFlow.getMonth() != 0) {
            date += cashFlow.getMonth() + "月";
        }
        if (cashFlow.getDay() != 0) {
            date += cashFlow.getDay() + "日";
        }
        holder.date.setText(date);
        String temp = "¥ " + StringUtils.formatMoney(cashFlow.getAmount());
        SpannableString ss = new SpannableString(temp + " 元");
        // The span ends one past temp, so it colors the amount and the space after it but leaves 元
        // uncolored; for a temp of length 7 it covers indices 0 through 7.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(mColor)), 0, temp.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.money.setText(ss);

        // The listener is set again on every call because a recycled row may now show another
        // record; the final cashFlow captured here ties the button to this position's record.
        holder.shanchuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showDialog(mContext, null, "您确定要删除这条记录吗？", "确定", "取消", true, new OnCusDialogInterface() {
                    @Override
                    public void onConfirmClick() {
                        // With no listener set, confirming does nothing: the record is neither
                        // reported nor removed.
                        if (mItemClickListener != null) {
                            mItemClickListener.onDeleteClick(cashFlow);
                            // remove(Object) drops the first element equal to this record, only
                            // after the listener has been told, and the refresh redraws the list
                            // without it.
                            cashFlows.remove(cashFlow);
                            ZijinLiushuiDangriAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Clears before copying, so passing the list returned by getData leaves it empty; a null
     * argument makes addAll throw after the rows are already cleared.
     */
    public void setData(ArrayList<CashFlow> list) {
        cashFlows.clear();
        cashFlows.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates, so the same records added twice show up twice.
     */
    public void addData(ArrayList<CashFlow> list) {
        cashFlows.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        cashFlows.clear();
        notifyDataSetChanged();
    }

    public ArrayList<CashFlow> getData() {
        return cashFlows;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeType(int timeType){
        this.mTimeType = timeType;
    }

    /**
     * Holds one row's views; getView stores it in the row's tag.
     */
    class ViewHolder {
        TextView date;
        TextView money;
        TextView item;
        TextView shanchuBtn;
    }
}
