/*
 * Encrypts one file into another, and decrypts a file back to a UTF-8 string, using one key fixed
 * at construction. Every call builds its own Cipher from the shared key, so no cipher state
 * carries from one call to the next. Both directions stream data through the javax.crypto cipher
 * streams instead of handling blocks by hand.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 手机备份文件的DES加解密（DES/ECB/PKCS5Padding）。密钥取keyStr的UTF-8字节，不足8字节补0，超出截断。
 */
public class FileDES {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private final Key key;

	public FileDES(String keyStr) throws Exception {
		// For example, a 3-byte key string fills the first 3 bytes and leaves the other 5 at 0,
		// while a 12-byte one keeps only its first 8.
		byte[] keyBytes = new byte[8];
		byte[] src = keyStr.getBytes("UTF-8");
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
	}

	/**
	 * 加密srcPath写到destPath
	 */
	public void doEncryptFile(String srcPath, String destPath) throws IOException {
		Cipher cipher = newCipher(Cipher.ENCRYPT_MODE);
		InputStream in = new FileInputStream(srcPath);
		OutputStream out;
		try {
			// If the output cannot be opened, the already-open input is closed before rethrowing.
			out = new CipherOutputStream(new FileOutputStream(destPath), cipher);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			// Closing the cipher stream writes the final padded block, and without that close the
			// tail of the file would be missing.
			out.close();
		}
	}

	/**
	 * 解密文件，按UTF-8返回明文
	 */
	public String doDecryptFile(String srcPath) throws IOException {
		// The whole plaintext is collected in memory before being turned into a string.
		InputStream in = new CipherInputStream(new FileInputStream(new File(srcPath)),
				newCipher(Cipher.DECRYPT_MODE));
		try {
			return new String(FileUtils.readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	private Cipher newCipher(int mode) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher;
		} catch (GeneralSecurityException e) {
			// Provider and key errors are wrapped, so callers handle only IOException.
			throw new IOException("cipher init failed", e);
		}
	}
}
