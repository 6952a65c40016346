package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

/**
 * Quadcopter piloting model. Each private update method reads one notification Bundle into model
 * state. A null bundle leaves all state untouched and returns false. Most methods return true only
 * when a value actually changed.
 */
public abstract class QuadcopterModel extends DroneModel {

    /**
     * Receives the same yaw, roll and pitch updates as mPosition in updateAttitude.
     */
    @NonNull
    private final Position mGpsLocation = new Position();

    /** -1: unknown, 0: none, 1: ok, 2: lost. */
    private int mTargetImageDetectionState = -1;

    /** @see DoubleBoundedState */
    @NonNull
    private final DoubleBoundedState mMaxPitchSpeedState = DoubleBoundedState.copyOf(getMaxPitchSpeedPreset());

    /** @see DoubleBoundedState */
    @NonNull
    private final DoubleBoundedState mMaxRotationSpeedState = DoubleBoundedState.copyOf(getMaxRotationSpeedPreset());

    /** @see DoubleBoundedState */
    @NonNull
    private final DoubleBoundedState mMaxVerticalSpeedState = DoubleBoundedState.copyOf(getMaxVerticalSpeedPreset());

    /** @see ToggleState */
    @NonNull
    private final ToggleState mBankedTurnedState = ToggleState.copyOf(getBankedTurnedPreset());

    /** @see ToggleState */
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState.copyOf(getFlightPlanReturnHomePreset());

    /** @see ToggleState */
    @NonNull
    private final ToggleState mMotionDetectionState = ToggleState.copyOf(getMotionDetectionPreset());

    /**
     * Updates the target image detection state.
     * @param targetImageDetectionBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateTargetImageDetectionState(@Nullable Bundle targetImageDetectionBundle) {
        boolean updated = false;
        if (targetImageDetectionBundle != null) {

            // Bundle.getInt returns 0 when the key is absent, and that 0 is then mapped through
            // getFromValue.
            int targetImageDetectionEnumValue = targetImageDetectionBundle.getInt("FollowMeDeviceControllerTargetImageDetectionStateNotificationStateKey");
            ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM targetImageDetectionState = ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM.getFromValue(targetImageDetectionEnumValue);
            // Stays -1 for any status other than NONE, OK or LOST.
            int newTargetImageDetectionState = -1;

            switch (targetImageDetectionState) {
                case NONE: {
                    newTargetImageDetectionState = 0;
                    break;
                }
                case OK: {
                    newTargetImageDetectionState = 1;
                    break;
                }
                case LOST: {
                    newTargetImageDetectionState = 2;
                    break;
                }
            }

            // Repeating the same status returns false, so listeners only see real transitions.
            if (newTargetImageDetectionState != mTargetImageDetectionState) {
                mTargetImageDetectionState = newTargetImageDetectionState;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Updates the maximum altitude state.
     * @param maxAltitudeStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxAltitudeState(@Nullable Bundle maxAltitudeStateBundle) {
        boolean updated = false;
        if (maxAltitudeStateBundle != null) {
            float min = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey");
            float max = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey");
            float current = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey");

            // The argument order is current, max, min, which differs from the order the values are
            // read above. A missing key reads as 0f.
            updated = mMaxAltitudeState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates distance restriction state.
     * @param maxDistanceAvailabilityBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateDistanceRestrictionState(@Nullable Bundle maxDistanceAvailabilityBundle) {
        boolean updated = false;
        if (maxDistanceAvailabilityBundle != null) {
            // Marked available as soon as any bundle arrives, even if the update below reports no
            // change.
            mDistanceRestrictionState.setAvailable(true);

            // Any nonzero byte counts as enabled here, while the banked turn and motion detection
            // handlers accept only exactly 1. A byte of 2 would be enabled here but off there.
            boolean enabled = maxDistanceAvailabilityBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotificationShouldNotFlyOverKey") != 0;
            // The status is the inverse of the flag: enabled gives 0 and disabled gives 1.
            mFlightDistanceRestrictionStatus = enabled ? 0 : 1;

            updated = mDistanceRestrictionState.update(true, enabled);
        }
        return updated;
    }

    /**
     * Updates maximum distance state. See bounded {@link DoubleBoundedState}.
     * @param maxDistanceStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxDistanceState(@Nullable Bundle maxDistanceStateBundle) {
        boolean updated = false;
        if (maxDistanceStateBundle != null) {
            float min = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMinKey");
            float max = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMaxKey");
            float current = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationCurrentKey");
            updated = mMaxDistanceState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates state related to maximum tilt of the drone. See bounded {@link DoubleBoundedState}.
     * @param maxPitchStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxPitchState(@Nullable Bundle maxPitchStateBundle) {
        boolean updated = false;
        if (maxPitchStateBundle != null) {
            float min = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey");
            float max = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey");
            float current = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey");
            updated = mMaxPitchState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates maximum pitch/roll rotation speed. See bounded {@link DoubleBoundedState}.
     * @param maxPitchSpeedStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxPitchSpeedState(@Nullable Bundle maxPitchSpeedStateBundle) {
        boolean updated = false;
        if (maxPitchSpeedStateBundle != null) {
            float min = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMinKey");
            float max = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMaxKey");
            float current = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationCurrentKey");
            updated = mMaxPitchSpeedState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates maximum drone vertical speed. See bounded {@link DoubleBoundedState}.
     * @param maxVerticalSpeedBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxVerticalSpeedState(@Nullable Bundle maxVerticalSpeedBundle) {
        boolean updated = false;
        if (maxVerticalSpeedBundle != null) {
            float min = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey");
            float max = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey");
            float current = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey");
            // Uses updateState rather than update(..., true), unlike the altitude, distance, tilt
            // and pitch-speed handlers.
            updated = mMaxVerticalSpeedState.updateState(current, max, min);
        }
        return updated;
    }

    /**
     * Updates maximum drone rotation speed. See bounded {@link DoubleBoundedState}.
     * @param maxRotationSpeedBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxRotationSpeedState(@Nullable Bundle maxRotationSpeedBundle) {
        boolean updated = false;
        if (maxRotationSpeedBundle != null) {
            float min = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey");
            float max = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey");
            float current = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey");
            // Same updateState call as the vertical speed handler, not update(..., true).
            updated = mMaxRotationSpeedState.updateState(current, max, min);
        }
        return updated;
    }

    /**
     * Updates banked turn state. See {@link ToggleState}.
     * @param bankedTurnBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateBankedTurnState(@Nullable Bundle bankedTurnBundle) {
        boolean updated = false;
        if (bankedTurnBundle != null) {
            // Availability is set whenever a bundle arrives, independent of the return value.
            mBankedTurnedState.setAvailable(true);

            // Only a byte equal to 1 turns the toggle on; any other value means off.
            boolean state = bankedTurnBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotificationStateKey") == 1;

            updated = mBankedTurnedState.updateToggleState(state);
        }
        return updated;
    }

    /**
     * Updates motion detection state. See {@link ToggleState}.
     * @param motionDetectionBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMotionDetection(@Nullable Bundle motionDetectionBundle) {
        boolean updated = false;
        if (motionDetectionBundle != null) {
            mMotionDetectionState.setAvailable(true);

            boolean state = motionDetectionBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotificationEnabledKey") == 1;

            updated = mMotionDetectionState.updateToggleState(state);
        }
        return updated;
    }

    /**
     * Updates flight plan 'return home on disconnect' state. See {@link ToggleState}.
     * @param bundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateFlightPlanReturnHomeState(@Nullable Bundle bundle) {
        boolean updated = false;
        if (bundle != null) {
            // Marked available on every notification, including read-only ones.
            mFlightPlanReturnHomeState.setAvailable(true);

            boolean isReadOnly = bundle.getByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationIsReadOnlyKey") == 1;
            boolean currentValue = bundle.getByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationStateKey") == 1;
            // The read-only flag is inverted before it is passed on, so a read-only byte of 1
            // passes false.
            updated = mFlightPlanReturnHomeState.update(!isReadOnly, currentValue);
        }
        return updated;
    }

    /**
     * Updates drone flying speed (all axis).
     * @param speedBundle - Bundle with new data.
     * @return true if the speed changed, otherwise false.
     */
    private boolean updateSpeed(@Nullable Bundle speedBundle) {
        boolean updated = false;
        if (speedBundle != null) {
            // A missing axis key reads as 0, which still counts toward the magnitude.
            mSpeedX = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedXKey", 0);
            mSpeedY = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedYKey", 0);
            mSpeedZ = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedZKey", 0);

            double lastSpeed = mSpeed;
            // Magnitude of the 3-axis velocity. For example, components (3, 4, 12) give 13.
            mSpeed = Math.sqrt(Math.pow(mSpeedX, 2) + Math.pow(mSpeedY, 2) + Math.pow(mSpeedZ, 2));
            // Exact double comparison, so any change in a component that alters the magnitude,
            // however small, counts as an update.
            updated = (lastSpeed != mSpeed);
        }
        return updated;
    }

    /**
     * Updates drone yaw, pitch and roll. See {@link Position}.
     * Yaw is only updated while the GPS is fixed.
     * @param attitudeBundle - Bundle with new data.
     * @return true if any value changed, otherwise false.
     */
    private boolean updateAttitude(@Nullable Bundle attitudeBundle) {
        boolean updated = false;
        if (attitudeBundle != null) {
            // Without a GPS fix, yaw is not read at all, and both positions keep their previous
            // yaw. Roll and pitch below are still updated.
            if (mGpsFixed) {
                double yawRad = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationYawKey");
                // Converts radians to degrees and flips the sign, then narrows to float, so the
                // stored value has float precision. For example, 1.5708 rad becomes about -90.0.
                double yaw = (float) -Math.toDegrees(yawRad);
                updated = mPosition.updateYaw(yaw);
                // Uses |= rather than ||, so mGpsLocation is updated even when mPosition already
                // reported a change; with || the second position would fall behind. The same
                // applies to the roll and pitch lines below.
                updated |= mGpsLocation.updateYaw(yaw);
            }

            // Unlike yaw, roll and pitch are stored as read, with no degree conversion or sign
            // flip. A missing key gives 0.
            double roll = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationRollKey", 0f);
            double pitch = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationPitchKey", 0f);
            updated |= mPosition.updateRoll(roll);
            updated |= mGpsLocation.updateRoll(roll);
            updated |= mPosition.updatePitch(pitch);
            updated |= mGpsLocation.updatePitch(pitch);
        }

        return updated;
    }


    /**
     * Forwards a video recording event.
     * @param videoRecordEventBundle - Bundle with new data.
     */
    private void updateVideoRecordEvent(@Nullable Bundle videoRecordEventBundle) {
        if (videoRecordEventBundle != null) {
            // When the key is absent, the event falls back to the UNKNOWN enum value instead of
            // getInt's default of 0.
            int event = videoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationEventKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());

            int error = videoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            // Events are forwarded but never reported as a state change. This method returns
            // nothing.
            onVideoEvent(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.getFromValue(event),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.getFromValue(error)
            );
        }
    }

    /**
     * Updates video recording state.
     * @param videoRecordBundle - Bundle with new data.
     * @return the result of onVideoStateChanged, or false if there is no data.
     */
    private boolean updateVideoRecordState(@Nullable Bundle videoRecordBundle) {
        boolean updated = false;
        if (videoRecordBundle != null) {
            // A missing state key falls back to the MAX value of the enum, not an UNKNOWN value.
            int state = videoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationStateKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_MAX.getValue());

            // A missing error key falls back to the UNKNOWN value, unlike the photo state handler,
            // which falls back to MAX.
            int error = videoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            updated = onVideoStateChanged(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.getFromValue(state),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.getFromValue(error));
        }
        return updated;
    }

    /**
     * Forwards a photo capture event.
     * @param photoRecordEventBundle - Bundle with new data.
     */
    private void updatePhotoRecordEvent(@Nullable Bundle photoRecordEventBundle) {
        if (photoRecordEventBundle != null) {
            // A missing key maps to the UNKNOWN event value.
            int event = photoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationEventKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());

            int error = photoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            // Like video events, photo events are only forwarded and never counted as a state
            // change.
            onPhotoEvent(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.getFromValue(event),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.getFromValue(error)
            );
        }
    }

    /**
     * Updates photo recording state.
     * @param photoRecordBundle - Bundle with new data.
     * @return the result of onPhotoStateChanged, or false if there is no data.
     */
    private boolean updatePhotoRecordState(@Nullable Bundle photoRecordBundle) {
        boolean updated = false;
        if (photoRecordBundle != null) {
            // A missing state key falls back to the MAX value, as in the video state handler.
            int state = photoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationStateKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_MAX.getValue());

            // A missing error key falls back to MAX here, while the video state handler uses
            // UNKNOWN for its error.
            int error = photoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_MAX.getValue());

            updated = onPhotoStateChanged(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.getFromValue(state),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.getFromValue(error));
        }
        return updated;
    }

    /**
     * Updates the default camera pan and tilt.
     * @param cameraDefaultOrientationBundle - Bundle with new data.
     * @return true if the bundle was not null, otherwise false.
     */
    private boolean updateCameraDefaultOrientation(@Nullable Bundle cameraDefaultOrientationBundle) {
        boolean updated = false;
        if (cameraDefaultOrientationBundle != null) {
            // Bundle.getByte returns 0 when the key is absent. Pan and tilt are limited to the
            // byte range -128..127.
            mDefaultCameraPan = cameraDefaultOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationPanKey");
            mDefaultCameraTilt = cameraDefaultOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationTiltKey");
            // Reports a change for every non-null bundle, even if pan and tilt are unchanged.
            updated = true;
        }
        return updated;
    }

    /**
     * Updates camera fov and pan/tilt angles boundaries.
     * @param cameraSettingBundle - Bundle with new data.
     * @return true if the bundle was not null, otherwise false.
     */
    private boolean updateCameraSettingState(@Nullable Bundle cameraSettingBundle) {
        boolean updated = false;
        if (cameraSettingBundle != null) {
            // A missing key makes getFloat return 0f, which would set that field to 0.
            mDroneCamera.setFov(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationFovKey"));
            mDroneCamera.setPanMin(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMinKey"));
            mDroneCamera.setPanMax(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMaxKey"));
            mDroneCamera.setTiltMin(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMinKey"));
            mDroneCamera.setTiltMax(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMaxKey"));

            // Kept after all five setters, so anything it derives from fov or the bounds reflects
            // this notification rather than the previous one.
            mDroneCamera.updateFocalLength();

            // Always true for a non-null bundle, whether or not any value changed.
            updated = true;
        }
        return updated;
    }

}
