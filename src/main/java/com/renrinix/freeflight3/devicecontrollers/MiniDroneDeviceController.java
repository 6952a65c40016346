package com.renrinix.freeflight3.devicecontrollers;

import android.content.Intent;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.ARDrone3ARNetworkConfig;
import com.renrinix.controller.devicecontrollers.DEVICE_CONTROLLER_STATE_ENUM;

/**
 * Controller of the MiniDrone, started as a service with the device service in its intent. It
 * uses the buffer layout the other products share (no MiniDrone layout is in the tree).
 */
public class MiniDroneDeviceController extends MiniDroneDeviceControllerAndLibARCommands {

    private static final String TAG = MiniDroneDeviceController.class.getSimpleName();

    /**
     * The same interval is given to initialize and setConfigurations.
     */
    private static final double LOOP_INTERVAL = 0.025;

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
                fastReconnection = intent.getBooleanExtra(DEVICECONTROLLER_EXTRA_FASTRECONNECTION, false);
                // The buffer ids, including the acknowledged one used by userRequestRecordPicture,
                // come from this configuration.
                ARDrone3ARNetworkConfig netConfig = new ARDrone3ARNetworkConfig();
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
     * Nothing in the app pilots the MiniDrone continuously, so the loop has nothing to send.
     */
    @Override
    public void controllerLoop() {
    }

    public void userRequestRecordPicture(byte massStorageId) {
        // Sent on the acknowledged buffer, without a callback.
        MiniDroneDeviceController_SendMediaRecordPicture(getNetConfig().getC2dAckId(),
                ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null, massStorageId);
    }
}
