/*
 * Image downloader for the image loader that first rewrites each address through
 * ServerSetting.map. It then attaches, as a single Cookie header, every unexpired cookie in the
 * HTTP client's session store whose domain covers the request host. The host is read from the
 * connection after mapping, so cookies are matched to the server that is actually contacted.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.loan.utils.ServerSetting;

import org.apache.http.cookie.Cookie;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

/**
 * universal-image-loader的网络图片下载器：地址先经ServerSetting.map，
 * 并带上会话cookie库里属于该主机的cookie（图片服务器要求登录会话时需要）。
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(ServerSetting.map(url), extra);
		String cookieHeader = buildCookieHeader(conn.getURL().getHost());
		// No header is set when no cookie matches, so such requests go out without a Cookie line.
		if (cookieHeader.length() > 0) {
			conn.setRequestProperty("Cookie", cookieHeader);
		}
		return conn;
	}

	private static String buildCookieHeader(String host) {
		StringBuilder header = new StringBuilder();
		Date now = new Date();
		for (Cookie cookie : AsyncHttpClient.getSessionCookieStore().getCookies()) {
			if (cookie.isExpired(now) || !domainMatches(host, cookie.getDomain())) {
				continue;
			}
			// Pairs are joined as name=value separated by "; ", for example a=1; b=2.
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return header.toString();
	}

	private static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		// A leading dot is dropped, and the host must equal the domain or end with "." plus it,
		// ignoring case. So img.example.com matches .example.com, but badexample.com does not,
		// because it lacks the dot before example.com.
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
	}
}
