/*
 * Plain serializable holder for one grid cell's int icon value and title; it has no database
 * annotations, so ORMLite never stores it.
 */
package com.pingan.bank.apps.cejmodule.model;

import java.io.Serializable;

/**
 * 记账本首页九宫格中的一格：图标与标题。
 */
public class GridItem implements Serializable {

	private static final long serialVersionUID = 1570756510163730L;

	private int icon;
	private String title;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
