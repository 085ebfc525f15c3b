/*
 * Turns a broadcast carrying an int "type" extra and an optional Serializable "object" extra into
 * a Message sent to the Handler given at construction. Type 1 sends a bare message and type 2 also
 * carries the object. Any other type is dropped, including the default 0 when the extra is
 * missing.
 */
package com.pingan.bank.apps.loan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

public class CommonReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.melvitix.common.receiver.CommonReceiver";
	public static final int TYPE_FINISH_ACTIVITY = 1;
	public static final int TYPE_REFRESH_DATA = 2;
	
	public Handler mHandler = null;
	
	public CommonReceiver(Handler handler){
		mHandler = handler;
	}
 	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ACTION)){
			int type = intent.getIntExtra("type", 0);
			Serializable obj = null;
			if(intent.hasExtra("object")){
				obj = intent.getSerializableExtra("object");
			}
			switch (type) {
			case TYPE_FINISH_ACTIVITY:
				Message msg = Message.obtain();
				msg.what = TYPE_FINISH_ACTIVITY;
				// A receiver built with a null handler still accepts broadcasts but forwards
				// nothing.
				if(mHandler != null) {
					mHandler.sendMessage(msg);
				}
				break;
			case TYPE_REFRESH_DATA:
				Message msg2 = Message.obtain();
				msg2.what = TYPE_REFRESH_DATA;
				msg2.obj = obj;
				if(mHandler != null) {
					mHandler.sendMessage(msg2);
				}
				break;
			default:
				break;
			}
		}
	}
}
