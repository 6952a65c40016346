/*
 * Signs in against the AccountServer, flies the drone through take-off, ten turns and landing,
 * disconnects it, and checks where the blackbox record ends up depending on the account's
 * synchronizeFlightData flag. With the flag at 1, the record reaches the BlackboxServer and is
 * then removed from the phone. With 0, it stays in the blackbox folder under the app's files
 * directory. Both servers start in setUp before the host, and each test sets the flag before
 * calling recordAFlight.
 */
package com.renrinix.freeflight.blackbox;

import android.app.Application;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.webstubs.AccountServer;
import com.renrinix.webstubs.BlackboxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The blackbox: what the connected drone does is recorded, written to a file when it
 * disconnects, and sent to the blackbox server when the user shares their flight data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BlackboxManagerTest {

    private static final String EMAIL = "pilot@example.org";
    private static final long WAIT_MILLIS = 60000;

    private Application mApp;
    private AccountServer mAccountServer;
    private AccountServer.Account mAccount;
    /**
     * In-process blackbox server; its received files are keyed by session and read back as UTF-8
     * JSON.
     */
    private BlackboxServer mBlackboxServer;

    @Before
    public void setUp() throws Exception {
        mAccountServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mAccountServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        CoreTestSupport.startAccountServer(mAccountServer);
        mBlackboxServer = new BlackboxServer();
        mBlackboxServer.start();
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        mBlackboxServer.stop();
        CoreTestSupport.stopAccountServer(mAccountServer);
    }

    /** Signs in, flies the stand-in drone (takes off, turns it left and back a few times, lands), then disconnects it. */
    private DroneModel recordAFlight() throws Exception {
        // The core is restarted here rather than in setUp, so sign-in and the drone connection
        // only happen after the test has set the account's flag.
        CoreTestSupport.restartCore();
        Robolectric.buildActivity(HomeActivity.class).setup();
        CoreTestSupport.signIn(mAccountServer, EMAIL, "secret", WAIT_MILLIS);
        // A one-element holder lets the polling lambda hand back the model it found.
        DroneModel[] drone = new DroneModel[1];
        // The model store may hold no model, or a model of another kind, at first; the drone is
        // taken only when it is a DroneModel that reports itself connected.
        assertTrue("the stand-in drone is connected", CoreTestSupport.runUntil(() -> {
            Model model = CoreManager.getInstance().getModelStore().getModel();
            drone[0] = model instanceof DroneModel ? (DroneModel) model : null;
            return drone[0] != null && drone[0].getConnectionState().isDroneConnected();
        }, WAIT_MILLIS));
        drone[0].takeOff();
        assertTrue(CoreTestSupport.runUntil(() -> drone[0].getFlyingState() == DroneModel.HOVERING, WAIT_MILLIS));
        // Each turn is awaited through FLYING and back to HOVERING, so the state changes are in
        // the record before landing.
        for (int i = 0; i < 10; i++) {
            drone[0].yawTo(0.5f);
            assertTrue(CoreTestSupport.runUntil(() -> drone[0].getFlyingState() == DroneModel.FLYING, WAIT_MILLIS));
            drone[0].yawTo(0f);
            assertTrue(CoreTestSupport.runUntil(() -> drone[0].getFlyingState() == DroneModel.HOVERING, WAIT_MILLIS));
        }
        drone[0].land();
        assertTrue(CoreTestSupport.runUntil(() -> drone[0].getFlyingState() == DroneModel.LANDED, WAIT_MILLIS));

        // The disconnect ends the recording; both tests then wait for its result, on the server or
        // on the phone.
        CoreManager.getInstance().getConnectionManager().disconnectDrone();
        return drone[0];
    }

    private File blackboxDirectory() {
        // Folder named by BlackboxManager.DIRECTORY_NAME under the app's files directory, where
        // records are written.
        return new File(mApp.getFilesDir(), BlackboxManager.DIRECTORY_NAME);
    }

    @Test
    public void aFlightIsRecordedAndSentWhenTheUserSharesTheirData() throws Exception {
        // Set before recordAFlight signs in and restarts the core.
        mAccount.synchronizeFlightData = 1;

        DroneModel drone = recordAFlight();

        assertTrue("the flight's record is on the server", CoreTestSupport.runUntil(() ->
                !mBlackboxServer.getFiles().isEmpty(), WAIT_MILLIS));
        // Only one flight is recorded, so the first session key the server received is the one
        // checked.
        String session = mBlackboxServer.getFiles().keySet().iterator().next();
        assertEquals("bbox", mBlackboxServer.getFileType(session));
        JSONObject record = new JSONObject(new String(mBlackboxServer.getFiles().get(session), StandardCharsets.UTF_8));
        assertEquals(drone.getProductSerial(), record.getJSONObject("header").getString("product_serial"));
        // Samples may land in the 1 Hz array, the 5 Hz array or both, so their combined length is
        // what must exceed one.
        assertTrue(record.getJSONArray("datas_1Hz").length() + record.getJSONArray("datas_5Hz").length() > 1);
        // listFiles returns null while the folder does not exist, and that is not counted as
        // empty; only an existing folder with no files passes.
        assertTrue("the record sent is no longer kept", CoreTestSupport.runUntil(() -> {
            File[] files = blackboxDirectory().listFiles();
            return files != null && files.length == 0;
        }, WAIT_MILLIS));
    }

    @Test
    public void withoutTheUsersConsentTheRecordStaysOnThePhone() throws Exception {
        mAccount.synchronizeFlightData = 0;

        recordAFlight();

        boolean recorded = CoreTestSupport.runUntil(() -> {
            File[] files = blackboxDirectory().listFiles();
            return files != null && files.length > 0;
        }, WAIT_MILLIS);
        assertTrue("the flight is recorded", recorded);
        // A condition that never holds makes runUntil wait its full second, giving an upload time
        // to arrive before the server is checked; this shows only that nothing arrived within that
        // second.
        CoreTestSupport.runUntil(() -> false, 1000);
        assertTrue(mBlackboxServer.getFiles().isEmpty());
    }
}
