/*
 * Stops an alarm that starts a service by rebuilding the same service PendingIntent, with the same
 * class, action and request code 0.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 用AlarmManager定时启动的轮询服务
 */
public final class PollingUtils {

	private PollingUtils() {
	}

	/**
	 * 取消对cls（带action）的定时启动。
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// The rebuilt PendingIntent equals the scheduled one, and that equality is what
		// AlarmManager.cancel matches on.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (manager != null) {
			manager.cancel(pendingIntent);
		}
		// Cancelling the PendingIntent itself also voids it for any other holder.
		pendingIntent.cancel();
	}
}
