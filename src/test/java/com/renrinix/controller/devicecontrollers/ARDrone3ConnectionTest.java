package com.renrinix.controller.devicecontrollers;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.connection.ConnectionManagerPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone connection as the app makes it: ConnectionManager picks the ARDrone3 controller for
 * the stand-in quadcopter, and what the user sends comes back in the notification dictionary the
 * models read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARDrone3ConnectionTest {

    private ConnectionManager.ConnectionState connectionState;
    private DeviceController droneController;

    @Test
    public void connectsToTheStandInQuadcopterThenItTakesOffAndTiltsItsCamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionManager manager = new ConnectionManager(context, new ConnectionManagerPolicy());
        manager.start();
        manager.registerListener((state, droneService, drone, remoteService, remote) -> {
            connectionState = state;
            droneController = drone;
        });

        manager.connectDrone(StandInDevice.configured().get(0).getDiscoveryService());
        assertTrue(runUntil(() -> connectionState == ConnectionManager.ConnectionState.STATE_DRONE_CONNECTED, 10000));
        assertTrue(droneController instanceof ARDrone3DeviceController);
        ARDrone3DeviceController drone = (ARDrone3DeviceController) droneController;

        drone.userRequestedTakeOff();
        drone.userChangedCameraTilt(-30f);
        int hovering = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING.getValue();
        assertTrue(runUntil(() -> {
            ARBundle dictionary = drone.getNotificationDictionary();
            Bundle flying = dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification");
            Bundle camera = dictionary.getBundle("ARDrone3DeviceControllerCameraStateOrientationNotification");
            return flying != null && camera != null
                    && flying.getInt("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey") == hovering
                    && camera.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey") == -30;
        }, 10000));

        manager.disconnectDrone();
        assertTrue(runUntil(() -> connectionState == ConnectionManager.ConnectionState.STATE_NOT_CONNECTED, 10000));
        assertEquals(DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED, drone.getState());
        manager.stop();
    }

    private static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            if (waited >= timeoutMillis) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
