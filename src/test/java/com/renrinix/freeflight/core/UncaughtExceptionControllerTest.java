/*
 * Starts the home screen with a connected drone, listens for connection changes, then hands an
 * exception to the default uncaught-exception handler and expects a disconnect to be reported
 * within 5 s.
 */
package com.renrinix.freeflight.core;

import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * A crash of the program: the drone is disconnected before the crash goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionControllerTest {

    /**
     * Captured when the test instance is made, before the home screen starts, and restored in
     * tearDown, so a handler installed during the test does not outlive it.
     */
    private final Thread.UncaughtExceptionHandler mHandlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        Thread.setDefaultUncaughtExceptionHandler(mHandlerBefore);
    }

    @Test
    public void aCrashDisconnectsTheDrone() throws Exception {
        PilotingTestSupport.startHomeWithDrone();
        final boolean[] disconnected = new boolean[1];
        // The OR-assignment keeps the flag true once any state other than DRONE_CONNECTED is
        // reported, even if a later call reports connected again.
        CoreManager.getInstance().getDeviceConnector().registerListener((droneState, userDrone, remoteCtrlState, userRemoteCtrl) ->
                disconnected[0] |= droneState != DeviceConnector.DRONE_CONNECTED);

        // The main thread dies of an exception nothing catches: the runtime hands it to the handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("a crash of the program"));

        assertTrue(CoreTestSupport.runUntil(() -> disconnected[0], 5000));
    }
}
