/*
 * Describes a Wi-Fi band setting as a WifiBandState, four radio-button labels and a flag for
 * whether the 5 GHz band may be offered. hasChanged passes each field of an incoming state to the
 * held one and can trigger a new network scan along the way. restartNetworkScan and setWifiChannel
 * are empty here and do something only in subclasses that override them.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiBandState;

public abstract class WifiBandSettingsEntry<V extends Model, U extends Model>extends SettingsEntry<WifiBandState, Integer, V, U> {

    @NonNull
    private final String mFirstRadioButtonName;

    @NonNull
    private final String mSecondRadioButtonName;

    @NonNull
    private final String mThirdRadioButtonName;

    @NonNull
    private final String mFourthRadioButtonName;

    private final boolean m5GHzBandAllowed;

    public WifiBandSettingsEntry(@NonNull String name,
                         @NonNull String firstRadioButtonName,
                         @NonNull String secondRadioButtonName,
                         @NonNull String thirdRadioButtonName,
                         @NonNull String fourthRadioButtonName,
                         boolean allow5GHzBand) {

        super(13, name, new WifiBandState());
        mFirstRadioButtonName = firstRadioButtonName;
        mSecondRadioButtonName = secondRadioButtonName;
        mThirdRadioButtonName = thirdRadioButtonName;
        mFourthRadioButtonName = fourthRadioButtonName;
        m5GHzBandAllowed = allow5GHzBand;
    }

    @Override
    protected boolean hasChanged(@NonNull WifiBandState oldValue, @NonNull WifiBandState newValue) {
        // Each update call on oldValue is made even after an earlier one reports a change, because
        // |= on booleans does not short-circuit.
        boolean hasChanged = oldValue.updateWifiType(newValue.getWifiType());
        hasChanged |= oldValue.updateWifiBand(newValue.getWifiBand());
        hasChanged |= oldValue.updateWifiChannel(newValue.getWifiChannel());
        hasChanged |= oldValue.updateAuthorizedWifiBandList(newValue.getWifiBandAuthList());
        hasChanged |= oldValue.updateAvailability(newValue.isSettingEnabled());
        // The scan-list result is kept in its own variable because it also decides whether to
        // rescan.
        boolean hasScanListChanged = oldValue.updateWifiScanList(newValue.getWifiScanList());
        // Example: a new state with an empty list and no scan running triggers a rescan even if
        // the list did not change; an empty list while a scan is running triggers one only if
        // updateWifiScanList reported a change.
        if (hasScanListChanged || (newValue.getWifiScanList().size() == 0 && !newValue.isScanning())) {
            //Scan again when the scan list changed, or when it is empty and no scan is running.
            restartNetworkScan();
        }
        // The rescan is requested before the scan-list change is added to the result, so an
        // override of restartNetworkScan runs while hasChanged is still being computed.
        hasChanged |= hasScanListChanged;
        return hasChanged;
    }

    /**
     * Empty by default; hasChanged calls it, so any override runs in the middle of a state
     * comparison.
     */
    public void restartNetworkScan() {
        //OVERRIDE
    }

    /**
     * Empty by default, and nothing in this class calls it.
     */
    public void setWifiChannel(int band, int channel) {
        //OVERRIDE
    }

    @NonNull
    public String getFirstRadioButtonName() {
        return mFirstRadioButtonName;
    }

    @NonNull
    public String getSecondRadioButtonName() {
        return mSecondRadioButtonName;
    }

    @NonNull
    public String getThirdRadioButtonName() {
        return mThirdRadioButtonName;
    }

    @NonNull
    public String getFourthRadioButtonName() {
        return mFourthRadioButtonName;
    }

    public boolean is5GHzBandAllowed() {
        return m5GHzBandAllowed;
    }
}
