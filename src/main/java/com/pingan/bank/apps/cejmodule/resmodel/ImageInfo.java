/*
 * Serializable pair of an attachment id and an attachment path.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	private static final long serialVersionUID = -8560972092534584720L;

	/**
	 * The id is a primitive long, so it reads 0 when unset; AudioInfo keeps the same-named id as a
	 * String instead.
	 */
	long attachment_id;
	String attachment_path;

	public long getAttachment_id() {
		return attachment_id;
	}

	public void setAttachment_id(long attachment_id) {
		this.attachment_id = attachment_id;
	}

	public String getAttachment_path() {
		return attachment_path;
	}

	public void setAttachment_path(String attachment_path) {
		this.attachment_path = attachment_path;
	}

}
