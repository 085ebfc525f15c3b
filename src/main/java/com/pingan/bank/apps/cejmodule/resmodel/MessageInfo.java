/*
 * Carries one chat message: its text or media reference, sender details, send time and status.
 * Beside the content sit mobile, code and code_type, which are independent strings that the class
 * never relates to one another. send_time is a primitive long, so a missing value reads as 0
 * rather than null. The accessors add no checks or conversions.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 留言/聊天消息 (api/message/*)。message_type "0" 文字, "1" 语音；ids 为发送后返回的新消息编号。
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 3598680791080252L;

	private String id;
	/**
	 * Kept separately from id; nothing here derives one from the other.
	 */
	private String ids;
	private String message;
	/**
	 * Held as a String, so comparisons must use equals on the text, not ==.
	 */
	private String message_type;
	/**
	 * message_path, audio_type and attachment_id are set independently of message_type. Nothing
	 * here checks that a voice message has a path or that a text message lacks one.
	 */
	private String message_path;
	private String audio_type;
	private String attachment_id;
	private long send_time;
	private String send_user_id;
	private String send_user_name;
	private String send_user_image_path;
	private String status;
	private String mobile;
	private String code;
	private String code_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_path() {
		return message_path;
	}

	public void setMessage_path(String message_path) {
		this.message_path = message_path;
	}

	public String getAudio_type() {
		return audio_type;
	}

	public void setAudio_type(String audio_type) {
		this.audio_type = audio_type;
	}

	public String getAttachment_id() {
		return attachment_id;
	}

	public void setAttachment_id(String attachment_id) {
		this.attachment_id = attachment_id;
	}

	/**
	 * No unit or epoch is fixed here; callers decide how to turn the value into a date.
	 */
	public long getSend_time() {
		return send_time;
	}

	public void setSend_time(long send_time) {
		this.send_time = send_time;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getSend_user_name() {
		return send_user_name;
	}

	public void setSend_user_name(String send_user_name) {
		this.send_user_name = send_user_name;
	}

	public String getSend_user_image_path() {
		return send_user_image_path;
	}

	public void setSend_user_image_path(String send_user_image_path) {
		this.send_user_image_path = send_user_image_path;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}
}
