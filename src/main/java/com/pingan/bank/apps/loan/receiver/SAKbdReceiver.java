/*
 * Listens for one broadcast action and reads the SAKbdEventX and SAKbdEventY float extras, which
 * are 0 when absent. It passes them, with the flag fixed at construction, to a listener set later
 * through setOnCloseListener; until that listener is set, broadcasts are ignored.
 */
package com.pingan.bank.apps.loan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SAKbdReceiver extends BroadcastReceiver{
	
	public static final String ACTION = "com.sa.isecurity.plugin.sakbd";
	
	public interface OnColseListener{
		void onClose(int flag,float x,float y);
	}
	
	private int flag;
	private OnColseListener onCloseListener;

	public SAKbdReceiver(int flag) {
		super();
		this.flag = flag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent maps to an empty action, which never matches, so nothing further reads the
		// intent.
		String action = intent != null ? intent.getAction() : "";
		if (ACTION.equalsIgnoreCase(action)) {
			float x_posi_value = intent.getFloatExtra("SAKbdEventX",0);
			float y_posi_value = intent.getFloatExtra("SAKbdEventY",0);
			if (onCloseListener != null) {
				onCloseListener.onClose(flag,x_posi_value,y_posi_value);
			}
		}
	}

	public void setOnCloseListener(OnColseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

}
