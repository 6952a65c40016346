/*
 * Source of nearby drone connection entries for a Wi-Fi picker. A caller starts a scan and reads
 * the list. It registers a listener for list changes and sorts entries with the supplied
 * comparator.
 */
package com.renrinix.freeflight.wifi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Comparator;
import java.util.List;

public interface WifiDeviceProvider
{
    void startScan();

    @NonNull
    List<DroneConnectionInfo> getWifiList();

    /**
     * May be null when no drone SSID is known.
     */
    @Nullable
    String getCurrentSSID();

    @NonNull
    String getCleanedSSID(@NonNull final String ssidToClean);

    void setWifiListListener(@NonNull final WifiDeviceProviderListener provider);

    void removeWifiListListener();

    boolean isEnabled();

    boolean mergeSsid();

    @NonNull
    Comparator<DroneConnectionInfo> getDroneComparator();
}
