/*
 * Holds a user's id and two avatar logo strings for the update-user exchange. The id is a boxed
 * Long, so it can be null when absent, and unboxing it into a long would then throw
 * NullPointerException.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/***
 * 修改用户信息Payload
 * 
 */
public class UpdateUserPayload implements Serializable {

	private static final long serialVersionUID = -7853637434881752845L;
	private Long id;
	private String avatar_logo;
	private String avatar_logo_path;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAvatar_logo() {
		return avatar_logo;
	}

	public void setAvatar_logo(String avatar_logo) {
		this.avatar_logo = avatar_logo;
	}

	public String getAvatar_logo_path() {
		return avatar_logo_path;
	}

	public void setAvatar_logo_path(String avatar_logo_path) {
		this.avatar_logo_path = avatar_logo_path;
	}

}
