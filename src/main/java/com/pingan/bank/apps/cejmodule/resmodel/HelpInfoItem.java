/*
 * Holds one help entry's string id, title and content as plain data. No formatting is applied, so
 * callers show or parse the content as received.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 帮助信息 (api/helpInfo/search) 中的一条：标题与内容。
 */
public class HelpInfoItem implements Serializable {

	private static final long serialVersionUID = -372314641750543L;

	private String id;
	private String help_title;
	private String help_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHelp_title() {
		return help_title;
	}

	public void setHelp_title(String help_title) {
		this.help_title = help_title;
	}

	public String getHelp_content() {
		return help_content;
	}

	public void setHelp_content(String help_content) {
		this.help_content = help_content;
	}
}
