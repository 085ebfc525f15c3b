/*
 * Copies a file byte for byte in 8 KB chunks, without decoding it as an image.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件工具
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * 原样复制图片文件，目标已存在时覆盖。
	 */
	public static void copy(File src, File dest) throws IOException {
		// The nested try blocks always close the input, and close the output once it is open, even
		// if opening the output or a write fails.
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
