package com.melvitix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPool {

	private static ExecutorService pool;

	public static synchronized ExecutorService getInstance() {

		// Up to 8 tasks run and 2 more wait in the queue. With the default policy, an 11th
		// concurrent task is rejected. A pool shut down by a cancelled dialog is replaced.
		return pool == null || pool.isShutdown() ? (pool = new ThreadPoolExecutor(2, 8, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(
				2))) : pool;
	}
}
