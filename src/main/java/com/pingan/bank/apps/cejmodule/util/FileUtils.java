/*
 * Static file helpers for restoring backups: recursive delete, unpacking a password-protected zip
 * and reading its text file, and reading whole streams or UTF-8 files into memory.
 * getRecoverString relies on ZipUtils to extract into the same directory and return the text
 * file's path. It then reads that file through readText, which uses readAll; FileDES also uses
 * readAll.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 备份恢复用的文件操作
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * 删除文件，或连同内容删除目录；不存在时什么也不做。
	 * 
	 * @throws IOException
	 *             有文件删不掉时
	 */
	public static void deleteFile(String path) throws IOException {
		if (path == null) {
			return;
		}
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children go first because a directory must be empty before it can be deleted. If
			// listFiles returns null, a non-empty directory then fails to delete and throws.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		// Deletion stops at the first failure, and items already removed stay removed.
		if (!file.delete()) {
			throw new IOException("cannot delete " + file.getPath());
		}
	}

	/**
	 * 把dir下用password加密的zip包fileName解压到dir，返回其中文本文件（备份数据）的内容。
	 * 
	 * @throws IOException
	 *             解不出文本文件或读取失败时
	 */
	public static String getRecoverString(String dir, String password, String fileName)
			throws IOException {
		String txtPath = ZipUtils.decryptZipFile(dir + File.separator + fileName, password, dir);
		// A null or empty path from the unzip step means no text file was extracted.
		if (txtPath == null || txtPath.length() == 0) {
			throw new FileNotFoundException("no backup text in " + fileName);
		}
		return readText(new File(txtPath));
	}

	/**
	 * 按UTF-8读出整个文本文件
	 */
	static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Reads to end of stream; closing the stream is left to the caller.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
