/*
 * Playback operations VmMediaPlayer implements: start, stop with completion callback, seek and
 * current time.
 */
package com.dranoto.dsg.mmas.api.advancevideomixer;

public interface VmPlayer {

    void play(boolean looping, boolean resumeNow, long startTimeUs);

    void stop(VmMediaPlayer.OnCompleListener onCompleListener);

    void seek(long timeUs);

    long getCurrentTimeUs();
}
