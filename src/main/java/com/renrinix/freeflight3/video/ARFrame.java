package com.renrinix.freeflight3.video;

import com.renrinix.arsdk.arsal.ARNativeData;

/**
 * One encoded video frame of the stream: its data, whether it is a key frame, and whether the
 * frame pool may hand it out again.
 */
public class ARFrame extends ARNativeData {

    private boolean iFrame;
    private int missed;
    private boolean available = true;

    public boolean isIFrame() {
        return iFrame;
    }

    public void setIFrame(boolean iFrame) {
        this.iFrame = iFrame;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Frames lost just before this one, as the stream reader reported them.
     */
    public int getMissed() {
        return missed;
    }

    public void setMissed(int missed) {
        this.missed = missed;
    }
}
