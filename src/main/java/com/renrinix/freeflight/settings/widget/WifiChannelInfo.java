package com.renrinix.freeflight.settings.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One Wi-Fi channel: its band (0 for 2.4 GHz, 1 for 5 GHz) and number, with the indoor and outdoor
 * permissions the product reports. Two instances are equal when band and channel match; lists sort
 * by band, then channel.
 */
public class WifiChannelInfo implements Comparable<WifiChannelInfo> {

    public int band;

    public int channel;

    public boolean indoorAllowed;

    public boolean outdoorAllowed;

    public WifiChannelInfo(int band, int channel) {
        this.band = band;
        this.channel = channel;
    }

    /**
     * Agrees with equals: the result is 0 only when band and channel both match. The indoor and
     * outdoor flags never take part.
     */
    @Override
    public int compareTo(@NonNull WifiChannelInfo other) {
        if (band != other.band) {
            return (band < other.band) ? -1 : 1;
        }
        return (channel < other.channel) ? -1 : ((channel == other.channel) ? 0 : 1);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiChannelInfo)) {
            return false;
        }
        WifiChannelInfo other = (WifiChannelInfo) o;
        return (other.band == band) && (other.channel == channel);
    }

    @Override
    public int hashCode() {
        // Like equals, only band and channel count. For example, band 1, channel 36 gives 31 * 1 +
        // 36 = 67.
        return 31 * band + channel;
    }
}
