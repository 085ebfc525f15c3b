/*
 * Binds a list of system messages. Each row shows a title, the content and a formatted time, plus
 * a right-hand delete strip whose width comes from the caller. A click on that strip is passed to
 * the listener together with the row position. Rows are recycled through a ViewHolder kept as the
 * view tag. The package-private constructor and timeOf let a subclass change the row layout and
 * the timestamp shown. updateListView swaps the whole backing list and triggers a rebind.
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
import java.util.Date;
import java.util.List;

/**
 * 系统消息列表 (设置 → 系统消息)。每行右侧有一个“删除”按钮, 宽度由调用方给出
 * (SwipeListView 左滑露出), 点击交给监听器。
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemMessageItem> list;
    private int mRightWidth;
    private IOnItemRightClickListener mListener;
    private int mLayout;
    /**
     * Minute precision, so seconds are dropped; one formatter instance is shared by every row this
     * adapter binds.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SystemMessageAdapter(Context context, List<SystemMessageItem> list, int rightWidth,
            IOnItemRightClickListener listener) {
        this(context, list, rightWidth, listener, R.layout.dd_item_system_message);
    }

    /**
     * Package-private, so only same-package subclasses can pick another row layout. That layout
     * must contain all five ids looked up in getView, or findViewById returns null and binding
     * throws.
     */
    SystemMessageAdapter(Context context, List<SystemMessageItem> list, int rightWidth,
            IOnItemRightClickListener listener, int layout) {
        this.mContext = context;
        this.list = list;
        this.mRightWidth = rightWidth;
        this.mListener = listener;
        this.mLayout = layout;
    }

    /** 行内显示的时间 */
    long timeOf(SystemMessageItem data) {
        return data.getCreate_date();
    }

    /**
     * The list is kept by reference, not copied; passing null shows an empty list because getCount
     * then returns 0.
     */
    public void updateListView(List<SystemMessageItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SystemMessageItem getItem(int position) {
        // Throws on a null list or an out-of-range position, so callers must stay below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attach false gives the row the parent's layout params
            // without adding it, because the ListView attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.item_right = convertView.findViewById(R.id.item_right);
            holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMessageItem data = list.get(position);

        // 右侧按钮的宽度
        holder.item_right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT));
        holder.item_right_txt.setText("删除");
        // A fresh listener per bind captures this call's position, so a recycled row never reports
        // the position it had before.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        holder.tv_title.setText(data.getTitle());
        holder.tv_intro.setText(data.getContent());
        // timeOf is the only difference between subclasses here.
        holder.tv_time.setText(dateFormater.format(new Date(timeOf(data))));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_intro;
        TextView tv_time;
        View item_right;
        TextView item_right_txt;
    }

    /**
     * 右侧按钮点击事件
     */
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }
}
