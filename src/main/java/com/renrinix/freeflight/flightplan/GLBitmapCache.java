/*
 * Decodes drawable resources into bitmaps for GL textures and keeps each in a SparseArray keyed by
 * resource id, so repeated loads of one id return the same Bitmap. When GL reports no
 * non-power-of-two texture support, each decoded bitmap is rescaled with BinaryOp.getUpperPowerOf2
 * before it is cached.
 */
package com.renrinix.freeflight.flightplan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renrinix.engine3d.GLExtensionsSupport;
import com.renrinix.freeflight.util.BinaryOp;

public class GLBitmapCache {

    /**
     * Only the SparseArray's initial capacity; nothing evicts entries.
     */
    private static final int BITMAP_CACHE_SIZE = 7;

    @NonNull
    private final Resources mResources;
    @NonNull
    private final GLExtensionsSupport mGlExtensionsSupport;
    @NonNull
    private final SparseArray<Bitmap> mFlightPlanBitmapCache;


    public GLBitmapCache(@NonNull Resources resources, @NonNull GLExtensionsSupport glExtensionsSupport) {
        mResources = resources;
        mGlExtensionsSupport = glExtensionsSupport;
        mFlightPlanBitmapCache = new SparseArray<>(BITMAP_CACHE_SIZE);
    }

    @Nullable
    public Bitmap load(@DrawableRes int drawableRes) {
        Bitmap bitmap = null;

        // Resource id 0 returns null and never touches the cache.
        if (drawableRes != 0) {
            bitmap = mFlightPlanBitmapCache.get(drawableRes, null);

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mResources, drawableRes);
                if (!mGlExtensionsSupport.nonPowerOfTwoTextureSupported()) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
                            BinaryOp.getUpperPowerOf2(bitmap.getWidth()),
                            BinaryOp.getUpperPowerOf2(bitmap.getHeight()), true);

                    // createScaledBitmap can return the source bitmap itself; recycling it then
                    // would cache a recycled bitmap.
                    if (bitmap != newBitmap) {
                        bitmap.recycle();
                    }

                    bitmap = newBitmap;
                }

                mFlightPlanBitmapCache.append(drawableRes, bitmap);
            }
        }


        return bitmap;
    }

    /**
     * Drops the references without recycling, so the next load decodes again.
     */
    public void clear() {
        mFlightPlanBitmapCache.clear();
    }
}
