/*
 * Loads drawable resources as bitmaps scaled down toward a requested size and keeps them in an
 * in-memory LRU cache keyed by resource id and requested size. Callers either ask synchronously
 * through getBitmap, which decodes on the calling thread, or asynchronously through loadBitmap,
 * which uses a cached bitmap at once and otherwise decodes on AsyncTask's thread pool before
 * setting the result on the view. Both paths share decodeSampledBitmapFromResource and the same
 * key format, so a bitmap decoded by one is found by the other.
 */
package com.renrinix.freeflight.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BitmapCache
{
    /**
     * Holds decoded bitmaps under generateBitmapKey strings; both its capacity and each entry's
     * weight are counted in kilobytes.
     */
    @NonNull
    private final LruCache<String, Bitmap> mMemoryCache;
    @NonNull
    private final Resources mResources;

    public BitmapCache(@NonNull final Context context)
    {
        // The cache budget is one eighth of the heap limit in KiB: a 256 MiB limit gives 262144
        // KiB and a 32768 KiB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mResources = context.getApplicationContext().getResources();
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Weighs entries in KiB to match the capacity unit, so a 1000x1000 ARGB_8888
                // bitmap (4,000,000 bytes) counts as 3906.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @NonNull
    private String generateBitmapKey(@DrawableRes int resId, int reqWidth, int reqHeight)
    {
        // The requested size is part of the key, so the same resource loaded at 200x100 and at
        // 400x200 makes two separate entries.
        return String.format(Locale.US, "%d_%d_%d", resId, reqWidth, reqHeight);
    }

    public void addBitmapToMemoryCache(@NonNull final String key, @NonNull final Bitmap bitmap)
    {
        // An existing entry for the key is kept and the new bitmap is not stored; the lookup also
        // marks that entry as recently used.
        if (getBitmapFromMemCache(key) == null)
            mMemoryCache.put(key, bitmap);
    }

    @Nullable
    public Bitmap getBitmapFromMemCache(@NonNull final String key)
    {
        return mMemoryCache.get(key);
    }

    public void loadBitmap(@DrawableRes int resId, @NonNull final View view)
    {
        // A view that has not been laid out reports zero width and height, so the load is posted
        // to the view's queue to read the size later; a zero size that still reaches the loader
        // makes it decode at full resolution.
        if (ViewCompat.isLaidOut(view))
            loadBitmap(resId, view, view.getWidth(), view.getHeight());
        else
            view.post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap(resId, view, view.getWidth(), view.getHeight());
                }
            });
    }

    public void loadBitmap(@DrawableRes int resId,
                           @NonNull final View view,
                           final int reqWidth,
                           final int reqHeight)
    {
        final String imageKey = generateBitmapKey(resId, reqWidth, reqHeight);
        final Bitmap bitmap = getBitmapFromMemCache(imageKey);
        // A cache hit is applied at once on the calling thread; a miss starts a task that caches
        // the result and applies it when it finishes.
        if (bitmap != null)
            setViewBitmap(view, bitmap);
        else {
            final BitmapWorkerTask task = new BitmapWorkerTask(view, reqWidth, reqHeight);
            // The shared thread pool lets several decodes run in parallel instead of queuing on
            // AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId);
        }
    }

    @UiThread
    private void setViewBitmap(@NonNull final View view, @NonNull Bitmap bitmap)
    {
        // ImageViews get the bitmap as their image; any other view gets it wrapped as its
        // background drawable.
        if (view instanceof ImageView)
            ((ImageView) view).setImageBitmap(bitmap);
        else
            view.setBackground(new BitmapDrawable(mResources, bitmap));
    }

    @Nullable
    public Bitmap getBitmap(@DrawableRes int resId, int reqWidth, int reqHeight)
    {
        // On a miss this decodes on the caller's thread; if decoding yields null, nothing is
        // cached and null is returned.
        final String imageKey = generateBitmapKey(resId, reqWidth, reqHeight);
        Bitmap bitmap = getBitmapFromMemCache(imageKey);
        if (bitmap == null) {
            bitmap = decodeSampledBitmapFromResource(mResources, resId, reqWidth, reqHeight);
            if (bitmap != null)
                addBitmapToMemoryCache(imageKey, bitmap);
        }
        return bitmap;
    }

    public void clear()
    {
        mMemoryCache.evictAll();
    }

    @Nullable
    private static Bitmap decodeSampledBitmapFromResource(@NonNull Resources res, @DrawableRes int resId,
                                                          int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = null;

        // A zero width or height skips sampling: options stays null and the resource is decoded at
        // full size.
        if (reqWidth != 0 && reqHeight != 0) {
            // First decode with inJustDecodeBounds=true to check dimensions
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeResource(res, resId, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
        }

        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        int inSampleSize = 1;
        final int halfHeight;
        final int halfWidth;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: a 2000x1500 image requested at 400x300 has halves 1000x750; size 1 passes
        // (750>300, 1000>400), 2 passes (375>300, 500>400), and 4 stops the loop (187 is not above
        // 300), so 4 is returned and the image decodes to 500x375. An image no larger than the
        // request gets 1.
        if (height > reqHeight || width > reqWidth) {
            halfHeight = height / 2;
            halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes one resource off the UI thread, caches it under the same key that loadBitmap checks,
     * then applies it to the view on the UI thread.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        @NonNull
        private final WeakReference<View> mViewReference;
        private final int mDesiredWidth;
        private final int mDesiredHeight;

        public BitmapWorkerTask(@NonNull View view, int desiredWidth, int desiredHeight) {
            // Holds the view weakly so a pending decode does not keep a discarded view in memory.
            mViewReference = new WeakReference<>(view);
            mDesiredWidth = desiredWidth;
            mDesiredHeight = desiredHeight;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // params[0] is the resource id passed to executeOnExecutor.
            final Bitmap bitmap = decodeSampledBitmapFromResource(mResources, params[0], mDesiredWidth, mDesiredHeight);
            if (bitmap != null)
                addBitmapToMemoryCache(generateBitmapKey(params[0], mDesiredWidth, mDesiredHeight), bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // If the view was garbage-collected during the decode, the bitmap stays cached but
                // is not applied.
                final View view = mViewReference.get();
                if (view != null)
                    setViewBitmap(view, bitmap);
            }
        }
    }
}
