/*
 * Groups a version string with two lists from one base-code reply: BaseCode entries and Properties
 * key/value pairs. The getters return the stored ArrayList itself, so changes made through them
 * alter this payload. Either list is null until set.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基础代码查询 (api/baseCode/newSearch) 的应答：版本、代码表与系统参数。
 */
public class BaseCodePayload implements Serializable {

	private static final long serialVersionUID = -4201660764705737L;

	private String version;
	private ArrayList<BaseCode> base_code_list;
	private ArrayList<Properties> properties;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<BaseCode> getBase_code_list() {
		return base_code_list;
	}

	public void setBase_code_list(ArrayList<BaseCode> base_code_list) {
		this.base_code_list = base_code_list;
	}

	public ArrayList<Properties> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<Properties> properties) {
		this.properties = properties;
	}
}
