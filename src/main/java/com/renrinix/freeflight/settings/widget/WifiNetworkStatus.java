/*
 * Immutable snapshot of one Wi-Fi network: its band and channel wrapped in a WifiChannelInfo, its
 * signal strength and its SSID, compared by value through equals.
 */
package com.renrinix.freeflight.settings.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class WifiNetworkStatus {
    @NonNull
    public final WifiChannelInfo mChannelInfo;

    public final float mRssi;

    @NonNull
    public final String mSsid;

    public WifiNetworkStatus(int band, int channel, float rssi, @NonNull String ssid) {
        mChannelInfo = new WifiChannelInfo(band, channel);
        mRssi = rssi;
        mSsid = ssid;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null) {
                result = false;
            } else if (!(o instanceof WifiNetworkStatus)) {
                result = false;
            } else {
                WifiNetworkStatus other = (WifiNetworkStatus) o;
                // All three fields must match; rssi uses float ==, so two NaN readings never
                // compare equal while 0.0 and -0.0 do.
                result = (other.mChannelInfo.equals(mChannelInfo)) &&
                        (other.mRssi == mRssi) &&
                        (other.mSsid.equals(mSsid));
            }
        }
        return result;
    }
}
