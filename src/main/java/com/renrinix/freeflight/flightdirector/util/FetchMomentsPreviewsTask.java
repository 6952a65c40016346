package com.renrinix.freeflight.flightdirector.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes one preview frame of a video every frame step (in milliseconds), from its start to its end.
 * Executed with the video path; gives an empty list when the video can't be read.
 */
public class FetchMomentsPreviewsTask extends AsyncTask<String, Void, List<Bitmap>> {

    private static final String TAG = "FetchMomentsPreviews";

    /** Width of the previews, in pixels; the height keeps the video's ratio. */
    private static final int PREVIEW_WIDTH = 320;

    private final int mFrameStep;

    public FetchMomentsPreviewsTask(int frameStep) {
        mFrameStep = frameStep;
    }

    @Override
    protected List<Bitmap> doInBackground(String... paths) {
        final List<Bitmap> bitmaps = new ArrayList<>();
        // With no path or a step of 0 or less, the list is empty; a step of 0 would never advance
        // the loop.
        if (paths.length == 0 || paths[0] == null || mFrameStep <= 0) {
            return bitmaps;
        }
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(paths[0]);
            final String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A video without duration metadata counts as 0 long and gives no previews.
            final long duration = durationText != null ? Long.parseLong(durationText) : 0;
            // For example, a 10000 ms video with a 3000 ms step gives previews at 0, 3000, 6000
            // and 9000 ms.
            for (long time = 0; time < duration && !isCancelled(); time += mFrameStep) {
                // The time is in milliseconds, but the retriever takes microseconds. The nearest
                // sync frame is used, so neighbouring previews can show the same frame.
                final Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    bitmaps.add(scale(frame));
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot read " + paths[0], e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(TAG, "cannot release the retriever", e);
            }
        }
        return bitmaps;
    }

    private static Bitmap scale(Bitmap frame) {
        if (frame.getWidth() <= PREVIEW_WIDTH) {
            return frame;
        }
        // For example, 1920x1080 becomes 320x180. The minimum of 1 keeps a very wide frame from
        // getting a zero height.
        final int height = Math.max(1, frame.getHeight() * PREVIEW_WIDTH / frame.getWidth());
        final Bitmap scaled = Bitmap.createScaledBitmap(frame, PREVIEW_WIDTH, height, true);
        // Only the scaled copy is kept, so the full-size frame's memory is freed now.
        frame.recycle();
        return scaled;
    }
}
