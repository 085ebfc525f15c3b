/*
 * Serializable set of three double totals (sell_amount, gathering and rp_amount), each with a
 * plain getter and setter.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class HuiZongInfo implements Serializable {
	private static final long serialVersionUID = 5119466588832162608L;
	
	/**
	 * As primitives these read 0.0 until set, so an unset total looks the same as a real zero.
	 */
	private double sell_amount;
	private double gathering;
	private double rp_amount;
	
	
	public double getSell_amount() {
		return sell_amount;
	}
	public void setSell_amount(double sell_amount) {
		this.sell_amount = sell_amount;
	}
	public double getGathering() {
		return gathering;
	}
	public void setGathering(double gathering) {
		this.gathering = gathering;
	}
	public double getRp_amount() {
		return rp_amount;
	}
	public void setRp_amount(double rp_amount) {
		this.rp_amount = rp_amount;
	}

}
