/*
 * Supplies the Bebop-specific preset bounds and toggles to the shared quadcopter model, and
 * decides whether follow-me is allowed for the connected firmware. Each preset getter returns a
 * static object from BebopPreset, so every BebopModel instance hands out the same state objects
 * and the values are defined in one place. The constructor passes all dependencies straight to
 * QuadcopterModel. Only the firmware check reads inherited state, mSoftwareVersion.
 */
package com.renrinix.freeflight.piloting.model.bebop;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;
import com.renrinix.freeflight.util.Version;

public class BebopModel extends QuadcopterModel {

    /**
     * Lowest firmware version with working follow-me, used as an inclusive bound in
     * isFollowMeCorrectlySupportedByFirmware.
     */
    @NonNull
    private static final Version FIRMWARE_FOLLOW_ME_MIN_VERSION = new Version("4.0.3");

    /**
     * Exclusive upper bound: firmware older than this is treated as a development build, and
     * follow-me is allowed for it.
     */
    @NonNull
    private static final Version FIRMWARE_DEV_MAX_VERSION = new Version("1.0.0");

    public BebopModel(@NonNull LocalStorage localStorage, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                      @NonNull ConnectionManager connectionManager, @NonNull SmartLocationManager smartLocationManager,
                      @NonNull Barometer barometer) {
        super(localStorage, product, connectionManager, smartLocationManager, barometer);
    }

    @NonNull
    @Override
    public DoubleBoundedState getReturnHomeDelayPreset() {
        // Returns the static instance itself rather than building one, so all BebopModel objects
        // share one preset object per setting.
        return BebopPreset.RETURN_HOME_DELAY_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxAltitudePreset() {
        return BebopPreset.MAX_ALTITUDE_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxDistancePreset() {
        return BebopPreset.MAX_DISTANCE_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxPitchPreset() {
        return BebopPreset.MAX_PITCH_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxPitchSpeedPreset() {
        return BebopPreset.MAX_PITCH_SPEED_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxRotationSpeedPreset() {
        return BebopPreset.MAX_ROTATION_SPEED_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxVerticalSpeedPreset() {
        return BebopPreset.MAX_VERTICAL_SPEED_STATE;
    }

    @NonNull
    @Override
    public ToggleState getBankedTurnedPreset() {
        return BebopPreset.BANKED_TURN_STATE;
    }

    @NonNull
    @Override
    public ToggleState getFlightPlanReturnHomePreset() {
        return BebopPreset.FLIGHTPLAN_RETURN_HOME_STATE;
    }

    @NonNull
    @Override
    public ToggleState getRollStabilizationPreset() {
        return BebopPreset.ROLL_STABILIZATION_STATE;
    }

    @NonNull
    @Override
    public ToggleState getMotionDetectionPreset() {
        return BebopPreset.MOTION_DETECTION_STATE;
    }

    @NonNull
    @Override
    public ToggleState getHullProtectionPreset() {
        return BebopPreset.HULL_PROTECTION_SET_STATE;
    }

    @Override
    public int getRecordingModePreset() {
        return BebopPreset.RECORDING_MODE;
    }

    @Override
    protected boolean isFollowMeCorrectlySupportedByFirmware() {
        // True when the reported version is below 1.0.0 or at least 4.0.3. For example, 0.9.0
        // passes the first test and gives true. 3.2.0 fails both tests and gives false. 4.0.3
        // compares equal to the minimum and gives true.
        return FIRMWARE_DEV_MAX_VERSION.compareTo(mSoftwareVersion) > 0 ||
                FIRMWARE_FOLLOW_ME_MIN_VERSION.compareTo(mSoftwareVersion) <= 0;
    }

}
