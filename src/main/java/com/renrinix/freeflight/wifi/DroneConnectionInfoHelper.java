/*
 * Finds an entry by exact network name and orders a list of entries for display. The sort puts the
 * currently connected network first. Next come names starting with one of DEVICE_PREFIXES, then
 * saved networks, then the rest. Inside each group, a stronger signal comes first.
 */
package com.renrinix.freeflight.wifi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DroneConnectionInfoHelper {

    @NonNull
    private static final String DEVICE_PREFIXES[] = new String[]{
            "BebopDrone",
            "Bebop2"
    };

    /**
     * Returns the first entry whose name equals ssid exactly and case-sensitively, or null when
     * ssid is null or nothing matches.
     */
    @Nullable
    public static DroneConnectionInfo getInfoForSsid(@NonNull List<DroneConnectionInfo> droneConnectionInfoList, @Nullable String ssid) {
        DroneConnectionInfo ret = null;
        if (ssid != null)
            for (DroneConnectionInfo dci : droneConnectionInfoList) {
                if (dci.getName().equals(ssid)) {
                    ret = dci;
                    break;
                }
            }
        return ret;
    }

    /**
     * Sorts the caller's list in place. Each pair falls into the first rule that applies to either
     * side, and the comparator checks the rules in that order.
     */
    public static void sortList(@NonNull List<DroneConnectionInfo> droneConnectionInfoList, @Nullable final String currentWifiSsid) {
        Collections.sort(droneConnectionInfoList, new Comparator<DroneConnectionInfo>() {
            @Override
            public int compare(DroneConnectionInfo lhs, DroneConnectionInfo rhs) {
                int val;
                if (currentWifiSsid != null && lhs.getName().equals(currentWifiSsid) && rhs.getName().equals(currentWifiSsid)) {
                    // -(lhs - rhs) puts the higher RSSI first: lhs -50 and rhs -70 give -20, so
                    // lhs sorts ahead.
                    val = -(lhs.getRssi() - rhs.getRssi());
                } else if (currentWifiSsid != null && lhs.getName().equals(currentWifiSsid)) {
                    val = -1;
                } else if (currentWifiSsid != null && rhs.getName().equals(currentWifiSsid)) {
                    val = 1;
                } else if (isParrotDevice(lhs.getName()) && isParrotDevice(rhs.getName())) {
                    val = -(lhs.getRssi() - rhs.getRssi());
                } else if (isParrotDevice(lhs.getName())) {
                    val = -1;
                } else if (isParrotDevice(rhs.getName())) {
                    val = 1;
                } else if(lhs.isSaved() && rhs.isSaved()) {
                    val = -(lhs.getRssi() - rhs.getRssi());
                }else if(lhs.isSaved()){
                    val= -1;
                }else if(rhs.isSaved()){
                    val = 1;
                }else {
                    val = -(lhs.getRssi() - rhs.getRssi());
                }
                return val;
            }
        });
    }

    /**
     * Case-sensitive prefix test against each entry of DEVICE_PREFIXES. A null name gives false.
     */
    private static boolean isParrotDevice(@Nullable String ssid) {
        boolean ret = false;
        if (ssid != null) {
            for (String prefix : DEVICE_PREFIXES) {
                if (ssid.startsWith(prefix)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
