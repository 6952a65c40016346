/*
 * Describes the Wi-Fi network-name setting: a WifiNameState holding name, security type, WPA2
 * passphrase and availability, plus a checkbox label. hasChanged passes each of those four fields
 * from the incoming state to the held one and ORs the results.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiNameState;

public abstract class WifiNameSettingsEntry<V extends Model, U extends Model>extends SettingsEntry<WifiNameState, String, V, U> {

    @NonNull
    private final String mCheckboxName;

    public WifiNameSettingsEntry(@NonNull final String name, @NonNull final String checkboxName) {
        super(11, name, new WifiNameState());
        mCheckboxName = checkboxName;
    }

    @Override
    protected boolean hasChanged(@NonNull final WifiNameState oldValue, @NonNull final WifiNameState newValue) {
        // Every update call runs even once an earlier one reports a change.
        boolean hasChanged = oldValue.updateWifiName(newValue.getWifiName());
        hasChanged |= oldValue.updateWifiSecurity(newValue.getWifiSecurity());
        hasChanged |= oldValue.updateWpa2Passphrase(newValue.getWifiWpa2Password());
        hasChanged |= oldValue.updateAvailability(newValue.isSettingEnabled());
        return hasChanged;
    }

    /**
     * Empty by default; subclasses override it to act on a security type together with a new
     * passphrase, and this class never calls it.
     */
    public void sendPassphraseValue(int wifiSecurity, @NonNull final String newPassPhrase) {
        //OVERRIDE
    }

    @NonNull
    public String getCheckboxName() {
        return mCheckboxName;
    }
}
