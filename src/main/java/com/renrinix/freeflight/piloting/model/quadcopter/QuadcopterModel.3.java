package com.renrinix.freeflight.piloting.model.quadcopter;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_MODE_ENUM;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.followme.FollowMeContainer;
import com.renrinix.freeflight.followme.FollowMeDroneRequests;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.util.ToggleState;

public abstract class QuadcopterModel extends DroneModel
{
    @NonNull
    private final FollowMeContainer mFollowMeContainer = new FollowMeContainer();

    private boolean mFollowMeSupported;

    @Nullable
    private String mCpuId;

    // -1 while no move-to status is known
    private int mMoveToStatus = -1;

    /**
     * The initial value 4 matches no direction in requestFlip(int). While it holds 4,
     * requestFlip() sends nothing.
     */
    private int mCurrentFlipDirection = 4;

    @Nullable
    private ARDrone3DeviceController mDeviceController;

    @Nullable
    private Trajectory mTargetTrajectory;

    /**
     * -1 holds while no detection state has been received.
     */
    private int mTargetImageDetectionState = -1;

    @NonNull
    private final FollowMeManager mFollowMeManager;

    /**
     * This starts as a copy of the preset, so later updates do not change the preset itself.
     */
    @NonNull
    private final ToggleState mRollStabilizationState = ToggleState.copyOf(getRollStabilizationPreset());


    @Override
    public void setWifiCountry(@NonNull final WifiCountry wifiCountry)
    {
        if (mDeviceController == null) return;

        // Auto-country is switched off before the explicit country code is sent. Otherwise the
        // drone's automatic choice could override the requested country.
        if (wifiCountry != WifiCountry.WIFI_COUNTRY_AUTO)
        {
            mDeviceController.userRequestedSettingsWifiAutoCountry(false);
            mDeviceController.userRequestedSettingsWifiCountry(wifiCountry.getCode());
        }
        else mDeviceController.userRequestedSettingsWifiAutoCountry(true);
    }

    @Override
    public void setWifiBandType(final int bandAuth)
    {
        if (mDeviceController == null) return;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band = null;
        int channel = 0;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO;
        switch (bandAuth)
        {
            case 0:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ;
                break;
            case 1:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ;
                break;
            case 2:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ALL;
                break;
            case 3:
                // Mode 3 reuses the band and channel already held in mWifiBandState and switches
                // to manual selection. If that band does not map to a known enum value, nothing is
                // sent.
                final ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM chosenBand = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.getFromValue(mWifiBandState.getWifiBand());
                if (chosenBand == ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_UNKNOWN_ENUM_VALUE)
                {
                    return;
                }
                band = chosenBand;
                channel = mWifiBandState.getWifiChannel();
                type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL;
                break;
            // Any other mode value is ignored and no command goes out.
            default:
                return;
        }
        // The channel is narrowed to a byte, so only its low 8 bits are passed on. In automatic
        // modes the channel is 0.
        mDeviceController.userRequestedSettingsNetworkWifiType(type, band, (byte) channel);
    }

    @Override
    public void setOutdoorMode(final boolean enable)
    {
        if (mDeviceController != null)
        {
            // Outdoor mode sets both the wifi setting and the speed setting, so the two stay in
            // step.
            mDeviceController.userRequestedSettingsWifiOutdoor(enable);
            mDeviceController.userRequestedSpeedSettingsOutdoor(enable);
        }
    }

    @Override
    public void restartNetworkScan()
    {
        if (mDeviceController != null)
        {
            // The scanning flag is raised and the cached scan list is cleared before the scan
            // request. This keeps results from an earlier scan from showing as current.
            mWifiBandState.setScanningState(true);
            mDeviceController.cleanNetworkStateWifiScanListChangedNotificationDictionary();
            mDeviceController.userRequestedSettingsNetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ALL);
        }
    }

    @Override
    public void restartNetworkAuthorizedCountryScan()
    {
        if (mDeviceController != null)
        {
            // The stored authorized-channel list is cleared first, so only the answer to this
            // request fills it.
            mDeviceController.cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
            mDeviceController.userRequestedSettingsWifiAuthChannel();
        }
    }

    @Override
    public void setWifiChannel(final int bandAuth, final int chosenChannel)
    {
        if (mDeviceController == null) return;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band = null;

        // Only bands 0 and 1 are accepted here. Any other value sends nothing. A chosen channel
        // always implies manual selection.
        switch (bandAuth)
        {
            case 0:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ;
                break;
            case 1:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ;
                break;
        }

        if (band != null)
            mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL, band, (byte) chosenChannel);
    }

    @Override
    public void playMavlink(@NonNull final String path)
    {
        if (mDeviceController != null)
        {
            // Playback always starts the file as a flight plan.
            mDeviceController.userRequestMavlinkPlay(
                    path, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_FLIGHTPLAN);
        }
    }

    @Override
    public void pauseMavlink()
    {
        if (mDeviceController != null) mDeviceController.userRequestMavlinkPause();
    }

    @Override
    public void stopMavlink()
    {
        if (mDeviceController != null) mDeviceController.userRequestMavlinkStop();
    }

    /**
     * Send a MoveTo command to the connected drone
     *
     * @param latitude    The latitude to move to
     * @param longitude   The longitude to move to
     * @param altitude    The altitude to reach
     * @param orientation The type of orientation to follow when moving
     * @param heading     The target heading to follow
     */
    public void moveTo(double latitude, double longitude, double altitude, int orientation, float heading)
    {
        if (mDeviceController != null)
        {
            // MoveTo is refused unless the drone is flying and a move-to status is known. It is
            // also refused while a piloted POI or a return-home is in progress. Refusal is only
            // logged.
            if (!isFlying() || mMoveToStatus == -1 || isInPilotedPOIMode() || isRTHModeInProgress())
            {
                Log.w(getClass().getSimpleName(), "Drone not in a valid state for sending a MOVE_TO command");
            }
            else
            {
                ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientationMode = null;
                switch (orientation)
                {
                    case 2:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_HEADING_START;
                        break;
                    case 3:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_HEADING_DURING;
                        break;
                    case 1:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_TO_TARGET;
                        break;
                    case 0:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_NONE;
                        break;
                }
                // An orientation code outside 0–3 leaves the mode null, and the request is dropped
                // without a log.
                if (orientationMode != null)
                {
                    mDeviceController.userRequestMoveTo(latitude, longitude, altitude, orientationMode, heading);
                }
            }
        }
    }

    /**
     * Send a CancelMoveTo command to the connected drone
     */
    public void cancelMoveTo()
    {
        if (mDeviceController != null) mDeviceController.userRequestCancelMoveTo();
    }

    /**
     * Send a PilotedPOI command to the connected drone
     *
     * @param latitude  The latitude to move to
     * @param longitude The longitude to move to
     * @param altitude  The altitude to reach
     */
    public void startPilotedPOI(double latitude, double longitude, double altitude)
    {
        if (mDeviceController != null)
        {
            // Piloted POI needs the drone flying with POI available. It also needs no MoveTo and
            // no return-home running. Otherwise the request is only logged.
            if (!isFlying() || !isPilotedPOIModeAvailable() || isInMoveToMode() || isRTHModeInProgress())
                Log.w(getClass().getSimpleName(), "Drone not in a valid state for sending a PILOTED_POI command");
            else mDeviceController.userRequestStartPilotedPOI(latitude, longitude, altitude);
        }
    }

    public void stopPilotedPOI()
    {
        if (mDeviceController != null) mDeviceController.userRequestStopPilotedPOI();
    }

    /**
     * Tells the drone to perform a flip in the current FLIP direction.
     */
    public void requestFlip()
    {
        requestFlip(mCurrentFlipDirection);
    }

    /**
     * Tells the drone to perform a flip in the given FLIP direction.
     *
     * @param direction the flip direction (starting from 0 to 3)
     */
    public void requestFlip(int direction)
    {
        if (mDeviceController != null)
        {
            // Directions outside 0–3 are ignored.
            switch (direction)
            {
                case 0:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_FRONT);
                    break;
                case 3:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_RIGHT);
                    break;
                case 1:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_BACK);
                    break;
                case 2:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_LEFT);
                    break;
            }
        }
    }

    private void resetSaturation()
    {
        // Saturation is reset only when a controller is attached.
        if (mDeviceController != null) setImageSaturation(0);
    }

    public void setRollStabilization(boolean stabilize)
    {
        // Enabling maps to mode 0 (roll and pitch), and disabling maps to mode 1 (pitch only).
        if (stabilize) setCameraStabilizationMode(0);
        else setCameraStabilizationMode(1);
    }

    public void setCameraStabilizationMode(final int mode)
    {
        if (mDeviceController != null)
        {
            switch (mode)
            {
                case 2:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL);
                    break;
                case 1:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_PITCH);
                    break;
                case 0:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL_PITCH);
                    break;
                case 3:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_NONE);
                    break;
            }
        }

        // The toggle state is updated even when no controller is attached or the mode is unknown.
        // Only mode 0 counts as roll stabilization being on.
        mRollStabilizationState.update(true, mode == 0);
        notifyListener();
    }

    public void startFollowMeMode(final int pilotingMode)
    {
        if (mDeviceController != null)
        {

            final ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode;
            switch (pilotingMode)
            {
                case 1:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.LOOK_AT;
                    break;

                case 2:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.GEOGRAPHIC;
                    break;

                case 3:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.RELATIVE;
                    break;

                // Unknown piloting modes are still sent, as NONE, rather than dropped.
                default:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.NONE;
                    break;
            }

            mDeviceController.userRequestedStartFollowMeMode(mode);
        }
    }

    public void stopFollowMe()
    {
        if (mDeviceController != null) mDeviceController.userRequestedStopFollowMe();
    }

    /**
     * Start an animation
     *
     * @param animation the piloting command animation to start
     * @param parameter the parameter for this animation
     */
    public void startAnimation(final int animation, final float parameter)
    {
        if (mDeviceController != null)
        {
            // The animation codes are single bit values, 1 to 128. A value with several bits set,
            // or any other value, matches no case and nothing is sent.
            switch (animation)
            {
                case 1:
                    mDeviceController.userRequestedStartOrbitAnimation(parameter);
                    break;
                case 2:
                    mDeviceController.userRequestedStartBoomerangAnimation(parameter);
                    break;
                case 4:
                    mDeviceController.userRequestedStartParabolaAnimation(parameter);
                    break;
                case 8:
                    mDeviceController.userRequestedStartTornadoAnimation(parameter);
                    break;
                case 64:
                    mDeviceController.userRequestedStartHorizontalRevealAnimation(parameter);
                    break;
                case 16:
                    mDeviceController.userRequestedStartPanoramaAnimation(parameter);
                    break;
                case 32:
                    mDeviceController.userRequestedStartEpicAnimation(parameter);
                    break;
                case 128:
                    mDeviceController.userRequestedStartRiseAnimation(parameter);
                    break;
            }
        }
    }

    public void stopAnimations()
    {
        if (mDeviceController != null) mDeviceController.userRequestedStopAnimation();
    }


    @Override
    public boolean isFollowMeSupported()
    {
        return mFollowMeSupported;
    }

    @Override
    public int getFollowMeState()
    {
        return mFollowMeManager.getState();
    }

    @Override
    public int getPilotingMode()
    {
        return mFollowMeContainer.getPilotingMode();
    }

    @Override
    public int getBehaviorMode()
    {
        return mFollowMeContainer.getBehaviorMode();
    }

    @NonNull
    @Override
    public FollowMeDroneRequests getFollowMeRequirementContainer()
    {
        return mFollowMeContainer.getRequirementContainer();
    }

    @NonNull
    @Override
    public FollowMeDroneRequests getFollowMeImprovementContainer()
    {
        return mFollowMeContainer.getImprovementContainer();
    }

    @Nullable
    @Override
    public String getCpuId()
    {
        // A non-null but empty id is replaced by a fixed fallback string, while a null id is still
        // returned as null. Callers therefore never get "" back, but must still handle null.
        return mCpuId != null && TextUtils.isEmpty(mCpuId) ? "P7000000000000000000" : mCpuId;
    }

    @Override
    public boolean connectionProtocolEnded()
    {
        // This is false while no controller is attached.
        return mDeviceController != null && mDeviceController.connectionProtocolEnded();
    }

    @Nullable
    @Override
    public Trajectory getTargetTrajectory()
    {
        return mTargetTrajectory;
    }

    public int getTargetImageDetectionState()
    {
        return mTargetImageDetectionState;
    }


    @Override
    public void userChangedUserGPSData()
    {
        // GPS data is forwarded only while follow-me is requested or active, a controller is
        // attached, and the last controller fix reports an accuracy. Any other fix is dropped
        // without being sent.
        if ((mFollowMeManager.isFollowMeRequested() || mFollowMeManager.isInAnyFollowMeState()) && mDeviceController != null && mControllerLocation != null && mControllerLocation.hasAccuracy())
        {
            float speed = mControllerLocation.getSpeed();
            float speedE = 0;
            float speedN = 0;

            // A speed of zero or below leaves both components at 0, so a stationary or speed-less
            // fix is sent as no motion.
            if (speed > 0)
            {
                // split the ground speed into north and east components
                double bearingRad = Math.toRadians(mControllerLocation.getBearing());
                // The bearing is measured clockwise from north. For example, bearing 90° and speed
                // 5 m/s give speedN ≈ 0 and speedE = 5. Bearing 180° gives speedN = -5 and speedE
                // ≈ 0.
                speedN = (float) Math.cos(bearingRad) * speed;
                speedE = (float) Math.sin(bearingRad) * speed;
            }

            mDeviceController.userChangedUserGPSData(mControllerLocation.getLatitude(), mControllerLocation.getLongitude(), (float) mControllerLocation.getAltitude(), speedN, speedE, 0.0F, 0.0F, 0.0F, 0, mControllerLocation.getAccuracy(), -1, mControllerLocation.getTime());
        }
    }

    @Override
    public void userChangedUserBaroData(final float pressure, final long timestamp)
    {
        if (mDeviceController != null) mDeviceController.userChangedUserBaroData(pressure, timestamp);
    }

    @Override
    public void listenEvents(@NonNull final Context context, final boolean listen)
    {
        // Registration goes through the application context. The same call with listen set to
        // false must run later to unregister all three receivers. Unregistering without a prior
        // registration leaves nothing to remove.
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (listen)
        {
            lbm.registerReceiver(mNotificationBroadcastReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
            lbm.registerReceiver(mSpeedBridleBroadcastReceiver, new IntentFilter("DeviceControllerFlightPlanEventSpeedBridleEventNotification"));
            // One receiver handles both the video and the picture record events.
            final IntentFilter filter = new IntentFilter("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification");
            filter.addAction("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification");
            lbm.registerReceiver(mMediaRecordEventBroadcastReceiver, filter);
        }
        else
        {
            lbm.unregisterReceiver(mNotificationBroadcastReceiver);
            lbm.unregisterReceiver(mSpeedBridleBroadcastReceiver);
            lbm.unregisterReceiver(mMediaRecordEventBroadcastReceiver);
        }
    }


    private void updateConnectionState()
    {
        // When the drone is disconnected, wifi commands are disabled and the recording duration is
        // suspended. When it is connected, wifi commands are allowed only while the drone is not
        // flying, and image saturation is reset to 0.
        final boolean connected = mConnectionState.isDroneConnected();
        if (!connected)
        {
            updateWifiCommandsAvailability(false);
            suspendRecordingDuration();
        }
        else
        {
            updateWifiCommandsAvailability(!isFlying());
            resetSaturation();
        }

        // Listeners are notified in both branches.
        notifyListener();
    }

    private void resetFlagsForFollowMe()
    {
        // Follow-me support is cleared here and the return-home type is set back to 2. Both are
        // then rebuilt from later drone state.
        mFollowMeSupported = false;
        mReturnHomeType = 2;
    }

}
