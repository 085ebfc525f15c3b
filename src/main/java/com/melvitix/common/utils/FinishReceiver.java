package com.melvitix.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 描述：结束界面的广播接收器，收到广播后给Handler发一条消息，由Handler结束界面。
 */
public class FinishReceiver extends BroadcastReceiver {

	private Handler handler;

	public FinishReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
