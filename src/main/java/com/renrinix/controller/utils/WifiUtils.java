package com.renrinix.controller.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Wraps WifiManager; if the system service is unavailable, only the getters below guard against a
 * null manager.
 */
public class WifiUtils
{
    private static final String TAG = "WifiUtils";

    /**
     * RSSI in dBm mapped linearly onto signal levels; values outside [-92, -62] are clamped to the
     * lowest or highest level.
     */
    private static final int MIN_RSSI = -92;
    private static final int MAX_RSSI = -62;

    private final WifiManager wifiManager;

    public WifiUtils(@NonNull Context context)
    {
        super();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
        {
            Log.e(TAG, "Unable to get wifiManager");
        }
    }

    /**
     * forget a network
     * @param ssid ssid of the network to forget
     * @return true if the network was forgot, false otherwise
     */
    @RequiresPermission(allOf = {Manifest.permission.CHANGE_WIFI_STATE})
    public boolean forgetNetwork(@NonNull String ssid)
    {
        boolean forgot = false;
        if (TextUtils.isEmpty(ssid))
        {
            Log.e(TAG, "trying to forget an empty ssid");
        }
        else
        {
            boolean foundWifi = false;
            List<WifiConfiguration> wifis = wifiManager.getConfiguredNetworks();
            if (wifis != null)
            {
                for (WifiConfiguration wifiConfiguration : wifis)
                {
                    // Compared verbatim against WifiConfiguration.SSID, so the caller must pass
                    // the SSID in the same form the system stores it, including any surrounding
                    // quotes.
                    if (ssid.equals(wifiConfiguration.SSID))
                    {
                        // Drop the link first when the network being removed is the current one.
                        if (ssid.equals(getCurrentWifiSSID()))
                        {
                            wifiManager.disconnect();
                        }
                        foundWifi = true;
                        Log.d(TAG, "Found wifi to remove");
                        // Stops at the first matching entry whether removal succeeds or not, so
                        // duplicate entries with the same SSID are left in place.
                        if (wifiManager.removeNetwork(wifiConfiguration.networkId))
                        {
                            // Persists the removal; without it the change may not survive a Wi-Fi
                            // restart.
                            wifiManager.saveConfiguration();
                            forgot = true;
                            break;
                        }
                        else
                        {
                            Log.e(TAG, "Could not remove network with given SSID : " + ssid);
                            break;
                        }
                    }
                }
                if (!foundWifi)
                {
                    Log.e(TAG, "No wifi to remove matching given SSID : " + ssid);
                }
            }
            else
            {
                Log.e(TAG, "No configured network to forget");
            }
        }
        return forgot;
    }

    /**
     * connect to a specific ssid
     * if ssid not in already configured networks, create a new network
     * @param ssid of the new network
     * @return true if successfully connected to network, false otherwise
     */
    @RequiresPermission(allOf = {Manifest.permission.CHANGE_WIFI_STATE})
    public boolean connectToSSID(@Nullable String ssid)
    {
        boolean connectedToSSID = false;
        if (TextUtils.isEmpty(ssid))
        {
            Log.e(TAG, "trying to add a null ssid");
        }
        else
        {
            // First try a known configuration; only when that fails is an open network added and
            // the connection retried once.
            if (connectToSSIDIfAvailable(ssid))
            {
                // known network connected
                connectedToSSID = true;
            }
            else
            {
                // ssid not in list of known networks, so add it to networks and then connect to it
                addNewNetwork(ssid);
                // Returns false if the added network still cannot be enabled; the added entry is
                // not removed in that case.
                if (connectToSSIDIfAvailable(ssid))
                {
                    connectedToSSID = true;
                }
            }
        }

        return connectedToSSID;
    }

    /**
     * add a new open network to the list of known networks
     * @param ssid of the new network
     */
    @RequiresPermission(allOf = {Manifest.permission.CHANGE_WIFI_STATE})
    private void addNewNetwork(@NonNull String ssid)
    {
        // Creates an open network with no key management; secured networks cannot be joined
        // through this path.
        WifiConfiguration wConfig = new WifiConfiguration();
        wConfig.SSID = ssid;
        wConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager.addNetwork(wConfig);
        wifiManager.saveConfiguration();
    }

    /**
     * connect to a wifi of this ssid if available in list of configured networks
     * @param ssid of the network to use
     * @return true if already on this ssid or if its configured network was enabled, false otherwise
     */
    public boolean connectToSSIDIfAvailable(String ssid)
    {
        // True here means the network was enabled, not that association has completed; use
        // isConnected() to confirm.
        if (ssid == null)
        {
            Log.e(TAG, "Trying to connect to a null ssid !");
            return false;
        }
        if (ssid.equals(getCurrentWifiSSID()))
        {
            Log.d(TAG, "Already on requested SSID (" + ssid + ")");
            return true;
        }
        List<WifiConfiguration> wifis = wifiManager.getConfiguredNetworks();

        boolean connectDone = false;
        boolean found = false;

        if (wifis != null)
        {
            Log.d(TAG, "Searching " + ssid + " in list of known wifis");
            for (WifiConfiguration wifi: wifis)
            {
                Log.d(TAG, "Comparing to " + wifi.SSID);
                if (ssid.equals(wifi.SSID))
                {
                    found = true;
                    // Disconnect before enabling so the enable request with disableOthers=true
                    // switches networks instead of staying on the current one.
                    wifiManager.disconnect();
                    Log.d(TAG, "Match !");
                    connectDone = wifiManager.enableNetwork(wifi.networkId, true);
                    if (!connectDone)
                    {
                        Log.e(TAG, "Unable to enable wifi network");
                    }
                    break;
                }
            }
        }

        if (!found)
        {
            Log.e(TAG, "Unable to find " + ssid + " in the list of known wifis");
        }

        return connectDone;
    }

    /**
     * get the ssid of the current network (wifi)
     * @return ssid as a String
     */
    public String getCurrentWifiSSID()
    {
        String ssid = null;

        if (wifiManager == null)
        {
            Log.e(TAG, "getCurrentWifiSSID: WifiManager is null");
        }
        else
        {
            // The returned SSID is in the system's format, which is matched by equals() in the
            // methods above, so both must use the same form.
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            if (wifiinfo == null)
            {
                Log.e(TAG, "getCurrentWifiSSID: WifiInfo is null");
            }
            else
            {
                ssid = wifiinfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * get the current network rssi (wifi signal quality)
     * @return rssi, or -1 if unavailable
     */
    public int getWifiRssi()
    {
        // -1 is returned when no manager or connection info exists; it falls below MIN_RSSI, so
        // calculateSignalLevel maps it to 0.
        int rssi = -1;
        if (wifiManager != null)
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
            {
                rssi = wifiInfo.getRssi();
            }
        }
        return rssi;
    }

    /**
     * check whether or not the device is connected to wifi
     * @return isConnected
     */
    public boolean isConnected()
    {
        boolean isConnected = false;
        if (wifiManager != null)
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
            {
                SupplicantState supState = wifiInfo.getSupplicantState();
                // Only a completed supplicant handshake counts as connected; associating or
                // authenticating states return false.
                isConnected = supState == SupplicantState.COMPLETED;
            }
        }
        return isConnected;
    }

    /**
     * calculate a signal level based on an rssi
     * @param rssi rssi value to convert; values at or below MIN_RSSI give 0,
     *             values at or above MAX_RSSI give numLevels-1
     * @param numLevels number of levels to use
     * @return signal level between 0 and numLevels-1
     */
    public static int calculateSignalLevel(int rssi, int numLevels)
    {
        int retval;
        if (rssi <= MIN_RSSI)
        {
            retval = 0;
        }
        else if (rssi >= MAX_RSSI)
        {
            // numLevels is not checked; 0 gives -1 here.
            retval = numLevels - 1;
        }
        else
        {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels - 1);
            // Example with numLevels 5: rssi -77 gives (15 * 4) / 30 = 2; the int cast truncates
            // toward zero.
            retval = (int)((float)(rssi - MIN_RSSI) * outputRange / inputRange);
        }
        return retval;
    }
}
