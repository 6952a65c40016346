/*
 * Runs the pairing flow with a StandInDevice remote whose drone's Wi-Fi needs DRONE_KEY. The
 * home's connect area lists the drones the remote sees, and clicking a row asks for the password
 * in a Wpa2DialogFragment. A wrong password reopens the dialog with a warning, and the right one
 * lets the remote join. States come from a DeviceConnector listener, and results from the drone
 * and remote models in CoreManager's store. The two system properties are set before the host
 * starts and cleared in tearDown, so each test starts with the same product and key.
 */
package com.renrinix.freeflight.home;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.connection.ConnectionManager.ConnectionState;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.wifi.DroneConnectionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pairing a SkyController with a drone, with the SDK's stand-in remote and the
 * stand-in drone it sees, whose Wi-Fi has a WPA2 key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SkyControllerPairingTest {

    /**
     * Upper bound, in milliseconds, for each waitForStates call.
     */
    private static final long CONNECTION_TIMEOUT_MILLIS = 15000;
    private static final String DRONE_KEY = "stand-in-key";

    @Before
    public void setUp() {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2.name());
        System.setProperty(StandInDevice.KEY_PROPERTY, DRONE_KEY);
        CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        System.clearProperty(StandInDevice.KEY_PROPERTY);
        CoreTestSupport.resetCore();
    }

    /**
     * Records the last drone and remote states reported, in a two-element array the lambda can
     * write to. The result is true only when both states match at the same time within the
     * timeout. The listener is removed in finally, whether or not the wait succeeds.
     */
    private boolean waitForStates(final int droneState, final int remoteCtrlState) throws Exception {
        final DeviceConnector connector = CoreManager.getInstance().getDeviceConnector();
        final int[] states = new int[2];
        DeviceConnector.IListener listener = (drone, userDrone, remote, userRemote) -> {
            states[0] = drone;
            states[1] = remote;
        };
        connector.registerListener(listener);
        try {
            return CoreTestSupport.runUntil(() -> states[0] == droneState && states[1] == remoteCtrlState, CONNECTION_TIMEOUT_MILLIS);
        } finally {
            connector.unregisterListener(listener);
        }
    }

    /** The row of the home's drone list that shows a drone, or null. */
    private static View droneRow(HomeActivity home) {
        // The list sits inside view_discovery_list. A row whose name view is hidden or empty is
        // not a drone, so null means no drone is shown yet.
        RecyclerView rows = home.findViewById(R.id.view_discovery_list).findViewById(R.id.recycler_view_discovery_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.text_drone_name);
            if (name.getVisibility() == View.VISIBLE && name.length() > 0) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static AlertDialog passwordDialog(HomeActivity home) throws Exception {
        // Pending transactions are run first, so a dialog fragment that was just committed appears
        // in getFragments.
        home.getSupportFragmentManager().executePendingTransactions();
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a Wpa2DialogFragment with a showing dialog counts, so one that was dismissed
            // but is still held by the manager yields null.
            if (fragment instanceof Wpa2DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    private static void enterPassword(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(password);
        // The positive button submits the text typed into android.R.id.edit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theRemoteJoinsTheDronePickedWithItsPasswordAndForgetsItOnRequest() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Before any drone is picked, only the remote must be connected.
        assertTrue(waitForStates(DeviceConnector.NO_DRONE, DeviceConnector.REMOTE_CTRL_CONNECTED));

        // The connect area opens the drones the remote sees.
        home.findViewById(R.id.layout_drone_connection).performClick();
        assertTrue(CoreTestSupport.runUntil(() -> droneRow(home) != null, 5000));
        View row = droneRow(home);
        String droneName = ((TextView) row.findViewById(R.id.text_drone_name)).getText().toString();
        // The lock icon marks the drone's Wi-Fi as secured.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_drone_wifi_lock).getVisibility());

        // Its Wi-Fi is secured: the password is asked; a wrong one is asked again.
        row.performClick();
        assertTrue(CoreTestSupport.runUntil(() -> passwordDialog(home) != null, 2000));
        AlertDialog dialog = passwordDialog(home);
        // The first dialog must not show the wrong-password warning.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_incorrect_password).getVisibility());
        enterPassword(dialog, "not-the-key");
        // A dialog instance different from the first one shows that the password was refused and
        // asked for again.
        assertTrue(CoreTestSupport.runUntil(() -> passwordDialog(home) != null && passwordDialog(home) != dialog, 5000));
        AlertDialog retry = passwordDialog(home);
        assertEquals(View.VISIBLE, retry.findViewById(R.id.text_incorrect_password).getVisibility());

        enterPassword(retry, DRONE_KEY);

        // The remote joins it and the drone behind it connects to the program.
        assertTrue(waitForStates(DeviceConnector.DRONE_CONNECTED, DeviceConnector.REMOTE_CTRL_CONNECTED));
        DroneModel drone = (DroneModel) CoreManager.getInstance().getModelStore().getModel();
        // The drone is reached through the remote, so its state is the remote-drone one, and the
        // remote's current SSID must be the name shown in the row.
        assertEquals(ConnectionState.STATE_REMOTE_DRONE_CONNECTED, drone.getConnectionState());
        SkyControllerModel remote = (SkyControllerModel) CoreManager.getInstance().getModelStore().getRemoteCtrlModel();
        assertEquals(droneName, remote.getCurrentDroneSsid());
        DroneConnectionInfo paired = remote.getDroneConnectionInfoList().get(0);
        // The first entry in the remote's list is taken as the paired drone and must be marked
        // saved.
        assertTrue(paired.isSaved());

        // Forgotten, the drone is no longer known to the remote when the list is asked again.
        remote.forgetDrone(paired);
        remote.requestDroneList();
        // A new list holds new objects, so the wait ends when the first entry is no longer the
        // forgotten instance. That entry must then be unsaved.
        assertTrue(CoreTestSupport.runUntil(() -> !remote.getDroneConnectionInfoList().isEmpty()
                && remote.getDroneConnectionInfoList().get(0) != paired, 5000));
        assertFalse(remote.getDroneConnectionInfoList().get(0).isSaved());
    }
}
