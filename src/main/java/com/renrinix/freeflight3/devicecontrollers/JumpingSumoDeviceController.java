package com.renrinix.freeflight3.devicecontrollers;

import android.content.Intent;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.DEVICE_CONTROLLER_STATE_ENUM;

/**
 * Controller of the Jumping Sumo, started as a service with the device service in its intent.
 * Each user request is one command sent on the acknowledged buffer.
 */
public class JumpingSumoDeviceController extends JumpingSumoDeviceControllerAndLibARCommands {

    private static final String TAG = JumpingSumoDeviceController.class.getSimpleName();

    /**
     * The same interval is given to initialize and setConfigurations.
     */
    private static final double LOOP_INTERVAL = 0.025;

    /**
     * The one return policy of every user command below, each sent without a callback.
     */
    private static final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM USER_POLICY = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a restart by the system: there is no device to reconnect to.
        if (intent == null) {
            ARSALPrint.w(TAG, "recreated by the system, don't need! stop it");
            stopSelf();
        } else {
            // Held across the state check and start so that two start commands cannot both find
            // the controller stopped.
            stateLock.lock();
            if (state == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED) {
                ARDiscoveryDeviceService service = intent.getParcelableExtra(DEVICECONTROLLER_EXTRA_DEVICESERVICE);
                // Without the extra, fastReconnection is false; MainARActivity does not put one.
                fastReconnection = intent.getBooleanExtra(DEVICECONTROLLER_EXTRA_FASTRECONNECTION, false);
                JumpingSumoARNetworkConfig netConfig = new JumpingSumoARNetworkConfig();
                // Initialization happens once per service instance; the configuration is set again
                // with a new net config on each start.
                if (!isInitialized()) {
                    initialize(netConfig, service, LOOP_INTERVAL);
                }
                setConfigurations(netConfig, service, LOOP_INTERVAL, null);
                start();
            } else {
                Log.w(TAG, "onStartCommand not effective because device controller is not stopped");
            }
            stateLock.unlock();
        }
        // Also reached after stopSelf, so the superclass still returns the start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void start() {
        startThread();
    }

    @Override
    public void stop() {
        stopThread();
    }

    @Override
    public void pause(boolean isPaused) {
    }

    @Override
    public DEVICE_CONTROLLER_STATE_ENUM getState() {
        return state;
    }

    /**
     * Nothing in the app pilots the Jumping Sumo continuously, so the loop has nothing to send.
     */
    @Override
    public void controllerLoop() {
    }

    /**
     * Every user request goes on the acknowledged controller-to-device buffer of the current net
     * config.
     */
    private int ackBuffer() {
        return getNetConfig().getC2dAckId();
    }

    public void userRequestRecordPicture(byte massStorageId) {
        JumpingSumoDeviceController_SendMediaRecordPicture(ackBuffer(), USER_POLICY, null, massStorageId);
    }

    public void userRequestRecordVideoStart(byte massStorageId) {
        JumpingSumoDeviceController_SendMediaRecordVideo(ackBuffer(), USER_POLICY, null,
                ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM.ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_START, massStorageId);
    }

    public void userRequestRecordVideoStop(byte massStorageId) {
        JumpingSumoDeviceController_SendMediaRecordVideo(ackBuffer(), USER_POLICY, null,
                ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM.ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_STOP, massStorageId);
    }

    public void userRequestedJumpLoad() {
        JumpingSumoDeviceController_SendAnimationsJumpLoad(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedSettingsAudioMasterVolume(byte volume) {
        JumpingSumoDeviceController_SendAudioSettingsMasterVolume(ackBuffer(), USER_POLICY, null, volume);
    }

    public void userRequestedSettingsAudioTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM theme) {
        JumpingSumoDeviceController_SendAudioSettingsTheme(ackBuffer(), USER_POLICY, null, theme);
    }

    public void userRequestedSettingsOutdoor(boolean outdoor) {
        // Booleans go out as one byte, 1 or 0.
        JumpingSumoDeviceController_SendSpeedSettingsOutdoor(ackBuffer(), USER_POLICY, null, (byte) (outdoor ? 1 : 0));
    }

    public void userRequestedSettingsCountry(String code) {
        // The code string is sent unchanged.
        DeviceController_SendSettingsCountry(ackBuffer(), USER_POLICY, null, code);
    }

    public void userRequestedSettingsAutoCountry(boolean automatic) {
        DeviceController_SendSettingsAutoCountry(ackBuffer(), USER_POLICY, null, (byte) (automatic ? 1 : 0));
    }

    public void userRequestAskAllScriptsMetadata() {
        JumpingSumoDeviceController_SendRoadPlanAllScriptsMetadata(ackBuffer(), USER_POLICY, null);
    }

    /**
     * Tells the robot the script with this uuid is on its storage; the uploader gives no hash of
     * it, so none is sent.
     */
    public void userUploadedScript(String uuid) {
        JumpingSumoDeviceController_SendRoadPlanScriptUploaded(ackBuffer(), USER_POLICY, null, uuid, "");
    }

    public void userRequestedDeleteScript(String uuid) {
        JumpingSumoDeviceController_SendRoadPlanScriptDelete(ackBuffer(), USER_POLICY, null, uuid);
    }

    public void userRequestPlayScript(String uuid) {
        JumpingSumoDeviceController_SendRoadPlanPlayScript(ackBuffer(), USER_POLICY, null, uuid);
    }
}
