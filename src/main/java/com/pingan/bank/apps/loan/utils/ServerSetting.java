/*
 * Redirects service addresses to a base URL read once, at class load, from the server.base system
 * property. map tries the loan path prefix first and the bank-page prefix second, and returns
 * other addresses unchanged.
 */
package com.pingan.bank.apps.loan.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务端地址设置。代码里的地址都是占位主机下的 /loanbankapp/（银行网页在 /ibp/ 下）；启动时读一次
 * 系统属性 "server.base"（如 http://127.0.0.1:8080/loanbankapp/），设了就把这些地址都指向它，
 * 没设则地址保持原样。
 */
public class ServerSetting {

	private static final Pattern LOAN_URL = Pattern.compile("^https?://[^/]+/loanbankapp/(.*)$",
			Pattern.DOTALL);

	/** 银行网页（一账通 SSO 后的贷款、财富页）在 /ibp/ 下，指向基地址下的 ibp/ */
	private static final Pattern BANK_PAGE_URL = Pattern.compile("^https?://[^/]+/(ibp/.*)$",
			Pattern.DOTALL);

	private static final String BASE = readBase();

	private static String readBase() {
		String base = System.getProperty("server.base");
		// A blank value counts as unset, so map then returns every address unchanged.
		if (base == null || base.trim().length() == 0) {
			return null;
		}
		base = base.trim();
		// A trailing slash is added so that BASE plus the captured remainder forms a valid path.
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * 设置的基地址，未设置时为 null。
	 */
	public static String base() {
		return BASE;
	}

	/**
	 * http(s)://主机[:端口]/loanbankapp/其余 → 基地址 + 其余；http(s)://主机[:端口]/ibp/其余 →
	 * 基地址 + ibp/其余；未设置或不匹配时原样返回。
	 */
	public static String map(String url) {
		if (BASE == null || url == null) {
			return url;
		}
		Matcher m = LOAN_URL.matcher(url);
		if (m.matches()) {
			// A path of /loanbankapp/a/b.do maps to the base plus "a/b.do"; a path of /ibp/x keeps
			// "ibp/x" after the base.
			return BASE + m.group(1);
		}
		m = BANK_PAGE_URL.matcher(url);
		return m.matches() ? BASE + m.group(1) : url;
	}
}
