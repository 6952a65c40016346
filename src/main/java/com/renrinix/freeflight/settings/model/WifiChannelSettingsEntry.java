/*
 * Describes a Wi-Fi channel setting whose value is a WifiChannelState and whose sent type is
 * WifiChannelInfo. hasChanged passes the incoming selected channel and channel list to the held
 * state and reports whether either changed.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiChannelState;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;

public abstract class WifiChannelSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<WifiChannelState, WifiChannelInfo, V, U> {

    public WifiChannelSettingsEntry(@NonNull String name) {

        super(16, name, new WifiChannelState());
    }

    @Override
    protected boolean hasChanged(@NonNull WifiChannelState oldValue, @NonNull WifiChannelState newValue) {
        // newValue must carry a selected channel, since its band and channel fields are read
        // directly and passed separately.
        WifiChannelInfo channelInfo = newValue.getSelectedChannel();
        boolean changed = oldValue.updateSelectedChannel(channelInfo.band, channelInfo.channel);
        // |= still runs the list update when the channel update has already reported a change.
        changed |= oldValue.updateWifiChannelList(newValue.getWifiChannelList());
        return changed;
    }
}
