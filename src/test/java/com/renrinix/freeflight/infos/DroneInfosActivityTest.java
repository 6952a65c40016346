/*
 * Checks DroneInfosActivity with the StandInDevice drone. openDroneInfos builds the home screen,
 * waits up to WAIT_MILLIS for a connected DroneModel, keeps it in mDrone and opens the info page
 * from the drone status bar. Tests then read values from the page's list, click its buttons, and
 * check the drone model, the started intents or the device controller's notification dictionary.
 * The core is reset after each test, so every test connects from the start.
 */
package com.renrinix.freeflight.infos;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.infos.flattrim.DroneFlatTrimActivity;
import com.renrinix.freeflight.settings.CalibrationActivity;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone's information page for the stand-in drone: its details, the beep that
 * finds it, the calibration and the flat trim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DroneInfosActivityTest {

    /**
     * Upper bound of 60 s for the connection and for each answer from the drone.
     */
    private static final long WAIT_MILLIS = 60000;

    private Application mApp;
    /**
     * Set by openDroneInfos while it waits; it stays null until a DroneModel is in the store.
     */
    private DroneModel mDrone;

    @Before
    public void setUp() {
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    /** The home screen with the stand-in drone connected, the drone's page opened from the status bar. */
    private DroneInfosActivity openDroneInfos() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("the stand-in drone is connected", CoreTestSupport.runUntil(() -> {
            Model model = CoreManager.getInstance().getModelStore().getModel();
            // The store may hold another kind of model or none yet, so anything other than a
            // DroneModel counts as not connected.
            mDrone = model instanceof DroneModel ? (DroneModel) model : null;
            return mDrone != null && mDrone.getConnectionState().isDroneConnected();
        }, WAIT_MILLIS));
        CoreTestSupport.runUntil(() -> false, 500);
        // Clears the intents recorded at startup, so startNext and the tests only see those that
        // follow the click.
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.root_drone_status_bar).performClick();

        // startNext builds the activity the status bar click asked for. The 300 ms wait with a
        // never-true condition lets that activity run its queued work.
        DroneInfosActivity infos = CoreTestSupport.startNext(DroneInfosActivity.class);
        CoreTestSupport.runUntil(() -> false, 300);
        return infos;
    }

    /** The value the page shows for an information, by its title. */
    private static String shownValue(DroneInfosActivity infos, int titleRes) {
        RecyclerView list = infos.findViewById(R.id.recycler_view);
        // A RecyclerView only creates child rows during measure and layout. Rows that fall outside
        // the 2000 px height are not laid out, so they are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.drone_info_title);
            // Rows are matched by comparing their title text with the resource string, and null
            // means no such row was laid out.
            if (title != null && infos.getString(titleRes).equals(title.getText().toString())) {
                return ((TextView) row.findViewById(R.id.drone_info_text_value)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theDronesPageShowsItsDetails() throws Exception {
        DroneInfosActivity infos = openDroneInfos();

        assertEquals(mDrone.getName(), ((TextView) infos.findViewById(R.id.title)).getText().toString());
        // The product type row must show the product's display name, and the version and serial
        // must equal the model's values.
        assertEquals("Bebop 2", shownValue(infos, R.string.product_type));
        assertEquals(mDrone.getSoftwareVersion(), shownValue(infos, R.string.software_version));
        assertEquals(mDrone.getProductSerial(), shownValue(infos, R.string.serial_number));
    }

    @Test
    public void theDronesPageStaysOpenWhenItsStateIsSaved() throws Exception {
        DroneInfosActivity infos = openDroneInfos();

        // As when the phone turns or the program goes to the background.
        infos.onSaveInstanceState(new Bundle());

        // Saving the instance state must not make the page finish itself.
        assertFalse(infos.isFinishing());
    }

    @Test
    public void theBeepMakesTheDroneRing() throws Exception {
        DroneInfosActivity infos = openDroneInfos();

        infos.findViewById(R.id.button_beep_drone).performClick();

        // An alert sound state of 1 is what this test takes as ringing, and the stop button must
        // then be visible.
        assertTrue("the drone rings", CoreTestSupport.runUntil(() -> mDrone.getAlertSoundState() == 1, WAIT_MILLIS));
        assertEquals(View.VISIBLE, infos.findViewById(R.id.button_stop_beep_drone).getVisibility());
    }

    @Test
    public void theCalibrationOpensForTheDrone() throws Exception {
        DroneInfosActivity infos = openDroneInfos();
        shadowOf(mApp).clearNextStartedActivities();

        infos.findViewById(R.id.button_drone_calibration).performClick();

        Intent next = shadowOf(mApp).getNextStartedActivity();
        // Calibration runs as a separate activity, checked here by class name only.
        assertEquals(CalibrationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFlatTrimIsDoneByTheDrone() throws Exception {
        DroneInfosActivity infos = openDroneInfos();
        DeviceController[] controller = new DeviceController[1];
        // Registering and then unregistering at once only captures the controller if
        // registerListener calls the new listener during registration, because controller[0] is
        // read right below.
        ConnectionManager.IListener listener = (state, droneService, droneController, remoteService, remoteController) ->
                controller[0] = droneController;
        CoreManager.getInstance().getConnectionManager().registerListener(listener);
        CoreManager.getInstance().getConnectionManager().unregisterListener(listener);
        String flatTrimDone = "ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification";
        // The flat-trim notification must be absent before the click, so that its later presence
        // comes from this test.
        assertFalse(controller[0].getNotificationDictionary().containsKey(flatTrimDone));
        shadowOf(mApp).clearNextStartedActivities();

        infos.findViewById(R.id.button_drone_flat_trim).performClick();
        DroneFlatTrimActivity flatTrim = CoreTestSupport.startNext(DroneFlatTrimActivity.class);
        // The set button on the flat trim screen starts the trim. The dictionary is then polled
        // for the notification key.
        flatTrim.findViewById(R.id.flat_trim_set_button).performClick();

        assertTrue("the drone has done its flat trim", CoreTestSupport.runUntil(() ->
                controller[0].getNotificationDictionary().containsKey(flatTrimDone), WAIT_MILLIS));
    }
}
