/*
 * Backs a chat history ListView with two row layouts: messages whose sender id equals the
 * logged-in user's id use the right-hand layout, and all others use the left-hand one. The message
 * list is kept in send-time order by the shared comparator. setData and addDataItem sort the whole
 * list with it, while addData sorts each prepended batch of older messages. getView binds text,
 * image or audio content per row and loads pictures through the shared image loader, using a base
 * URL from the CODE_BINARY_FILE_URL property. Audio plays through one shared MediaPlayer, and the
 * ListView passed in is used to restore the scroll position after prepending and to receive
 * forwarded long presses.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 聊天
 * history chat list adapter
 */
public class ChatAdapter extends BaseAdapter implements View.OnLongClickListener {

    /**
     * Backing list shown by the adapter; getData hands out this same instance, so edits made
     * through it need notifyDataSetChanged to reach the screen.
     */
    ArrayList<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
    LayoutInflater mLayoutInflater;
    Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private String userId;
    private String userLogo;
    /**
     * One player for the whole adapter: playMusic stops and resets it before each clip, so at most
     * one voice message plays at a time.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Used by addData to scroll back after prepending and by onLongClick to receive forwarded long
     * presses.
     */
    private ListView mListView;

    public ChatAdapter(Context context, ListView listView) {
        // The logged-in user's id and avatar path are read once here and rows are classified
        // against this id, so a payload with user info must exist when the adapter is built.
        LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
        userId = payload.getUser_info().getId();
        userLogo = payload.getUser_info().getAvatar_logo_path();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        options = Utils.getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_contact_photo);
        mImageLoader = ImageLoader.getInstance();

        // Every sorting method uses this comparator, so it must exist before setData, addData or
        // addDataItem is called.
        comparator = new SortComparator();
        mListView = listView;
    }

    @Override
    public int getCount() {
        return messageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return messageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView recycles a convertView only into rows of the same type, so getItemViewType must
     * return a value from 0 to TYPE_COUNT - 1, one per layout.
     */
    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int SECOND_TYPE = 1;

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int result = FIRST_TYPE;
        // An empty list returns the left type without indexing, so no out-of-range get happens.
        if (!messageInfos.isEmpty()) {
            MessageInfo info = messageInfos.get(position);
            // Messages sent by the logged-in user go to the right-hand layout.
            if (userId.equals(info.getSend_user_id())) {
                result = SECOND_TYPE;
            }
        }
        return result;
    }

    /**
     * Type of the row being bound, set at the start of each getView call and read only within that
     * call.
     */
    private int currentType;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentType = getItemViewType(position);

        ViewHolder holder;
        // New rows are inflated from the layout matching their type. Recycled rows already have
        // that layout thanks to per-type recycling, so they reuse their cached ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            if (currentType == FIRST_TYPE) {
                convertView = mLayoutInflater.inflate(R.layout.ce_ui_chat_item_left, null);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.ce_ui_chat_item_right, null);
            }
            holder.personImageView = (ImageView) convertView.findViewById(R.id.liuyan_logo);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.liuyan_name);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time_date);
            holder.contentImageView = (ImageView) convertView.findViewById(R.id.liuyan_content_img);
            // The content image keeps a reference to its row view in its tag, while the row's own
            // tag holds the ViewHolder.
            holder.contentImageView.setTag(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears any picture left from the message this recycled row showed before, so a slow load
        // never shows the old image.
        holder.contentImageView.setImageBitmap(null);
        //登录用户头像
        if (userLogo != null && currentType == SECOND_TYPE) {
            // For the user's own messages the logged-in avatar is loaded first. A sender image
            // path on the message, checked further down, loads over it.
            String url = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + userLogo;
            mImageLoader.displayImage(url, holder.personImageView, options);
        }
        final MessageInfo messageInfo = messageInfos.get(position);
        if (messageInfo != null) {
            //内容
            holder.contentTextView.setText(messageInfo.getMessage());
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            if ("Text".equals(messageInfo.getMessage_type())) {
                holder.contentTextView.setVisibility(View.VISIBLE);
                holder.contentImageView.setVisibility(View.INVISIBLE);
            } else if ("Image".equals(messageInfo.getMessage_type())) {
                holder.contentTextView.setVisibility(View.INVISIBLE);
                holder.contentImageView.setVisibility(View.VISIBLE);
                //图片
                String url = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + messageInfo.getMessage_path();
                mImageLoader.displayImage(url, holder.contentImageView, options);
                // A recycled row may still carry the audio click and long-click listeners from an
                // earlier voice message, so they are removed for pictures.
                holder.contentImageView.setOnClickListener(null);
                holder.contentImageView.setOnLongClickListener(null);
                holder.contentImageView.setClickable(false);
                holder.contentImageView.setLongClickable(false);
            } else if ("Audio".equals(messageInfo.getMessage_type())) {
                //语音
                holder.contentTextView.setVisibility(View.INVISIBLE);
                holder.contentImageView.setVisibility(View.VISIBLE);
                // Left rows use the mirrored voice icon and right rows the normal one.
                if (currentType == FIRST_TYPE)
                    holder.contentImageView.setImageResource(R.drawable.ce_chatto_voice_playing_reverse);
                else
                    holder.contentImageView.setImageResource(R.drawable.ce_chatto_voice_playing);
                // The click plays the clip at the base URL plus the message's path. The listener
                // captures this messageInfo, and rebinding the row replaces it.
                holder.contentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic(StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + messageInfo.getMessage_path());
                        Log.d("Test", "语音留言路径:" + StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + messageInfo.getMessage_path());
                    }
                });
                // A long press on the voice icon is passed on to the list view through
                // onLongClick.
                holder.contentImageView.setOnLongClickListener(this);
            }
            // A non-empty sender image path wins on either side. Without one, left rows cancel any
            // pending avatar load for this view and show the default contact photo.
            if (messageInfo.getSend_user_image_path() != null && !"".equals(messageInfo.getSend_user_image_path())) {
                //头像
                String url = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + messageInfo.getSend_user_image_path();
                mImageLoader.displayImage(url, holder.personImageView, options);
            } else if (currentType == FIRST_TYPE) {
                mImageLoader.cancelDisplayTask(holder.personImageView);
                holder.personImageView.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
            }
            //时间
            String format = "yyyy MM/dd HH:mm";
            // The send time is rendered with this pattern, and the time view is updated only when
            // the formatter returns a non-null string.
            String currentDate = DateTimeUtils.timeFormatFromLong(messageInfo.getSend_time(), format);
            if (currentDate != null) {
                holder.timeTextView.setText(currentDate);
            }
        }
        return convertView;
    }

    /**
     * Replaces the whole list. The incoming list is sorted in place, so the caller's list is
     * reordered too. Null or empty input leaves the adapter empty but still notifies, so the list
     * view clears.
     */
    public void setData(ArrayList<MessageInfo> messageInfo) {
        messageInfos.clear();
        if (messageInfo != null && messageInfo.size() > 0) {
            Collections.sort(messageInfo, comparator);
            messageInfos.addAll(messageInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends a page of earlier messages, sorted by send time within the batch; null or empty
     * input does nothing.
     */
    public void addData(ArrayList<MessageInfo> messageInfo) {
        if (messageInfo != null && messageInfo.size() > 0) {
            Collections.sort(messageInfo, comparator);
            messageInfos.addAll(0, messageInfo);
            notifyDataSetChanged();

            // After prepending, the former first message sits at the index equal to the batch
            // size. For example, prepending 10 older messages moves the old top row to position
            // 10, and the delayed setSelection scrolls back there so the view does not jump.
            final int index = messageInfo.size();

            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(index);
                }
            }, 500);
        }
    }

    /**
     * Appends one message, then re-sorts the whole list so a message with an earlier send time
     * lands in its place; null is ignored.
     */
    public void addDataItem(MessageInfo messageInfo) {
        if (messageInfo != null) {
            messageInfos.add(messageInfo);
            Collections.sort(messageInfos, comparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null on an empty list; otherwise returns the last row, which is the latest send time
     * while the list is in sorted order.
     */
    public MessageInfo getLastItem() {
        if (!messageInfos.isEmpty()) {
            return messageInfos.get(messageInfos.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns null on an empty list; otherwise returns row 0, which is the earliest send time
     * while the list is in sorted order.
     */
    public MessageInfo getFirstItem() {
        if (!messageInfos.isEmpty()) {
            return messageInfos.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<MessageInfo> getData() {
        return messageInfos;
    }

    class ViewHolder {
        ImageView personImageView;         //头像
        ImageView contentImageView;        //内容
        TextView contentTextView;          //内容
        TextView timeTextView;             //时间
    }

    private SortComparator comparator;

    // 按照sendtime排序
    private class SortComparator implements Comparator<MessageInfo> {

        @Override
        public int compare(MessageInfo lhs, MessageInfo rhs) {
            // Sorts ascending by send time. Equal times give 0, and because Collections.sort is
            // stable, such messages keep their previous relative order.
            return Long.valueOf(lhs.getSend_time()).compareTo(Long.valueOf
                    (rhs.getSend_time()));
        }

    }


    /**
     * 播放录音
     *
     * @param name 文件路径和文件名
     */
    private void playMusic(String name) {
        LogTool.i("TEST", "---Play music name:---" + name);
        try {
            // Stopping only when playing and then resetting returns the player to idle, the only
            // state in which setDataSource is accepted, whatever the previous clip was doing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();//重置为初始状态
            mMediaPlayer.setDataSource(name);
            // prepareAsync buffers off the calling thread; playback starts once the player is
            // prepared.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();//开始或恢复播放
                }
            });
            mMediaPlayer.prepareAsync();//缓冲
            // This listener is attached after prepareAsync and takes no action when a clip ends.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //录音播放完
                }
            });
        } catch (Exception e) {
            // Any failure, such as a bad URL or a player in the wrong state, is only printed, so
            // the tap then plays nothing.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Forwards a long press on a voice icon to the list view's own long-click handling;
        // returning false reports the event as not consumed by this listener.
        if (mListView != null) {
            mListView.performLongClick();
        }
        return false;
    }
}
