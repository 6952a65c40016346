package com.renrinix.freeflight.piloting.model.fixedwing;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.util.ToggleState;

/**
 * Fixed-wing drone model: each setter forwards the request to the device controller when one is
 * attached, then usually updates the local state and notifies listeners, so the UI reflects a
 * choice even with no controller attached.
 */
public class FixedWingModel extends DroneModel {

    private final CirclingDirectionState mCirclingDirectionState = CirclingDirectionState.copyOf(FixedWingPreset.CIRCLING_DIRECTION_STATE);
    private float mWantedCameraTilt;

    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState.copyOf(FixedWingPreset.FLIGHTPLAN_RETURN_HOME_STATE);

    @Nullable
    private FixedWingDeviceController mDeviceController;

    public void setCirclingDirection(int circlingDirection) {
        if (mDeviceController != null) {
            // Maps 0 to clockwise and 1 to counter-clockwise; any other value sends nothing to the
            // drone but is still written into the local state below.
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM circlingDirectionEnum = null;
            switch (circlingDirection) {
                case 0:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_CW;
                    break;
                case 1:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_CCW;
                    break;
            }
            if (circlingDirectionEnum != null) {
                mDeviceController.userRequestedCirclingSettingsDirection(circlingDirectionEnum);
            }
        }
        // The local state is updated even without a controller or for an unmapped value, so it can
        // differ from what the drone holds.
        mCirclingDirectionState.update(circlingDirection);
        notifyListener();
    }

    public void startCircling(int circlingDirection) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM circlingDirectionEnum;
            switch (circlingDirection) {
                case 0:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_CW;
                    break;
                case 1:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_CCW;
                    break;
                // Unlike the settings call above, an unknown direction here still starts circling,
                // using the drone's default direction.
                default:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_DEFAULT;
                    break;
            }
            mDeviceController.userRequestedPilotingCircling(circlingDirectionEnum);
        }
    }

    public void setFlightPlanReturnHome(boolean enabled) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedFlightPlanReturnHomeOnDisconnect(enabled);
        }
        // The state is always marked as supported here, whatever the connection state.
        mFlightPlanReturnHomeState.update(true, enabled);
        notifyListener();
    }


    @Override
    public void setMaxDistance(double maxDistance) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxDistance((float) maxDistance);
        }

        // The controller receives a float while the local state keeps the double, so the two can
        // differ in precision.
        mMaxDistanceState.updateCurrentValue(maxDistance);
        notifyListener();
    }

    @Override
    public void shouldBlockBeyondMaxDistance(boolean noFlyOverMaxDistance) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsNoFlyOverMaxDistance(noFlyOverMaxDistance);
        }

        // The status is inverted against the flag: 0 means flying beyond max distance is blocked,
        // 1 means it is allowed.
        mFlightDistanceRestrictionStatus = noFlyOverMaxDistance ? 0 : 1;
        mDistanceRestrictionState.update(true, noFlyOverMaxDistance);
        notifyListener();
    }

    @Override
    public void requestCommandsActivationChanged(boolean commandsActivation) {
        if (mDeviceController != null) {
            mDeviceController.userCommandsActivationChanged(commandsActivation);
        }
    }

    @Override
    public void resetCamera() {
        if (mDeviceController != null) {
            // Only the drone is told; no local state or listener is touched, and the wanted tilt
            // stored by tiltCameraAt is left as it was.
            mDeviceController.userChangedCameraPan(mDefaultCameraPan);
            mDeviceController.userChangedCameraTilt(mDefaultCameraTilt);
        }
    }

    public float getWantedCameraTilt() {
        return mWantedCameraTilt;
    }

    @Override
    public void tiltCameraAt(float value) {
        // The tilt is remembered even without a controller, so getWantedCameraTilt returns the
        // last requested value, not a confirmed one.
        mWantedCameraTilt = value;

        if (mDeviceController != null) {
            mDeviceController.userChangedCameraTilt(value);
        }
    }

    @Override
    public void panCameraAt(float value) {
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(value);
        }
    }

    @Override
    public void validateFlatTrim() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedFlatTrim();
        }
    }

    @Override
    public void setImageSaturation(float saturation) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsSaturation(saturation);
        }
        mSaturationState.updateCurrentValue(saturation);
        notifyListener();
    }

    @Override
    public void setImageExposition(float exposition) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsExposition(exposition);
        }
        mExpositionState.updateCurrentValue(exposition);
        notifyListener();
    }

    @Override
    public void setWhiteBalanceState(int state) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM whiteBalanceSelection = null;
            // Accepts 0 to 4 as auto, tungsten, daylight, cloudy and cool white; other values send
            // nothing but are still stored locally.
            switch (state) {
                case 0:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO;
                    break;
                case 1:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN;
                    break;
                case 2:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT;
                    break;
                case 3:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY;
                    break;
                case 4:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE;
                    break;
            }
            if (whiteBalanceSelection != null) {
                mDeviceController.userRequestedPictureSettingsWhiteBalance(whiteBalanceSelection);
            }
        }
        mWhiteBalanceState = state;
        notifyListener();
    }

    @Override
    public void setAntiFlickeringMode(int antiFlickeringModeState) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM antiFlickeringMode = null;
            // Accepts 0 to 2 as auto, fixed 50 Hz and fixed 60 Hz; other values are stored locally
            // without being sent.
            switch (antiFlickeringModeState) {
                case 0:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO;
                    break;
                case 1:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ;
                    break;
                case 2:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ;
                    break;
            }
            if (antiFlickeringMode != null) {
                mDeviceController.userRequestedAntiflickeringMode(antiFlickeringMode);
            }
        }
        mAntiFlickeringMode = antiFlickeringModeState;
        notifyListener();
    }

    @Override
    public void setAutoRecord(boolean autoRecord) {
        if (mDeviceController != null) {
            // The byte argument is always 0 here.
            mDeviceController.userRequestedPictureSettingsVideoAutorecordSelection(autoRecord, (byte) 0);
        }
        mAutoRecordEnabled = autoRecord;
        notifyListener();
    }

    @Override
    public void setTimeLapse(boolean timelapse) {
        if (mDeviceController != null) {
            // Both timelapse setters send the flag and interval together, so each reuses the
            // other's currently stored value.
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(timelapse, (float) mTimeLapseInterval.getCurrentValue());
        }
        mTimeLapseEnabled = timelapse;
        notifyListener();
    }

    @Override
    public void setTimeLapseInterval(float interval) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(mTimeLapseEnabled, interval);
        }
        mTimeLapseInterval.updateCurrentValue(interval);
        notifyListener();
    }

    @Override
    public void setRecordingMode(int mode) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM recordingMode = null;
            // Accepts 0 as quality and 1 as time; other values are never sent.
            switch (mode) {
                case 0:
                    recordingMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY;
                    break;
                case 1:
                    recordingMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME;
                    break;
            }
            if (recordingMode != null) {
                mDeviceController.userRequestedPictureSettingsVideoRecordingMode(recordingMode);
            }
        }
        // When connected, the local recording mode is left unchanged here, so it only changes when
        // the drone reports it back; while disconnected the choice is stored right away so the UI
        // still reflects it.
        if (!mConnectionState.isDroneConnected()) {
            mRecordingMode = mode;
            notifyListener();
        }
    }

    @Override
    public void setFrameRate(int fps) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM frameRate = null;
            // The argument is an index, not frames per second: 0, 1 and 2 select 24, 25 and 30
            // fps.
            switch (fps) {
                case 0:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS;
                    break;
                case 1:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS;
                    break;
                case 2:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS;
                    break;
            }
            if (frameRate != null) {
                mDeviceController.userRequestedPictureSettingsVideoFramerate(frameRate);
            }
        }
        // Same rule as the recording mode: while connected the frame rate is only updated from the
        // drone's report, and while disconnected it is stored locally at once.
        if (!mConnectionState.isDroneConnected()) {
            mFrameRate = fps;
            notifyListener();
        }
    }

    @Override
    public void setPictureFormat(final int pictureFormatState) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM pictureFormat = null;
            // Accepts 0 to 3 as raw, JPEG, snapshot and fisheye JPEG; other values are stored
            // locally without being sent.
            switch (pictureFormatState) {
                case 0:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW;
                    break;
                case 1:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG;
                    break;
                case 2:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT;
                    break;
                case 3:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE;
                    break;
            }
            if (pictureFormat != null)
                mDeviceController.userRequestedPictureSettingsPictureFormat(pictureFormat);
        }
        mPictureFormat = pictureFormatState;
        notifyListener();
    }

    @Override
    public void startMagnetoCalibration() {
        // The byte 1 starts the calibration and the byte 0 stops it; the pitot calls below use the
        // same convention.
        if (mDeviceController != null)
            mDeviceController.userRequestCalibration((byte) 1);
    }

    @Override
    public void stopMagnetoCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestCalibration((byte) 0);
    }

    @Override
    public void startAlertSound() {
        if (mDeviceController != null)
            mDeviceController.userRequestedStartAlertSound();
    }

    @Override
    public void stopAlertSound() {
        if (mDeviceController != null)
            mDeviceController.userRequestedStopAlertSound();
    }

    public void startPitotCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestPitotCalibration((byte) 1);
    }

    public void stopPitotCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestPitotCalibration((byte) 0);
    }

    @Override
    public void reboot() {
        if (mDeviceController != null) {
            mDeviceController.userRequestReboot();

            // After asking for a reboot the app disconnects on its own side, since the link will
            // drop once the drone restarts.
            mConnectionManager.disconnectDrone();
        }
    }

    @Override
    public void setName(@NonNull String name) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedSettingsProductName(name);
        }
    }

    @Override
    public void setWifiSecurity(int type, @NonNull String password) {
        if (mDeviceController != null) {
            switch (type) {
                // Any unrecognised type falls through to open security, and the password is then
                // replaced by an empty string and not sent.
                default:
                case 0:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_OPEN, "");
                    break;
                case 1:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_WPA2, password);
                    break;
            }
        }
    }

    @Override
    public void setWifiCountry(@NonNull WifiCountry wifiCountry) {
        if (mDeviceController != null) {
            // A specific country first turns auto-country off and then sets the code; the order
            // matters so the explicit code is not overridden by auto selection.
            if (wifiCountry != WifiCountry.WIFI_COUNTRY_AUTO) {
                mDeviceController.userRequestedSettingsWifiAutoCountry(false);
                mDeviceController.userRequestedSettingsWifiCountry(wifiCountry.getCode());
            } else {
                mDeviceController.userRequestedSettingsWifiAutoCountry(true);
            }
        }
    }

    @Override
    public void setWifiBandType(int bandAuth) {
        if (mDeviceController != null) {
            // Indices 0 to 2 pick automatic channel selection on 2.4 GHz, 5 GHz or all bands, with
            // channel 0; 3 is manual and anything else does nothing.
            switch (bandAuth) {
                case 0:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ,
                            (byte) 0);
                    break;
                case 1:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ,
                            (byte) 0);
                    break;
                case 2:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ALL,
                            (byte) 0);
                    break;
                case 3: {
                    // Manual selection: reuse the currently known band and channel
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM bandEnum = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.getFromValue(mWifiBandState.getWifiBand());
                    if (bandEnum != ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_UNKNOWN_ENUM_VALUE) {
                        int channel = mWifiBandState.getWifiChannel();
                        mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL,
                                bandEnum,
                                (byte) channel);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
