/*
 * Callback that receives the whole drone connection list each time the provider's list changes.
 */
package com.renrinix.freeflight.wifi;

import java.util.List;

public interface WifiDeviceProviderListener
{
    void onWifiListChanged(final List<DroneConnectionInfo> wifiList);
}
