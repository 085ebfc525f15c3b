/*
 * Callback for a menu item tap, given its group index, item index and Menu entry.
 */
package com.pingan.bank.apps.loan.i;

import com.pingan.bank.apps.loan.entity.Menu;

public interface OnMenuClickListener {
	void onMenuClick(int groupPosition,int position, Menu menu);
}
