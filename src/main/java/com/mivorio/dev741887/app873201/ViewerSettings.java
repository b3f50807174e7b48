/*
 * Process-wide thumbnail cache keyed by asset path and bound to the application context. getBitmap
 * either returns a hit or starts the given ThumbnailLoadTask, which fills the cache later.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The shared image loader of the photo screens: a cache of thumbnails by asset path.
 */
public final class ViewerSettings {
    private static ViewerSettings instance;

    final Context context;
    final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ViewerSettings(Context context) {
        this.context = context;
    }

    public static synchronized ViewerSettings getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context, as when a new Application is created, replaces the
        // instance and its cache.
        if (instance == null || instance.context != application) {
            instance = new ViewerSettings(application);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable getBitmap(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a new task; on a hit the task is
            // never started.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }
}
