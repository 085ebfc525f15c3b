/*
 * Message-only BaseException subtype, giving catch clauses a distinct type to match.
 */
package com.pingan.bank.apps.cejmodule.exception;

public class StorageException extends BaseException {

	private static final long serialVersionUID = -7086679322157841266L;
	public StorageException(String msg) {
		super(msg);
	}
}
