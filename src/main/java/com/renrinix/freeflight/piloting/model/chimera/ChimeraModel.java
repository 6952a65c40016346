/*
 * Supplies Chimera preset states to the shared quadcopter model, with one getter per preset
 * reading from ChimeraPreset. Each getter returns a static object, so all instances hand out the
 * same states. The constructor only forwards its dependencies to QuadcopterModel. Follow-me is
 * refused for every firmware version, because the check never looks at the version.
 */
package com.renrinix.freeflight.piloting.model.chimera;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class ChimeraModel extends QuadcopterModel {

    public ChimeraModel(@NonNull LocalStorage localStorage, @NonNull ARDISCOVERY_PRODUCT_ENUM discoveryPoduct,
                        @NonNull ConnectionManager connectionManager, @NonNull SmartLocationManager locationManager,
                        @NonNull Barometer barometer) {
        super(localStorage, discoveryPoduct, connectionManager, locationManager, barometer);
    }

    @NonNull
    @Override
    public DoubleBoundedState getReturnHomeDelayPreset() {
        return ChimeraPreset.RETURN_HOME_DELAY_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxAltitudePreset() {
        return ChimeraPreset.MAX_ALTITUDE_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxDistancePreset() {
        return ChimeraPreset.MAX_DISTANCE_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxPitchPreset() {
        return ChimeraPreset.MAX_PITCH_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxPitchSpeedPreset() {
        return ChimeraPreset.MAX_PITCH_SPEED_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxRotationSpeedPreset() {
        return ChimeraPreset.MAX_ROTATION_SPEED_STATE;
    }

    @NonNull
    @Override
    public DoubleBoundedState getMaxVerticalSpeedPreset() {
        return ChimeraPreset.MAX_VERTICAL_SPEED_STATE;
    }

    @NonNull
    @Override
    public ToggleState getBankedTurnedPreset() {
        // This banked-turn state is built from the literals (true, false), while Bebop's pairs
        // Film.DEFAULT_BANKED_TURN with true, so the two products differ here.
        return ChimeraPreset.BANKED_TURN_STATE;
    }

    @NonNull
    @Override
    public ToggleState getFlightPlanReturnHomePreset() {
        return ChimeraPreset.FLIGHTPLAN_RETURN_HOME_STATE;
    }

    @NonNull
    @Override
    public ToggleState getRollStabilizationPreset() {
        return ChimeraPreset.ROLL_STABILIZATION_STATE;
    }

    @NonNull
    @Override
    public ToggleState getMotionDetectionPreset() {
        return ChimeraPreset.MOTION_DETECTION_STATE;
    }

    @NonNull
    @Override
    public ToggleState getHullProtectionPreset() {
        // Both booleans are false here, while Bebop's hull protection state uses (true, false).
        return ChimeraPreset.HULL_PROTECTION_SET_STATE;
    }

    @Override
    public int getRecordingModePreset() {
        return ChimeraPreset.RECORDING_MODE;
    }

    @Override
    protected boolean isFollowMeCorrectlySupportedByFirmware() {
        // Returns false unconditionally and never reads mSoftwareVersion, so no firmware version
        // enables follow-me for this model. Only this method, not ChimeraPreset, controls that.
        return false;
    }

}
