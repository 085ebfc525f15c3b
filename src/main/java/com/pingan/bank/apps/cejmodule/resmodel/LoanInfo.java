/*
 * Serializable type that declares no fields, so instances carry no loan data.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 贷款产品 (LoanRespPayload 列表中的一条)。
 */
public class LoanInfo implements Serializable {

	private static final long serialVersionUID = -3922785653037895L;
}
