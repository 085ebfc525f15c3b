/*
 * Supplies the rows of a chat list, one of three layouts chosen by each message's sender type.
 * getItemViewType sends "agent" messages to the left layout and "system" messages to the system
 * layout, and out-of-range positions or null entries also get the system layout. Every other
 * sender type uses the right layout. getView inflates each layout once per recycled view, caches
 * its three TextViews in a ViewHolder, and fills them on every call. addMessage appends without
 * refreshing, while clearMessage refreshes itself.
 */
package com.pingan.bank.apps.loan.ui.fragment.online;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述:　在线联系<br/>
 *
 */
public class IMAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null; getCount then reports 0, and addMessage creates the list on first use.
	 */
	private List<Message> datas;
	private Display mDisplay;

	/**
	 * 本地消息
	 */
	private static final int TYPE_LOCALE = 1;
	/**
	 * 坐席消息
	 */
	private static final int TYPE_REMOTE = 0;
	/**
	 * 系统消息
	 */
	private static final int TYPE_SYSTEM = 2;
	/**
	 * 类型数
	 */
	private static final int TYPE_COUNTS = 3;

	/**
	 * The given list is kept by reference, so changes made by the caller show up after the next
	 * refresh.
	 */
	public IMAdapter(Context context, Display display, List<Message> msgList) {
		this.mContext = context;
		this.mDisplay = display;
		this.datas = msgList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return datas == null ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		// Three types, 0 to 2, matching the values getItemViewType returns, let the ListView
		// recycle rows only within the same layout.
		return TYPE_COUNTS;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_SYSTEM;
		Message msg = null;
		if (datas != null && datas.size() > position && datas.get(position) != null) {
			msg = datas.get(position);
			// Both checks ignore case; a null sender type matches neither, so it falls to the
			// local (right-side) layout.
			if ("agent".equalsIgnoreCase(msg.getSenderType())) {
				type = TYPE_REMOTE;
			} else if (!"system".equalsIgnoreCase(msg.getSenderType())) {
				type = TYPE_LOCALE;
			}
		}
		return type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Message data = datas.get(position);
		// Computed before inflation because the type picks the layout and later decides whether to
		// cap the bubble width.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_REMOTE:
				convertView = mInflater.inflate(R.layout.dd_item_msg_left, null);
				break;
			case TYPE_LOCALE:
				convertView = mInflater.inflate(R.layout.dd_item_msg_right, null);
				break;
			case TYPE_SYSTEM:
				convertView = mInflater.inflate(R.layout.dd_item_msg_system, null);
				break;
			default:
				break;
			}

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String content = data.getMsgContent();
		// Null content becomes an empty string; otherwise FaceUtil converts the text before
		// display.
		holder.content.setText(content == null ? "" : FaceUtil.getExpressionString(mContext, content));

		switch (type) {
		case TYPE_REMOTE:
		case TYPE_LOCALE:
			// Agent and local bubbles are capped at 70% of the display width: 1080 px gives 756
			// px, while system rows keep their layout width.
			holder.content.setMaxWidth((int) (mDisplay.getWidth() * 0.7));
			break;
		}

		holder.name.setText(data.getSenderName() == null ? "" : data.getSenderName());
		holder.time.setText(data.getCreateTime() == null ? "" : data.getCreateTime());

		return convertView;
	}

	/**
	 * The list is not refreshed here; callers must call notifyDataSetChanged to show the new
	 * message.
	 */
	public void addMessage(Message message) {
		if (datas == null) {
			datas = new ArrayList<Message>();
		}
		datas.add(message);
	}

	/**
	 * Clears the same list instance held by the adapter and redraws at once; a null list is left
	 * as is.
	 */
	public void clearMessage() {
		if (datas != null) {
			datas.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 视图容器
	 */
	static class ViewHolder {
		/**
		 * 消息
		 */
		TextView content;
		/**
		 * 昵称
		 */
		TextView name;
		/**
		 * 时间
		 */
		TextView time;
	}
}
