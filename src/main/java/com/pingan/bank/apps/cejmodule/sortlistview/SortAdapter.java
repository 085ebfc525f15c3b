/*
 * Backs a contact list with one row per PhoneBook entry. Each row gets a letter header at the
 * first entry of its group, call and message buttons, and a delete button that a horizontal swipe
 * opens or closes. Rows come in through updateListView, which copies them into the adapter's own
 * list. The open or closed swipe state is kept per position in mIsOpen, which getView reads each
 * time it binds a row. Call, message, delete and plain taps go to the OnContactClickListener only
 * when one has been set.
 */
package com.pingan.bank.apps.cejmodule.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.interfaces.OnContactClickListener;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * The adapter's own list of rows. updateListView copies the given entries into it, so later
     * changes to the caller's list only show after the next update.
     */
    private List<PhoneBook> list = new ArrayList<PhoneBook>();
    /**
     * Swipe state by row position: true after a left swipe opened the delete button, false after a
     * right swipe closed it, and a missing key counts as closed.
     */
    private Map<Integer, Boolean> mIsOpen = new HashMap<Integer, Boolean>();
    private OnContactClickListener mOnContactClickListener;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnContactClickListener(OnContactClickListener onContactClickListener) {
        this.mOnContactClickListener = onContactClickListener;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<PhoneBook> list) {
        // Clearing first means a null argument makes addAll throw after the old rows are already
        // gone.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清除所有列表中的联系人项并通知ListView更新
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so a row's id changes whenever rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final PhoneBook mContent = list.get(position);
        final ViewHolder viewHolder;
        // A fresh row is inflated and its child views are cached in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ce_ui_contact_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.callIcon = (ImageView) view.findViewById(R.id.contact_item_call_btn);
            viewHolder.msgIcon = (ImageView) view.findViewById(R.id.contact_item_sendmsg_btn);
            viewHolder.deleteBtn = (TextView) view.findViewById(R.id.contact_item_delete_btn);
            viewHolder.deleteLayout = (LinearLayout) view.findViewById(R.id.contact_item_delete_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A recycled view keeps the state of the row it last showed, so both the open and closed
        // cases have to be set explicitly.
        if (mIsOpen.containsKey(position) && mIsOpen.get(position)) {
            //该位置处于展开状态时显示删除按钮
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
            // Undoes the -200 left padding that the swipe handler applies when it opens a row.
            viewHolder.deleteLayout.setPadding(0, 0, 0, 0);
            //否则不显示
            viewHolder.deleteBtn.setVisibility(View.GONE);
            viewHolder.deleteLayout.postInvalidate();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind, so a recycled view always reports the
        // position it was bound to last.
        viewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnContactClickListener != null) {
                    mOnContactClickListener.onCallClick(list.get(position).getPhoneNumber());
                }
            }
        });

        viewHolder.msgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnContactClickListener != null) {
                    mOnContactClickListener.onMsgClick(list.get(position).getPhoneNumber());
                }
            }
        });

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the swipe state of every row, not just this one, before the
                // delete is reported.
                mIsOpen.clear();
                if (mOnContactClickListener != null) {
                    mOnContactClickListener.onDeleteClick(list.get(position).getPhoneBookId());
                }
            }
        });
        viewHolder.tvTitle.setText(this.list.get(position).getUsername());

        final ViewHolder holder = viewHolder;
        viewHolder.deleteLayout.setOnTouchListener(new View.OnTouchListener() {
            // Each bound row has its own listener, so the press position is kept separately for
            // each row.
            float startX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN and every other action reach the final return true, which keeps the
                // rest of the gesture coming to this view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        LogTool.d("start", "startX: " + startX);
                        break;
                    case MotionEvent.ACTION_UP:
                        float currentX = event.getX();
                        LogTool.d("---", "currentX - startX: " + currentX + "--startX" + startX + "--" + (currentX - startX));
                        // The swipe distance is measured in pixels. A press at x=300 released at
                        // x=220 gives 80, which is over 60, so the row opens. A release at x=250
                        // gives only 50 and counts as a tap.
                        if (startX - currentX > 60) {
                            //左滑展开删除按钮
                            mIsOpen.put(position, true);

                            if (holder.deleteBtn.getVisibility() == View.GONE) {
                                // The negative left padding shifts the row content 200 pixels
                                // left, which brings the delete button into view.
                                holder.deleteLayout.setPadding(-200, 0, 0, 0);
                                holder.deleteBtn.setVisibility(View.VISIBLE);
                                holder.deleteLayout.postInvalidate();
                            }
                            return true;

                        } else if (currentX - startX > 60) {
                            //右滑收起删除按钮
                            mIsOpen.put(position, false);

                            if (holder.deleteBtn.getVisibility() == View.VISIBLE) {
                                holder.deleteLayout.setPadding(0, 0, 0, 0);
                                holder.deleteBtn.setVisibility(View.GONE);
                                holder.deleteLayout.postInvalidate();
                            }
                            return true;
                        } else {
                            // A release within 60 pixels in either direction is treated as a tap
                            // on the whole row. Returning false leaves the event unconsumed.
                            if (mOnContactClickListener != null) {
                                mOnContactClickListener.onItemClick(list.get(position));
                            }

                            return false;
                        }
                }
                return true;
            }
        });

        return view;

    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView callIcon;
        ImageView msgIcon;
        TextView deleteBtn;
        LinearLayout deleteLayout;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw character code of the first sort letter. Empty sort letters throw
        // here.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first row whose upper-cased first letter matches the
        // given section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no row belongs to the section, so no position can ever match it in getView.
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
