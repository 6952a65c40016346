package com.renrinix.controller.devicecontrollers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.renrinix.freeflight.core.CoreTestSupport.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARDrone3DeviceControllerTest {

    /**
     * Names and bundle keys in the controller's notification dictionary. Each key is the
     * notification name plus a suffix.
     */
    private static final String FLYING_STATE = "ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification";
    private static final String FLYING_STATE_KEY = FLYING_STATE + "StateKey";
    private static final String CAMERA = "ARDrone3DeviceControllerCameraStateOrientationNotification";
    private static final String CAMERA_TILT_KEY = CAMERA + "TiltKey";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> lifecycle = new ArrayList<>();
    /**
     * Set before the controller can report, so the receiver can match its uuid; tearDown stops
     * whatever it holds.
     */
    private DeviceController controller;

    private final BroadcastReceiver lifecycleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // only this test's controller: one left by an earlier test may still report
            if (controller != null && controller.getUuid().equals(intent.getSerializableExtra(DeviceController.INTENT_SOURCE_UUID))) {
                lifecycle.add(intent);
            }
        }
    };

    @After
    public void tearDown() throws Exception {
        // Unregistered first, so a controller stopping here adds nothing. A controller still
        // running is then stopped and awaited, so none keeps running into the next test.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(lifecycleReceiver);
        if (controller != null && controller.getState() != DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED) {
            controller.stopInstance();
            runUntil(() -> controller.getState() == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED, 5000);
        }
    }

    @Test
    public void startsOnTheStandInDroneAndTakesOffAndTiltsTheCamera() throws Exception {
        listenToLifecycle();
        // create starts the controller by itself; the first lifecycle notification ends the start.
        ARDrone3DeviceController drone = ARDrone3DeviceController.create(context, StandInDevice.configured().get(0).getDiscoveryService());
        controller = drone;

        assertTrue(runUntil(() -> !lifecycle.isEmpty(), 10000));
        // The connection handshake must be over by the time start is reported.
        assertTrue(drone.connectionProtocolEnded());
        assertEquals(DeviceController.DeviceControllerDidStartNotification, lifecycle.get(0).getAction());
        assertEquals(drone.getUuid(), lifecycle.get(0).getSerializableExtra(DeviceController.INTENT_SOURCE_UUID));
        // The handshake gave the device's command port.
        assertEquals(StandInDevice.COMMAND_PORT, drone.getDeviceDiscoveryInfo().getC2dPort());

        drone.userRequestedTakeOff();
        drone.userChangedCameraTilt(-30f);
        // The hovering value as the notification stores it.
        int hovering = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING.getValue();
        // Both the take-off and the tilt must come back from the drone as notifications. value
        // gives Integer.MIN_VALUE until they do.
        assertTrue(runUntil(() -> value(drone, FLYING_STATE, FLYING_STATE_KEY) == hovering
                && value(drone, CAMERA, CAMERA_TILT_KEY) == -30, 10000));

        drone.stopInstance();
        assertTrue(runUntil(() -> drone.getState() == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED, 5000));
        // Exactly two notifications: start, then stop.
        assertTrue(runUntil(() -> lifecycle.size() == 2, 5000));
        assertEquals(DeviceController.DeviceControllerDidStopNotification, lifecycle.get(1).getAction());
        assertEquals(DeviceController.DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK.ordinal(),
                lifecycle.get(1).getIntExtra(DeviceController.INTENT_EXTRA_ERROR, -1));
    }

    @Test
    public void failsToStartWhenNoDeviceAnswers() throws Exception {
        listenToLifecycle();
        // A loopback port where nothing is expected to answer.
        ARDiscoveryDeviceService nobody = new ARDiscoveryDeviceService("nobody",
                new ARDiscoveryDeviceNetService("nobody", "", "127.0.0.1", 40000, ""), 0x090c);
        controller = ARDrone3DeviceController.create(context, nobody);

        // The failure must be reported within 5 s.
        assertTrue(runUntil(() -> !lifecycle.isEmpty(), 5000));
        assertEquals(DeviceController.DeviceControllerDidFailNotification, lifecycle.get(0).getAction());
        assertEquals(DeviceController.DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR.ordinal(),
                lifecycle.get(0).getIntExtra(DeviceController.INTENT_EXTRA_ERROR, -1));
        // A failed start leaves the controller stopped, so tearDown does not stop it again.
        assertEquals(DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED, controller.getState());
    }

    @Test
    public void aBridgedDroneWaitsForItsRemoteAndStopsCancelledWhenAskedMeanwhile() throws Exception {
        listenToLifecycle();
        // A remote that is never started, so the bridged drone keeps waiting for it.
        ARDrone3DeviceController remote = new ARDrone3DeviceController();
        controller = ARDrone3DeviceController.createBridged(context, remote, StandInDevice.configured().get(0).getDiscoveryService());

        // The condition is never true: this only lets 300 ms pass to show the bridged drone does
        // not start on its own.
        runUntil(() -> false, 300);
        assertEquals(DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTING, controller.getState());
        assertTrue(lifecycle.isEmpty());

        controller.stopInstance();
        assertTrue(runUntil(() -> !lifecycle.isEmpty(), 5000));
        Intent stopped = lifecycle.get(0);
        assertEquals(DeviceController.DeviceControllerDidStopNotification, stopped.getAction());
        assertEquals(DeviceController.DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR_CANCELED.ordinal(),
                stopped.getIntExtra(DeviceController.INTENT_EXTRA_ERROR, -1));
        // The stop of a bridged drone is marked as a sub-device's.
        assertTrue(stopped.getBooleanExtra(DeviceController.INTENT_EXTRA_IS_SUBDEVICE, false));
        assertEquals(DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED, controller.getState());
    }

    @Test
    public void theLoopSendsTheClampedPilotingPercentsOnlyWhileRunning() {
        PcmdRecorder drone = new PcmdRecorder();
        // No network is opened; the loop is called by hand.
        drone.setConfigurations(new ARDrone3ARNetworkConfig(), null, 0.025, null);
        drone.userPitchChanged(0.5f);
        // −2 is outside −1..1 and is clamped to −100 percent.
        drone.userRollChanged(-2f);
        // 0.256 gives 25.6 percent, sent as 26.
        drone.userYawChanged(0.256f);
        drone.userCommandsActivationChanged(true);

        // The state is not STARTED yet, so the loop sends nothing.
        drone.controllerLoop();
        assertTrue(drone.sent.isEmpty());

        // The state is set directly, skipping a network start.
        drone.state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED;
        drone.controllerLoop();
        assertEquals(1, drone.sent.size());
        // flag, roll, pitch, yaw, gaz; on the non-acknowledged buffer.
        assertArrayEquals(new byte[] {1, -100, 50, 26, 0}, drone.sent.get(0));
        // The piloting command must go on the config's non-acknowledged buffer.
        assertEquals(drone.getNetConfig().getC2dNackId(), drone.bufferId);

        // While paused, the loop sends nothing more.
        drone.pause(true);
        drone.controllerLoop();
        assertEquals(1, drone.sent.size());
    }

    /** Records the piloting commands the loop sends instead of sending them. */
    private static class PcmdRecorder extends ARDrone3DeviceController {
        final List<byte[]> sent = new ArrayList<>();
        int bufferId;

        /**
         * The loop's send: it records the arguments and returns true as if sent.
         */
        @Override
        protected boolean ARDrone3DeviceController_SendPilotingPCMD(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy,
                                                                   NetworkNotificationData networkNotificationData,
                                                                   byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi) {
            this.bufferId = bufferId;
            sent.add(new byte[] {flag, roll, pitch, yaw, gaz});
            return true;
        }
    }

    private void listenToLifecycle() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // The same receiver is registered once for each of the three actions.
        manager.registerReceiver(lifecycleReceiver, new IntentFilter(DeviceController.DeviceControllerDidStartNotification));
        manager.registerReceiver(lifecycleReceiver, new IntentFilter(DeviceController.DeviceControllerDidStopNotification));
        manager.registerReceiver(lifecycleReceiver, new IntentFilter(DeviceController.DeviceControllerDidFailNotification));
    }

    /**
     * Gives Integer.MIN_VALUE when the notification or key is missing or not a number, so a wait
     * on it goes on.
     */
    private static int value(DeviceController controller, String notification, String key) {
        Bundle bundle = controller.getNotificationDictionary().getBundle(notification);
        return (bundle == null) ? Integer.MIN_VALUE : (bundle.get(key) instanceof Number ? ((Number) bundle.get(key)).intValue() : Integer.MIN_VALUE);
    }
}

