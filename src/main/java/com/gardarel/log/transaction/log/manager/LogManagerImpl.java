/*
 * Queues log uploads and reports uncaught crashes. log() copies each non-empty parameter map and
 * hands it as a LogTask to a single background thread, so uploads run one at a time in the order
 * they were submitted. registerCrashHandler() installs a handler that first uploads the stack
 * trace on its own thread, waiting up to CRASH_LOG_WAIT, and then passes the crash to the handler
 * that was installed before it. unregisterCrashHandler() puts that earlier handler back. The
 * registration methods are synchronized on this instance.
 */
package com.gardarel.log.transaction.log.manager;

import android.app.Activity;
import android.content.Context;

import com.gardarel.log.transaction.log.task.LogTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：日志管理器。日志在后台线程中由LogTask逐条上传；崩溃处理器把未捕获的异常作为一条日志上传后，
 * 再交给原来的处理器。
 */
public class LogManagerImpl implements ILogManager {

	/** 崩溃日志最多等待上传的时间（毫秒） */
	private static final long CRASH_LOG_WAIT = 3000;

	private Context mContext;
	/**
	 * One worker thread, so queued LogTasks never run at the same time and finish in the order
	 * log() submitted them.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Thread.UncaughtExceptionHandler mCrashHandler;

	public LogManagerImpl(Context ctx) {
		// Every LogTask gets the application-wide context when one exists, rather than the
		// caller's Activity.
		this.mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	@Override
	public synchronized boolean registerCrashHandler() {
		if (mCrashHandler != null) {
			return false;
		}
		// The current handler is captured before it is replaced, so a crash still reaches it
		// afterwards. A second registration returns false above, so this handler can never record
		// itself as its own predecessor.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mCrashHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				logCrash(ex);
				if (mDefaultHandler != null) {
					mDefaultHandler.uncaughtException(thread, ex);
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		return true;
	}

	@Override
	public synchronized boolean unregisterCrashHandler() {
		if (mCrashHandler == null) {
			return false;
		}
		// The earlier handler is restored only if no other code has replaced this one since
		// registration. Otherwise the newer handler is left in place, and only this manager's
		// references are cleared.
		if (Thread.getDefaultUncaughtExceptionHandler() == mCrashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
		}
		mCrashHandler = null;
		mDefaultHandler = null;
		return true;
	}

	@Override
	public synchronized boolean registerActivity(Activity activity) {
		if (activity == null || mActivities.contains(activity)) {
			return false;
		}
		return mActivities.add(activity);
	}

	@Override
	public synchronized boolean unregisterActivity(Activity activity) {
		return mActivities.remove(activity);
	}

	@Override
	public boolean log(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return false;
		}
		try {
			// The map is copied, so later changes by the caller do not alter the queued entry. If
			// the executor rejects the task, execute throws and the call returns false.
			mExecutor.execute(new LogTask(mContext, new HashMap<String, String>(params)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 把崩溃信息作为一条日志上传，最多等待CRASH_LOG_WAIT毫秒
	 */
	private void logCrash(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			Map<String, String> params = LogManager.getParams();
			params.put("type", "crash");
			params.put("message", sw.toString());
			// The crash upload runs on a dedicated thread rather than mExecutor, so it does not
			// wait behind queued logs. join returns after at most 3000 ms even if the upload is
			// still running, and then the earlier handler is called.
			Thread t = new Thread(new LogTask(mContext, params));
			t.start();
			t.join(CRASH_LOG_WAIT);
		} catch (Throwable e) {
			// 上传失败不影响原来的崩溃处理
		}
	}
}
