/*
 * Static helpers for app file work: building storage folder paths, reading and writing text files,
 * guessing a file's type from its first two bytes, mapping a content or file Uri to a filesystem
 * path, copying an assets tree, and deleting whole trees. The methods share no state. getFileDir,
 * getCacheDir and getExtDir return paths ending in a separator, so callers can append a name
 * directly. The readFile overloads log problems and return an empty string, while save, saveFile
 * and read pass IOException to the caller.
 */
package com.pingan.bank.apps.loan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.melvitix.net.core.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Calendar;

/**
 * 文件读写相关
 */

public class FileUtil {
	/**
	 * Relative folder appended to getExtDir by getAppFilePath; it has no trailing separator.
	 */
	public static final String APP_FILE_PATH = "pingan/financialmall"; 
	
	/**
	 * function:获取应用存储文件路径
	 * @param context:上下文
	 * @return 应用内部files目录路径
	 */
	public static String getFileDir(Context mContext){
		// A null context gives "" instead of a path; otherwise the app's private files directory
		// plus a separator.
		return mContext==null ? "" : new StringBuilder(mContext.getFilesDir().getPath()).append(File.separator).toString();
	}
	/**
	 * function:获取应用缓存路径
	 * @param context:上下文
	 * @return
	 */
	public static String getCacheDir(Context mContext){
		// Uses the external cache only while external storage is mounted, and otherwise falls back
		// to the internal cache; both branches add a trailing separator.
		return mContext==null ? "" : Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? mContext.getExternalCacheDir()+File.separator : mContext.getCacheDir()+File.separator;
	}


	/**
	 * function:判断外部存储是否以sdcard为根目录
	 * @param context:上下文
	 * @return
	 */
	public static String getExtDir(Context mContext){
		// When storage is not mounted this returns just the separator, so getAppFilePath then
		// yields a root-relative path such as "/pingan/financialmall".
		return mContext==null ? "" : Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory()+File.separator : File.separator;
	}

	/**
	 * 获取app文件保存目录
	 * @param context:上下文
	 * @return
	 */
	public static String getAppFilePath(Context mContext){
		// With storage mounted the result is the external root followed by "pingan/financialmall",
		// with no trailing separator.
		return mContext==null ? "" : new StringBuilder(getExtDir(mContext)).append(APP_FILE_PATH).toString();
	}

	/**
	 * 判断文件类型
	 * @param path
	 * @return
	 */
	public static String getFileType(String path) {
		// Null or empty paths, missing files and unopenable files all return null, while read
		// failures below return "".
		if(TextUtils.isEmpty(path))
			return null;
		
		File file = null;
		try {
			file = new File(path);
			if (!file.exists()) 
				return null;
		} catch (Exception e) {
			return null;
		}
		
		InputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return null;
		}
		String value = "";
		try {
			// Only the first two bytes are examined; a one-byte file leaves b[1] at 0, so a
			// trailing "0" is appended.
			byte[] b = new byte[2];
			/*
			 * read() 从此输入流中读取一个数据字节。 read(byte[] b) 从此输入流中将最多 b.length 个字节的数据读入一个 byte 数组中。

			 * 如果第一个已读字节为 0xFF 0xD8，则断定该文件类型为 jpeg
			 * 如果第一个已读字节为 0x42 0x4D，则断定该文件类型为 bmp
			 * 如果第一个已读字节为 0x47 0x49，则断定该文件类型为 gif
			 * 如果第一个已读字节为 0x89 0x50，则断定该文件类型为 png
			 */
			if ((is.read(b, 0, b.length)) != -1) {
				// Each byte becomes unpadded decimal text and the texts are joined, so 0xFF 0xD8
				// gives "255" + "216" = "255216", which matches the "jpg" case, and 0x42 0x4D
				// gives "6677", which matches "bmp".
				for (int i = 0; i < b.length; i++) {
					// 读取文件头的十进制值
					value += Integer.toString(b[i] & 0xFF);
				}
			} else {
				// An empty file returns "" without reaching the switch; the finally block still
				// closes the stream.
				return "";
			}
			switch (Integer.parseInt(value)) {
			case 255216:
				return "jpg";
			case 13780:
				return "png";
			case 6677:
				return "bmp";
			case 7173:
				return "gif";
			case 7790:
				return "exe";
			case 7784:
				return "midi";
			case 8075:
				return "zip";
			case 8297:
				return "rar";
			default:
				// Unmatched headers still return a non-null string that carries the decimal
				// digits, so callers cannot test for null to detect an unknown type.
				return "unknown type: " + value;
			}
		} catch (Exception e) {
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Requires a non-null uri, because getScheme is called on it without a check.
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context mContext, Uri uri) throws URISyntaxException {
		if(mContext==null)
			return "";
		
		String result = "";
		Cursor cursor = null;
		
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			
			// From API 19 the document id is split at ':' and its second part is looked up as an
			// image _ID in the external images table. An id without ':' throws and is handled by
			// the fallback below.
			if (Build.VERSION.SDK_INT >= 19) {
				try {
					String wholeID = DocumentsContract.getDocumentId(uri);
					Log.d("KitKat", "wholeID: " + wholeID);

					// Split at colon, use second item in the array
					String id = wholeID.split(":")[1];
					String sel = MediaStore.Images.Media._ID + "=?";

					// where id is equal to
					cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, sel, new String[] { id }, null);

					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (cursor.moveToFirst()) {
						result = cursor.getString(columnIndex);
					}
					
				} catch (Exception e) {
					// Fallback: for the host named in the literal the result becomes null; any
					// other uri is queried directly for its DATA column.
					try {
						if ("com.google.android.apps.photos.content".equalsIgnoreCase(uri
								.getHost())) {
							result = null;
						} else {
							cursor = mContext.getContentResolver().query(uri,
									projection, null, null, null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							
							if (cursor.moveToFirst()) {
								result = cursor.getString(column_index);
							}
						}
					} catch (Exception e1) {
						Log.d("GetPath", "Error: " + e1.getMessage());
					}
				}
			} else {
				try {
					cursor = mContext.getContentResolver().query(uri,
							projection, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					
					if (cursor.moveToFirst()) {
						result = cursor.getString(column_index);
					}
				} catch (Exception e) {
					Log.d("GetPath", "Error: " + e.getMessage());
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			result = uri.getPath();
		}
		
		// Only the cursor held by the variable at this point is closed here.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		
		// Returns "" for schemes other than content and file, and also when no row matched.
		return result;
	}
	
	/**
	 * 判断目录或文件是否存在
	 * @param context
	 * @param fileNamePath:不能为空,完整路径
	 * @return
	 */
	public static boolean exists(Context context, String fileNamePath) {
		// Throws on a null path, because File rejects null.
		return new File(fileNamePath).exists();
	}
	
	/**
	 * 不存在的文件也视为已过期
	 * @param context
	 * @param fileNamePath
	 * @param second 秒
	 * @return
	 */
	public static boolean expire(Context context, String fileNamePath, long second){
		// Starts at true so that a missing file counts as expired.
		boolean flag = true;
		
		if(exists(context, fileNamePath)){
			File file = new File(fileNamePath);
			
			// The age is compared in milliseconds. For example, with second = 60 and a file
			// modified 90 s ago, 90000 > 60000, so it is expired; at 30 s old it is not.
			if(Calendar.getInstance().getTimeInMillis() - file.lastModified() > second*1000){
				Log.d("file", "file expired: lastModified->"+file.lastModified() + " now->"+Calendar.getInstance().getTimeInMillis());
			} else {
				flag = false;
			}
		}
		
		return flag;
	}
	/**
	 * function:保存文件
	 * 
	 * @param context
	 *            : 上下文
	 * @param fileName
	 *            : 不能为空
	 * @param content
	 *            : 文件內容
	 */
	public static void save(Context context, String fileName, String content) throws IOException {
		if (context != null) {
			// Writes under the app's private files directory with MODE_PRIVATE, replacing any
			// earlier contents; text is encoded with the platform default charset. A null context
			// silently writes nothing.
			FileOutputStream outStream = context.openFileOutput(fileName, (Context.MODE_PRIVATE));
			try {
				outStream.write(content.getBytes());
			} finally {
				outStream.close();
			}
		}
	}	
	/**
	 * 根据路径保存文件
	 * @param fileName
	 * @param content
	 * @throws IOException
	 */
	public static void saveFile(String fileName, String content) throws IOException {
		// Null or empty content skips the write entirely, so an existing file is left untouched
		// instead of being truncated.
		if (!TextUtils.isEmpty(content)) {
			FileOutputStream outStream = new FileOutputStream(fileName);
			try {
				outStream.write(content.getBytes());		
				outStream.flush();
			} finally {
				outStream.close();
			}
		}
	}

	/**
	 * function:读取文件
	 * 
	 * @param context
	 *            : 上下文
	 * @param fileName
	 *            : 不能为空
	 * @return
	 * @throws IOException
	 */
	public static String read(Context context, String fileName) throws IOException {
		if (context != null) {
			// Reads the private file written by save in 1 KB chunks; a missing file throws
			// FileNotFoundException to the caller.
			FileInputStream in = context.openFileInput(fileName);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1) {
				bs.write(buffer, 0, len);
			}
			byte[] data = bs.toByteArray();
			bs.close();
			in.close();

			return new String(data);
		}

		return "";
	}
	
	/**
	 * 根据文件全路径读取文件
	 * @param file
	 * @return
	 */
	public static String readFile(String file) {
		String result = "";
		// The literal text "null" is treated like an empty path.
		if(TextUtils.isEmpty(file) || "null".equalsIgnoreCase(file)){
			Debug.out_e("Read File", "File Path Is Null");
			return result;
		}
		
		File f = new File(file);
		if(!f.exists()){
			Debug.out_e("Read File", "File Not Exists");
			return result;
		}
		
		result = readFile(f);
		
		return result;
	}
	
	/**
	 * 读取指定路径的指定文件
	 * @param file
	 * @return
	 */
	public static String readFile(String path, String file) {
		String result = "";
		// The file is resolved as a child of path, and either argument being empty or "null"
		// returns "".
		if(TextUtils.isEmpty(file) || "null".equalsIgnoreCase(file) || TextUtils.isEmpty(path) || "null".equalsIgnoreCase(path)){
			Debug.out_e("Read File", "File or Path Is Null");
			return result;
		}
		
		File f = new File(path, file);
		if(!f.exists()){
			Debug.out_e("Read File", "File Not Exists");
			return result;
		}
		
		result = readFile(f);
		
		return result;
	}
	
	/**
	 * function:读取文件
	 * 
	 * @param file
	 *            : 完整文件路径
	 * @return
	 */
	public static String readFile(File file) {
		String result = "";
		
		// Throws on a null File. Open and read errors are logged and give "", which looks the same
		// as an empty file.
		if(!file.exists()){
			Debug.out_e("Read File", "File Not Exists");
			return result;
		}
		
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1) {
				bs.write(buffer, 0, len);
			}
			byte[] data = bs.toByteArray();
			bs.close();
			in.close();
			
			result = new String(data);
		} catch (FileNotFoundException e) {
			Debug.out_e("Read File", "File Not Found");
		} catch (IOException e) {
			Debug.out_e("Read File", "IO Exception");
		}
		
		return result;
	}

	/**
	 * assets拷贝
	 * 
	 * @param con
	 *            上下文
	 * @param assetDir
	 *            assets内的文件夹名
	 * @param dir
	 *            需要拷贝到的目的路径
	 * 
	 */
	public static void copyAssets(Context con, String assetDir, String dir) {
		if(con == null)
			return;
		
		String[] files;
		
		try {
			// The empty string lists the assets root. A listing failure aborts the copy without
			// creating dir.
			files = con.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}

		// dir is joined by plain concatenation when recursing, so it should end with "/" for
		// nested paths to form correctly.
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					if (assetDir.length() == 0) {
						copyAssets(con, fileName, dir + fileName + "/");
					} else {
						copyAssets(con, assetDir + "/" + fileName, dir
								+ fileName + "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				// Any existing target is removed first so that the copy fully replaces it.
				if (outFile.exists())
					outFile.delete();
				InputStream in = null;
				if (assetDir.length() != 0)
					in = con.getAssets().open(assetDir + "/" + fileName);
				else
					in = con.getAssets().open(fileName);
				OutputStream out = null;
				try {
					out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
					if (out != null)
						out.close();
				}
			} catch (FileNotFoundException fe) {
				// Errors on one file are printed and the loop continues with the next entry.
				fe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除指定路径文件或目录
	 * @param filePath
	 */
	public static void delete(String filePath){
		// Empty paths and the text "null" are rejected with a warning instead of being deleted.
		if(TextUtils.isEmpty(filePath) || "null".equalsIgnoreCase(filePath)){
			Debug.out_w("Delete", "File Path is Null!");
			return;
		}
		
		File file = new File(filePath);
		delete(file);
	}
	
	/**
	 * 删除指定目录或文件
	 * @param file
	 */
	public static void delete(File file){
		if(file.exists()){
			Debug.out_d("Delete", "Delete File And Dir");
			
			if(file.isFile()){
				file.delete();
			} else if(file.isDirectory()){
				File[] fileList = file.listFiles();
				// Children are deleted depth-first so that the directory is empty when it is
				// deleted below; File.delete fails on a non-empty directory.
				for(int i=0; i<fileList.length; i++){
					delete(fileList[i]);
				}
			}
			
			file.delete();
		} else {
			Debug.out_w("Delete", "File not exists!");
		}
	}

}
