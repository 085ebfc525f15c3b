/*
 * Carries a target class plus a flag telling whether that class is an Activity; being
 * Serializable, the whole object fits into a Bundle or Intent as one extra.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

/**
 * 登录后要跳转的目标：className 为 Activity 类（activity=true）或由 BizActivity 承载的 Fragment 类。
 */
public class Dispatch implements Serializable {

	private static final long serialVersionUID = -3417519330217245083L;

	private Class<?> className;

	/**
	 * Defaults to false, so a new Dispatch counts as a Fragment target until setActivity(true) is
	 * called.
	 */
	private boolean activity;

	public Class<?> getClassName() {
		return className;
	}

	public void setClassName(Class<?> className) {
		this.className = className;
	}

	public boolean isActivity() {
		return activity;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}
}
