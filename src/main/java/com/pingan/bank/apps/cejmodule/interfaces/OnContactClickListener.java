/*
 * Contact callbacks: call and message get a phone string, item gets a PhoneBook, and delete gets a
 * Long id.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.model.PhoneBook;

public interface OnContactClickListener {
	public void onCallClick(String phone);
	public void onMsgClick(String phone);
	public void onItemClick(PhoneBook item);
	public void onDeleteClick(Long userId);
}
