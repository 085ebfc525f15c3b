/*
 * Holds an option value (id) and its display text (name). Both are set only in the constructor,
 * and CommonSpinnerInputListRow reads them when a wheel choice is made.
 */
package com.melvitix.common;

/**
 * 描述：下拉选项，id为选项值，name为显示的文字。
 */
public class Type extends Base {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public Type(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
