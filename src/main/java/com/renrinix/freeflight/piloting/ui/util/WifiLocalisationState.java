/*
 * Holds the Wi-Fi country, outdoor mode, availability and auto-country flag for the localisation
 * setting. Each update method stores only a value that differs from the stored one and returns
 * true in that case, so callers can refresh only on change. The country starts unknown and all
 * flags start false, so a first update with false reports no change.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.model.WifiCountry;

public class WifiLocalisationState {

    @NonNull
    private WifiCountry mWifiCountry = WifiCountry.WIFI_COUNTRY_UNKNOWN;

    private boolean mIsInOutdoorMode;
    private boolean mSettingEnabled;
    private boolean mAutoCountry;

    public boolean updateWifiCountryId(@NonNull WifiCountry wifiCountryId) {
        // Compared with != on the reference, not with equals.
        if (mWifiCountry != wifiCountryId) {
            mWifiCountry = wifiCountryId;
            return true;
        }
        return false;
    }

    public boolean updateOutdoorMode(boolean isOutdoorMode) {
        if (mIsInOutdoorMode != isOutdoorMode) {
            mIsInOutdoorMode = isOutdoorMode;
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

    public boolean updateWifiAutoCountryMode(boolean autoCountryMode) {
        if (mAutoCountry != autoCountryMode) {
            mAutoCountry = autoCountryMode;
            return true;
        }
        return false;
    }

    @NonNull
    public WifiCountry getWifiCountry() {
        return mWifiCountry;
    }

    public boolean isInOutdoorMode() {
        return mIsInOutdoorMode;
    }

    public boolean isSettingEnabled() {
        return mSettingEnabled;
    }

    public boolean isInAutoCountryMode() {
        return mAutoCountry;
    }
}
