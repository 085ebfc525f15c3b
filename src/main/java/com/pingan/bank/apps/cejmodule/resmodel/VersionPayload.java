/*
 * Carries two values for a version response: force_upgrad_flag, false by default when absent, and
 * app_download_url, null until set. Both pass through getter and setter unchanged.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

public class VersionPayload implements Serializable {
	private static final long serialVersionUID = -4695561449941141960L;
	private boolean force_upgrad_flag;
	private String app_download_url;
	
	public boolean isForce_upgrad_flag() {
		return force_upgrad_flag;
	}

	public void setForce_upgrad_flag(boolean force_upgrad_flag) {
		this.force_upgrad_flag = force_upgrad_flag;
	}

	public String getApp_download_url() {
		return app_download_url;
	}

	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}

}
