package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_MODE_ENUM;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.FlightPlanComponent;
import com.renrinix.freeflight.followme.FollowMeContainer;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Parses incoming drone notification bundles (flight plan components, motors, flights,
 * follow-me, CPU id, hull protection, animations and alert sound) and reports whether
 * each piece of state changed.
 */
public abstract class QuadcopterModel extends DroneModel {

    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveToStatus {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PilotedPoiStatus {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MotionState {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlipDirection {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Motor {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveToOrientationMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TargetImageDetection {}

    private boolean updateFlightPlanComponents(@Nullable Bundle flightPlanComponents) {
        boolean shouldUpdate = false;

        if (flightPlanComponents == null) {
            return shouldUpdate;
        }

        // Only components already registered in mFlightPlanComponents are updated. Extra keys in
        // the bundle are ignored, and components missing from it keep their previous state.
        for (Map.Entry<String, FlightPlanComponent> flightPlanComponentEntry : mFlightPlanComponents.entrySet()) {
            Bundle componentBundle = flightPlanComponents.getBundle(flightPlanComponentEntry.getKey());
            if (componentBundle != null) {
                // Only the value 1 counts as active; any other byte, including a missing key read
                // as 0, counts as inactive.
                final boolean isActive = componentBundle.getByte("DeviceControllerFlightPlanStateComponentStateListChangedNotificationStateKey") == 1;
                FlightPlanComponent component = flightPlanComponentEntry.getValue();
                if (isActive != component.getState()) {
                    component.setState(isActive);
                    shouldUpdate = true;
                }
            }
        }
        return shouldUpdate;
    }

    private boolean updateMotorsState(@Nullable Bundle motorStateBundle) {
        boolean shouldUpdate = false;

        if (motorStateBundle == null) {
            return shouldUpdate;
        }

        // The byte is signed, so masking keeps the motor bitfield non-negative; a raw byte of -1
        // becomes 255 rather than -1.
        int motorIds = motorStateBundle.getByte("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorIdsKey") & 0xff;
        ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM error =
                ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM.getFromValue(motorStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorErrorKey"));
        int motorState = getMotorState(error);

        // Each motor is updated with |= rather than || so that every call runs; short-circuiting
        // would leave later motors with stale state once an earlier one reported a change.
        shouldUpdate = updateMotorState(0, motorIds, motorState);
        shouldUpdate |= updateMotorState(1, motorIds, motorState);
        shouldUpdate |= updateMotorState(3, motorIds, motorState);
        shouldUpdate |= updateMotorState(2, motorIds, motorState);

        // Only the low four bits count here, one per motor. The alert is raised when at least one
        // motor is flagged with a non-zero error; in every other case it is removed.
        if (((motorIds & 0xF) > 0) && (motorState != 0)) {
            shouldUpdate |= mAlertContainer.addMotorAlert(9,
                                                          getMotorErrorStringId(motorState),
                                                          1);
        } else {
            shouldUpdate |= mAlertContainer.removeMotorAlert();
        }

        return shouldUpdate;
    }

    private boolean updateLastMotorsState(@Nullable Bundle lastMotorErrorBundle) {
        boolean shouldUpdate = false;

        if (lastMotorErrorBundle == null) {
            return shouldUpdate;
        }

        int motorLastErrorInt = lastMotorErrorBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotificationMotorErrorKey");
        ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM lastMotorState =
                ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM.getFromValue(motorLastErrorInt);
        int motorLastErrorValue = getMotorState(lastMotorState);

        // The raw enum is first mapped through getMotorState, so two different raw errors that map
        // to the same value do not count as a change.
        if (motorLastErrorValue != mLastMotorError) {
            mLastMotorError = motorLastErrorValue;
            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    private boolean updateFlightsState(@Nullable Bundle flightStateBundle) {
        boolean shouldUpdate = false;

        if (flightStateBundle != null) {
            short flightsNumber = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationNbFlightsKey");
            short lastFlightDuration = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationLastFlightDurationKey");
            int totalFlightsDuration = flightStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationTotalFlightDurationKey");

            // Each of the three counters is compared on its own, and a change in any one of them
            // is enough to report an update.
            if (mFlightsNumber != flightsNumber) {
                mFlightsNumber = flightsNumber;
                shouldUpdate = true;
            }
            if (mLastFlightDuration != lastFlightDuration) {
                mLastFlightDuration = lastFlightDuration;
                shouldUpdate = true;
            }
            if (mTotalFlightsDuration != totalFlightsDuration) {
                mTotalFlightsDuration = totalFlightsDuration;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMotorsSoftwareVersion(@Nullable Bundle motorsSoftwareVersionBundle) {

        boolean shouldUpdate = false;

        if (motorsSoftwareVersionBundle != null) {
            String softwareVersion = motorsSoftwareVersionBundle.getString("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotificationVersionKey");
            // A null version is ignored and the previous version is kept.
            if ((softwareVersion != null) && !softwareVersion.equals(mMotorSoftwareVersion)) {
                mMotorSoftwareVersion = softwareVersion;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMotorState(int motorIdx, int motorsVector, int motorErrorValue) {
        boolean shouldUpdate = false;

        // Bit motorIdx of the vector picks the motors the error applies to. For example, a vector
        // of 0b0101 gives motors 0 and 2 the reported error and resets motors 1 and 3 to 0.
        if (((motorsVector >> motorIdx) & 1) == 1) {
            if (motorErrorValue != mMotorsState[motorIdx]) {
                mMotorsState[motorIdx] = motorErrorValue;
                shouldUpdate = true;
            }
        } else {
            if (mMotorsState[motorIdx] != 0) {
                mMotorsState[motorIdx] = 0;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateFollowMeModesInfo(@Nullable Bundle followMeModesInfoBundle) {
        boolean shouldUpdate = false;

        if (followMeModesInfoBundle != null) {
            shouldUpdate = mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.LOOK_AT,
                                                                     followMeModesInfoBundle);
            shouldUpdate |= mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.GEOGRAPHIC,
                                                                      followMeModesInfoBundle);
            shouldUpdate |= mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.RELATIVE,
                                                                      followMeModesInfoBundle);
        }

        return shouldUpdate;
    }

    private boolean updateFollowMeState(@Nullable Bundle followMeStateBundle) {
        final boolean shouldUpdate;

        if (followMeStateBundle != null) {
            // Support is re-evaluated on every follow-me state bundle, but a change in it does not
            // by itself make this method return true.
            mFollowMeSupported = isFollowMeCorrectlySupportedByFirmware();
            shouldUpdate = mFollowMeContainer.updateFollowMeState(followMeStateBundle);
        } else {
            shouldUpdate = false;
        }

        return shouldUpdate;
    }

    private boolean updateCpuId(@Nullable Bundle bundle) {
        if (bundle != null) {
            final String id = bundle.getString("ARDrone3DeviceControllerSettingsStateCPUIDNotificationIdKey", null);
            // A missing id is ignored rather than clearing the stored one.
            if (id != null && !TextUtils.equals(id, mCpuId)) {
                mCpuId = id;

                return true;
            }
        }

        return false;
    }

    @NonNull
    public abstract ToggleState getHullProtectionPreset();

    private boolean updateHullProtectionState(@Nullable Bundle hullProtectionStateBundle) {
        boolean shouldUpdate = false;

        if (hullProtectionStateBundle != null) {
            // Receiving any hull protection bundle marks the setting as available. Only a change
            // in the present flag is reported through the return value.
            mHullProtectionState.setAvailable(true);

            final boolean present = hullProtectionStateBundle.getByte("ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotificationPresentKey") == 1;
            shouldUpdate = mHullProtectionState.updateToggleState(present);
        }

        return shouldUpdate;
    }

    private boolean updateAnimationsAvailability(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            mAreAnimationsAvailable = true;
            int availability = 0;
            int availableAnimationTypes = bundle.getInt("AnimationDeviceControllerAvailabilityNotificationValuesKey");
            // Extract from the bitfield of available animations
            while (availableAnimationTypes != 0) {
                // This walks the set bits from lowest to highest. For example, 0b101 yields pos 0,
                // then pos 2. Bit positions that are not listed below add nothing to availability.
                final int pos = Integer.numberOfTrailingZeros(availableAnimationTypes);
                switch (ARCOMMANDS_ANIMATION_TYPE_ENUM.getFromValue(pos)) {
                    case DRONIE:
                        // One type can map to more than one bit. DRONIE sets 0x20 and 0x02, the
                        // two ids that updateCurrentAnimationType gives for normal and mirrored
                        // play.
                        availability |= 0x22;
                        break;
                    case HORIZONTAL_PANORAMA:
                        availability |= 0x10;
                        break;
                    case SPIRAL:
                        // SPIRAL sets 0x08 and 0x01, matching the ids for a spiral with a vertical
                        // distance (8) and one without (1).
                        availability |= 9;
                        break;
                    case PARABOLA:
                        availability |= 4;
                        break;
                    case HORIZONTAL_REVEAL:
                        availability |= 0x40;
                        break;
                    case VERTICAL_REVEAL:
                        availability |= 0x80;
                        break;
                }
                // Clearing the bit just handled is what ends the loop. The guard above also keeps
                // numberOfTrailingZeros away from 0, where it would return 32. If pos is 31, 1 <<
                // pos is the sign bit, and XOR still clears it.
                availableAnimationTypes ^= 1 << pos;
            }
            if (mAnimationsAvailability != availability) {
                mAnimationsAvailability = availability;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    private boolean updateCurrentAnimationType(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // -1 marks an animation type that is not handled or whose parameters don't match a
            // known preset, and 0 marks no animation. Other values are the same single bits used
            // in mAnimationsAvailability.
            int animationId = -1;
            final int type = bundle.getInt("AnimationDeviceControllerStateNotificationTypeKey", ARCOMMANDS_ANIMATION_TYPE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
            switch (ARCOMMANDS_ANIMATION_TYPE_ENUM.getFromValue(type)) {
                case DRONIE: {
                    // The parameters of each animation come from the device controller's
                    // notification dictionary, not from the bundle passed in. A type with no
                    // stored payload stays at -1.
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerDronieStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerDronieStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING) {
                            final int playModeValue = payload.getInt("AnimationDeviceControllerDronieStateNotificationPlayModeKey", ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                            final ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM playMode = ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.getFromValue(playModeValue);
                            final float distance = payload.getFloat("AnimationDeviceControllerDronieStateNotificationDistanceKey");
                            // Distances are matched with exact float equality, so only 30 or 60
                            // are recognised; any other distance, or a different play mode, leaves
                            // the id at -1.
                            if (playMode == ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.NORMAL && (distance == 30.0f || distance == 60.0f)) {
                                animationId = 32;
                            } else if (playMode == ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.ONCE_THEN_MIRRORED && (distance == 30.0f || distance == 60.0f)) {
                                animationId = 2;
                            }
                        }
                    }
                    break;
                }
                case HORIZONTAL_PANORAMA: {
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerHorizontalPanoramaStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerHorizontalPanoramaStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float angle = payload.getFloat("AnimationDeviceControllerHorizontalPanoramaStateNotificationRotationAngleKey");
                        // A full turn in either direction
                        if ((state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (angle == -6.2831855f || angle == 6.2831855f))) {
                            animationId = 16;
                        }
                    }
                    break;
                }
                case SPIRAL: {
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerSpiralStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerSpiralStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING) {
                            final float verticalDistance = payload.getFloat("AnimationDeviceControllerSpiralStateNotificationVerticalDistanceKey");
                            // A spiral with no vertical travel is recognised only for exactly one
                            // revolution, giving id 1. A vertical distance of exactly 10 or 30
                            // gives id 8.
                            if (verticalDistance == 0f) {
                                final float revolutions = payload.getFloat("AnimationDeviceControllerSpiralStateNotificationRevolutionNbKey");
                                // One revolution, either clockwise or counter-clockwise
                                if (revolutions == 1f || revolutions == -1f) {
                                    animationId = 1;
                                }
                            } else if (verticalDistance == 10.0f || verticalDistance == 30.0f) {
                                animationId = 8;
                            }
                        }
                    }
                    break;
                }
                case PARABOLA: {
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerParabolaStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerParabolaStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float verticalDistance = payload.getFloat("AnimationDeviceControllerParabolaStateNotificationVerticalDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (verticalDistance == 10.0f || verticalDistance == 30.0f)) {
                            animationId = 4;
                        }
                    }
                    break;
                }
                case HORIZONTAL_REVEAL: {
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerHorizontalRevealStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerHorizontalRevealStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float distance = payload.getFloat("AnimationDeviceControllerHorizontalRevealStateNotificationDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (distance == 30.0f || distance == 60.0f)) {
                            animationId = 64;
                        }
                    }
                    break;
                }
                case VERTICAL_REVEAL: {
                    final Bundle payload = mDeviceController.getNotificationDictionary().getBundle("AnimationDeviceControllerVerticalRevealStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerVerticalRevealStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float distance = payload.getFloat("AnimationDeviceControllerVerticalRevealStateNotificationVerticalDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (distance == 30.0f || distance == 60.0f)) {
                            animationId = 128;
                        }
                    }
                    break;
                }
                // NONE clears the current animation. The types below have no bit in the
                // availability mask, so they are reported as unrecognised.
                case NONE:
                    animationId = 0;
                    break;
                case FLIP:
                case DOLLY_SLIDE:
                case CANDLE:
                case UNKNOWN_ENUM_VALUE:
                default:
                    animationId = -1;
                    break;
            }
            // Returns true only when the id actually changes, so repeated notifications for the
            // same running animation report nothing.
            if (mCurrentAnimation != animationId) {
                mCurrentAnimation = animationId;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    private boolean updateCurrentAnimationProgress(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // getByte is signed. A percentage from 0 to 100 fits, and the value is stored as
            // received without clamping.
            int progress = bundle.getByte("AnimationDeviceControllerStateNotificationPercentKey");
            if (mCurrentAnimationProgress != progress) {
                mCurrentAnimationProgress = progress;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    private boolean updateAlertSoundState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // A missing key falls back to the unknown value. Anything other than PLAYING or
            // STOPPED is stored as -1.
            int value = bundle.getInt("ARDrone3DeviceControllerSoundStateAlertSoundNotificationStateKey", ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.eARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_UNKNOWN_ENUM_VALUE.getValue());
            int state = -1;
            switch (ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.getFromValue(value)) {
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_PLAYING:
                    state = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_STOPPED:
                    state = 0;
                    break;
            }
            if (mAlertSoundState != state) {
                mAlertSoundState = state;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Queried each time a follow-me state bundle arrives; the result is cached in
     * mFollowMeSupported.
     */
    protected abstract boolean isFollowMeCorrectlySupportedByFirmware();

    @NonNull
    public abstract DoubleBoundedState getMaxVerticalSpeedPreset();

    @NonNull
    public abstract DoubleBoundedState getMaxRotationSpeedPreset();

    @NonNull
    public abstract DoubleBoundedState getMaxPitchSpeedPreset();

    @NonNull
    public abstract ToggleState getRollStabilizationPreset();

    @NonNull
    public abstract ToggleState getFlightPlanReturnHomePreset();

    public abstract int getRecordingModePreset();

    @NonNull
    public abstract ToggleState getMotionDetectionPreset();

    @NonNull
    public abstract ToggleState getBankedTurnedPreset();

    /**
     * A bitmask of the animation ids that can be started, rebuilt from scratch on each
     * availability notification.
     */
    private int mAnimationsAvailability = 0;
    private boolean mAreAnimationsAvailable;
    /**
     * -1 is the same value updateCurrentAnimationType uses for an unrecognised animation, so a
     * first notification of an unknown type reports no change.
     */
    private int mCurrentAnimation = -1;
    private int mCurrentAnimationProgress;

    /**
     * Every motor starts at -1, which differs from the reset value 0. Because of this, the first
     * motor notification reports a change even for motors with no error bit set.
     */
    private final int[] mMotorsState = new int[] {-1, -1, -1, -1};

    private boolean mFollowMeSupported;
    @NonNull
    private final FollowMeContainer mFollowMeContainer = new FollowMeContainer();

    @Nullable
    private String mCpuId;

    @Nullable
    private ARDrone3DeviceController mDeviceController;

    /**
     * This initializer calls an abstract method while the superclass is being constructed, before
     * any subclass field is set. getHullProtectionPreset must therefore return a usable value
     * without relying on subclass instance state.
     */
    @NonNull
    private final ToggleState mHullProtectionState = ToggleState.copyOf(getHullProtectionPreset());
}
