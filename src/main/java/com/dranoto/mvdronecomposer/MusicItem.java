/*
 * Mutable holder for a music track: a path, a start time and a duration in milliseconds. The start
 * is kept as a float and the duration as a long.
 */
package com.dranoto.mvdronecomposer;

public class MusicItem {

    private  String path;
    private  float startTimeMs;
    private  long durationMs;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(float startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
}
