/*
 * Wraps zip4j to write and read password-protected archives. encryptZipFile adds files with
 * deflate compression and standard zip encryption, appending to an archive that already exists.
 * decryptZipFile sets the password when the archive is encrypted and extracts each entry. Entries
 * whose names contain ".txt" go to the given destination and the rest go to the image directory.
 * isInsideDir rejects any entry whose resolved path falls outside its target directory.
 */
package com.pingan.bank.apps.cejmodule.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipUtils {
	
	/**
	 * 对zip文件进行加密压缩
	 * @param filesToAdd 待压缩文件
	 * @param encryptZipFile  压缩文件全路径。如果已存在，则直接添加到目前文件中。
	 * @param pwd 密码
	 */
	public static void encryptZipFile(ArrayList filesToAdd, String encryptZipFile,
			String pwd) throws IOException {
		try {
			ZipFile zipFile = new ZipFile(encryptZipFile);
			LogTool.w("jsh", "encryptZipFile:" + encryptZipFile);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 压缩方式：deflate
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 压缩级别
			parameters.setEncryptFiles(true); // 设置加密
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD); // 设置加密方法，类型为标准加密
			parameters.setPassword(pwd); // 设置密码
			// If the zip file already exists, the files are appended to it. A ZipException reaches
			// the caller as an IOException.
			zipFile.addFiles(filesToAdd, parameters);// 将文件addFiles到压缩文件中
		} catch (ZipException e) {
			throw new IOException(e); }

	}
	
	/**
	 *对已加密的Zip压缩包进行解压缩
	 * @param decryptZipFile：要解压的zip文件
	 * @param pwd：指定解压的密码
	 * @param destinationPath：txt文件解压到的目标目录
	 * @return 解压出的txt文件路径
	 */
	public static String decryptZipFile(String decryptZipFile,
			String pwd, String destinationPath) {
		String decryptPath = "";
		try {
			LogTool.w("jsh", "decryptZipFile:" + decryptZipFile);
			LogTool.w("jsh", "destinationPath:" + destinationPath);
			ZipFile zipFile = new ZipFile(decryptZipFile);
			// The image directory is created up front so that non-text entries have a place to
			// land.
			File file = new File(BackuprecoverUtils.IMAGES_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(pwd); // 注意当zip文件加密时，必须设置原zip的加密密码
				
			}
			List fileHeaderList = zipFile.getFileHeaders();
			for (int i = 0; i < fileHeaderList.size(); i++) {
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				String fileName = fileHeader.getFileName();
				LogTool.w("jsh", "fileName:" + fileName);
				if (fileHeader != null) {
					// Matches ".txt" anywhere in the name, so "a.txt.bak" also goes to the
					// destination directory.
					if (fileName.contains(".txt")) {
						if (!isInsideDir(destinationPath, fileName)) {
							continue;
						}
						zipFile.extractFile(fileName, destinationPath);
						// Rewritten for each text entry, so the last one wins; it stays "" when
						// there is none or a ZipException occurs.
						decryptPath = destinationPath + "/" + fileName;
					}else{
						if (!isInsideDir(BackuprecoverUtils.IMAGES_PATH, fileName)) {
							continue;
						}
						zipFile.extractFile(fileName, BackuprecoverUtils.IMAGES_PATH);
					}
				}
			}
		} catch (ZipException e) { 
			// The exception is only printed, so the caller learns of a failure only through the
			// returned path.
			e.printStackTrace(); 
		}
		LogTool.w("jsh", "decryptPath:" + decryptPath);
		return decryptPath;

	}

	private static boolean isInsideDir(String baseDir, String entryName) {
		if (entryName == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and links: with base /a/b, "../x.txt" becomes /a/x.txt
			// and is refused, and a null base resolves to the working directory.
			File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
			String basePath = base.getPath();
			String targetPath = new File(base, entryName).getCanonicalPath();
			// Appending the separator stops a sibling such as /a/bc from passing as inside /a/b.
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
