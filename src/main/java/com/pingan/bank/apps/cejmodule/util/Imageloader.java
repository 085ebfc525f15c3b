/*
 * Singleton that loads local picture files into ImageViews off the main thread, using a pool of
 * two workers. Decoded bitmaps go into an LRU cache sized to one sixteenth of the heap limit.
 * displayImage answers from the cache at once when it can. Otherwise it shows the default photo,
 * decodes on a worker, caches the result and posts it back to the UI thread. There the bitmap is
 * applied only if the view's tag still equals the path.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.bank.pingan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人头像（本地文件）的异步加载，带内存缓存。
 * 调用方先把路径放进ImageView的tag，加载完成时tag仍是这个路径才设置图片，避免列表复用时错位。
 */
public class Imageloader {

	/** 头像解码后的最大边长（像素） */
	private static final int MAX_SIDE = 200;

	private static Imageloader sInstance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	private Imageloader() {
		// For example, a 64 MB heap limit gives a 4 MB budget, counted in bytes by sizeOf.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows is the bitmap's pixel memory, matching
				// the byte budget above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized Imageloader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Imageloader();
		}
		return sInstance;
	}

	/**
	 * 显示本地图片path；读不出时显示默认头像。
	 */
	public void displayImage(final String path, final Activity activity, final ImageView imageView) {
		if (path == null || path.length() == 0) {
			// An empty path shows the default photo and starts no background work.
			imageView.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
			return;
		}
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The placeholder goes up first, so a recycled row never keeps the previous contact's
		// picture while decoding runs.
		imageView.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap != null) {
					// Failed decodes are not cached, so the same path is tried again next time.
					cache.put(path, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The tag check drops results for a view since bound to another path, and
						// a failed decode leaves the default photo in place.
						if (bitmap != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample size doubles while both halved sides stay at least 200 px. For example,
		// 1600×1200 gives 4 (decoded to 400×300), since 8 would bring the height to 150.
		while (options.outWidth / (sample * 2) >= MAX_SIDE
				&& options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
