/*
 * Keeps one request queue and one image loader for the process, both tied to the current
 * BaseApplication object. getRequestQueue rebuilds the queue when that object changes and clears
 * the loader. getImageLoader calls getRequestQueue first, so it never returns a loader built on a
 * replaced queue. Both methods lock on the class.
 */
package com.pingan.bank.libs.pavolley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.libs.volley.toolbox.ImageLoader;

/**
 * 全局的请求队列与图片加载器, 第一次使用时按 BaseApplication 创建。
 * 队列 (com.android.volley, HttpURLConnection) 把结果投递到主线程。
 * Application 换了 (例如测试宿主重建了应用) 就按新的重建, 旧队列停掉。
 */
public class PAVolley {

    private static Context sContext;
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    public static synchronized RequestQueue getRequestQueue() {
        Context app = BaseApplication.getInstance();
        if (sRequestQueue == null || sContext != app) {
            if (sRequestQueue != null) {
                // The old queue is stopped before it is replaced, so its dispatcher threads end.
                sRequestQueue.stop();
            }
            sContext = app;
            sRequestQueue = Volley.newRequestQueue(app);
            // The loader wraps the old queue, so it is dropped here and rebuilt on the next
            // getImageLoader call.
            sImageLoader = null;
        }
        return sRequestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        RequestQueue queue = getRequestQueue();
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(queue, new BitmapCache());
        }
        return sImageLoader;
    }

    /** 内存图片缓存, 以字节计, 占可用内存的 1/8 */
    private static class BitmapCache extends LruCache<String, Bitmap>
            implements com.android.volley.toolbox.ImageLoader.ImageCache {

        BitmapCache() {
            // maxMemory is in bytes, so a 256 MB heap gives a 32 MB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are counted in bytes to match the capacity unit set in the constructor.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
