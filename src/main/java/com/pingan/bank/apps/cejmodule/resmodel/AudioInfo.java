/*
 * Serializable pair of an attachment id and an attachment path, both kept as strings.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class AudioInfo implements Serializable {
	private static final long serialVersionUID = -5156889547269135386L;
	
	/**
	 * The id is a String here, whereas ImageInfo keeps its attachment_id as a long.
	 */
	String attachment_id;
	String attachment_path;
	public String getAttachment_id() {
		return attachment_id;
	}
	public void setAttachment_id(String attachment_id) {
		this.attachment_id = attachment_id;
	}
	public String getAttachment_path() {
		return attachment_path;
	}
	public void setAttachment_path(String attachment_path) {
		this.attachment_path = attachment_path;
	}
	
}
