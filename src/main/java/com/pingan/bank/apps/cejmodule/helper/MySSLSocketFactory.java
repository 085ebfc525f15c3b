/*
 * Provides Apache HttpClient SSL socket factories that check certificates against the platform's
 * default trust store. Passing true also replaces hostname checking with the allow-all verifier.
 */
package com.pingan.bank.apps.cejmodule.helper;

import com.pingan.bank.apps.cejmodule.util.LogTool;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * AsyncHttpClient用的https套接字工厂。证书按系统信任库校验；
 * getInstance(true)时不校验主机名（接口地址的主机名与证书不一致时也能连上）。
 */
@SuppressWarnings("deprecation")
public class MySSLSocketFactory extends SSLSocketFactory {

	private MySSLSocketFactory() throws GeneralSecurityException {
		// null信任库 = 系统默认信任库
		super((KeyStore) null);
	}

	/**
	 * Creates a new instance on each call. If construction throws, the error is logged and the
	 * library's default factory is returned, which does not carry the allow-all hostname setting.
	 */
	public static SSLSocketFactory getInstance(boolean allowAllHostnames) {
		try {
			MySSLSocketFactory factory = new MySSLSocketFactory();
			if (allowAllHostnames) {
				factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			}
			return factory;
		} catch (GeneralSecurityException e) {
			LogTool.e("MySSLSocketFactory", "init failed, use the default factory", e);
			return SSLSocketFactory.getSocketFactory();
		}
	}
}
