package com.dranoto.dsg.mmap.api.mediareader;

import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Reads the stream information of a media file through the platform's metadata retriever.
 */
public class MediaReader {

    private static final String TAG = "MediaReader";

    /**
     * Fills info from the file at path; returns false, leaving info unchanged, when the file
     * can't be read.
     */
    public boolean getStreamInfo(String path, StreamInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that can't be opened throws IllegalArgumentException, which is caught below.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return false;
            }
            // A duration that is not an int throws NumberFormatException, which is caught, so info
            // stays unchanged.
            info.videoDuration = Integer.parseInt(duration);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "getStreamInfo " + path + ": " + e);
            return false;
        } finally {
            try {
                // Release failures are only logged, so they never change the result.
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release: " + e);
            }
        }
    }
}
