/*
 * Builds an AlertDialog listing each number of the passed contact; tapping a row stores its number
 * and dismisses. Every dismissal, by row, by the cancel button or, when cancelable, by back, ends
 * in onDismiss, which forwards to the registered listener so it can read the choice through
 * getClickNum.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.pingan.bank.apps.loan.entity.ContactInfo;
import com.pingan.bank.apps.loan.entity.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人有多个号码时让用户选一个。参数："contacts"（Contacts）、"title"。
 * 关闭时回调 setListener 给的监听，选中的号码由 getClickNum 取得（未选为 null）。
 */
public class ContactDialogFragment extends DialogFragment {

	private DialogInterface.OnDismissListener listener;

	private String clickNum;

	public static ContactDialogFragment getInstance(Bundle bundle) {
		ContactDialogFragment fragment = new ContactDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setListener(DialogInterface.OnDismissListener listener) {
		this.listener = listener;
	}

	public String getClickNum() {
		return clickNum;
	}

	/**
	 * Sets cancelable before showing; the return value is the one from DialogFragment.show, the
	 * committed transaction's id.
	 */
	public int show(FragmentTransaction transaction, String tag, boolean cancelable) {
		setCancelable(cancelable);
		return show(transaction, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Missing arguments, contact or number list all yield an empty list, so the dialog then
		// shows only the title and the cancel button.
		Contacts contacts = args == null ? null : (Contacts) args.getSerializable("contacts");
		final List<ContactInfo> nums = (contacts == null || contacts.getNums() == null)
				? new ArrayList<ContactInfo>() : contacts.getNums();
		String[] items = new String[nums.size()];
		for (int i = 0; i < nums.size(); i++) {
			String type = nums.get(i).getCType();
			// Example: type "Mobile" with number "123" gives "Mobile  123"; a null type shows the
			// number alone.
			items[i] = (type == null ? "" : type + "  ") + nums.get(i).getNum();
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(args == null ? null : args.getString("title"))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before dismiss, so the dismiss listener already sees the chosen
						// number.
						clickNum = nums.get(which).getNum();
						dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}
}
