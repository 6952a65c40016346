/*
 * Tracks the selected band and channel pair and the list of offered channels, with update methods
 * that return true only when something changed. getSelectedIndex ties the two together by finding
 * the selected entry's position in the list.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.settings.widget.WifiChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiChannelState {

    @NonNull
    private WifiChannelInfo mSelectedChannel = new WifiChannelInfo(2, -1);
    @NonNull
    private List<WifiChannelInfo> mWifiChannelList = new ArrayList<>();

    public boolean updateSelectedChannel(int band, int channel) {
        if (mSelectedChannel.band != band || mSelectedChannel.channel != channel) {
            mSelectedChannel.band = band;
            mSelectedChannel.channel = channel;
            return true;
        }

        return false;
    }

    public boolean updateWifiChannelList(@NonNull List<WifiChannelInfo> channels) {
        if (WifiBandState.listsDiffer(mWifiChannelList, channels)) {
            // The same list instance is cleared and refilled, so a reference from
            // getWifiChannelList sees the new contents.
            mWifiChannelList.clear();
            mWifiChannelList.addAll(channels);
            return true;
        }

        return false;
    }

    public void addWifiChannel(@NonNull WifiChannelInfo channelInfo) {
        // Appends without any change check, so duplicates can be added.
        mWifiChannelList.add(channelInfo);
    }

    public int getSelectedIndex() {
        // Uses WifiChannelInfo.equals and returns -1 when no entry matches, as with the initial
        // channel of -1 against an empty list.
        return mWifiChannelList.indexOf(mSelectedChannel);
    }

    @NonNull
    public WifiChannelInfo getSelectedChannel() {
        return mSelectedChannel;
    }

    @NonNull
    public List<WifiChannelInfo> getWifiChannelList() {
        return mWifiChannelList;
    }

}
