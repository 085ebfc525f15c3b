/*
 * ORMLite row that holds one gesture password string under a database-generated int id, and is
 * serializable as a whole.
 */
package com.pingan.bank.apps.cejmodule.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 手势密码。
 */
public class GesturePassword implements Serializable {

	private static final long serialVersionUID = 6630129183874652906L;

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	/**
	 * 手势密码
	 */
	@DatabaseField(columnName = "password")
	private String password;

	/**
	 * Stays 0 until the row is inserted and ORMLite writes back the generated id.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
