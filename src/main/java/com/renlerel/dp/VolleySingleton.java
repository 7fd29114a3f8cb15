/*
 * Builds one process-wide Volley ImageLoader on the application's request queue, backed by a small
 * in-memory bitmap cache. Callers reach it through getInstance, then getImageLoader.
 */
package com.renlerel.dp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class VolleySingleton {
    private static VolleySingleton instance;
    private final ImageLoader imageLoader;

    private VolleySingleton(DPApp app) {
        imageLoader = new ImageLoader(app.getRequestQueue(), new ImageLoader.ImageCache() {
            // LruCache counts entries here, not bytes, because sizeOf is not overridden, so
            // caching a 21st distinct URL evicts the least recently used bitmap.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            // The application context must be a DPApp, or this cast throws ClassCastException.
            instance = new VolleySingleton((DPApp) context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
