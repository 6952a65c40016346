/*
 * Builds a single image of the map with the GL layer drawn over it and saves it to mFilePath.
 * takeSnapshot asks both sources for a bitmap; each callback stores its result and calls
 * onSnapshotReady. That method acts only once both bitmaps are present, in whichever order they
 * arrive. It halves the merged picture, writes it through SnapshotSaver, recycles the bitmaps and
 * notifies the listener.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.renrinix.engine3d.listener.OnSnapshotReadyListener;
import com.renrinix.freeflight.map.IMap;
import com.renrinix.freeflight.map.MapGLRenderingView;

public class SnapshotTaker
{
    /** Static to resize the picture taken **/
    private static final float SNAPSHOT_SCALE_FACTOR = 0.5f;

    public interface SnapshotListener
    {
        void onSnapshotReady();
    }

    @NonNull
    private final String mFilePath;

    @NonNull
    private final IMap mMap;

    @NonNull
    private final MapGLRenderingView mGlRenderingView;

    @NonNull
    private final SnapshotListener mSnapshotListener;

    @Nullable
    private Bitmap mMapBitmap;

    @Nullable
    private Bitmap mOpenglBitmap;


    SnapshotTaker(@NonNull String filePath,
                  @NonNull IMap map,
                  @NonNull MapGLRenderingView glRenderingView,
                  @NonNull SnapshotListener snapshotListener)
    {
        super();

        mFilePath = filePath;
        mMap = map;
        mGlRenderingView = glRenderingView;
        mSnapshotListener = snapshotListener;
    }


    /**
     * Clearing both fields first keeps bitmaps from an earlier run from counting toward this one.
     * If either source delivers null, the merge never runs and the listener is not called.
     */
    public void takeSnapshot()
    {
        mMapBitmap = null;
        mOpenglBitmap = null;

        // Take snapshot of the map.
        mMap.snapshot(new GoogleMap.SnapshotReadyCallback()
        {
            @Override
            public void onSnapshotReady(Bitmap bitmap)
            {
                mMapBitmap = bitmap;
                SnapshotTaker.this.onSnapshotReady();
            }
        });

        // Take snapshot of the opengl surface.
        mGlRenderingView.snapshot(new OnSnapshotReadyListener()
        {
            @Override
            public void onSnapshotReady(Bitmap bitmap)
            {
                mOpenglBitmap = bitmap;
                SnapshotTaker.this.onSnapshotReady();
            }
        });
    }


    /**
     * Example: a 1080 x 1920 capture is scaled to 540 x 960 before saving.
     */
    private void onSnapshotReady()
    {
        // Wait all snapshots are finished.
        if (mMapBitmap != null && mOpenglBitmap != null)
        {
            // Merge all snapshot
            Bitmap snapshot = superposeBitmap(mMapBitmap, mOpenglBitmap);

            // Scale the resulting bitmap
            snapshot = Bitmap.createScaledBitmap(snapshot, (int) (snapshot.getWidth() * SNAPSHOT_SCALE_FACTOR), (int) (snapshot.getHeight() * SNAPSHOT_SCALE_FACTOR), true);

            // Save it
            SnapshotSaver.save(snapshot, mFilePath);

            // Release all the bitmaps
            if (snapshot != mMapBitmap)
            {
                // Recycled only when scaling produced a new bitmap; the map bitmap, which holds
                // the merged image, is recycled just below.
                snapshot.recycle();
            }

            mMapBitmap.recycle();
            mMapBitmap = null;
            mOpenglBitmap.recycle();
            mOpenglBitmap = null;

            // notify the listener
            mSnapshotListener.onSnapshotReady();
        }
    }


    /**
     * Draws the front bitmap over the base at its top-left corner with bitmap filtering, changing
     * the base in place and returning it, so the base must be mutable.
     */
    @NonNull
    private static Bitmap superposeBitmap(@NonNull Bitmap baseBitmap, @NonNull Bitmap frontBitmap)
    {
        Canvas canvas = new Canvas(baseBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(frontBitmap, 0, 0, paint);

        return baseBitmap;
    }
}
