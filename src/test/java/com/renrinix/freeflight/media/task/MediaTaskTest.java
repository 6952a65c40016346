/*
 * Runs MediaTask with real delegates over an FtpNetworkHandler for a drone service at a fixed
 * address. The ARUtilsManager storage property points the transfer layer at a local path. One test
 * sets it to a path below a plain file, so the listing fails. The other sets it to an empty
 * folder, so deleting a named media fails. Each test waits for the listener's completion callback
 * with runUntil for up to 20 s, and tearDown clears the property after each test.
 */
package com.renrinix.freeflight.media.task;

import android.app.Application;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.media.task.delegate.DeleteMediaTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.GetAllMediaTaskDelegate;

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
import java.util.ArrayList;
import java.util.List;

import static com.renrinix.freeflight.core.CoreTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The drone memory's listing through MediaTask when the drone's storage can't be reached, and a
 * delete the drone fails (download and delete themselves are DroneMemoryActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTaskTest {

    /**
     * Its product id is used for the device service, the task and the media object.
     */
    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application context;
    private FtpNetworkHandler ftp;
    private int productId;

    // The delegates hold their listeners weakly.
    private final ListListener listListener = new ListListener();
    /**
     * Kept in a field for the same reason as listListener. A reference held only in a local
     * variable could be collected before the task calls back.
     */
    private DeleteMediaTaskDelegate.Listener deleteListener;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        productId = ARDiscoveryService.getProductID(PRODUCT);
        // Network service with a name, service type, address and port. The product id ties it to
        // PRODUCT.
        ARDiscoveryDeviceService drone = new ARDiscoveryDeviceService("Bebop2",
                new ARDiscoveryDeviceNetService("Bebop2", "_arsdk-090c._udp", "192.168.42.1", 44444, null), productId);
        // The handler points at the drone destination using the generic FTP type, and both tests
        // hand it to MediaTask.
        ftp = new FtpNetworkHandler(context, drone, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE,
                ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_GENERIC);
    }

    @After
    public void tearDown() {
        // Cleared after each test, so a storage path never carries over into the next test.
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
    }

    @Test
    public void listingFailsWhenTheDroneIsNotReachable() throws Exception {
        // A path below a regular file can never be a folder, so the storage cannot be reached.
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, new File(temp.newFile("not-a-folder"), "device").getPath());
        new MediaTask(new GetAllMediaTaskDelegate(context, listListener, true), ftp, productId, "internal_000").execute();
        // The callback sets result on the task's thread, and runUntil polls it here for up to 20
        // s.
        assertTrue(runUntil(() -> listListener.result != null, 20000));

        assertEquals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED, listListener.result);
        // The listing also reported no media object before failing.
        assertTrue(listListener.updated.isEmpty());
    }

    @Test
    public void aMediaTheDroneFailsToDeleteIsNotReportedDeleted() throws Exception {
        // the drone holds no such file, so it answers an error for it
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, temp.newFolder("device").getPath());
        // The media's remote path places it under internal_000 in the empty folder, so the file it
        // names does not exist.
        ARMediaObject video = new ARMediaObject();
        String name = "Bebop_2_2016-05-10T102000+0200_4D5E6F.mp4";
        video.updateDataTransferMedia(context.getResources(), new ARDataTransferMedia(productId, name, null,
                "2016-05-10T102000+0200", "4D5E6F", "internal_000/Bebop_2/media/" + name, null, 1, null));
        List<ARMediaObject> deleted = new ArrayList<>();
        // A one-slot array lets the anonymous listener store the error. It stays null until
        // onRequestCompleted runs.
        ARDATATRANSFER_ERROR_ENUM[] result = new ARDATATRANSFER_ERROR_ENUM[1];
        // Kept in a field because DeleteMediaTaskDelegate holds its listener weakly.
        deleteListener = new DeleteMediaTaskDelegate.Listener() {
            @Override
            public void onMediaObjectDeleted(ARMediaObject mediaObject) {
                deleted.add(mediaObject);
            }

            @Override
            public void onRequestCompleted(ARDATATRANSFER_ERROR_ENUM error, boolean canceled) {
                result[0] = error;
            }
        };
        new MediaTask(new DeleteMediaTaskDelegate(new ARMediaObject[] {video}, deleteListener), ftp, productId, "internal_000").execute();
        assertTrue(runUntil(() -> result[0] != null, 20000));

        // Only the absence of an onMediaObjectDeleted call is checked. The error value in
        // result[0] is not compared.
        assertTrue(deleted.isEmpty());
    }

    /**
     * Records the completion result and each updated media object from GetAllMediaTaskDelegate.
     */
    private static class ListListener implements GetAllMediaTaskDelegate.Listener {
        final List<ARMediaObject> updated = new ArrayList<>();
        /**
         * Volatile because the task's callback writes it while the test thread polls it.
         */
        volatile ARDATATRANSFER_ERROR_ENUM result;

        @Override
        public void onRequestCompleted(ARDATATRANSFER_ERROR_ENUM result, boolean canceled, short photoCount, short videoCount) {
            this.result = result;
        }

        @Override
        public void onMediaNamesLoaded() {
        }

        @Override
        public void onMediaObjectUpdated(ARMediaObject mediaObject) {
            // The list is compared with equals, so a media object updated several times is counted
            // once.
            if (!updated.contains(mediaObject)) {
                updated.add(mediaObject);
            }
        }
    }
}
