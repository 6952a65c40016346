package com.renrinix.freeflight.piloting.model.quadcopter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

/**
 * Quadcopter drone model: forwards user settings, piloting input, camera,
 * picture and alert requests to the device controller and updates local state.
 */
public abstract class QuadcopterModel extends DroneModel
{

    /**
     * When null, every command below is skipped. Setters that also update local state still do so.
     */
    @Nullable
    private ARDrone3DeviceController mDeviceController;


    /**
     * One lock per piloting axis, used only by the matching axis method.
     */
    private final Object rollLock = new Object();
    private final Object yawLock = new Object();
    private final Object pitchLock = new Object();
    private final Object gazLock = new Object();

    /**
     * Last tilt requested through tiltCameraAt. Nothing in this class resets it.
     */
    private float mWantedCameraTilt;

    /* Settings states, initialized from the model presets */
    @NonNull
    private final DoubleBoundedState mMaxPitchSpeedState = DoubleBoundedState.copyOf(getMaxPitchSpeedPreset());

    /**
     * These initializers, like the one above, call overridable preset getters while this class's
     * constructor runs. That happens before any subclass field is assigned, so the getters must
     * not read subclass instance fields.
     */
    @NonNull
    private final DoubleBoundedState mMaxRotationSpeedState = DoubleBoundedState.copyOf(getMaxRotationSpeedPreset());

    @NonNull
    private final DoubleBoundedState mMaxVerticalSpeedState = DoubleBoundedState.copyOf(getMaxVerticalSpeedPreset());

    @NonNull
    private final ToggleState mBankedTurnedState = ToggleState.copyOf(getBankedTurnedPreset());

    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState.copyOf(getFlightPlanReturnHomePreset());

    @NonNull
    private final ToggleState mMotionDetectionState = ToggleState.copyOf(getMotionDetectionPreset());

    @NonNull
    private final ToggleState mHullProtectionState = ToggleState.copyOf(getHullProtectionPreset());

    @Override
    public void setVideoResolutions(int resolutions)
    {

        if (mDeviceController != null) {
            switch (resolutions) {
                case 0:
                    mDeviceController.userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480);
                    break;
                case 1:
                    mDeviceController.userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720);
                    break;
            }
        }
        // While the drone is connected, only the request is sent and the local value is left
        // unchanged, with no listener notification. The local value is stored only while
        // disconnected. A value other than 0 or 1 sends nothing but is still stored when
        // disconnected.
        if (!mConnectionState.isDroneConnected()) {
            mVideoResolutions = resolutions;
            notifyListener();
        }
    }

    @Override
    public void setVideoStreamMode(int videoStreamMode)
    {

        if (mDeviceController != null) {
            // The stream mode is never stored locally, and indices outside 0 to 2 are ignored.
            switch (videoStreamMode) {
                case 0:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY);
                    break;
                case 1:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY);
                    break;
                case 2:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE);
                    break;
            }
        }
    }

    @Override
    public void pitchAt(float pitch)
    {

        // Each axis has its own lock, so pitch, roll, yaw and throttle calls never wait on each
        // other. The stored last value and the sent value for one axis change together. With no
        // controller, neither the last value nor the drone is updated.
        synchronized (pitchLock) {
            if (mDeviceController != null) {
                mLastPitch = pitch;
                mDeviceController.userPitchChanged(pitch);
            }
        }
    }

    @Override
    public void rollAt(float roll)
    {

        synchronized (rollLock) {
            if (mDeviceController != null) {
                mLastRoll = roll;
                mDeviceController.userRollChanged(roll);
            }
        }
    }

    @Override
    public void yawTo(float yaw)
    {

        synchronized (yawLock) {
            if (mDeviceController != null) {
                mLastYaw = yaw;
                mDeviceController.userYawChanged(yaw);
            }
        }
    }

    @Override
    public void throttleAt(float throttle)
    {

        synchronized (gazLock) {
            if (mDeviceController != null) {
                mLastGaz = throttle;
                mDeviceController.userGazChanged(throttle);
            }
        }
    }

    @Override
    public void setMaxPitch(double pitch)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxTilt((float) pitch);
        }
        // The same order holds in the other setters: send the request if a controller exists, then
        // update local state and notify listeners even when nothing was sent. The double is
        // narrowed to float for the command.
        mMaxPitchState.updateCurrentValue(pitch);
        notifyListener();
    }

    @Override
    public void setMaxAltitude(double altitude)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxAltitude((float) altitude);
        }
        mMaxAltitudeState.updateCurrentValue(altitude);
        notifyListener();
    }

    @Override
    public void setMaxDistance(double distance)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxDistance((float) distance);
        }
        mMaxDistanceState.updateCurrentValue(distance);
        notifyListener();
    }

    public void setMaxVerticalSpeed(double verticalSpeed)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsMaxVerticalSpeed((float) verticalSpeed);
        }
        mMaxVerticalSpeedState.updateCurrentValue(verticalSpeed);
        notifyListener();
    }

    public void setMaxRotationSpeed(double rotationSpeed)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsMaxRotationSpeed((float) rotationSpeed);
        }
        mMaxRotationSpeedState.updateCurrentValue(rotationSpeed);
        notifyListener();
    }

    public void setBankTurn(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsBankedTurn(value);
        }
        // The local toggle is updated and listeners are notified whether or not the request was
        // sent.
        mBankedTurnedState.update(true, value);
        notifyListener();
    }

    public void setMotionDetectionState(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMotionDetection(value);
        }
        mMotionDetectionState.update(true, value);
        notifyListener();
    }

    public void setFlightPlanReturnHome(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedFlightPlanReturnHomeOnDisconnect(value);
        }
        mFlightPlanReturnHomeState.update(true, value);
        notifyListener();
    }

    public void setMaxPitchSpeed(double value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsPitchSpeed((float) value);
        }
        mMaxPitchSpeedState.updateCurrentValue(value);
        notifyListener();
    }

    @Override
    public void shouldBlockBeyondMaxDistance(boolean shouldBlock)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsNoFlyOverMaxDistance(shouldBlock);
        }
        // This status is the inverse of the flag: blocking gives 0 and not blocking gives 1.
        mFlightDistanceRestrictionStatus = shouldBlock ? 0 : 1;
        mDistanceRestrictionState.update(true, shouldBlock);
        notifyListener();
    }

    @Override
    public void requestCommandsActivationChanged(boolean shouldEnableCommandsActivation)
    {

        // The activation choice is only forwarded and is not kept locally.
        if (mDeviceController != null) {
            mDeviceController.userCommandsActivationChanged(shouldEnableCommandsActivation);
        }
    }

    @Override
    public void resetCamera()
    {

        // Sends the default pan and tilt but leaves mWantedCameraTilt unchanged.
        // getWantedCameraTilt keeps returning the last value passed to tiltCameraAt.
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(mDefaultCameraPan);
            mDeviceController.userChangedCameraTilt(mDefaultCameraTilt);
        }
    }

    public float getWantedCameraTilt()
    {

        return mWantedCameraTilt;
    }

    @Override
    public void tiltCameraAt(float tilt)
    {

        // Recorded before the null check, so the wanted tilt is kept even when there is no
        // controller to send it to.
        mWantedCameraTilt = tilt;
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraTilt(tilt);
        }
    }

    @Override
    public void panCameraAt(float pan)
    {

        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(pan);
        }
    }

    /**
     * Tracking data is only forwarded. Nothing is stored and no listener is notified.
     */
    public void lynxDataAt(final float azimuth, final float elevation, final float scale, final byte confidence,
                           final byte isComplete, final long timestamp)
    {

        if (mDeviceController != null) {
            mDeviceController.userChangedLynxData(azimuth,elevation,scale, confidence, isComplete, timestamp);
        }
    }

    @Override
    public void validateFlatTrim()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedFlatTrim();
        }
    }

    @Override
    public void setImageSaturation(float saturation)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsSaturation(saturation);
        }
        // Stored and notified regardless of the controller, like exposition below.
        mSaturationState.updateCurrentValue(saturation);
        notifyListener();
    }

    @Override
    public void setImageExposition(float esposition)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsExposition(esposition);
        }
        mExpositionState.updateCurrentValue(esposition);
        notifyListener();
    }

    @Override
    public void setWhiteBalanceState(int selectedState)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM balanceState = null;
            switch (selectedState) {
                case 0:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO;
                    break;
                case 1:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN;
                    break;
                case 2:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT;
                    break;
                case 3:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY;
                    break;
                case 4:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE;
                    break;
            }
            if (balanceState != null) {
                mDeviceController.userRequestedPictureSettingsWhiteBalance(balanceState);
            }
        }
        // Unlike recording mode and frame rate, this is stored even while connected. An index with
        // no mapping, for example 7, sends nothing but is still stored here.
        mWhiteBalanceState = selectedState;
        notifyListener();
    }

    @Override
    public void setRecordingMode(int recordingMode)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM recoringModeParrot = null;
            switch (recordingMode) {
                case 0:
                    recoringModeParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY;
                    break;
                case 1:
                    recoringModeParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME;
                    break;
            }
            if (recoringModeParrot != null) {
                mDeviceController.userRequestedPictureSettingsVideoRecordingMode(recoringModeParrot);
            }
        }
        // Same rule as for video resolution: the local recording mode changes and listeners are
        // notified only while disconnected. While connected, only the request goes out.
        if(!mConnectionState.isDroneConnected()) {
            mRecordingMode = recordingMode;
            notifyListener();
        }
    }

    @Override
    public void setFrameRate(int framerate)
    {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM frameRateParrot = null;
            switch (framerate) {
                case 0:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS;
                    break;
                case 1:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS;
                    break;
                case 2:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS;
                    break;
            }
            if (frameRateParrot != null) {
                mDeviceController.userRequestedPictureSettingsVideoFramerate(frameRateParrot);
            }
        }
        // The frame rate follows the same rule: it is stored locally only while disconnected.
        // Indices outside 0 to 2 send nothing.
        if(!mConnectionState.isDroneConnected()) {
            mFrameRate = framerate;
            notifyListener();
        }
    }

    @Override
    public void setPictureFormat(int pictureFormat)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM pictureFormatDrone = null;
            switch(pictureFormat) {
                case 0:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW;
                    break;
                case 1:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG;
                    break;
                case 2:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT;
                    break;
                case 3:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE;
                    break;
            }
            if (pictureFormatDrone != null) {
                mDeviceController.userRequestedPictureSettingsPictureFormat(pictureFormatDrone);
            }
        }

        // Stored whether or not a command was sent. Indices outside 0 to 3 only update the local
        // value.
        mPictureFormat = pictureFormat;
        notifyListener();
    }

    @Override
    public void setAntiFlickeringMode(int antiFlickeringMode)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM antiFlickeringModeDrone = null;
            switch (antiFlickeringMode) {
                case 0:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO;
                    break;
                case 1:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ;
                    break;
                case 2:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ;
                    break;
            }
            if (antiFlickeringModeDrone != null) {
                mDeviceController.userRequestedAntiflickeringMode(antiFlickeringModeDrone);
            }
        }
        mAntiFlickeringMode = antiFlickeringMode;
        notifyListener();
    }

    @Override
    public void setAutoRecord(boolean autoRecord)
    {
        if (mDeviceController != null) {
            // Only the flag varies; the second argument is always 0 here.
            mDeviceController.userRequestedPictureSettingsVideoAutorecordSelection(autoRecord, (byte) 0);
        }
        mAutoRecordEnabled = autoRecord;
        notifyListener();
    }

    @Override
    public void setTimeLapse(boolean timeLapse)
    {

        if (mDeviceController != null) {
            // Enable flag and interval go in one command, so the new flag is sent together with
            // the currently stored interval.
            float interval = (float) mTimeLapseInterval.getCurrentValue();
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(timeLapse, interval);
        }
        mTimeLapseEnabled = timeLapse;
        notifyListener();
    }

    @Override
    public void setTimeLapseInterval(float interval)
    {

        if (mDeviceController != null) {
            // The stored flag is paired with the new interval. The local interval is updated only
            // after the send.
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(mTimeLapseEnabled, interval);
        }
        // The local interval is stored even when no controller exists, so a later setTimeLapse
        // sends this value.
        mTimeLapseInterval.updateCurrentValue(interval);
        notifyListener();
    }

    public void setHullProtectionState(boolean set)
    {
        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsHullProtection(set);
        }
        mHullProtectionState.update(true, set);
        notifyListener();
    }

    @Override
    public void startAlertSound()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedStartAlertSound();
        }
    }

    @Override
    public void stopAlertSound()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedStopAlertSound();
        }
    }

    @Override
    public void startMagnetoCalibration()
    {

        if (mDeviceController != null) {
            // The same call handles start and stop: 1 here, 0 in stopMagnetoCalibration.
            mDeviceController.userRequestCalibration((byte) 1);
        }
    }

    @Override
    public void stopMagnetoCalibration()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestCalibration((byte) 0);
        }
    }

    @Override
    public void reboot()
    {
        // Disconnects right after the reboot request, and only when a controller exists.
        if (mDeviceController != null) {
            mDeviceController.userRequestReboot();
            mConnectionManager.disconnectDrone();
        }
    }

    @Override
    public void setName(@NonNull String name)
    {
        // The name is only forwarded. No local state changes and listeners are not notified.
        if (mDeviceController != null) {
            mDeviceController.userRequestedSettingsProductName(name);
        }
    }

    @Override
    public void setWifiSecurity(int security, @NonNull String wpaPassphrase)
    {
        if (mDeviceController != null) {
            // Any value other than 1 selects an open network. In that case an empty passphrase is
            // sent and the given one is dropped.
            switch (security) {
                case 1:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_WPA2, wpaPassphrase);
                    break;
                default:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_OPEN, "");
                    break;
            }
        }
    }
}
