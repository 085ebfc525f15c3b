/*
 * Two-button dialog callback, with one method for confirm and one for cancel.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

public interface OnCusDialogInterface {
	public void onConfirmClick();
	public void onCancelClick();
}
