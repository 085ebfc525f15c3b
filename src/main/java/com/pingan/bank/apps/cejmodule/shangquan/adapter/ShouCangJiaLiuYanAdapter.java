/*
 * Feeds a ListView with message rows in the same row layout as the plain message list, showing
 * sender name and mobile, text or a voice label, an unread marker, send time and avatar. Unlike
 * that list, it adds messages without filtering by sender, and setData with null or empty input
 * clears the rows. getView reuses recycled rows through a ViewHolder stored in each view's tag.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class ShouCangJiaLiuYanAdapter extends BaseAdapter {

    /**
     * Backing list. getData returns this same object, so outside edits skip notifyDataSetChanged.
     */
    ArrayList<MessageInfo> messageInfos = new ArrayList<MessageInfo>();

    Context mContext;

    LayoutInflater mLayoutInflater;

    private DisplayImageOptions options;

    private ImageLoader mImageLoader;

    private LoginPayload loginPayload;

    public ShouCangJiaLiuYanAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        options = Utils
                .getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_contact_photo);
        mImageLoader = ImageLoader.getInstance();
        loginPayload = BridgingEngine.getBE().getLoginPayload();
    }

    @Override
    public int getCount() {
        return messageInfos.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return messageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it does not stay with a message when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only without a recycled view. Otherwise the holder from the view's tag
        // is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.ce_ui_wode_liuyan_item, null);
            holder.logoImageView = (ImageView) convertView
                    .findViewById(R.id.liuyan_logo);
            holder.readStatusImageView = (ImageView) convertView
                    .findViewById(R.id.liuyan_unread_icon);
            holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.liuyan_name);
            holder.contentTextView = (TextView) convertView
                    .findViewById(R.id.liuyan_content);
            holder.dateTextView = (TextView) convertView
                    .findViewById(R.id.liuyan_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo messageInfo = getItem(position);
        if(messageInfo!=null){
            String readStatus = messageInfo.getStatus();
            // The marker is visible only for status "UnRead", ignoring case. INVISIBLE keeps the
            // layout width steady.
            if(readStatus!=null && "UnRead".equalsIgnoreCase(readStatus)){
                holder.readStatusImageView.setVisibility(View.VISIBLE);
            }else{
                holder.readStatusImageView.setVisibility(View.INVISIBLE);
            }
            // A mobile "138" after sender "Li" gives "Li(138)". A null mobile adds nothing.
            String mobile = messageInfo.getMobile()==null?"":"("+messageInfo.getMobile()+")";
            holder.nameTextView.setText(messageInfo.getSend_user_name()+mobile);
            // Only type "TEXT", ignoring case, shows the body. Any other type shows "语音".
            if(messageInfo.getMessage_type().equalsIgnoreCase("TEXT")){
                holder.contentTextView.setText(messageInfo.getMessage());
            }else{
                holder.contentTextView.setText("语音");
            }
            // Today's messages show only "HH:mm". Others show "yy-MM-dd HH:mm".
            holder.dateTextView.setText(refreshTimeString(messageInfo.getSend_time()));
            //头像
            if(messageInfo.getSend_user_image_path()!=null){
                // The relative avatar path is prefixed with the base URL under the
                // CODE_BINARY_FILE_URL property.
                String logoUrl = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL")+messageInfo.getSend_user_image_path();
                mImageLoader.displayImage(logoUrl, holder.logoImageView, options);
            }else{
                // Cancelling first stops a download still running for this recycled view's
                // previous URL from replacing the default photo when it finishes.
                mImageLoader.cancelDisplayTask(holder.logoImageView);
                holder.logoImageView.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
            }
        }

        return convertView;
    }

    private String refreshTimeString(long time) {
        // Compares the send time with the current time, so a message sent at 09:00 today shows
        // "09:00".
        boolean isToday = DateTimeUtils.isSameDay(time,System.currentTimeMillis());
        String formater ="yy-MM-dd HH:mm";
        if(isToday){  //如果是今天
            formater ="HH:mm";
        }
        return DateTimeUtils.timeFormatFromLong(time, formater);
    }


    class ViewHolder {
        ImageView logoImageView;
        ImageView readStatusImageView;
        TextView nameTextView;
        TextView contentTextView;
        TextView dateTextView;

    }

    /**
     * 清空后设置列表数据，数据为空时清空列表
     */
    public void setData(ArrayList<MessageInfo> messageinfos) {
        // Null or empty input empties the list through clearData instead of keeping the old rows.
        if (messageinfos != null && messageinfos.size() > 0) {
            messageInfos.clear();
            messageInfos.addAll(messageinfos);


            notifyDataSetChanged();
        }else{
            clearData();
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        messageInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addData(ArrayList<MessageInfo> messageinfos) {
        // Appends after the existing rows with no sender filter and no duplicate check. Null or
        // empty input is ignored without a notification.
        if (messageinfos != null && messageinfos.size() > 0) {
            messageInfos.addAll(messageinfos);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取所有数据
     */
    public ArrayList<MessageInfo> getData() {
        return messageInfos;
    }


}
