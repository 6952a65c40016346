/*
 * Exercises HomeActivity with the StandInDevice drone. Each test starts the host, builds the home
 * screen and waits, through a DeviceConnector listener, for the wanted drone state. It then clicks
 * a view and checks either the model in CoreManager's store or the intents recorded on the
 * application. Screens that get launched are not built, so their intents are read from the shadow
 * application after the ones produced at startup are cleared. StandInDevice.PRODUCT_PROPERTY set
 * to "none" gives no drone, and tearDown clears it before resetting the core.
 */
package com.renrinix.freeflight.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.about.AboutActivity;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.view.UnclickableEditText;
import com.renrinix.freeflight.whatsnew.WhatsNewActivity;
import com.renrinix.freeflight.whatsnew.WhatsNewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, with the SDK's stand-in drone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HomeActivityTest {

    /**
     * Upper bound, in milliseconds, for each waitForDroneState call.
     */
    private static final long CONNECTION_TIMEOUT_MILLIS = 15000;

    private Application mApp;

    @Before
    public void setUp() {
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so a test that asked for no drone does not carry that setting into the next
        // test.
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The listener stores each reported drone state in a one-element array, because a lambda may
     * only capture effectively final locals. The result is true when the last report equals wanted
     * within the timeout. The listener is unregistered in finally, so it is removed even on a
     * timeout or an exception.
     */
    private boolean waitForDroneState(final int wanted) throws Exception {
        final DeviceConnector connector = CoreManager.getInstance().getDeviceConnector();
        final int[] state = new int[1];
        DeviceConnector.IListener listener = (droneState, userDrone, remoteCtrlState, userRemoteCtrl) -> state[0] = droneState;
        connector.registerListener(listener);
        try {
            return CoreTestSupport.runUntil(() -> state[0] == wanted, CONNECTION_TIMEOUT_MILLIS);
        } finally {
            connector.unregisterListener(listener);
        }
    }

    private Intent nextStartedActivity(Class<?> activityClass) {
        Intent intent;
        // Drains the recorded intents in order. Intents for other activities, or with no
        // component, are skipped and so discarded. It returns null once the queue is empty.
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theHomeScreenShowsTheStandInDroneFoundAndConnected() throws Exception {
        HomeActivity home = startHome();

        assertTrue(waitForDroneState(DeviceConnector.DRONE_CONNECTED));
        // A condition that is never true makes runUntil run its full 500 ms, giving the screen
        // time to react to the connection.
        CoreTestSupport.runUntil(() -> false, 500);

        DroneModel drone = (DroneModel) CoreManager.getInstance().getModelStore().getModel();
        TextView name = home.findViewById(R.id.text_drone_name);
        // The name shown follows the one the drone gives.
        assertTrue(drone.getName() + " shown as " + name.getText(), CoreTestSupport.runUntil(() -> drone.getName().contentEquals(name.getText()), 5000));
        assertFalse(drone.getName().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_drone_info).getVisibility());
        // The battery label must be digits, a space and a percent sign, as in "87 %".
        assertTrue(((TextView) home.findViewById(R.id.text_battery)).getText().toString().matches("\\d+ %"));
        // C1: the connected device is modelled after its family.
        assertTrue(drone instanceof BebopModel);
    }

    @Test
    public void theFlyCardOpensPilotingForTheConnectedDrone() throws Exception {
        HomeActivity home = startHome();
        assertTrue(waitForDroneState(DeviceConnector.DRONE_CONNECTED));
        // Clears the intents recorded at startup, so only the card click's intents are searched.
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.card_second).performClick();

        Intent piloting = nextStartedActivity(PilotingActivity.class);
        assertNotNull(piloting);
        // Defaults of -1 make a missing extra fail the check rather than match it. The launch mode
        // must be 0, and the product must match the enum value below.
        assertEquals(0, piloting.getIntExtra(PilotingActivity.KEY_LAUNCH_MODE, -1));
        assertEquals(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2.getValue(),
                     piloting.getIntExtra(PilotingActivity.KEY_EXTRA_PRODUCT, -1));
    }

    @Test
    public void theDroneIsRenamedFromTheStatusBar() throws Exception {
        HomeActivity home = startHome();
        assertTrue(waitForDroneState(DeviceConnector.DRONE_CONNECTED));
        CoreTestSupport.runUntil(() -> false, 500);
        UnclickableEditText name = home.findViewById(R.id.text_drone_name);
        // The name field only becomes editable through a long click on the drone status bar, so
        // focusability is checked before and after.
        assertFalse(name.isFocusable());

        DroneModel drone = (DroneModel) CoreManager.getInstance().getModelStore().getModel();
        String originalName = drone.getName();

        home.findViewById(R.id.root_drone_status_bar).performLongClick();
        assertTrue(name.isFocusable());
        name.setText("Skyhawk");
        // IME_ACTION_DONE ends the edit. The new name must reach the drone model, and the field
        // must become unfocusable again.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        try {
            assertTrue(CoreTestSupport.runUntil(() -> "Skyhawk".equals(drone.getName()), 5000));
            assertFalse(name.isFocusable());
            assertEquals("Skyhawk", name.getText().toString());
        } finally {
            // The stand-in drone stays for the next tests: it gets its name back.
            drone.setName(originalName);
            // Waits until the model reports the original name again, so the next test does not
            // start while the rename is still pending.
            CoreTestSupport.runUntil(() -> originalName.equals(drone.getName()), 5000);
        }
    }

    @Test
    public void withNoDroneTheFilmPlanCardOpensTheDroneStore() throws Exception {
        // With no product offered, the connector must report NO_DRONE.
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        HomeActivity home = startHome();
        assertTrue(waitForDroneState(DeviceConnector.NO_DRONE));
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.card_first).performClick();

        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the path of the opened page is checked, so its host and language may vary.
        assertTrue(browser.getDataString().contains("/buy/bebopdrone/"));
    }

    @Test
    public void withNoDroneTheConnectAreaOpensTheWifiSettings() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        HomeActivity home = startHome();
        assertTrue(waitForDroneState(DeviceConnector.NO_DRONE));
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.layout_drone_connection).performClick();

        // With no drone, the connection area leads to the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
    }

    @Test
    public void theDrawerOpensAboutTheSchoolAndTheLoginBeforeDataConfidentiality() throws Exception {
        HomeActivity home = startHome();
        // No drone state is awaited in this test; the fixed 500 ms wait lets the home screen's
        // startup work run first.
        CoreTestSupport.runUntil(() -> false, 500);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        shadowOf(mApp).clearNextStartedActivities();

        // Menu items are triggered directly by id, without opening the drawer. Each one records
        // one intent, which is read back straight after.
        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        navigation.getMenu().performIdentifierAction(R.id.nav_school, 0);
        Intent school = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, school.getAction());
        // The school entry opens a web page, and only its path is checked.
        assertTrue(school.getDataString().contains("/drones-tutorial/bebop/"));

        // Not signed in: the sign-in comes first.
        navigation.getMenu().performIdentifierAction(R.id.nav_data_confidentiality, 0);
        assertEquals(MyParrotLoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whatsNewIsShownOncePerVersion() throws Exception {
        // The first home start must ask for WhatsNewActivity, and building that activity is what
        // records the version.
        startHome();
        Intent whatsNew = nextStartedActivity(WhatsNewActivity.class);
        assertNotNull(whatsNew);
        // Showing the page makes the version known.
        Robolectric.buildActivity(WhatsNewActivity.class, whatsNew).setup();
        shadowOf(mApp).clearNextStartedActivities();

        // A second home screen on the same application must not ask again, and "5.2" must now be
        // among the known version names.
        startHome();

        assertNull(nextStartedActivity(WhatsNewActivity.class));
        assertTrue(WhatsNewManager.getKnownVersionNames(mApp).contains("5.2"));
    }

    @Test
    public void ownersOfAnOldProductAreSentToItsApplication() throws Exception {
        // A stored product id for the minidrone makes startup show the old-product dialog. commit
        // writes the value synchronously, before the home screen is built.
        mApp.getSharedPreferences("DEVICECONTROLLER_SHARED_PREFERENCES_KEY", 0).edit()
            .putInt("device", ARDiscoveryService.getProductID(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE))
            .commit();
        startHome();
        CoreTestSupport.runUntil(() -> false, 500);
        shadowOf(mApp).clearNextStartedActivities();

        // The dialog's minidrone button must open a page whose address ends with that
        // application's id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_minidrone).performClick();

        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().endsWith("id=com.renrinix.freeflight4mini"));
    }
}
