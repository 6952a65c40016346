/*
 * Writes Wi-Fi diagnostics to DisconnectionsLogger in two ways. The first is a snapshot on demand
 * that combines the drone's reported Wi-Fi selection with the phone's current connection. The
 * second, when disconnection logging is enabled at construction, is a line for each network state
 * change broadcast. For those events the receiver finds which local network interface holds the
 * Wi-Fi IP address. It caches the answer per MAC address in macIpMap so later events skip the
 * interface scan.
 */
package com.renrinix.freeflight.core.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.utils.DisconnectionsLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class WifiLogger {

    /**
     * Maps MAC address to interface name.
     */
    @NonNull
    private final HashMap<String, String> macIpMap = new HashMap<>();

    @NonNull
    private final WifiManager mWifiManager;

    /**
     * Both branches need a CONNECTED state with Wi-Fi info, and the network id picks the message:
     * id 3 logs "is connected to" with the SSID, while id -1 logs "is disconnected".
     */
    private BroadcastReceiver mNetworkStatusChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

            NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
            if (detailedState == NetworkInfo.DetailedState.CONNECTED && wifiInfo != null && wifiInfo.getNetworkId() >= 0) {
                String interfaceName = findInterfaceName(wifiInfo);
                DisconnectionsLogger.addLogInfo("interface " + interfaceName + " is connected to " + wifiInfo.getSSID());
            } else if (detailedState == NetworkInfo.DetailedState.CONNECTED && wifiInfo != null && wifiInfo.getNetworkId() < 0) {
                String interfaceName = findInterfaceName(wifiInfo);
                DisconnectionsLogger.addLogInfo("interface " + interfaceName + " is disconnected");
            }
        }
    };

    public WifiLogger(@NonNull Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The flag is read only once here, so changing it later does not change whether network
        // state broadcasts are logged.
        if (DisconnectionsLogger.isLoggingDisconnectionInfos)
            context.registerReceiver(mNetworkStatusChanged, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Each value keeps its default when its source is missing: channel -1 and UNKNOWN type and
     * band without a controller or selection bundle, and "unknown" strings when the phone reports
     * no connection info.
     */
    public void logWifiInfo(final @Nullable DeviceController droneDeviceController) {

        int wifiChannel = -1;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM wifiType = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_UNKNOWN_ENUM_VALUE;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM wifiBand = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_UNKNOWN_ENUM_VALUE;

        if (droneDeviceController != null) {
            // Get the drone's Wi-Fi selection info, if any
            Bundle wifiBundle = droneDeviceController.getNotificationDictionary().getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification");
            if (wifiBundle != null) {
                int wifiMode = wifiBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey");
                int wifiBandValue = wifiBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey");
                // The channel arrives as a signed byte; masking with 0xFF keeps channels above 127
                // positive, so byte -91 becomes 165.
                wifiChannel = (((int) wifiBundle.getByte("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey")) & 0x000000FF);

                // Converts the raw ints into enum constants so the log shows names instead of
                // numbers.
                wifiType = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue(wifiMode);
                wifiBand = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM.getFromValue(wifiBandValue);
            }
        }

        String SSID = "unknown";
        String BSSID = "unknown";
        String supplicantState = "unknown";

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null)
        {
            SSID = wifiInfo.getSSID();
            BSSID = wifiInfo.getBSSID();
            supplicantState = wifiInfo.getSupplicantState().toString();
        }

        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("SSID ").append(SSID)
                .append("\nBSSID ").append(BSSID)
                .append("\nSupplicant State ").append(supplicantState)
                .append("\nwifiChannel ").append(wifiChannel)
                .append("\nwifiType ").append(wifiType)
                .append("\nwifiBand ").append(wifiBand);
        DisconnectionsLogger.addLogInfo(stringbuilder.toString());
    }

    /**
     * Determines the interface name.
     *
     * The interface is found by matching the Wi-Fi IP address against the addresses of the
     * network interfaces; the result is cached by the device's MAC address.
     *
     * @param wifiInfo - the wifi information object to get the interface name
     * @return - interface name on success, null if not found (we won't fail / throw because of this)
     */
    @Nullable
    private String findInterfaceName(@NonNull final WifiInfo wifiInfo) {
        String interfaceName = null;

        // A cached MAC skips the scan. A scan that matches nothing caches nothing, so null is
        // returned and the next event scans again.
        if (macIpMap.containsKey(wifiInfo.getMacAddress())) {
            // Attempt to resolve interface name by using MAC IP map.
            interfaceName = macIpMap.get(wifiInfo.getMacAddress());
        } else {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface.isUp()) {
                        Enumeration<InetAddress> networkInetAddresses = networkInterface.getInetAddresses();
                        while (networkInetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = networkInetAddresses.nextElement();
                            if (inetAddress instanceof Inet4Address && wifiInfo.getIpAddress() == fromByteArray(inetAddress.getAddress())) {
                                // The loops do not stop at a match, so if several interfaces hold
                                // the address, the last one found wins and overwrites the cache
                                // entry.
                                interfaceName = networkInterface.getDisplayName();
                                macIpMap.put(wifiInfo.getMacAddress(), interfaceName);
                            }
                        }
                    }
                }
            } catch (final SocketException exception) {
                // A failed interface listing is only printed, and the method then returns null.
                exception.printStackTrace();
            }
        }

        return interfaceName;
    }

    /**
     * Reads exactly four bytes, which matches the IPv4 addresses the caller passes in.
     */
    private static int fromByteArray(byte[] bytes) {
        return bytes[0] & 0xFF |
                (bytes[1] & 0xFF) << 8 |
                (bytes[2] & 0xFF) << 16 |
                (bytes[3] & 0xFF) << 24;
    }
}
