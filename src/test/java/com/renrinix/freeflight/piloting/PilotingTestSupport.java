/*
 * Shared helpers for the piloting and update tests, built around the core's singleton model store.
 * preparePhone starts the host and grants the camera permission. The start methods build the home
 * activity and poll until the store reports a connected drone, either directly or after clicking
 * through the drone list once the remote is connected. startNext drains the shadow application's
 * queue of started intents until one targets the wanted class, and only then builds that activity,
 * so it must run after the click that launches it. All waiting goes through
 * CoreTestSupport.runUntil, whose boolean result the callers assert.
 */
package com.renrinix.freeflight.piloting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the piloting tests share: the program's home screen with the stand-in drone found and
 * connected, and the screens it opens.
 */
public final class PilotingTestSupport {

    /** Time the home screen gets to find and connect the stand-in drone. */
    public static final long CONNECTION_MILLIS = 20000;
    /** Time the stand-in drone gets to answer a command. */
    public static final long ANSWER_MILLIS = 5000;

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private PilotingTestSupport() {
    }

    /**
     * What the phone gives the program (see CoreTestSupport.startHost), and the camera the FPV
     * screen asks for.
     */
    public static void preparePhone() {
        Application app = CoreTestSupport.startHost();
        // The permission is granted on the shadow application before any activity is built, so
        // checks made during onCreate already see it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Starts the home screen and waits until it has the stand-in drone connected.
     */
    public static HomeActivity startHomeWithDrone() throws Exception {
        preparePhone();
        // setup() drives create, start, postCreate, resume and visible, so the home begins looking
        // for devices before the wait below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The condition is polled until it holds or CONNECTION_MILLIS pass; a failure here means
        // the core's model store never held a connected drone model.
        assertTrue("the stand-in drone is connected", runUntil(() -> connectedDrone() != null, CONNECTION_MILLIS));
        // lets the home screen show the drone's state on its cards
        CoreTestSupport.runUntil(() -> false, 500);
        return home;
    }

    /**
     * Starts the home screen with the stand-in SkyController (the product setting of the stand-in
     * must name it), picks the stand-in drone the remote sees in the home's drone list, and waits
     * until the drone is connected through the remote.
     */
    public static HomeActivity startHomeWithDroneThroughRemote() throws Exception {
        preparePhone();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home opens the drone list with a scan only once it has the remote connected
        int[] remoteState = new int[1];
        CoreManager.getInstance().getDeviceConnector().registerListener(
                (droneState, userDrone, remoteCtrlState, userRemoteCtrl) -> remoteState[0] = remoteCtrlState);
        // Both parts are required: the remote's model can exist before the connector reports
        // REMOTE_CTRL_CONNECTED, and the list is only usable after that.
        assertTrue("the remote is connected", runUntil(
                () -> CoreManager.getInstance().getModelStore().getRemoteCtrlModel() != null
                        && remoteState[0] == DeviceConnector.REMOTE_CTRL_CONNECTED, CONNECTION_MILLIS));
        // Clicking the connection layout opens the drone list, which is filled from the remote's
        // scan.
        home.findViewById(R.id.layout_drone_connection).performClick();
        View[] row = new View[1];
        // The assignment inside the condition keeps the row found on the last poll, so row[0] is
        // non-null once the assert passes.
        assertTrue("the remote sees the drone", runUntil(() -> (row[0] = droneRow(home)) != null, ANSWER_MILLIS));
        row[0].performClick();
        assertTrue("the drone is connected", runUntil(() -> connectedDrone() != null, CONNECTION_MILLIS));
        CoreTestSupport.runUntil(() -> false, 500);
        return home;
    }

    /** The row of the home's drone list that shows a drone, or null. */
    private static View droneRow(HomeActivity home) {
        // The recycler is nested inside the discovery view, so it is looked up from there.
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.view_discovery_list).findViewById(R.id.recycler_view_discovery_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.text_drone_name);
            // Returns the first attached child whose name is visible and non-empty; rows with a
            // hidden or empty name are skipped, and an empty list gives null.
            if (name.getVisibility() == View.VISIBLE && name.length() > 0) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The drone the program is connected to, or null.
     */
    public static DroneModel connectedDrone() {
        CoreManager core = CoreManager.getInstance();
        // A null CoreManager instance gives null instead of throwing.
        Model model = core != null ? core.getModelStore().getModel() : null;
        // instanceof also rejects a null model or a model of another type, so only a connected
        // DroneModel is returned.
        if (model instanceof DroneModel && ((DroneModel) model).getConnectionState().isDroneConnected()) {
            return (DroneModel) model;
        }
        return null;
    }

    /**
     * Clicks the home screen's piloting card and starts the piloting screen it asks for.
     */
    public static PilotingActivity openPiloting(HomeActivity home) throws Exception {
        // The click only queues the piloting intent; startNext turns it into a running activity.
        home.findViewById(R.id.card_second).performClick();
        return startNext(PilotingActivity.class);
    }

    /**
     * Starts the screen of the given class that the program asked for (other screens it asked for
     * meanwhile, such as the drone's update screen, are not started).
     */
    public static <T extends Activity> T startNext(Class<T> activityClass) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            // Each call pops one queued intent, and non-matching intents are dropped for good. For
            // example, with the queue [update screen, PilotingActivity], the first pass discards
            // the update intent and the second matches.
            next = shadowOf(app).getNextStartedActivity();
            // An empty queue fails the test instead of looping forever.
            assertNotNull(activityClass.getSimpleName() + " is started", next);
        } while (next.getComponent() == null || !activityClass.getName().equals(next.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(activityClass, next).setup().get();
        // A condition that is never true makes runUntil wait the full 300 ms, letting work posted
        // by the new screen run before the caller inspects it.
        runUntil(() -> false, 300);
        return activity;
    }

    /**
     * Delegates to CoreTestSupport, so piloting tests need only this class for waiting.
     */
    public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        return CoreTestSupport.runUntil(condition, timeoutMillis);
    }
}
