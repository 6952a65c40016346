package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import java.util.Set;

/**
 * Turns notification dictionaries into model fields; each update method returns whether the model
 * changed, and a null dictionary always returns false.
 */
public abstract class QuadcopterModel extends DroneModel {

    /**
     * Null until the first target trajectory arrives while the GPS is fixed.
     */
    @Nullable
    private DroneModel.Trajectory mTargetTrajectory;

    /**
     * Final and updated in place by updateGpsLocationState.
     */
    @NonNull
    private final DroneModel.Position mGpsLocation = new DroneModel.Position();

    /**
     * 0 is steady and 1 is moving, as mapped in updateMotionState.
     */
    private int mMotionState = 0;

    /**
     * Updates model flying state accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param flyingStateDictionary The dictionary with the flying state information
     * @return <code>true</code> if the state was modified, <code>false</code> otherwise
     */
    private boolean updateFlyingState(@Nullable Bundle flyingStateDictionary) {
        boolean changed = false;
        if (flyingStateDictionary != null) {
            // A missing key reads as the MAX value, which falls to the default branch and maps to
            // 0, the same as landed.
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue(flyingStateDictionary.getInt("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_MAX.getValue()));

            int oldFlyingState = mFlyingState;
            int newFlyingState;
            switch (state) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDED:
                    newFlyingState = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_TAKINGOFF:
                    newFlyingState = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING:
                    newFlyingState = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_FLYING:
                    newFlyingState = 3;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDING:
                    newFlyingState = 4;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_EMERGENCY:
                    newFlyingState = 5;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_USERTAKEOFF:
                    newFlyingState = 6;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_MOTOR_RAMPING:
                    newFlyingState = 7;
                    break;
                default:
                    newFlyingState = 0;
            }
            if (oldFlyingState != newFlyingState) {
                // Only states 0, 1, 2, 3 and 5 have side effects; 4, 6 and 7 just update the
                // stored state and leave flat trim and wifi availability as they were.
                switch (newFlyingState) {
                    case 5:
                    case 0:
                        // allow flat trims
                        if (!mFlatTrimAllowed) {
                            mFlatTrimAllowed = true;
                        }
                        // On landing or emergency the wifi commands come back only if the drone is
                        // still connected.
                        updateWifiCommandsAvailability(mConnectionState.isDroneConnected());
                        break;

                    case 1:
                        // Taking off sends the controller's GPS position and restarts the per-run
                        // media count, which updateMassStorageContent then grows while airborne.
                        sendControllerGpsPosition();
                        mMediaCountTakenDuringRun = 0;
                        // falls through: taking off also disallows flat trims
                    case 2:
                    case 3:
                        // disallow flat trims
                        if (mFlatTrimAllowed) {
                            mFlatTrimAllowed = false;
                        }
                        // While taking off, hovering or flying, the wifi name, localisation and
                        // band commands are always unavailable.
                        updateWifiCommandsAvailability(false);
                        break;
                }

                // The new state is stored only after the side effects, so anything called from the
                // switch still sees the previous flying state.
                mFlyingState = newFlyingState;
                changed = true;
            }
        }

        return changed;
    }


    /**
     * Updates model motion state accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param motionStateDictionary The dictionary with the motion state information
     * @return <code>true</code> if the state was modified, <code>false</code> otherwise
     */
    private boolean updateMotionState(@Nullable Bundle motionStateDictionary) {
        boolean changed = false;
        if (motionStateDictionary != null) {
            // A missing key reads as MAX and ends in the default branch, so it counts as steady.
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM state =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM.getFromValue(motionStateDictionary.getInt("ARDrone3DeviceControllerPilotingStateMotionStateNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MAX.getValue()));
            int oldMotionState = mMotionState;
            int newMotionState;
            switch (state) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_STEADY:
                    newMotionState = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MOVING:
                    newMotionState = 1;
                    break;
                default:
                    newMotionState = 0;
            }

            if (oldMotionState != newMotionState) {
                mMotionState = newMotionState;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Name, localisation and band states always share one availability.
     */
    private void updateWifiCommandsAvailability(boolean isAvailable) {
        this.mWifiNameState.updateAvailability(isAvailable);
        this.mWifiLocalisationState.updateAvailability(isAvailable);
        this.mWifiBandState.updateAvailability(isAvailable);
    }

    /**
     * Updates model product name and wifi name accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param productName The dictionary with the product name
     * @return <code>true</code> if the name was modified, <code>false</code> otherwise
     */
    private boolean updateProductName(@Nullable Bundle productName) {
        boolean changed = false;
        if (productName != null) {
            String newProductName = productName.getString("DeviceControllerSettingsStateProductNameChangedNotificationNameKey");
            if (newProductName != null && !newProductName.equals(mProductName)) {
                changed = true;
                mProductName = newProductName;
            }
            // The wifi name is refreshed on every notification, even when the name is missing or
            // unchanged.
            this.mWifiNameState.updateWifiName(mProductName);
        }
        return changed;
    }

    /**
     * Updates model return home status accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeStatus The dictionary with the return home status information
     * @return <code>true</code> if the status was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeStatus(@Nullable Bundle returnHomeStatus) {
        boolean changed = false;
        if (returnHomeStatus != null) {
            // No default is given, so a missing key reads as 0 and goes through getFromValue like
            // any other value.
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM status = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM.getFromValue(returnHomeStatus.getInt("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotificationStateKey"));
            int oldStatus = mReturnHomeStatus;

            // Available maps to 0, pending and in progress both map to 1, and anything else maps
            // to 2.
            switch (status) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_AVAILABLE:
                    mReturnHomeStatus = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_PENDING:
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_INPROGRESS:
                    mReturnHomeStatus = 1;
                    break;
                default:
                    mReturnHomeStatus = 2;
            }
            if (oldStatus != mReturnHomeStatus) {
                changed = true;
            }
        }

        return changed;
    }


    /**
     * Updates model return home type status accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeTypeStatus The dictionary with the return home type status information
     * @return <code>true</code> if the status was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeTypeStatus(@Nullable Bundle returnHomeTypeStatus) {
        boolean changed = false;
        if (returnHomeTypeStatus != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM status = ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM.getFromValue(returnHomeTypeStatus.getInt("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotificationTypeKey"));
            int returnHomeType;
            switch (status) {
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_TAKEOFF:
                    returnHomeType = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_PILOT:
                    returnHomeType = 1;
                    break;
                // Unknown types map to -1 so they differ from both real types.
                default:
                    returnHomeType = -1;
            }

            if (returnHomeType != mReturnHomeType) {
                mReturnHomeType = returnHomeType;
                changed = true;
            }
        }
        return changed;
    }


    /**
     * Updates the return home type chosen by the drone from a dictionary
     *
     * @param returnHomeTypeDroneState The dictionary with the chosen return home type
     * @return <code>true</code> if the type was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeTypeDroneState(@Nullable Bundle returnHomeTypeDroneState) {
        boolean changed = false;
        if (returnHomeTypeDroneState != null) {
            ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM status = ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM.getFromValue(returnHomeTypeDroneState.getInt("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotificationTypeKey"));
            int returnHomeType;
            switch (status) {
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_TAKEOFF:
                    returnHomeType = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_PILOT:
                    returnHomeType = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_FIRST_FIX:
                    returnHomeType = 2;
                    break;
                // FIRST_FIX exists only in the drone-chosen type; other unknown values map to -1.
                default:
                    returnHomeType = -1;
            }

            if (returnHomeType != mReturnHomeTypeDrone) {
                mReturnHomeTypeDrone = returnHomeType;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model return home delay accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeDelayStatus The dictionary with the return home delay information
     * @return <code>true</code> if the delay was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeDelay(@Nullable Bundle returnHomeDelayStatus) {
        boolean changed = false;
        if (returnHomeDelayStatus != null) {
            short returnHomeDelay = returnHomeDelayStatus.getShort("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotificationDelayKey");
            changed = mReturnHomeDelay.update(returnHomeDelay, (double) 120, 0., true);
        }

        return changed;
    }

    /**
     * Updates model's battery level accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param batteryPercentage The dictionary with the battery level information
     * @return <code>true</code> if the battery level  was modified, <code>false</code> otherwise
     */
    private boolean updateBatteryLevel(@Nullable Bundle batteryPercentage) {
        boolean changed = false;
        if (batteryPercentage != null) {
            // A missing key reads as 0, which is stored like a real level; the byte is
            // sign-extended, so values above 127 would turn negative.
            int newBatteryLevel = batteryPercentage.getByte("DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey", (byte) 0);
            if (newBatteryLevel != mBatteryLevel) {
                mBatteryLevel = newBatteryLevel;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Updates model's using space information accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param memoryState The dictionary with the using space information
     * @return <code>true</code> if the using space  was modified, <code>false</code> otherwise
     */
    private boolean updateMemoryInfo(@Nullable Bundle memoryState) {
        boolean changed = false;
        if (memoryState != null) {
            // Every storage entry writes the same two fields, so with several entries the last one
            // iterated wins.
            for (String massStorageIdKey : memoryState.keySet()) {
                if (memoryState.containsKey(massStorageIdKey)) {
                    Bundle infoDict = memoryState.getBundle(massStorageIdKey);
                    if (infoDict != null) {
                        int newMemorySize = infoDict.getInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey");
                        int newUsedMemorySize = infoDict.getInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsedSizeKey");

                        if (newUsedMemorySize != mUsedMemorySizeInMByte || newMemorySize != mMemorySizeInMByte) {
                            mUsedMemorySizeInMByte = newUsedMemorySize;
                            mMemorySizeInMByte = newMemorySize;
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }


    /**
     * Updates model mass storage state from a dictionary
     *
     * @param massStorageState The dictionary with the mass storage state
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageState(@Nullable Bundle massStorageState) {
        boolean changed = false;
        if (massStorageState != null) {
            Set<String> massStorageIdKeys = massStorageState.keySet();
            if (!massStorageIdKeys.isEmpty()) {
                // Only the first key of the set is used; Bundle key order is not defined, so with
                // several storages the chosen one is not fixed. A non-null entry always counts as
                // a change, even when the values are the same.
                String massStorageIdKey = massStorageIdKeys.iterator().next();
                Bundle massStorageStateForKey = massStorageState.getBundle(massStorageIdKey);
                if (massStorageStateForKey != null) {
                    mMassStorageIdKey = massStorageIdKey;
                    mMassStorageName = massStorageStateForKey.getString("DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey");
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Updates model mass storage state info from a dictionary
     *
     * @param massStorageStateInfo The dictionary with the mass storage state
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageStateInfo(@Nullable Bundle massStorageStateInfo) {
        boolean changed = false;
        // Needs mMassStorageIdKey from updateMassStorageState; until that has run, info
        // notifications are dropped.
        if (massStorageStateInfo != null && mMassStorageIdKey != null) {
            Bundle massStorageInfoForKey = massStorageStateInfo.getBundle(mMassStorageIdKey);
            if (massStorageInfoForKey != null) {
                int massStorageId = massStorageInfoForKey.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMassStorageIdKey");
                // The byte is sign-extended, so & 0xFF brings it back to 0..255 and %03d pads to
                // three digits: id 7 gives "_007", a raw byte of -1 gives "_255".
                mMassStoragePath = String.format("%s_%03d", mMassStorageName, massStorageId & 0xFF);
                changed = true;
            }
        }
        return  changed;
    }

    /**
     * Updates model mass storage state content from a dictionary
     *
     * @param massStorageContent The dictionary with the mass storage content
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageContent(@Nullable Bundle massStorageContent) {
        boolean changed = false;
        if (massStorageContent != null && mMassStorageIdKey != null) {
            Bundle massStorageContentForKey = massStorageContent.getBundle(mMassStorageIdKey);
            if (massStorageContentForKey != null) {
                // Any content entry for the current storage marks the content command as
                // supported; it is never reset here.
                if (!mMassStorageContentCmdSupported) {
                    mMassStorageContentCmdSupported = true;
                }
                // Missing counts read as 0. Photo and video counts are read twice from the bundle,
                // once for the delta and once to store.
                mPudCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPudsKey");
                mCrashLogCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbCrashLogsKey");
                int oldPhotoCount = mPhotoCount;
                int oldVideoCount = mVideoCount;
                int newMediaCount =
                        massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey") +
                        massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");

                // Old counts are read before mPhotoCount and mVideoCount are overwritten below, so
                // the delta is against the previous notification; e.g. 10 photos and 2 videos
                // before, 11 and 3 now gives 14 - 12 = 2.
                int delta = (newMediaCount - (oldPhotoCount + oldVideoCount));
                // Only growth while not on the ground is added; a negative delta from deleted
                // media is ignored rather than subtracted.
                if (!isOnTheGround() && delta > 0) {
                    mMediaCountTakenDuringRun +=  delta;
                }
                mPhotoCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey");
                mVideoCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");


                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's rssi level accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param rssiLevelBundle The dictionary with the rssi level information
     * @return <code>true</code> if the rssi level  was modified, <code>false</code> otherwise
     */
    private boolean updateRssiLevel(@Nullable Bundle rssiLevelBundle) {
        boolean changed = false;
        if (rssiLevelBundle != null) {
            short newRssi = rssiLevelBundle.getShort("DeviceControllerCommonStateWifiSignalChangedNotificationRssiKey");
            if (newRssi != mRssi) {
                mRssi = newRssi;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's gps fix state accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param gpsFixNotificationDictionary The dictionary with the gps fix information
     * @return <code>true</code> if the gps fix state  was modified, <code>false</code> otherwise
     */
    private boolean updateGpsState(@Nullable Bundle gpsFixNotificationDictionary) {
        boolean changed = false;

        if (gpsFixNotificationDictionary != null) {
            // Only a byte of exactly 1 counts as fixed; mGpsFixStatus is 0 when fixed and 1
            // otherwise, and both fields change only together.
            boolean gpsFixedState = gpsFixNotificationDictionary.getByte("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotificationFixedKey", (byte) 0) == (byte) 1;
            if (mGpsFixed != gpsFixedState) {
                mGpsFixed = gpsFixedState;
                mGpsFixStatus = (gpsFixedState ? 0 : 1);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's gps satellite count accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param gpsSatelliteCountNotificationDictionary The dictionary with the gps satellite count information
     * @return <code>true</code> if the gps satellite count  was modified, <code>false</code> otherwise
     */
    private boolean updateGpsSatelliteCount(@Nullable Bundle gpsSatelliteCountNotificationDictionary) {
        boolean changed = false;

        if (gpsSatelliteCountNotificationDictionary != null) {
            // The byte is sign-extended when widened to int.
            int satelliteCount = gpsSatelliteCountNotificationDictionary.getByte("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotificationNumberOfSatelliteKey");

            if (mGpsSatelliteCount != satelliteCount) {
                mGpsSatelliteCount = satelliteCount;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's altitude accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param altitudeNotificationDictionary The dictionary with the
     *            altitude information
     * @return <code>true</code> if the altitude  was modified, <code>false</code> otherwise
     */
    private boolean updateAltitude(@Nullable Bundle altitudeNotificationDictionary) {
        boolean changed = false;

        if (altitudeNotificationDictionary != null) {
            double altitude = altitudeNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotificationAltitudeKey");
            // Exact double comparison, so any difference in altitude reports a change.
            if (mRelativeAltitude != altitude) {
                mRelativeAltitude = altitude;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Updates model's drone position accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param positionNotificationDictionary The dictionary with the position information
     * @return <code>true</code> if the position  was modified, <code>false</code> otherwise
     */
    private boolean updatePositionState(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;

        // Positions are taken only while the GPS is fixed. 500 as a default lies outside any valid
        // latitude or longitude, so a missing key cannot pass as a real coordinate.
        if (mGpsFixed && positionNotificationDictionary != null) {
            double latitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLatitudeKey", 500);
            double longitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLongitudeKey", 500);
            double altitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationAltitudeKey", 0.);

            // Timestamped with the device clock at receipt, not with a time from the dictionary.
            changed = mPosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());

            // Set whenever a position arrives with a fix, even if the location did not change, and
            // never cleared here.
            mLocationWithGpsFixed = true;
        }

        return changed;
    }

    /**
     * Updates the geofence center from a dictionary; the center is always replaced
     *
     * @param positionNotificationDictionary The dictionary with the geofence center
     * @return <code>true</code> if a dictionary was given, <code>false</code> otherwise
     */
    private boolean updateGpsLocationGeofenceCenter(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;

        if (positionNotificationDictionary != null) {
            double homeLatitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLatitudeKey", 500);
            double homeLongitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLongitudeKey", 500);

            // A new Position replaces the old one each time with altitude 0, and any non-null
            // dictionary reports a change.
            mGeofenceCenterPosition = new Position(homeLatitude, homeLongitude, 0);
            changed = true;
        }

        return changed;
    }

    /**
     * Updates the drone's gps location from a dictionary, only while the gps is fixed
     *
     * @param positionNotificationDictionary The dictionary with the gps location
     * @return <code>true</code> if the location was modified, <code>false</code> otherwise
     */
    private boolean updateGpsLocationState(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;
        if (mGpsFixed && positionNotificationDictionary != null) {
            // Unlike the position handler, no defaults are given here, so a missing key reads as
            // 0.0.
            double latitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLatitudeKey");
            double longitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLongitudeKey");
            double altitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationAltitudeKey");

            changed = mGpsLocation.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
        }
        return  changed;
    }

    /**
     * Updates the followed target's trajectory from a dictionary, only while the gps is fixed
     *
     * @param trackingState The dictionary with the target trajectory
     * @return <code>true</code> if the trajectory was modified, <code>false</code> otherwise
     */
    private boolean updateTargetTrajectoryState(@Nullable Bundle trackingState) {
        boolean changed = false;
        if (mGpsFixed && trackingState != null) {
            double latitude = trackingState.getDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLatitudeKey", 500);
            double longitude = trackingState.getDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLongitudeKey", 500);
            // Altitude and speeds arrive as floats and are widened to double; missing speeds read
            // as 0.
            double altitude = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationAltitudeKey", 0);
            double northSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationNorthSpeedKey");
            double eastSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationEastSpeedKey");
            double downSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationDownSpeedKey");

            // The trajectory stays null until the first notification arrives with a fix;
            // afterwards the same object is updated in place.
            if (mTargetTrajectory == null) {
                mTargetTrajectory = new Trajectory(latitude, longitude, altitude, northSpeed, eastSpeed, downSpeed);
                changed = true;
            } else {
                changed = mTargetTrajectory.update(latitude, longitude, altitude, northSpeed, eastSpeed, downSpeed);
            }
        }
        return changed;
    }
}
