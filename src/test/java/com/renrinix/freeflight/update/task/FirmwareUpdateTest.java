/*
 * Calls two firmware tasks directly, without any screen: a second DownloaderTask run against the
 * local UpdateServer reports an update without downloading again, and the drone uploader task ends
 * in failure when no firmware has been downloaded. setUp starts the server, points the internet
 * check property at it and redirects device storage into a temporary folder, and tearDown reverses
 * this. Unlike the screen tests, the core is not restarted, and the plain Robolectric application
 * serves as context. Small listener classes record the callbacks, which each test polls with
 * runUntil.
 */
package com.renrinix.freeflight.update.task;

import android.app.Application;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.media.task.FtpNetworkHandler;
import com.renrinix.webstubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.util.Collections;

import static com.renrinix.freeflight.core.CoreTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Branches of the firmware update tasks (the job itself is UpdateTest's): DownloaderTask downloads
 * nothing already downloaded, ParrotUploaderTask fails with no downloaded firmware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareUpdateTest {

    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
    /**
     * The file name under which the server offers the firmware.
     */
    private static final String PLF_NAME = "bebop2_update.plf";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final UpdateServer server = new UpdateServer();
    private File device;
    private Application context;

    // The tasks hold their listeners weakly.
    private final DownloadListener downloadListener = new DownloadListener();
    private final UploadListener uploadListener = new UploadListener();

    @Before
    public void setUp() throws Exception {
        server.start();
        URL url = new URL(server.getUrl());
        System.setProperty("freeflight.internetcheck.url", url.getHost() + ":" + url.getPort());
        device = temp.newFolder("device");
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, device.getPath());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("freeflight.internetcheck.url", CoreTestSupport.NO_INTERNET_PROBE);
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
    }

    @Test
    public void nothingIsDownloadedWhenTheServerHasNoNewerFirmware() throws Exception {
        // The server offers 4.0.6 while the device reports 4.0.0, so the first run has something
        // newer to download.
        byte[] plf = UpdateServer.makePlf("4.0.6", Collections.singletonMap("firmware.bin", new byte[16]));
        server.putFirmware(ARDiscoveryService.getProductID(PRODUCT), "4.0.6", PLF_NAME, plf);
        new DownloaderTask(context, new DeviceVersion("4.0.0", PRODUCT), downloadListener).execute();
        // Either callback that ends a run sets finished, so this returns as soon as the first
        // download ends.
        assertTrue(runUntil(() -> downloadListener.finished, 20000));

        // A fresh listener, so its flags describe the second run alone.
        DownloadListener second = new DownloadListener();
        new DownloaderTask(context, new DeviceVersion("4.0.0", PRODUCT), second).execute();
        assertTrue(runUntil(() -> second.finished, 20000));

        // With no progress reported, nothing was downloaded, yet the run still reports an update.
        assertFalse(second.started);
        assertTrue(second.updated);
    }

    @Test
    public void uploadFailsWhenNoFirmwareWasDownloaded() throws Exception {
        // A drone description that only serves to give the FTP handler and the task a target.
        ARDiscoveryDeviceService drone = new ARDiscoveryDeviceService("Bebop2",
                new ARDiscoveryDeviceNetService("Bebop2", "_arsdk-090c._udp", "192.168.42.1", 44444, null),
                ARDiscoveryService.getProductID(PRODUCT));
        FtpNetworkHandler ftp = new FtpNetworkHandler(context, drone, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE,
                ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_UPDATE);
        // Nothing was downloaded for this test, so the task finds no firmware to send.
        new ParrotUploaderTask(context, ftp, new AvailableUpdate("4.0.6", PRODUCT, true, false), uploadListener, drone).execute();
        assertTrue(runUntil(() -> uploadListener.finished, 20000));

        assertFalse(uploadListener.success);
        // The device folder stays empty: nothing reached the drone.
        assertEquals(0, device.list().length);
    }

    private static class DownloadListener implements DownloaderTask.Listener {
        /**
         * volatile, because the task's callback may run on another thread than the runUntil loop
         * that reads it.
         */
        volatile boolean finished;
        boolean started;
        boolean updated;

        @Override
        public void onProgressChange(ARDISCOVERY_PRODUCT_ENUM product, String firmwareVersion, float progress) {
            started = true;
        }

        @Override
        public void onFinish(boolean hasBeenUpdated, ARDISCOVERY_PRODUCT_ENUM[] downloadedProducts) {
            // Called once for the download's completion, then once when the task ends.
            if (!finished) {
                // Only the first onFinish call sets the result; the later one only confirms the
                // end.
                updated = hasBeenUpdated;
            }
            finished = true;
        }

        @Override
        public void onInternetNeeded() {
            // A lack of internet also ends the wait, so the assertions fail at once instead of
            // timing out.
            finished = true;
        }
    }

    private static class UploadListener implements UploaderTask.Listener {
        volatile boolean finished;
        boolean success;

        @Override
        public void onProgressChange(float progress) {
        }

        @Override
        public void onFinish(boolean success) {
            // Written before finished, so a caller that sees finished also sees the result.
            this.success = success;
            finished = true;
        }
    }
}
