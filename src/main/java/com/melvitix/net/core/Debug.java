/*
 * Writes timestamped debug messages to the Android log at five levels, to a caller's stream, or to
 * a file. All output depends on the static debug flag. Every method first rejects an empty tag by
 * logging an error under "Debug", and does nothing more unless debug is true. Each message is
 * prefixed with a millisecond timestamp from the shared formatter, and a null object is printed as
 * "null".
 */
package com.melvitix.net.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class Debug {

	/**
	 * False by default, so every output method stays silent until this is set to true, apart from
	 * the empty-tag error.
	 */
	public static boolean debug = false;
	/**
	 * SimpleDateFormat keeps internal state while formatting. This override synchronizes format so
	 * the one static instance can be shared across threads.
	 */
	private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};

	/**
	 * 输出调试信息,级别Info
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 */
	public static void out(String tag, Object object) {
		// StringUtils.isEmpty treats both null and "" as empty. This check runs even when debug is
		// false.
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				Date date = Calendar.getInstance().getTime();
				Log.i(tag, mFormat.format(date) + ": " + (object == null ? "null" : object.toString()));
			}
		}
	}

	/**
	 * 输出调试信息,级别VERBOSE
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 */
	public static void out_v(String tag, Object object) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				Date date = Calendar.getInstance().getTime();
				Log.v(tag, mFormat.format(date) + ": " + (object == null ? "null" : object.toString()));
			}
		}
	}

	/**
	 * 输出调试信息,级别WARN
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 */
	public static void out_w(String tag, Object object) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				Date date = Calendar.getInstance().getTime();
				Log.w(tag, mFormat.format(date) + ": " + (object == null ? "null" : object.toString()));
			}
		}
	}

	/**
	 * 输出调试信息,级别DEBUG
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 */
	public static void out_d(String tag, Object object) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				Date date = Calendar.getInstance().getTime();
				Log.d(tag, mFormat.format(date) + ": " + (object == null ? "null" : object.toString()));
			}
		}
	}

	/**
	 * 输出调试信息,级别ERROR
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 */
	public static void out_e(String tag, Object object) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				Date date = Calendar.getInstance().getTime();
				Log.e(tag, mFormat.format(date) + ": " + (object == null ? "null" : object.toString()));
			}
		}
	}

	/**
	 * 输出带标签和时间戳的调试信息到输出流中
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 * @param outputStream
	 *            输出流
	 */
	public static void out(String tag, Object object, OutputStream outputStream) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				try {
					Date date = Calendar.getInstance().getTime();
					// Each line is written as tag->timestamp: message, plus a newline, using the
					// platform default charset from getBytes. The stream is flushed but left open
					// for the caller to close.
					outputStream.write((tag + "->" + mFormat.format(date) + ": " + (object == null ? "null" : object
							.toString())).concat("\n").getBytes());
					outputStream.flush();
				} catch (IOException e) {
					Log.e(tag, "out to outputstream failed!");
				}
			}
		}
	}

	/**
	 * 输出调试信息到文件和时间戳的文本中
	 * 
	 * @param tag
	 *            标签
	 * @param object
	 *            调试输出对象
	 * @param file
	 *            文件
	 * @param append
	 *            数组,false表示覆写,默认append
	 */
	public static void out(String tag, Object object, File file, boolean... append) {
		if (StringUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
		} else {
			if (debug) {
				// A file that exists but cannot be written falls to the else branch. There,
				// createNewFile returns false for the existing file, and only "create error file
				// failed!" is logged.
				if (file.exists() && file.canWrite()) {
					// 1,如果存在,就开始直接写入
					FileWriter mWriter = null;
					try {
						// With no append argument the writer appends to the file. Passing false
						// truncates the file first. Only the first extra value is read.
						mWriter = new FileWriter(file, append.length >= 1 ? append[0] : true);
						Date date = Calendar.getInstance().getTime();
						mWriter.append(mFormat.format(date) + ": " + (object == null ? "null" : object.toString()) + "\n");
						mWriter.flush();
					} catch (IOException e) {
						Log.e(tag, "out to error file wrang!");
					} finally {
						// mWriter stays null if the FileWriter constructor threw, so close is only
						// tried on a writer that was opened.
						if (mWriter != null) {
							try {
								mWriter.close();
							} catch (IOException e) {
								Log.e(tag, "close error file wrang!");
							}
						}
					}
				} else {
					// 2,如果不存在就创建该文件
					try {
						// createNewFile throws IOException in some cases, for example when the
						// parent directory is missing. The outer catch logs that case.
						if (file.createNewFile()) {
							// 3,写入文件
							FileWriter mWriter = null;
							try {
								mWriter = new FileWriter(file, append.length >= 1 ? append[0] : true);
								Date date = Calendar.getInstance().getTime();
								mWriter.append(mFormat.format(date) + ": " + (object == null ? "null" : object.toString())
										+ "\n");
								mWriter.flush();
							} catch (IOException e) {
								Log.e(tag, "out to error file wrang!");
							} finally {
								if (mWriter != null) {
									try {
										mWriter.close();
									} catch (IOException e) {
										Log.e(tag, "close error file wrang!");
									}
								}
							}
						} else {
							Log.e(tag, "create error file failed!");
						}
					} catch (IOException e) {
						Log.e(tag, "create error file wrang!");
					}
				}
			}
		}
	}

}
