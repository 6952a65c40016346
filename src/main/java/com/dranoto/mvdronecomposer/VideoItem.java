/*
 * Holds a file path, a last-modified date and a duration in milliseconds, with plain getters and
 * setters; with no constructor, path and date start null and the duration starts at 0.
 */
package com.dranoto.mvdronecomposer;

import java.util.Date;

public class VideoItem {
    private String path;
    private Date lastModified;
    private long durationMs;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
}
