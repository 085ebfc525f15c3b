/*
 * Binds a list of SystemMessageItem entries to list rows. Each row shows a name, a title, a
 * timestamp and a fixed-width right-side button, and clicks on that button are passed with the row
 * position to an IOnItemRightClickListener. The caller supplies the list, the button width and the
 * listener in the constructor, and can swap the list with updateListView, which triggers a redraw.
 * Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.pingan.bank.apps.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfromCoreAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * getCount and getView read this list directly, so it has to be non-null, and changes to it
     * only show after updateListView or notifyDataSetChanged.
     */
    private List<SystemMessageItem> list = null;

    /**
     * Shared by every getView call and set twice per row, first to the item time and then to the
     * current time, so whatever state it held before never matters.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Width in pixels given to each row's right-hand button; zero gives the button no width.
     */
    private int  mRightWidth = 0;

    public InfromCoreAdapter(Context mContext, List<SystemMessageItem> list,int rightWidth
    ,IOnItemRightClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        mRightWidth = rightWidth;
        mListener = listener;
    }

    public void updateListView(List<SystemMessageItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public SystemMessageItem getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final SystemMessageItem data = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_infrom_core, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.item_right = convertView.findViewById(R.id.item_right);
            holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置item右侧按钮的宽度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
        holder.item_right.setLayoutParams(lp);

        //设置按钮内容
        holder.item_right_txt.setText("删除");

        //设置监听
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onRightClick(v,position);
                }

            }
        });


        // The create date is treated as epoch milliseconds.
        long itemTime = data.getCreate_date();
        Date itemDate = new Date(itemTime);

        long curTime = System.currentTimeMillis();
        mCalendar.setTimeInMillis(itemTime);
        int itemYear = mCalendar.get(Calendar.YEAR);
        int itemDay = mCalendar.get(Calendar.DAY_OF_YEAR);
        mCalendar.setTimeInMillis(curTime);
        int curYear = mCalendar.get(Calendar.YEAR);
        int curDay = mCalendar.get(Calendar.DAY_OF_YEAR);

        // 当天的消息只显示时间
        if (itemYear == curYear && itemDay == curDay) {
            holder.tv_time.setText(timeFormater.format(itemDate));
        } else {
            holder.tv_time.setText(dateFormater.format(itemDate));
        }

        holder.tv_type.setText(data.getName());

        holder.tv_intro.setText(data.getTitle());

        return convertView;
    }

    static final class ViewHolder {
        TextView tv_type;
        TextView tv_intro;
        TextView tv_time;
        View item_right;
        TextView item_right_txt;
    }

    /**
     * May be null; right-button clicks are then ignored.
     */
    private IOnItemRightClickListener mListener;

    /**
     * 右侧按钮点击事件
     */
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

}
