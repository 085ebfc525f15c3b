/*
 * Base checked exception for the module. Its four constructors pass the message and cause straight
 * to Exception.
 */
package com.pingan.bank.apps.cejmodule.exception;

/**
 * 框架异常基类：Equally生命周期方法声明抛出它，由PABaseActivity.handleException统一处理。
 */
public class BaseException extends Exception {

	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across builds.
	 */
	private static final long serialVersionUID = 3914726157843907412L;

	public BaseException() {
		super();
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
