/*
 * Message-only BaseException subtype; its type alone tells it apart from other BaseExceptions.
 */
package com.pingan.bank.apps.cejmodule.exception;

public class InvalidParamsException extends BaseException {

	private static final long serialVersionUID = -5090608334417985395L;
	public InvalidParamsException(String msg) {
		super(msg);
	}
}
