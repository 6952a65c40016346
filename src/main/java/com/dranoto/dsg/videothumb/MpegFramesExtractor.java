package com.dranoto.dsg.videothumb;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Extracts frames of a video file as ARGB_8888 bitmaps, one for each requested time.
 */
public class MpegFramesExtractor {

    /**
     * @param timesUs frame times in microseconds
     * @param closestSync true for the sync frame closest to each time, false for the frame itself
     * @throws IOException when the file can't be read or a frame can't be had
     */
    public Bitmap[] extractMpegFrames(long[] timesUs, String videoPath, boolean closestSync) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // There is one slot per requested time, in the same order. An empty times array still
            // opens the file and then returns an empty array.
            Bitmap[] frames = new Bitmap[timesUs.length];
            int option = closestSync ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            for (int i = 0; i < timesUs.length; i++) {
                Bitmap frame = retriever.getFrameAtTime(timesUs[i], option);
                // A missing frame fails the whole call; no partial array is returned.
                if (frame == null) {
                    throw new IOException("no frame at " + timesUs[i] + " us in " + videoPath);
                }
                // Frames in any other config are copied, so every result is ARGB_8888.
                frames[i] = frame.getConfig() == Bitmap.Config.ARGB_8888 ? frame : frame.copy(Bitmap.Config.ARGB_8888, false);
            }
            return frames;
        } catch (RuntimeException e) {
            throw new IOException("can't read " + videoPath, e);
        } finally {
            // Released on every path, success or failure.
            retriever.release();
        }
    }
}
