/*
 * Adapts Volley's image loader to this package's listener and container types. get maps the URL
 * through ServerSetting.map and passes an anonymous Volley listener that rewraps each container
 * and error. It then returns a wrapper around Volley's container for the caller to keep.
 */
package com.pingan.bank.libs.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.pingan.bank.apps.loan.utils.ServerSetting;
import com.pingan.bank.libs.volley.VolleyError;

/**
 * 图片加载, 交给 com.android.volley.toolbox.ImageLoader (内存缓存 + 请求合并) 去做;
 * 地址先经 ServerSetting.map。须在主线程调用 get, 回调也在主线程。
 */
public class ImageLoader {

    private final com.android.volley.toolbox.ImageLoader mLoader;

    public ImageLoader(RequestQueue queue, com.android.volley.toolbox.ImageLoader.ImageCache imageCache) {
        mLoader = new com.android.volley.toolbox.ImageLoader(queue, imageCache);
    }

    /**
     * 缓存里有图时 listener.onResponse(容器, true) 立即回调; 否则先以空图回调一次 (isImmediate = true),
     * 下载完成后再回调。
     */
    public ImageContainer get(String requestUrl, final ImageListener listener) {
        // Volley caches and merges requests by this mapped URL, not by the caller's string.
        com.android.volley.toolbox.ImageLoader.ImageContainer container = mLoader.get(
                ServerSetting.map(requestUrl),
                new com.android.volley.toolbox.ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        // Each callback wraps Volley's container anew, so the wrappers from
                        // different calls are distinct objects.
                        listener.onResponse(new ImageContainer(response), isImmediate);
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // VolleyError.wrap is package-private in the parent package, so the same
                        // check for an already-wrapped error is written out here.
                        listener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error
                                : new VolleyError(error));
                    }
                });
        return new ImageContainer(container);
    }

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final com.android.volley.toolbox.ImageLoader.ImageContainer mContainer;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
            mContainer = container;
        }

        public Bitmap getBitmap() {
            // Returns null when there is no container, or while the image is still loading.
            return mContainer == null ? null : mContainer.getBitmap();
        }
    }
}
