/*
 * Declares a single restart callback that takes one string parameter.
 */
package com.pingan.bank.apps.loan.ui.fragment;

public interface WebInterface {

	public void restart(String parameter);
}
