/*
 * Describes the Wi-Fi country setting as a WifiLocalisationState plus a checkbox label. hasChanged
 * hands the incoming country, outdoor mode, availability and auto-country mode to the held state
 * one by one and ORs their results. sendOutdoorMode is an empty hook for subclasses.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.ui.util.WifiLocalisationState;

public abstract class WifiLocalisationSettingsEntry<V extends Model, U extends Model>extends SettingsEntry<WifiLocalisationState, WifiCountry, V, U> {

    @NonNull
    private final String mCheckboxName;

    public WifiLocalisationSettingsEntry(@NonNull final String name, @NonNull final String checkboxName) {
        super(12, name, new WifiLocalisationState());
        mCheckboxName = checkboxName;
    }

    @Override
    protected boolean hasChanged(@NonNull final WifiLocalisationState oldValue, @NonNull final WifiLocalisationState newValue) {
        // All four update calls run whatever the earlier ones return, since |= does not
        // short-circuit.
        boolean hasChanged = oldValue.updateWifiCountryId(newValue.getWifiCountry());

        hasChanged |= oldValue.updateOutdoorMode(newValue.isInOutdoorMode());
        hasChanged |= oldValue.updateAvailability(newValue.isSettingEnabled());
        hasChanged |= oldValue.updateWifiAutoCountryMode(newValue.isInAutoCountryMode());
        return hasChanged;
    }

    /**
     * Empty by default and never called in this class, so sending only happens through an
     * override.
     */
    public void sendOutdoorMode(final boolean outdoorMode) {
        //OVERRIDE
    }

    @NonNull
    public String getCheckboxName() {
        return mCheckboxName;
    }
}
