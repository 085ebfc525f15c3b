/*
 * Serializable record of three strings (credit_name, credit_amount and credit_rule), each stored
 * and returned exactly as set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class CreditInfoPayload implements Serializable{

	private static final long serialVersionUID = 3468510441382283708L;
	
	private String credit_name;
	/**
	 * The amount is kept as text, so any numeric parsing or formatting is left to the code that
	 * reads it.
	 */
	private String credit_amount;
	private String credit_rule;
	
	public String getCredit_name() {
		return credit_name;
	}
	public void setCredit_name(String credit_name) {
		this.credit_name = credit_name;
	}
	public String getCredit_amount() {
		return credit_amount;
	}
	public void setCredit_amount(String credit_amount) {
		this.credit_amount = credit_amount;
	}
	public String getCredit_rule() {
		return credit_rule;
	}
	public void setCredit_rule(String credit_rule) {
		this.credit_rule = credit_rule;
	}
	
	
}
