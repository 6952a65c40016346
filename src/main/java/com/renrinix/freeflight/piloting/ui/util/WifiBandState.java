/*
 * Caches the last known Wi-Fi band settings and reports whether each update changed them. These
 * settings are the authorized type, band, channel, authorized channel list, scan results,
 * availability and a scanning flag. Each update method stores a value only when it differs from
 * the stored one and returns true in that case, so callers can redraw only on real changes. Lists
 * are compared element by element through listsDiffer, which WifiChannelState also uses, and are
 * copied when they change.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class WifiBandState {

    /**
     * Type and band start at 2, so a first update with 2 returns false, whereas the channel starts
     * at 0.
     */
    private int mWifiBandAuth = 2;
    private int mBand = 2;
    private int mChannel;

    private boolean mSettingEnabled = false;
    private boolean mScanning = false;

    @NonNull
    private List<WifiChannelInfo> mWifiBandAuthList = new ArrayList<>();
    @NonNull
    private List<WifiNetworkStatus> mWifiScanList = new ArrayList<>();

    public boolean updateWifiType(int wifiType) {
        if (mWifiBandAuth != wifiType) {
            mWifiBandAuth = wifiType;
            return true;
        }

        return false;
    }

    public boolean updateWifiBand(int band) {
        if (band != mBand) {
            mBand = band;
            return true;
        }

        return false;
    }

    public boolean updateWifiChannel(int channel) {
        if (channel != mChannel) {
            mChannel = channel;
            return true;
        }

        return false;
    }

    public boolean updateAuthorizedWifiBandList(@NonNull List<WifiChannelInfo> wifiChannelInfos) {
        if (listsDiffer(mWifiBandAuthList, wifiChannelInfos)) {
            // Stored as a copy, so later changes to the caller's list do not alter the stored
            // state or the next comparison.
            mWifiBandAuthList = new ArrayList<>(wifiChannelInfos);
            return true;
        }

        return false;
    }

    public boolean updateWifiScanList(@NonNull List<WifiNetworkStatus> wifiScanList) {
        if (listsDiffer(mWifiScanList, wifiScanList)) {
            mWifiScanList = new ArrayList<>(wifiScanList);
            return true;
        }

        return false;
    }

    public boolean updateAvailability(boolean isAvailable) {
        if (mSettingEnabled != isAvailable) {
            mSettingEnabled = isAvailable;
            return true;
        }

        return false;
    }

    /**
     * Unlike the update methods, this setter does not report whether the value changed.
     */
    public void setScanningState(boolean scanning) {
        mScanning = scanning;
    }

    public int getWifiType() {
        return mWifiBandAuth;
    }

    public boolean isSettingEnabled() {
        return mSettingEnabled;
    }

    @NonNull
    public List<WifiChannelInfo> getWifiBandAuthList() {
        return mWifiBandAuthList;
    }

    /**
     * Order matters: differing sizes, or the first unequal pair at the same index, make the lists
     * differ. For example, [a, b] against [b, a] differs, and two empty lists do not. Elements are
     * compared with equals called on the first list's item, so that list must hold no null.
     */
    public static boolean listsDiffer(@NonNull List wifiSettingsItems1, @NonNull List wifiSettingsItems2) {
        if (wifiSettingsItems1.size() == wifiSettingsItems2.size()) {
            for (int i = 0; i < wifiSettingsItems1.size(); i++) {
                if (!wifiSettingsItems1.get(i).equals(wifiSettingsItems2.get(i))) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    public int getWifiBand() {
        return mBand;
    }

    public int getWifiChannel() {
        return mChannel;
    }

    /**
     * Matches only on channel number, not band, and returns the first match in list order. It
     * returns null when no authorized entry has the current channel, for example before any list
     * arrives.
     */
    @Nullable
    public WifiChannelInfo getWifiChannelInfo() {
        for (WifiChannelInfo wifiChannelInfo : mWifiBandAuthList) {
            if (wifiChannelInfo.channel == mChannel) {
                return wifiChannelInfo;
            }
        }
        return null;
    }

    @NonNull
    public List<WifiNetworkStatus> getWifiScanList() {
        return mWifiScanList;
    }

    public boolean isScanning() {
        return mScanning;
    }

}
