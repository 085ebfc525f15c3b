/*
 * Callback that delivers the picked date as a Calendar.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import java.util.Calendar;

public interface OnDateChooseListener {
	public void onDateChoose(Calendar date);
}
