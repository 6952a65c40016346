/*
 * Keeps the network name, WPA2 passphrase, security value and availability, with update methods
 * that return true only when the stored value changed. Strings start empty and the security value
 * starts at -1. The setting starts enabled, unlike the other state classes here, which start with
 * it disabled.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class WifiNameState {

    /**
     * Until the first update this is -1, so a first update with any other value reports a change.
     */
    private int mWifiSecurity = -1;
    /**
     * Because this starts true, a first updateAvailability(true) returns false and triggers no
     * refresh.
     */
    private boolean mSettingEnabled = true;

    @NonNull
    private String mWifiName = "";
    @NonNull
    private String mWifiWpa2Password = "";

    public boolean updateWpa2Passphrase(@NonNull String wpa2Password) {
        // Compared by content with equals, so an identical passphrase string from a new object
        // reports no change.
        if (!mWifiWpa2Password.equals(wpa2Password)) {
            mWifiWpa2Password = wpa2Password;
            return true;
        }

        return false;
    }

    /**
     * A null name is treated as an empty name, so getWifiName never returns null.
     */
    public boolean updateWifiName(@Nullable String wifiName) {
        if (wifiName == null) {
            wifiName = "";
        }
        // The null check above runs first, so a null name is compared as an empty name; it reports
        // no change while the stored name is still empty.
        if (!mWifiName.equals(wifiName)) {
            mWifiName = wifiName;
            return true;
        }

        return false;
    }

    public boolean updateWifiSecurity(int authorizedCaps) {
        if (mWifiSecurity != authorizedCaps) {
            mWifiSecurity = authorizedCaps;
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

    public int getWifiSecurity() {
        return mWifiSecurity;
    }

    @NonNull
    public String getWifiName() {
        return mWifiName;
    }

    @NonNull
    public String getWifiWpa2Password() {
        return mWifiWpa2Password;
    }

    public boolean isSettingEnabled() {
        return mSettingEnabled;
    }
}
