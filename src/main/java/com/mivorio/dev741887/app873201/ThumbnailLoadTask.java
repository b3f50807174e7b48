/*
 * Decodes an asset into a thumbnail in the background. A first pass reads only the bounds, the
 * sample size is chosen from them, and a second pass decodes the bitmap, which then goes into the
 * ViewerSettings cache. onPostExecute shows the result only if the view's tag still equals the
 * path, so a recycled view is left alone.
 */
package com.mivorio.dev741887.app873201;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset in the background, sampled down to the size of its ImageView, caches it and
 * shows it while the view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<ViewerSettings, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Taken once, at construction, from the layout width. No layout params give 0, and 0 or a
        // negative constant such as MATCH_PARENT turns sampling off.
        this.size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(ViewerSettings... settings) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(settings[0], options);
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still leaves both sides at least
            // size: a 1600×1200 asset with size 400 stops at 2, giving 800×600.
            while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // A fresh stream is opened for each pass because the bounds pass has consumed the
            // first.
            Bitmap bitmap = decode(settings[0], options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(settings[0].context.getResources(), bitmap);
            // Cached even when the view has moved on to another path, so a later request for this
            // path is a hit.
            settings[0].cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(ViewerSettings settings, BitmapFactory.Options options) throws IOException {
        InputStream in = settings.context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
