/*
 * Callback that delivers a chosen time as separate hour and minute ints.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

public interface OnTimeChooseListener {
	public void onTimeChoose(int hour, int minute);
}
