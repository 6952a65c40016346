package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;
import com.renrinix.freeflight.util.ToggleState;

/**
 * Turns drone notification bundles into model state. Each update method returns true only when
 * observers should refresh, and a null bundle changes nothing and returns false.
 */
public abstract class QuadcopterModel extends DroneModel {
    /**
     * Seeded from the roll stabilization preset at construction; updateCameraStabilizationMode
     * later marks it available and sets it from the reported mode.
     */
    @NonNull
    private final ToggleState mRollStabilizationState = ToggleState.copyOf(getRollStabilizationPreset());

    private boolean updateCameraOrientation(@Nullable Bundle cameraOrientationBundle) {
        boolean shouldUpdate = false;

        if (cameraOrientationBundle != null) {
            // Missing tilt or pan keys fall back to 0. Any non-null bundle reports a change, even
            // if the values are the same.
            mDroneCamera.setTilt(cameraOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey", (byte) 0));
            mDroneCamera.setPan(cameraOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationPanKey", (byte) 0));
            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    private boolean updateCameraStabilizationMode(@Nullable Bundle cameraStabilizationBundle) {
        boolean shouldUpdate = false;

        if (cameraStabilizationBundle != null) {
            int value = cameraStabilizationBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotificationModeKey",
                    ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.eARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_UNKNOWN_ENUM_VALUE.getValue());
            ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM stabilizationMode =
                    ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.getFromValue(value);
            int mode;
            // Stabilization mode values: roll+pitch 0, pitch 1, roll 2, none 3, anything else -1.
            switch (stabilizationMode) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL_PITCH:
                    mode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_PITCH:
                    mode = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL:
                    mode = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_NONE:
                    mode = 3;
                    break;
                default:
                    mode = -1;
                    break;
            }
            mDroneCamera.setStabilizationMode(mode);
            shouldUpdate = true;

            // Roll stabilization is on only in the roll + pitch mode
            mRollStabilizationState.setAvailable(true);
            // Roll stabilization counts as on only in mode 0 (roll+pitch).
            mRollStabilizationState.updateToggleState(mode == 0);
        }

        return shouldUpdate;
    }

    private boolean updateWifiSettingsState(@Nullable Bundle wifiSettingsBundle) {
        boolean shouldUpdate = false;

        if (wifiSettingsBundle != null) {
            ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM wifiBand =
                    ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue(
                            wifiSettingsBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey"));
            int band;
            // Band values: 2.4 GHz 0, 5 GHz 1, anything else 2.
            switch (wifiBand) {
                case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_2_4GHZ:
                    band = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_5GHZ:
                    band = 1;
                    break;
                default:
                    band = 2;
                    break;
            }

            ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM wifiBandType =
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue(
                            wifiSettingsBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey")
                    );
            int bandType;
            // Band selection values: auto 2.4 GHz 0, auto 5 GHz 1, auto all 2, manual 3, anything
            // else -1.
            switch (wifiBandType) {
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_2_4GHZ:
                    bandType = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_5GHZ:
                    bandType = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_ALL:
                    bandType = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_MANUAL:
                    bandType = 3;
                    break;
                default:
                    bandType = -1;
                    break;
            }

            byte wifiChannelByte = wifiSettingsBundle.getByte("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey");
            // Masks to the unsigned value so high channel numbers don't turn negative, e.g. byte
            // -91 gives channel 165.
            int wifiChannel = (int) wifiChannelByte & 0xff;

            // Plain |= rather than || so that band, type and channel are all stored even when an
            // earlier one already reported a change.
            shouldUpdate = mWifiBandState.updateWifiBand(band);
            shouldUpdate |= mWifiBandState.updateWifiType(bandType);
            shouldUpdate |= mWifiBandState.updateWifiChannel(wifiChannel);
        }

        return shouldUpdate;
    }

    private boolean updateWifiSecurityState(@Nullable Bundle wifiSecurityBundle) {
        boolean shouldUpdate = false;

        if (wifiSecurityBundle != null) {
            ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM wifiSecurity =
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM.getFromValue(
                            wifiSecurityBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationTypeKey")
                    );
            int security;
            // Security values: open 0, WPA2 1, anything else -1.
            switch (wifiSecurity) {
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_OPEN:
                    security = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_WPA2:
                    security = 1;
                    break;
                default:
                    security = -1;
                    break;
            }

            String passphrase = null;
            // The passphrase is read only for a plain key type. Any other key type stores an empty
            // passphrase, which replaces the previous one.
            if (wifiSecurityBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyTypeKey") == ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_PLAIN.getValue()) {
                passphrase = wifiSecurityBundle.getString("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyKey");
            }

            if (passphrase == null) {
                passphrase = "";
            }

            shouldUpdate = mWifiNameState.updateWifiSecurity(security);
            // Plain |= so the passphrase is stored even when the security type already reported a
            // change.
            shouldUpdate |= mWifiNameState.updateWpa2Passphrase(passphrase);
        }

        return shouldUpdate;
    }

    private boolean updateWifiCountryState(@Nullable Bundle wifiCountryBundle) {
        boolean shouldUpdate = false;

        if (wifiCountryBundle != null) {
            String code = wifiCountryBundle.getString("DeviceControllerSettingsStateCountryChangedNotificationCodeKey");
            // A missing code is replaced so the country lookup never gets null.
            if (code == null) {
                code = "";
            }
            WifiCountry currentCountry = WifiCountry.getWifiCountry(code);

            shouldUpdate = mWifiLocalisationState.updateWifiCountryId(currentCountry);

            // Safe to request a new list of authorized channels for this new country
            if (shouldUpdate) {
                restartNetworkAuthorizedCountryScan();
            }
        }

        return shouldUpdate;
    }

    private boolean updateWifiAutoCountryState(@Nullable Bundle wifiAutoCountryBundle) {
        boolean shouldUpdate = false;

        if (wifiAutoCountryBundle != null) {
            // Any non-zero byte means automatic country selection.
            boolean automatic = wifiAutoCountryBundle.getByte("DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey") != 0;
            shouldUpdate = mWifiLocalisationState.updateWifiAutoCountryMode(automatic);

            // Safe to request a new list of authorized channels for this new country
            if (shouldUpdate) {
                restartNetworkAuthorizedCountryScan();
            }
        }

        return shouldUpdate;
    }

    private boolean updateWifiOutdoorState(@Nullable Bundle outdoorBundle) {
        boolean shouldUpdate = false;

        if (outdoorBundle != null) {
            byte outdoorState = outdoorBundle.getByte("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotificationOutdoorKey");
            // Any non-zero byte means outdoor mode.
            boolean outdoor = outdoorState != 0;
            shouldUpdate = mWifiLocalisationState.updateOutdoorMode(outdoor);

            // Filter the authorized channels to only the ones authorized for the current outdoor
            // mode
            if (shouldUpdate) {
                // mAuthChannelFinalList feeds the band list, so filtering has to run first. The
                // band list result is not merged into shouldUpdate.
                filterAuthorizedChannels();

                // Safe to update the list of available bands
                mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
            }
        }

        return shouldUpdate;
    }

    private boolean updateAuthorizedChannelsListState(@Nullable Bundle authorizedChannelsBundle) {
        if (authorizedChannelsBundle != null) {
            // Each list sequence starts empty, so the new list replaces the previous one instead
            // of adding to it.
            mAuthorizedWifiChannels.clear();

            for (String idString : authorizedChannelsBundle.keySet()) {
                Bundle networkData = authorizedChannelsBundle.getBundle(idString);
                if (networkData != null) {
                    int band = networkData.getInt("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey");

                    byte channelByte = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey");
                    // Unsigned channel value, as with the Wi-Fi selection channel.
                    int channel = (int) channelByte & 0xff;

                    // If channel is 0, it is not a valid channel -> Ignore it
                    if (channel != 0) {
                        // Indoor / Outdoor information is stored in a byte : Indoor -> 0x02 and Outdoor -> 0x01
                        byte inOrOutInt = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationInOrOutKey");

                        // Bit 1 marks indoor use and bit 0 outdoor use, e.g. 0x03 allows both and
                        // 0x02 allows indoor only. Sign extension of the byte does not affect
                        // these two low bits.
                        boolean allowedIn = ((inOrOutInt >> 1) & 0x01) != 0;
                        boolean outdoorAllowed = (inOrOutInt & 0x01) != 0;

                        WifiChannelInfo info = new WifiChannelInfo(band, channel);
                        info.indoorAllowed = allowedIn;
                        info.outdoorAllowed = outdoorAllowed;

                        mAuthorizedWifiChannels.add(info);
                    }
                }
            }

            // Do not update the available bands as the notification state may not be over
        }

        // Always false: each notification adds one part of the list, and the UI is refreshed only
        // once updateAllAuthorizedChannelsListState reports the list complete.
        return false;
    }

    private boolean updateAllAuthorizedChannelsListState(@Nullable Bundle allAuthorizedChannelsBundle) {
        boolean shouldUpdate = false;

        if (allAuthorizedChannelsBundle != null) {
            // Runs once the drone signals the end of the channel list, after
            // updateAuthorizedChannelsListState has collected every entry.
            filterAuthorizedChannels();
            shouldUpdate = mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
        }

        return shouldUpdate;
    }

    private boolean updateWifiScanListState(@Nullable Bundle wifiScanListBundle) {
        if (wifiScanListBundle != null) {
            mWifiList.clear();

            for (String ssid : wifiScanListBundle.keySet()) {
                Bundle networkData = wifiScanListBundle.getBundle(ssid);
                if (networkData != null) {
                    // The bundle key is only used to reach the entry. The SSID that gets stored
                    // comes from the entry itself, with null stored as an empty string.
                    ssid = networkData.getString("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey");

                    int band = networkData.getInt("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey");

                    short rssi = networkData.getShort("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey");

                    byte channelByte = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey");
                    int channel = (int) channelByte & 0xff;

                    // If channel is 0, it is not a valid channel -> Ignore it
                    if (channel != 0) {
                        WifiNetworkStatus networkStatus = new WifiNetworkStatus(band, channel, rssi, ssid != null ? ssid : "");
                        mWifiList.add(networkStatus);
                    }
                }
            }

            // Do not update the scanning state as the notification may not be over
        }

        // Always false: entries accumulate here, and updateAllWifiScanListState publishes them and
        // ends the scanning state.
        return false;
    }

    private boolean updateAllWifiScanListState(@Nullable Bundle wifiScanListBundle) {
        boolean shouldUpdate = false;

        if (wifiScanListBundle != null) {
            shouldUpdate = mWifiBandState.updateWifiScanList(mWifiList);

            // Safe to notify that the scanning process is over
            mWifiBandState.setScanningState(false);
        }

        return shouldUpdate;
    }

    private boolean updateProductVersions(@Nullable Bundle productVersionBundle) {
        boolean shouldUpdate = false;

        if (productVersionBundle != null) {
            String productSoftwareVersion = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
            String productHardwareVersion = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");
            // Called on mSoftwareVersion, so it must be non-null here, as must mHardwareVersion
            // below. A null or unchanged reported value keeps the stored one.
            if (productSoftwareVersion != null && !mSoftwareVersion.equals(productSoftwareVersion)) {
                shouldUpdate = true;
                mSoftwareVersion = productSoftwareVersion;
            }
            if (productHardwareVersion != null && !mHardwareVersion.equals(productHardwareVersion)) {
                shouldUpdate = true;
                mHardwareVersion = productHardwareVersion;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsVersions(@Nullable Bundle gpsVersionBundle) {
        boolean shouldUpdate = false;

        if (gpsVersionBundle != null) {
            String hardwareVersion = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey");
            String softwareVersion = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey");

            // Compared the other way round, so the stored GPS versions may still be null. A null
            // reported value never overwrites them.
            if (softwareVersion != null && !softwareVersion.equals(mGpsSoftwareVersion)) {
                shouldUpdate = true;
                mGpsSoftwareVersion = softwareVersion;
            }

            if (hardwareVersion != null && !hardwareVersion.equals(mGpsHardwareVersion)) {
                shouldUpdate = true;
                mGpsHardwareVersion = hardwareVersion;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMagnetoCalibrationStatus(@Nullable Bundle calibrationStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationStateBundle != null) {
            boolean calibrationRequired = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotificationRequiredKey") != 0;
            // Required maps to 1 and not required to 0.
            int calibrationStatus = calibrationRequired ? 1 : 0;

            shouldUpdate = mCalibrationState.updateMagnetoCalibrationStatus(calibrationStatus);

            // The alert is added or removed on every notification according to isDroneCalibrated,
            // even when the status itself did not change.
            if (!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(52);
            } else {
                mAlertContainer.removeFpvAlert(52);
            }
        }

        return shouldUpdate;
    }

    private boolean updateAxisToCalibrate(@Nullable Bundle axisToCalibrateBundle) {
        boolean shouldUpdate = false;

        if (axisToCalibrateBundle != null) {
            int axisToCalibrate = axisToCalibrateBundle.getInt("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotificationAxisKey");
            ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM axisToCalibrateEnum =
                    ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM.getFromValue(axisToCalibrate);

            int axis;
            // Axis values: none 0, X 1, Y 2, Z 3, anything else -1.
            switch (axisToCalibrateEnum) {
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_NONE:
                    axis = 0;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_XAXIS:
                    axis = 1;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_YAXIS:
                    axis = 2;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ZAXIS:
                    axis = 3;
                    break;
                default:
                    axis = -1;
                    break;
            }

            shouldUpdate = mCalibrationState.updateAxisToCalibrate(axis);
        }

        return shouldUpdate;
    }

    private boolean updateMagnetoCalibrationProcedureState(@Nullable Bundle calibrationStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationStateBundle != null) {
            boolean calibrationStarted = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotificationStartedKey") != 0;
            // Procedure state values: 0 when the drone reports the calibration started, 1 when not
            // started; updateCalibrationAxisState uses 2 for failure.
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(
                    calibrationStarted ? 0 : 1
            );
        }

        return shouldUpdate;
    }

    private boolean updateCalibrationAxisState(@Nullable Bundle calibrationAxisStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationAxisStateBundle != null) {
            boolean failedState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationCalibrationFailedKey") != 0;
            // A failure report takes precedence, and the per-axis flags are not read at all in
            // that case.
            if (failedState) {
                shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(2);
            } else {
                boolean xAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationXAxisCalibrationKey") != 0;
                boolean yAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationYAxisCalibrationKey") != 0;
                boolean zAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationZAxisCalibrationKey") != 0;

                shouldUpdate = mCalibrationState.updateAxisCalibrated(xAxisState, yAxisState, zAxisState);
            }
        }

        return shouldUpdate;
    }

    private boolean updateExpositionState(@Nullable Bundle expositionStateBundle) {
        boolean shouldUpdate = false;

        if (expositionStateBundle != null) {
            float minValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMinKey");
            float maxValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMaxKey");
            float currentValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationValueKey");

            // Arguments go in the order current, max, min, which differs from the order they are
            // read from the bundle.
            shouldUpdate = mExpositionState.update(currentValue, maxValue, minValue, true);
        }

        return shouldUpdate;
    }
}
