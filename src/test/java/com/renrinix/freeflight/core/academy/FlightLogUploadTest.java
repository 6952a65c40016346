/*
 * Writes a hand-built flight log into a temporary folder used as the drone's storage, then keeps
 * the phone offline while the home screen connects the drone and reads the log. It then restores
 * internet access and checks the run that the academy server receives. The log is written in setUp
 * before the host and core start, so it is already present when the drone connects. Internet
 * availability is controlled by pointing the program's internet check at an address and
 * broadcasting a connectivity change.
 */
package com.renrinix.freeflight.core.academy;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.webstubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The flight logs: the log the drone keeps of a flight is taken from it when it
 * connects, and becomes one of the user's flights on the academy server once the phone is back on
 * the internet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightLogUploadTest {

    private static final String EMAIL = "pilot@example.org";
    private static final String RUN_UUID = "5D0C1A7E9B3F4E21A6C8D0F2B4E6A8C1";
    private static final long WAIT_MILLIS = 60000;

    /**
     * A fresh folder for each test, deleted by JUnit afterwards, so logs never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AccountServer mServer;

    @Before
    public void setUp() throws Exception {
        File device = temp.newFolder("device");
        // Points the drone's file access at this folder; the property is cleared in tearDown.
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, device.getPath());
        File academy = new File(device, "internal_000/Bebop_2/academy");
        // mkdirs must succeed, which also confirms the folder did not exist before.
        assertTrue(academy.mkdirs());
        // The file name joins a prefix, the run's date and its uuid, with the .pud extension.
        Files.write(new File(academy, "0901_2016-05-10T101010+0200_" + RUN_UUID + ".pud").toPath(), flightLog());

        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        // Consent to share flight data is set on the account before the host and core start.
        mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot").synchronizeFlightData = 1;
        CoreTestSupport.startAccountServer(mServer);
        CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        CoreTestSupport.stopAccountServer(mServer);
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
    }

    /**
     * A flight log as the drone writes it: its description (JSON) and, after a NUL byte, one row a
     * second of time (ms), flying state and alert state. The drone hovers 3 s, and its motors are
     * cut out once.
     */
    private static byte[] flightLog() throws Exception {
        // The details_headers give each column's byte size, 4 + 1 + 1, so every row below takes 6
        // bytes; a change here must be matched by the writes in the loop.
        String description = "{\"version\":\"1.0\",\"software_version\":\"4.0.6\",\"hardware_version\":\"HW_02\","
                + "\"uuid\":\"" + RUN_UUID + "\",\"run_origin\":0,\"controller_model\":\"Pixel\","
                + "\"controller_application\":\"DronePilot\",\"product_style\":0,\"product_accessory\":0,"
                + "\"serial_number\":\"PI040416AA5A000001\",\"product_id\":2316,\"date\":\"2016-05-10T101010+0200\","
                + "\"details_headers\":[{\"name\":\"time\",\"type\":\"integer\",\"size\":4},"
                + "{\"name\":\"flying_state\",\"type\":\"integer\",\"size\":1},"
                + "{\"name\":\"alert_state\",\"type\":\"integer\",\"size\":1}]}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(description.getBytes(StandardCharsets.UTF_8));
        // The NUL byte ends the JSON description; the binary rows follow immediately after it.
        out.write(0);
        // time, flying state (0 landed, 2 hovering), alert state (3 low battery, 1 cut out)
        int[][] rows = {{0, 0, 3}, {1000, 2, 3}, {2000, 2, 3}, {3000, 2, 1}, {4000, 2, 1}, {5000, 0, 3}};
        // Row {1000, 2, 3} is written as E8 03 00 00 02 03: the time as a four-byte little-endian
        // int, then one byte for each state. Six rows give 36 bytes after the NUL.
        for (int[] row : rows) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(row[0]).array());
            // OutputStream.write(int) keeps only the low byte, which holds these small state
            // values.
            out.write(row[1]);
            out.write(row[2]);
        }
        return out.toByteArray();
    }

    /** The phone's network changes: the program checks its internet access again. */
    private void networkChanged(String probe, boolean internet) throws Exception {
        // The property stays set for the rest of the test; the broadcast makes the program
        // recheck, and the wait lasts until the status matches the expected value.
        System.setProperty("freeflight.internetcheck.url", probe);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(CoreTestSupport.runUntil(() ->
                CoreManager.getInstance().getInternetStatusManager().isInternetAvailable() == internet, WAIT_MILLIS));
    }

    @Test
    public void theDronesFlightLogBecomesAFlightOfTheUserBackOnTheInternet() throws Exception {
        // The server's host:port without the scheme, used as the probe address when the phone goes
        // back online.
        String server = mServer.getUrl().substring("http://".length());
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        // On the drone's network, the phone has no internet access.
        networkChanged("127.0.0.1:9", false);

        // The drone is found and connected by the home screen, and gives its flight log.
        Robolectric.buildActivity(HomeActivity.class).setup();
        AcademyManager academy = CoreManager.getInstance().getAcademyManager();
        // While offline, the log is read from the drone as one unread flight, and nothing reaches
        // the server yet.
        assertTrue("the flight is read from the drone's log", CoreTestSupport.runUntil(() ->
                academy.getUnreadFlightCount() == 1, WAIT_MILLIS));
        assertTrue(mServer.getAcademy().getRuns(EMAIL).isEmpty());

        // Going back online is the step after which the upload polled for below is expected.
        networkChanged(server, true);

        assertTrue("the flight is on the server", CoreTestSupport.runUntil(() ->
                mServer.getAcademy().getRuns(EMAIL).size() == 1, WAIT_MILLIS));
        JsonObject run = mServer.getAcademy().getRuns(EMAIL).get(0);
        assertEquals(RUN_UUID, run.get("uuid").getAsString());
        // The log's date reaches the server as digits only, without separators or the zone offset.
        assertEquals("20160510101010", run.get("date").getAsString());
        // The rows at 3000 and 4000 ms both carry alert state 1, yet they count as a single crash.
        assertEquals(1, run.get("crash").getAsInt());
        // Flying state is 2 in the rows from 1000 to 4000 ms and back to 0 at 5000, giving 4000 ms
        // of run time, while total_run_time covers the whole log from 0 to 5000 ms.
        assertEquals(4000, run.get("run_time").getAsInt());
        assertEquals(5000, run.get("total_run_time").getAsInt());
    }

    @Test
    public void aFlightLogCutOffInARowIsStillRead() throws Exception {
        // The drone stopped writing two bytes into the time of a seventh row.
        File academy = new File(System.getProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY), "internal_000/Bebop_2/academy");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        log.write(flightLog());
        // Two bytes are fewer than the 6 a row needs, so the six complete rows must still be read
        // as one flight; no sign-in or network change is needed for the count to rise.
        log.write(new byte[]{0x70, 0x17});
        // Overwrites the log setUp wrote, under the same name, before the home screen connects the
        // drone.
        Files.write(new File(academy, "0901_2016-05-10T101010+0200_" + RUN_UUID + ".pud").toPath(), log.toByteArray());

        Robolectric.buildActivity(HomeActivity.class).setup();
        AcademyManager academyManager = CoreManager.getInstance().getAcademyManager();
        assertTrue("the flight is read from the drone's log", CoreTestSupport.runUntil(() ->
                academyManager.getUnreadFlightCount() == 1, WAIT_MILLIS));
    }
}
