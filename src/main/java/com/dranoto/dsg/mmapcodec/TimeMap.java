package com.dranoto.dsg.mmapcodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the sample times a decoder is fed to the times handed to the codec and back. When enabled,
 * every pushed time gets a codec time that is strictly greater than the one before, so repeated or
 * backward sample times still reach the codec in order; getTime gives back the sample time. When
 * disabled, times pass unchanged.
 */
public class TimeMap {

    private boolean enabled;
    private long lastCodecTime = Long.MIN_VALUE;
    private final Map<Long, Long> sampleTimes = new HashMap<Long, Long>();

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void clear() {
        sampleTimes.clear();
        lastCodecTime = Long.MIN_VALUE;
    }

    /** Returns the time to hand to the codec for this sample time. */
    public long pushTime(long sampleTime) {
        if (!enabled) {
            return sampleTime;
        }
        // Example: pushing 100, 100, 90 gives 100, 101, 102. getTime then maps 101 back to 100 and
        // 102 back to 90.
        long codecTime = sampleTime > lastCodecTime ? sampleTime : lastCodecTime + 1;
        lastCodecTime = codecTime;
        // Entries stay until clear(), so the map grows by one entry per push.
        sampleTimes.put(codecTime, sampleTime);
        return codecTime;
    }

    /** Returns the sample time that was pushed for this codec time, or the time itself if none was. */
    public long getTime(long codecTime) {
        // The map is read even when disabled, so entries from an earlier enabled run still apply
        // until clear().
        Long sampleTime = sampleTimes.get(codecTime);
        return sampleTime != null ? sampleTime : codecTime;
    }
}
