/*
 * Holds one notice: id, message_type, title, content, a name/value pair and two long timestamps.
 * message_type is free text and the class defines no constants, so callers compare strings to tell
 * message kinds apart.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 系统消息/推送消息 (api/newsInfo/search)。message_type "PushMessage" 或 "SystemMessage"。
 */
public class SystemMessageItem implements Serializable {

	private static final long serialVersionUID = -920451905092379L;

	private String id;
	private String message_type;
	private String title;
	private String content;
	/**
	 * name and value are independent strings with no meaning assigned here.
	 */
	private String name;
	private String value;
	/**
	 * create_date and send_time are primitive longs, so a missing value reads as 0. Nothing orders
	 * them or checks that one precedes the other.
	 */
	private long create_date;
	private long send_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public long getSend_time() {
		return send_time;
	}

	public void setSend_time(long send_time) {
		this.send_time = send_time;
	}
}
