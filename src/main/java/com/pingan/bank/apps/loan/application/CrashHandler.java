/*
 * Installs itself as the default uncaught-exception handler. On a crash it logs a text report and
 * writes it to a timestamped file under the app's crash directory, then hands the exception to the
 * handler that was installed before. The report fields are read when the crash happens.
 */
package com.pingan.bank.apps.loan.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息（版本、平台、包名、机型、堆栈）写入 files/crash/ 下的日志文件，
 * 再交给系统原来的处理器。version、platform、packagename 须在 init 之前填好。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created lazily under the class lock, so every caller shares one handler.
	 */
	private static CrashHandler instance;

	public String version;
	public String platform;
	public String packagename;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当作原处理器，避免循环调用
		if (current != this) {
			mDefaultHandler = current;
		}
		// Installed after the previous handler is saved, so delegation targets the earlier
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is saved first because the delegated handler normally ends the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("version=" + version);
		pw.println("platform=" + platform);
		pw.println("packagename=" + packagename);
		pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		String info = sw.toString();
		Log.e(TAG, info);
		// Without init, the report only goes to logcat.
		if (mContext == null) {
			return;
		}
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Names have one-second resolution, so two crashes in the same second write to the
			// same file name.
			String name = "crash-"
					+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date())
					+ ".log";
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(info.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Failures are caught, so the crash still reaches the previous handler.
			Log.e(TAG, "保存崩溃日志失败", e);
		}
	}
}
