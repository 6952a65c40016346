/*
 * Drives the update screens end to end under Robolectric against a local UpdateServer. setUp
 * starts the server, points the internet check property at its host and port, restarts the core
 * and redirects device storage into a temporary folder, and tearDown undoes each of these. The
 * tests download and then install a firmware through the update list and UpdaterActivity, force an
 * update when a blacklist sync names the drone's version, extract a firmware from the expansion
 * file at start, and check the download is listed. The actionButton helper polls the list's rows
 * until the wanted button shows.
 */
package com.renrinix.freeflight.update;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.start.ExpansionsDownloaderService;
import com.renrinix.freeflight.start.StartActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.update.task.AvailableUpdate;
import com.renrinix.webstubs.UpdateServer;
import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The updates with the stand-in drone connected and the update server's replacement running.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Every firmware and blacklist entry put on the server is keyed by this product's ID.
     */
    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;

    /**
     * Deleted after each test, so each test gets a fresh, empty device folder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty server.
     */
    private final UpdateServer server = new UpdateServer();
    /**
     * Files uploaded to the drone land here, which is what the install test reads back.
     */
    private File device;

    @Before
    public void setUp() throws Exception {
        server.start();
        URL url = new URL(server.getUrl());
        // Given as host:port with no scheme, built from the URL the server reports.
        System.setProperty("freeflight.internetcheck.url", url.getHost() + ":" + url.getPort());
        // Restarted only after the probe property is set, so the new core runs with the local
        // server as its internet check.
        CoreTestSupport.restartCore();
        device = temp.newFolder("device");
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, device.getPath());
    }

    @After
    public void tearDown() throws Exception {
        // The probe is set back to the no-internet value, so later tests do not reach a stopped
        // server.
        CoreTestSupport.resetCore();
        server.stop();
        System.setProperty("freeflight.internetcheck.url", CoreTestSupport.NO_INTERNET_PROBE);
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
    }

    @Test
    public void firmwareFoundOnTheServerIsDownloadedThenInstalledOnTheDrone() throws Exception {
        // An 8 KiB payload; version 4.0.6 is also what the row buttons show below.
        byte[] plf = UpdateServer.makePlf("4.0.6", Collections.singletonMap("firmware.bin", new byte[8 * 1024]));
        // The file name given here is the name the install step writes into the device folder.
        server.putFirmware(ARDiscoveryService.getProductID(PRODUCT), "4.0.6", "bebop2_update.plf", plf);
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();

        NavigationView navigation = home.findViewById(R.id.nav_view);
        // The menu action starts UpdateListActivity, which Robolectric only records; the next line
        // builds the list from that recorded intent.
        navigation.getMenu().performIdentifierAction(R.id.nav_update, 0);
        ActivityController<UpdateListActivity> list = Robolectric.buildActivity(UpdateListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        actionButton(list.get(), "Download 4.0.6").performClick();
        // The list goes into the background as the updater covers it; restarting it later makes it
        // show the new Install state.
        list.pause().stop();
        UpdaterActivity downloader = PilotingTestSupport.startNext(UpdaterActivity.class);
        // The updater finishing itself is the sign the download is done, awaited for up to 20
        // seconds.
        assertTrue("the firmware is downloaded", PilotingTestSupport.runUntil(downloader::isFinishing, 20000));

        // back on the list
        list.restart().start().resume();
        actionButton(list.get(), "Install 4.0.6").performClick();
        PilotingTestSupport.startNext(UpdaterActivity.class);
        File sent = new File(device, "bebop2_update.plf");
        // The file may exist before it is fully written, so the next line keeps the loop running
        // one more second before the bytes are compared.
        assertTrue("the firmware reaches the drone", PilotingTestSupport.runUntil(sent::exists, 20000));
        PilotingTestSupport.runUntil(() -> false, 1000);
        // The drone gets exactly the bytes the server served.
        assertArrayEquals(plf, Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void blacklistedDroneVersionForcesTheUpdate() throws Exception {
        // 1.0.0 is the version the connected drone reports, which the wait below checks.
        server.putBlacklist(ARDiscoveryService.getProductID(PRODUCT), Collections.singletonList("1.0.0"));
        // the system's periodic sync fetches the blacklist
        assertTrue(new UpdateSyncable().onPerformSync(RuntimeEnvironment.getApplication()));

        PilotingTestSupport.preparePhone();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls until a drone is connected and reports the blacklisted version.
        assertTrue(PilotingTestSupport.runUntil(() -> {
            DroneModel drone = PilotingTestSupport.connectedDrone();
            return drone != null && "1.0.0".equals(drone.getSoftwareVersion());
        }, PilotingTestSupport.CONNECTION_MILLIS));
        // The blacklisted version makes the next started activity the forced update screen.
        ForceUpdateActivity force = PilotingTestSupport.startNext(ForceUpdateActivity.class);

        force.onBackPressed();
        // Back is swallowed: the screen stays until the user accepts.
        assertFalse("back does not leave it", force.isFinishing());
        force.findViewById(R.id.button_update_ok).performClick();
        // Accepting leads to the update list.
        PilotingTestSupport.startNext(UpdateListActivity.class);
    }

    @Test
    public void firmwareOfTheExpansionFileIsPreparedAtStart() throws Exception {
        android.app.Application app = CoreTestSupport.startHost();
        // The service is bound in advance, so the start screen's binding reaches this instance.
        CoreTestSupport.bindService(app, ExpansionsDownloaderService.class, Robolectric.setupService(ExpansionsDownloaderService.class));
        byte[] plf = UpdateServer.makePlf("4.0.3", Collections.singletonMap("firmware.bin", new byte[1024]));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The same relative path is looked for under the SDK folder once the file has been
            // extracted.
            out.putNextEntry(new ZipEntry("plfFolder/090c/bebop2_update.plf"));
            out.write(plf);
            out.closeEntry();
        }
        // the expansion file the store delivered, of the size the program expects
        File obb = new File(Helpers.getSaveFilePath(app), Helpers.getExpansionAPKFileName(app, true, 50206202));
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // The file gets the full expected length, with zeros up front and the zip in its last
            // zip.size() bytes, so the archive's central directory sits at the end of the file,
            // where zip readers look for it.
            file.setLength(157857932);
            file.seek(157857932 - zip.size());
            file.write(zip.toByteArray());
        }

        // Starting the start screen is what triggers the extraction.
        Robolectric.buildActivity(StartActivity.class).setup();
        File prepared = new File(UpdateFolderProvider.getSdkFolderPath(app), "plfFolder/090c/bebop2_update.plf");
        // Waits for the full length rather than for existence, since the file can appear before it
        // is completely copied.
        assertTrue("the firmware is ready to install", PilotingTestSupport.runUntil(
                () -> prepared.length() == plf.length, 10000));
        assertArrayEquals(plf, Files.readAllBytes(prepared.toPath()));
    }

    @Test
    public void theDownloadedFirmwareIsListedAsDownloaded() throws Exception {
        server.putFirmware(ARDiscoveryService.getProductID(PRODUCT), "4.0.6", "bebop2_update.plf",
                UpdateServer.makePlf("4.0.6", Collections.singletonMap("firmware.bin", new byte[1024])));
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        ActivityController<UpdateListActivity> list = Robolectric.buildActivity(UpdateListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Unlike the first test, the list is not paused here; only the downloader's own result is
        // checked.
        actionButton(list.get(), "Download 4.0.6").performClick();
        UpdaterActivity downloader = PilotingTestSupport.startNext(UpdaterActivity.class);
        assertTrue("the firmware is downloaded", PilotingTestSupport.runUntil(downloader::isFinishing, 20000));

        // The updater keeps its controller as a fragment tagged "controller", which holds the list
        // of available updates.
        List<AvailableUpdate> updates = ((UpdaterController) downloader.getSupportFragmentManager()
                .findFragmentByTag("controller")).getAvailableUpdateList();
        // One update, the one on the server, marked as downloaded.
        assertEquals(1, updates.size());
        assertEquals("4.0.6", updates.get(0).version);
        assertTrue(updates.get(0).downloaded);
    }

    /**
     * The action button of the update list's row showing the given text, once it shows.
     */
    private static Button actionButton(Activity list, String text) throws Exception {
        // Rows are added asynchronously, so the search is retried inside runUntil for up to 20
        // seconds.
        RecyclerView rows = list.findViewById(R.id.recycler_view_update_list);
        // A one-slot array, because the lambda cannot assign a local variable.
        Button[] found = new Button[1];
        assertTrue("a row offers " + text, PilotingTestSupport.runUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                Button button = rows.getChildAt(i).findViewById(R.id.button_product_action);
                // contentEquals compares with the CharSequence that getText returns; hidden
                // buttons are skipped even when their text matches.
                if (button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                    found[0] = button;
                    return true;
                }
            }
            return false;
        }, 20000));
        // Not null here: the assertion above fails first when no row matches in time.
        return found[0];
    }
}
