package com.dranoto.dsg.mmap.api.muxer;

/**
 * Callbacks may run on the video or the audio writer thread while that writer's lock is held.
 */
public interface MediaMuxerCallBack {
    /**
     * Called with a track name, "video" or "audio", and the sample time in microseconds.
     */
    void onProgressUpdate(Object... values);

    /**
     * Called once the muxer has been stopped and released.
     */
    void onCompleted();

    /**
     * Called instead of onCompleted when the output file can't be opened, so nothing is written.
     */
    void onFailed();
}
