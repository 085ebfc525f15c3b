/*
 * Serializable cache that holds one string of ignored news ids.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class LocalCachedData implements Serializable {
	private static final long serialVersionUID = -3364548585733144998L;

	/**
	 * Starts as an empty string rather than null, though the setter still accepts null.
	 */
	private String ignoreNewsIds = "";

	public String getIgnoreNewsIds() {
		return ignoreNewsIds;
	}

	public void setIgnoreNewsIds(String ignoreNewsIds) {
		this.ignoreNewsIds = ignoreNewsIds;
	}

}
