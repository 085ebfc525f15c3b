/*
 * Lists white-list entries, each showing the referenced contact's name and phone, blank when there
 * is no contact. A delete button asks for confirmation through Utils.showDialog. On confirm,
 * delete removes the entry through the DAO and, only when exactly one row was deleted, from the
 * in-memory list, then refreshes. The progress dialog passed in is dismissed and dropped after the
 * first delete attempt, whatever its outcome.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.dao.ReminderWhiteListDao;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.List;

/**
 * 催收名单（不催收的人）：姓名、电话和删除按钮。删除前确认，确认后从数据库和列表中移除。
 */
public class CuishouRenAdapter extends BaseAdapter {

	private static final String TAG = "CuishouRenAdapter";

	private Activity mActivity;
	/**
	 * The caller's list is held and changed in place by delete, so the caller sees the removals.
	 */
	private List<ReminderWhiteList> mList;
	private ReminderWhiteListDao mReminderWhiteListDao;
	/**
	 * Dismissed and set to null in delete's finally block, so it is handled at most once per
	 * adapter.
	 */
	private Dialog mProgressDialog;
	private LayoutInflater mLayoutInflater;

	public CuishouRenAdapter(Activity activity, List<ReminderWhiteList> list, ReminderWhiteListDao dao,
			Dialog progressDialog) {
		this.mActivity = activity;
		this.mList = list;
		this.mReminderWhiteListDao = dao;
		this.mProgressDialog = progressDialog;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ReminderWhiteList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ce_ui_cuishouren_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ce_item_title);
			holder.phone = (TextView) convertView.findViewById(R.id.ce_item_desc);
			holder.delete = (TextView) convertView.findViewById(R.id.ce_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is captured rather than the position, so the listener deletes that exact
		// object. The listener is replaced on every bind so a recycled row's button never points
		// at the previous entry.
		final ReminderWhiteList item = mList.get(position);
		PhoneBook phoneBook = item.getReferUser();
		// A null contact or a null field shows as empty text.
		holder.name.setText(phoneBook == null ? "" : StringUtils.nullToEmpty(phoneBook.getUsername()));
		holder.phone.setText(phoneBook == null ? "" : StringUtils.nullToEmpty(phoneBook.getPhoneNumber()));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation has no title, and cancel does nothing.
				Utils.showDialog(mActivity, null, "确定要将TA移出名单吗？", "确定", "取消", new OnCusDialogInterface() {
					@Override
					public void onConfirmClick() {
						delete(item);
					}

					@Override
					public void onCancelClick() {
					}
				});
			}
		});
		return convertView;
	}

	private void delete(ReminderWhiteList item) {
		try {
			// Only a count of exactly one counts as removed; any other count leaves the list and
			// the display unchanged.
			if (mReminderWhiteListDao.delete(item) == 1) {
				// Removes the first entry equal to item.
				mList.remove(item);
				notifyDataSetChanged();
			}
		} catch (SQLException e) {
			// SQL errors are only logged, and the list stays as it was.
			LogTool.e(TAG, "delete ReminderWhiteList error: " + e.toString());
		} finally {
			// Runs after success, a zero count and an exception alike.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}

	static class ViewHolder {
		TextView name;
		TextView phone;
		TextView delete;
	}
}
