/*
 * Plain holder for one transfer request: an order number, payer and payee name and account,
 * amount, currency, transfer type and a remark. Every field is a String with a bare getter and
 * setter, so nothing here checks, formats or converts values, and unset fields stay null.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

/**
 * 订单付款：经一账通 SSO 转账所需的信息。
 */
public class PayOrderWithSSO implements Serializable {

	private static final long serialVersionUID = 3196625377014408866L;

	private String orderNo;
	private String fromAccountName;
	private String fromAccountNumber;
	private String toAccountName;
	private String toAccountNumber;
	/**
	 * The amount is kept as text, so no parsing or rounding happens here; whatever string is set
	 * is exactly what getTransferAmount returns.
	 */
	private String transferAmount;
	private String currencyType;
	private String transferType;
	/**
	 * Optional free text; it stays null unless setUserRemark is called.
	 */
	private String userRemark;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getFromAccountName() {
		return fromAccountName;
	}

	public void setFromAccountName(String fromAccountName) {
		this.fromAccountName = fromAccountName;
	}

	public String getFromAccountNumber() {
		return fromAccountNumber;
	}

	public void setFromAccountNumber(String fromAccountNumber) {
		this.fromAccountNumber = fromAccountNumber;
	}

	public String getToAccountName() {
		return toAccountName;
	}

	public void setToAccountName(String toAccountName) {
		this.toAccountName = toAccountName;
	}

	public String getToAccountNumber() {
		return toAccountNumber;
	}

	public void setToAccountNumber(String toAccountNumber) {
		this.toAccountNumber = toAccountNumber;
	}

	public String getTransferAmount() {
		return transferAmount;
	}

	public void setTransferAmount(String transferAmount) {
		this.transferAmount = transferAmount;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}
}
