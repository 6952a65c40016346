package com.renrinix.freeflight.piloting.model.fixedwing;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;
import java.util.Set;

// State fields and private update methods that read drone notification bundles
// and apply them to the model's state, reporting whether anything changed.
public class FixedWingModel extends DroneModel {

    @NonNull
    private final PitchModeState mPitchModeState = PitchModeState.copyOf(FixedWingPreset.PITCH_MODE_STATE);
    @NonNull
    private final CirclingDirectionState mCirclingDirectionState = CirclingDirectionState.copyOf(FixedWingPreset.CIRCLING_DIRECTION_STATE);
    @NonNull
    private final DoubleBoundedState mCirclingRadiusState = DoubleBoundedState.copyOf(FixedWingPreset.CIRCLING_RADIUS_STATE);
    @NonNull
    private final DoubleBoundedState mCirclingAltitudeState = DoubleBoundedState.copyOf(FixedWingPreset.CIRCLING_ALTITUDE_STATE);
    @NonNull
    private final DoubleBoundedState mMinAltitudeState = DoubleBoundedState.copyOf(FixedWingPreset.MIN_ALTITUDE_STATE);
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState.copyOf(FixedWingPreset.FLIGHTPLAN_RETURN_HOME_STATE);

    /**
     * This stays false until the first circling radius notification arrives.
     */
    private boolean mIsCirclingRadiusCmdSupported = false;

    /**
     * Each update method returns true only when the model should be redrawn, and a null bundle
     * always returns false and leaves the state untouched.
     */
    private boolean updateReturnHomeTypeDroneState(@Nullable Bundle returnHomeDroneStatusBundle) {
        boolean shouldUpdate = false;

        if (returnHomeDroneStatusBundle != null) {
            ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM returnHomeTypeDroneEnum;
            int returnHomeTypeDrone;
            int returnHomeTypeValue = returnHomeDroneStatusBundle
                    .getInt("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotificationTypeKey");

            returnHomeTypeDroneEnum = ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM
                    .getFromValue(returnHomeTypeValue);

            // 0: take-off position, 1: pilot position, 2: first GPS fix, -1: none
            switch (returnHomeTypeDroneEnum) {
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_TAKEOFF:
                    returnHomeTypeDrone = 0;
                    break;

                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_PILOT:
                    returnHomeTypeDrone = 1;
                    break;

                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_FIRST_FIX:
                    returnHomeTypeDrone = 2;
                    break;

                default:
                    returnHomeTypeDrone = -1;
                    break;
            }

            // A change is only reported when the mapped value differs from the stored one, so a
            // repeated notification returns false.
            if (returnHomeTypeDrone != mReturnHomeTypeDrone) {
                mReturnHomeTypeDrone = returnHomeTypeDrone;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateReturnHomeDelay(@Nullable Bundle returnHomeDelayBundle) {
        boolean shouldUpdate = false;

        final String ARG_RETURN_HOME_DELAY = "ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotificationDelayKey";
        short returnHomeDelay;

        if(returnHomeDelayBundle != null) {
            returnHomeDelay = returnHomeDelayBundle.getShort(ARG_RETURN_HOME_DELAY);
            // The delay is bounded from 0 to 120 by constants in this method rather than by limits
            // sent from the drone.
            shouldUpdate = mReturnHomeDelay.update(returnHomeDelay, 120.0, 0.0, true);
        }

        return shouldUpdate;

    }

    private boolean updateBatteryLevel(@Nullable Bundle batteryBundle) {
        boolean shouldUpdate = false;

        if (batteryBundle != null) {
            final String ARG_BATTERY_LEVEL = "DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey";
            // A missing key reads as 0 percent, which looks the same as an empty battery.
            int batteryLevel = batteryBundle.getByte(ARG_BATTERY_LEVEL, (byte) 0);

            if (batteryLevel != mBatteryLevel) {
                mBatteryLevel = batteryLevel;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMemoryInfo(@Nullable Bundle memoryBundle) {
        boolean shouldUpdate = false;

        if (memoryBundle != null) {
            final String ARG_TOTAL_SIZE = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey";
            final String ARG_USED_SIZE = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsedSizeKey";
            int usedMemorySizeInMByte;
            int memorySizeInMByte;

            // Each storage entry overwrites the same two fields, so when several are present the
            // last one iterated wins and only that storage's sizes are kept.
            for (String massStorageIdKey : memoryBundle.keySet()) {
                if (memoryBundle.containsKey(massStorageIdKey)) {
                    Bundle infoDict = memoryBundle.getBundle(massStorageIdKey);

                    if (infoDict != null) {
                        memorySizeInMByte = infoDict.getInt(ARG_TOTAL_SIZE);
                        usedMemorySizeInMByte = infoDict.getInt(ARG_USED_SIZE);

                        if (usedMemorySizeInMByte != mUsedMemorySizeInMByte || memorySizeInMByte != mMemorySizeInMByte) {
                            mUsedMemorySizeInMByte = usedMemorySizeInMByte;
                            mMemorySizeInMByte = memorySizeInMByte;
                            shouldUpdate = true;
                        }
                    }
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateMassStorageState(@Nullable Bundle massStorageState) {
        boolean shouldUpdate = false;

        if (massStorageState != null) {
            final String MASS_STORAGE_NAME = "DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey";

            Set<String> keySet = massStorageState.keySet();

            if (!keySet.isEmpty()) {
                // Only the first key the bundle yields is kept, so with several storages listed
                // the chosen one depends on the bundle's key order.
                String massStorageIdKey = keySet.iterator().next();
                Bundle massStorageStateForKey = massStorageState.getBundle(massStorageIdKey);

                if (massStorageStateForKey != null) {
                    // This id key is what updateMassStorageStateInfo and updateMassStorageContent
                    // look up later; until it is set, both of them return false without reading
                    // their bundles.
                    this.mMassStorageIdKey = massStorageIdKey;
                    this.mMassStorageName = massStorageStateForKey.getString(MASS_STORAGE_NAME);

                    shouldUpdate = true;
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateMassStorageStateInfo(@Nullable Bundle massStorageInfoState) {
        boolean shouldUpdate = false;

        if (massStorageInfoState != null && mMassStorageIdKey != null) {
            final String MASS_ID = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMassStorageIdKey";

            Bundle massStorageInfoForKey = massStorageInfoState.getBundle(mMassStorageIdKey);

            if (massStorageInfoForKey != null) {
                // The byte is masked to read it as unsigned, so a stored -1 gives 255 rather than
                // a negative number in the path.
                int id = massStorageInfoForKey.getByte(MASS_ID) & 0xff;

                // The id is zero-padded to three digits; a storage named "x" with id 5 gives
                // "x_005". If the name notification has not supplied a name yet, the path starts
                // with "null".
                this.mMassStoragePath = String.format("%s_%03d", mMassStorageName, id);
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMassStorageContent(@Nullable Bundle massStorageContent) {
        boolean shouldUpdate = false;

        if (massStorageContent != null) {
            if (this.mMassStorageIdKey != null) {
                Bundle massStorageContentForKey = massStorageContent.getBundle(this.mMassStorageIdKey);

                if (massStorageContentForKey != null) {
                    // The content command is likewise marked as supported after the first matching
                    // content bundle.
                    if (!mMassStorageContentCmdSupported) {
                        mMassStorageContentCmdSupported = true;
                    }

                    this.mPudCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPudsKey");

                    this.mCrashLogCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbCrashLogsKey");

                    final short mediaPhotoCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey");

                    final short mediaVideoCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");

                    // The previous counts must be read before they are overwritten below, or the
                    // difference would always be zero.
                    final int oldCount = this.mPhotoCount + this.mVideoCount;
                    final int newCount = mediaPhotoCount + mediaVideoCount;

                    final int mediaCountTaken = newCount - oldCount;

                    // The difference only counts while airborne and only when it grows, so
                    // deleting media or counts arriving before any earlier value never reduce the
                    // run total; with 3 photos + 1 video before and 5 + 1 now, 2 is added.
                    if (!isOnTheGround() && mediaCountTaken > 0) {
                        mMediaCountTakenDuringRun += mediaCountTaken;
                    }

                    this.mPhotoCount = mediaPhotoCount;
                    this.mVideoCount = mediaVideoCount;

                    shouldUpdate = true;
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateRssiLevel(@Nullable Bundle rssiLevelBundle) {
        boolean shouldUpdate = false;

        if (rssiLevelBundle != null) {
            final String ARG_RSSI = "DeviceControllerCommonStateWifiSignalChangedNotificationRssiKey";
            short rssi = rssiLevelBundle.getShort(ARG_RSSI);

            if (rssi != mRssi) {
                mRssi = rssi;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsState(@Nullable Bundle gpsBundle) {
        boolean shouldUpdate = false;

        if (gpsBundle != null) {
            final String ARG_FIXED = "ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotificationFixedKey";
            byte isFixed = gpsBundle.getByte(ARG_FIXED, (byte) 0);
            boolean gpsFixed;
            // Only a byte equal to 1 counts as fixed; any other value, including a missing key
            // read as 0, means no fix.
            gpsFixed = (isFixed == 1);

            if (this.mGpsFixed != gpsFixed) {
                this.mGpsFixed = gpsFixed;
                // The fix status is inverted relative to the flag: 0 means fixed and 1 means not
                // fixed. It is only rewritten when the fix flag flips.
                this.mGpsFixStatus = (!gpsFixed) ? 1 : 0;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsSatelliteCount(@Nullable Bundle gpsSatelliteBundle) {
        boolean shouldUpdate = false;

        if (gpsSatelliteBundle != null) {
            final String ARG_GPS_SATELLITE_COUNT = "ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotificationNumberOfSatelliteKey";
            // The byte is sign-extended on widening to int, so a raw count above 127 would read as
            // negative.
            int satelliteCount = gpsSatelliteBundle.getByte(ARG_GPS_SATELLITE_COUNT);

            if (this.mGpsSatelliteCount != satelliteCount) {
                this.mGpsSatelliteCount = satelliteCount;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateAltitude(@Nullable Bundle altitudeBundle) {
        boolean shouldUpdate = false;

        if (altitudeBundle != null) {
            final String ARG_ALTITUDE = "ARDrone3DeviceControllerPilotingStateAltitudeChangedNotificationAltitudeKey";
            double altitude = altitudeBundle.getDouble(ARG_ALTITUDE);

            if (this.mRelativeAltitude != altitude) {
                this.mRelativeAltitude = altitude;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updatePositionState(@Nullable Bundle positionBundle) {
        boolean shouldUpdate = false;

        // Positions are ignored until a GPS fix has been reported, so updateGpsState must run
        // before this for a position to be taken.
        if (mGpsFixed && positionBundle != null) {
            double latitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLatitudeKey", 500d);
            double longitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLongitudeKey", 500d);
            double altitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationAltitudeKey", 0d);

            shouldUpdate = this.mPosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
            // This flag is set whenever a position is read under a fix, even if updateLocation
            // reports no change.
            this.mLocationWithGpsFixed = true;
        }

        return shouldUpdate;
    }

    private boolean updateGpsLocationGeofenceCenter(@Nullable Bundle positionBundle) {
        boolean shouldUpdate = false;

        if (positionBundle != null) {
            double latitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLatitudeKey", 500d);
            double longitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLongitudeKey", 500d);

            // A new Position is created on every notification, and the method reports a change
            // even when the coordinates are the same.
            this.mGeofenceCenterPosition = new Position(latitude, longitude, 0d);

            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    private boolean updateMaxAltitudeState(@Nullable Bundle maxAltitudeStateBundle) {
        boolean shouldUpdate = false;

        if (maxAltitudeStateBundle != null) {
            float min = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey");
            float max = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey");
            float current = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey");

            shouldUpdate = mMaxAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateMinAltitudeState(@Nullable Bundle minAltitudeStateBundle) {
        boolean shouldUpdate = false;

        if (minAltitudeStateBundle != null) {
            float min = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMinKey");
            float max = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMaxKey");
            float current = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationCurrentKey");

            shouldUpdate = mMinAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateDistanceRestrictionState(@Nullable Bundle maxDistanceAvailabilityBundle) {
        boolean shouldUpdate = false;

        if (maxDistanceAvailabilityBundle != null) {
            // Any non-zero byte marks the restriction as active; this is looser than the == 1
            // checks used for the flight plan flags.
            boolean available = maxDistanceAvailabilityBundle
                    .getByte("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotificationShouldNotFlyOverKey")
                    != 0;

            // This status is also inverted: 1 when flying over the maximum distance is allowed, 0
            // when it is not.
            mFlightDistanceRestrictionStatus = !available ? 1 : 0;
            shouldUpdate = mDistanceRestrictionState.update(true, available);
        }

        return shouldUpdate;
    }

    private boolean updateMaxDistanceState(@Nullable Bundle maxDistanceStateBundle) {
        boolean shouldUpdate = false;

        if (maxDistanceStateBundle != null) {
            float min = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMinKey");
            float max = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMaxKey");
            float current = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationCurrentKey");

            shouldUpdate = mMaxDistanceState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateMaxPitchState(@Nullable Bundle maxPitchStateBundle) {
        boolean shouldUpdate = false;

        if (maxPitchStateBundle != null) {
            float min = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey");
            float max = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey");

            float current = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey");

            shouldUpdate = mMaxPitchState.update(current, max, min, true);

        }

        return shouldUpdate;
    }

    private boolean updatePitchModeState(@Nullable Bundle pitchModeStateBundle) {
        boolean shouldUpdate = false;

        if (pitchModeStateBundle != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM pitchModeDroneEnum;
            int pitchMode;
            int pitchModeValue = pitchModeStateBundle
                    .getInt("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotificationValueKey");
            pitchModeDroneEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM.getFromValue(pitchModeValue);

            // 0: normal, 1: inverted, -1: none
            switch (pitchModeDroneEnum) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_NORMAL:
                    pitchMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_INVERTED:
                    pitchMode = 1;
                    break;
                default:
                    pitchMode = -1;
                    break;
            }

            shouldUpdate = mPitchModeState.update(pitchMode);
        }

        return shouldUpdate;
    }

    private boolean updateCirclingRadiusState(@Nullable Bundle circlingRadiusBundle) {
        boolean shouldUpdate = false;

        if (circlingRadiusBundle != null) {
            // The circling radius command is taken as supported once its state notification has
            // arrived at least once; the flag is never cleared here.
            if (!mIsCirclingRadiusCmdSupported) {
                mIsCirclingRadiusCmdSupported = true;
            }

            short min = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMinKey");
            short max = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMaxKey");
            short current = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationCurrentKey");

            shouldUpdate = mCirclingRadiusState.update(current, max, min, true);
        }

        return shouldUpdate;

    }

    private boolean updateCirclingAltitudeState(@Nullable Bundle circlingAltitudeBundle) {
        boolean shouldUpdate = false;

        if (circlingAltitudeBundle != null) {
            short min = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMinKey");
            short max = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMaxKey");
            short current = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationCurrentKey");

            shouldUpdate = mCirclingAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateCirclingDirectionState(@Nullable Bundle circlingDirectionBundle) {
        boolean shouldUpdate = false;

        if (circlingDirectionBundle != null) {
            int circlingDirectionValue = circlingDirectionBundle
                    .getInt("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotificationValueKey");

            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM circlingDirection = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM
                    .getFromValue(circlingDirectionValue);

            int direction;

            // 0: clockwise, 1: counterclockwise, -1: none
            switch (circlingDirection) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_CW:
                    direction = 0;
                    break;

                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_CCW:
                    direction = 1;
                    break;

                default:
                    direction = -1;
                    break;
            }

            shouldUpdate = mCirclingDirectionState.update(direction);
        }


        return shouldUpdate;
    }

    private boolean updateFlightPlanReturnHomeState(@Nullable Bundle flightPlanBundle) {
        boolean shouldUpdate = false;

        if (flightPlanBundle != null) {
            // Receiving any notification of this kind marks the setting as available, before its
            // values are read.
            mFlightPlanReturnHomeState.setAvailable(true);

            boolean readOnly = flightPlanBundle.getByte(
                    "DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationIsReadOnlyKey")
                    == 1;

            boolean state = flightPlanBundle.getByte(
                    "DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationStateKey")
                    == 1;

            // A read-only flag of 1 makes the toggle not editable; the state itself is passed
            // through unchanged.
            shouldUpdate = this.mFlightPlanReturnHomeState.update(!readOnly, state);
        }

        return shouldUpdate;
    }

    private boolean updateSpeed(@Nullable Bundle speedBundle) {
        boolean shouldUpdate = false;

        if (speedBundle != null) {
            mSpeedX = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedXKey", 0);
            mSpeedY = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedYKey", 0);
            mSpeedZ = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedZKey", 0);
            double oldSpeed = mSpeed;
            // The speed is the length of the 3D velocity vector; for instance, components 3, 4 and
            // 0 give 5.
            mSpeed = Math.sqrt(Math.pow(mSpeedX, 2) + Math.pow(mSpeedY, 2) + Math.pow(mSpeedZ, 2));

            // The comparison is exact, so even a tiny floating-point difference counts as a
            // change.
            if (oldSpeed != mSpeed) shouldUpdate = true;
            else shouldUpdate = false;
        }

        return shouldUpdate;
    }
}
