/*
 * Loads images by URL through three tiers: a soft-reference map in memory, a file in the cache
 * directory named by the MD5 of the URL, and an HTTP POST download on a pool of five threads.
 * loadDrawable returns a cached Drawable at once, or returns null after queuing a background load
 * that reports through ImageCallback on the Handler's thread. lock, unlock, restore and
 * setLoadLimit gate the queued tasks. While locked, a task waits on a shared monitor until unlock,
 * and after the first lock only positions inside the limit range load. The Handler binds to the
 * looper of the constructing thread.
 */
package com.melvitix.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.ilovn.util.security.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class AsyncLoadImage {
	private final Object lock = new Object();
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	/**
	 * Inclusive position range, set by setLoadLimit, that queued tasks must fall in once firstLoad
	 * has been cleared.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private Handler handler = new Handler();
	/**
	 * Entries are keyed by URL. Soft references let memory pressure clear a Drawable while its key
	 * stays in the map.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	private Context context;

	public AsyncLoadImage(Context context) {
		this.context = context;
	}

	@SuppressLint("HandlerLeak")
	public Drawable loadDrawable(final int postion, final String imageUrl, final ImageCallback imageCallback) {

		/* Find using cache */
		Drawable drawable = null;
		SoftReference<Drawable> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(imageUrl);
		}
		// If an entry exists but was cleared, the disk file is not checked and the image is
		// downloaded again.
		if (null != softReference) {

			drawable = softReference.get();
			if (null != drawable) {

				return drawable;
			}
		} else {

			// saveCache builds the same path, so a downloaded image is found here on later calls.
			File sFile = new File(FileUtils.getCacheDir(context) + MD5.encrypt(imageUrl + ""));
			Debug.out("Image Cache", sFile.getPath());
			if (sFile.exists()) {
				drawable = Drawable.createFromPath(sFile.getPath());
				if (null != drawable) {

					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					return drawable;
				}
			}
		}

		executorService.submit(new Runnable() {
			public void run() {

				synchronized (lock) {
					if (!mAllowLoad) {
						Debug.out("Image", "prepare to load...");
						try {
							// The task blocks until unlock calls notifyAll. restore sets the flag
							// but does not wake tasks that are already waiting.
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// firstLoad stays true until lock() is called, so before the first lock every
				// queued task loads whatever its position.
				if (mAllowLoad && firstLoad) {

					loadUrlImage(imageUrl, imageCallback);
				}

				// After a lock, with limits 3 to 8, position 10 is dropped and its callback never
				// fires.
				if (mAllowLoad && postion <= mStopLoadLimit && postion >= mStartLoadLimit) {

					loadUrlImage(imageUrl, imageCallback);
				}
			}
		});

		// Null means a load was queued; the image, or null on failure, arrives through the
		// callback.
		return null;
	}

	private void loadUrlImage(final String imageUrl, final ImageCallback imageCallback) {

		final Drawable drawable = loadImageFromUrl(imageUrl);
		synchronized (imageCache) {
			// A failed download caches a null reference and passes null to the callback.
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		}
		callbackUI(imageUrl, drawable, imageCallback);
	}

	private void callbackUI(final String imageUrl, final Drawable drawable, final ImageCallback imageCallback) {

		handler.post(new Runnable() {
			public void run() {

				// Results that arrive while loading is locked are discarded, not delivered.
				if (mAllowLoad) {

					imageCallback.imageLoaded(drawable, imageUrl);
				}
			}
		});
	}

	public Drawable loadImageFromUrl(String url) {

		InputStream is = null;
		try {
			DefaultHttpClient mHttpClient = CSIIHttpCore.getNewHttpClient();
			// Both the connect and read timeouts are 30 seconds.
			mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

			HttpPost mPost = new HttpPost(url);
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			if (mHttpResponse != null) {
				int code = mHttpResponse.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == code) {
					HttpEntity entity = mHttpResponse.getEntity();
					// Buffering reads the whole body into memory so the stream can still be read
					// after execute returns.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
					is = bufferedHttpEntity.getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// is stays null when the status is not 200 or an exception was thrown.
		Drawable drawable = Drawable.createFromStream(is, "src");
		if (null != drawable) {
			try {
				saveCache(drawable, url);
			} catch (Exception e) {
				Debug.out_w("Image Cache", "save cache failed!");
			}
		}
		return drawable;
	}

	public String saveCache(Drawable drawable, String url) {

		String filePath = null;
		/* Save to cache */
		if (null != drawable) {

			// The cast throws for non-bitmap Drawables; loadImageFromUrl catches that and logs it
			// as a failed save.
			BitmapDrawable mBitmapDrawable = (BitmapDrawable) drawable;
			Bitmap mBitmap = null;
			if (null != (mBitmap = mBitmapDrawable.getBitmap())) {

				File sFile = new File(FileUtils.getCacheDir(context) + MD5.encrypt(url + ""));
				if (!sFile.getParentFile().exists()) {

					sFile.getParentFile().mkdirs();
				}

				BufferedOutputStream bos = null;
				try {

					bos = new BufferedOutputStream(new FileOutputStream(sFile));
					// Saving as JPEG at quality 100 drops any transparency in the bitmap.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} catch (FileNotFoundException fnfe) {

					Debug.out_w("Image Cache", "E: " + fnfe.getMessage());
				} catch (IOException ioe) {

					Debug.out_w("Image Cache", "E: " + ioe.getMessage());
				} finally {

					if (null != bos) {

						try {

							bos.close();
						} catch (IOException ioe) {

							Debug.out_w("Image Cache", "close out put file BufferedOutputStream failed!");
						}
					}
				}

				// The path is returned even when writing failed, because those exceptions are only
				// logged; it is null only for a null drawable or bitmap.
				filePath = sFile.getPath();
			}
		}
		return filePath;
	}

	/** 设置子线程下载的范围 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range such as (8, 3) is ignored and the previous limits are kept.
		if (startLoadLimit <= stopLoadLimit) {
			mStartLoadLimit = startLoadLimit;
			mStopLoadLimit = stopLoadLimit;
		}
	}

	/** 重置加锁限制，用于异步加载图片的初始化 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/** 锁定程序进行图片异步加载 */
	public void lock() {
		// Clearing firstLoad here restricts all later loads to the position range.
		mAllowLoad = false;
		firstLoad = false;
	}

	/** 程序异步加载的锁解锁 */
	public void unlock() {
		synchronized (lock) {
			mAllowLoad = true;
			lock.notifyAll();
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
