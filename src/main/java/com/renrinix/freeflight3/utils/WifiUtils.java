/*
 * Wraps the system WifiManager, obtained once in the constructor, to read and switch the current
 * Wi-Fi network. connectToSSIDIfAvailable first compares the target with the SSID from
 * getCurrentWifiSSID. It then searches the configured networks and enables the first exact match.
 * getCurrentWifiSSID and getWifiRssi return null or -1 when the manager or its connection info is
 * missing.
 */
package com.renrinix.freeflight3.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiUtils
{
    private static final String TAG = "WifiUtils";

    /**
     * May be null when the system service is unavailable. The two getters check for that; the
     * constructor only logs it.
     */
    private final WifiManager   wifiManager;

    public WifiUtils(final Context context)
    {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (null == this.wifiManager)
        {
            Log.e(TAG, "Unable to get wifiManager");
        }
    }

    /**
     * Connect to the ssid if it's a known wifi
     *
     * @param ssid the SSID to connect to
     * @return true if already connected to ssid,
     *         false if ssid is null or unknown,
     *         else the result of WifiManager.enableNetwork(networkId, true)
     */
    public boolean connectToSSIDIfAvailable(final String ssid)
    {
        // The do/while(false) block runs once and uses break as an early exit, so every path
        // reaches the shared alreadyConnected check below.
        boolean result = false;
        boolean alreadyConnected = false;

        do
        {
            if (ssid == null)
            {
                Log.e(TAG, "Trying to connect to a null ssid !");
                break;
            }

            // Check if we are already on the required SSID
            final String currentSSID = getCurrentWifiSSID();
            // Exact string equality, so ssid must be in the same form that WifiInfo.getSSID and
            // WifiConfiguration.SSID report.
            if (ssid.equals(currentSSID))
            {
                alreadyConnected = true;
                Log.d(TAG, "Already on requested SSID (" + ssid + ")");
                break;
            }

            // Get a list of know wifis
            final List<WifiConfiguration> wifis = this.wifiManager.getConfiguredNetworks();
            // A null configured-network list is treated like an empty one: found stays false and
            // the method returns false.
            boolean found = false;
            if (wifis != null)
            {
                Log.d(TAG, "Searching " + ssid + " in list of known wifis");
                for (final WifiConfiguration res : wifis)
                {
                    Log.d(TAG, "Comparing to " + res.SSID);
                    if (ssid.equals(res.SSID))
                    {
                        found = true;
                        Log.d(TAG, "Match !");
                        // Passing true asks the system to disable the other configured networks so
                        // this one is tried. The result is whatever enableNetwork reports.
                        result = this.wifiManager.enableNetwork(res.networkId, true);
                        if (!result)
                        {
                            Log.e(TAG, "Unable to enable wifi network");
                        }
                        // Stops at the first matching entry, so a duplicate SSID later in the list
                        // is never tried.
                        break;
                    }
                }
            }

            if (!found)
            {
                Log.e(TAG, "Unable to find " + ssid + " in the list of known wifis");
                result = false;
            }
        }
        while (false);

        // On the already-connected path result is still false, because the break skipped every
        // assignment, so it is forced to true here.
        if (alreadyConnected)
        {
            result = true;
        }

        return result;
    }

    public String getCurrentWifiSSID()
    {
        String SSID = null;
        if (this.wifiManager == null)
        {
            Log.e(TAG, "getCurrentWifiSSID: WifiManager is null");
        }
        else
        {
            final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo == null)
            {
                Log.e(TAG, "getCurrentWifiSSID: WifiInfo is null");
            }
            else
            {
                SSID = wifiInfo.getSSID();
            }
        }
        return SSID;
    }

    public int getWifiRssi()
    {
        // -1 is returned when the manager or its connection info is null; otherwise the value
        // comes straight from WifiInfo.getRssi.
        int rssi = -1;
        if (this.wifiManager != null)
        {
            final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo != null)
            {
                rssi = wifiInfo.getRssi();
            }
        }
        return rssi;
    }
}
