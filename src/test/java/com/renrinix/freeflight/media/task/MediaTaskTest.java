package com.renrinix.freeflight.media.task;

import android.app.Application;
import android.os.Looper;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.ARMediaManager;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.media.task.delegate.DeleteMediaTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.GetAllMediaTaskDelegate;
import com.renrinix.freeflight.media.task.delegate.TransferMediaTaskDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone memory jobs: the media held on the drone are listed, downloaded and deleted through
 * MediaTask and its delegates, on the stand-in device's storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTaskTest {

    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
    private static final String PHOTO = "Bebop_2_2016-05-10T101010+0200_1A2B3C.jpg";
    private static final String VIDEO = "Bebop_2_2016-05-10T102000+0200_4D5E6F.mp4";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application context;
    private File media;
    private FtpNetworkHandler ftp;
    private int productId;

    // The delegates hold their listeners weakly.
    private final ListListener listListener = new ListListener();
    private final TransferListener transferListener = new TransferListener();
    private final DeleteListener deleteListener = new DeleteListener();

    @Before
    public void setUp() throws Exception {
        File device = temp.newFolder("device");
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, device.getPath());
        media = new File(device, "internal_000/Bebop_2/media");
        assertTrue(media.mkdirs());
        assertTrue(ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(media, PHOTO)));
        Files.write(new File(media, VIDEO).toPath(), new byte[200 * 1024]);

        context = RuntimeEnvironment.getApplication();
        productId = ARDiscoveryService.getProductID(PRODUCT);
        ARDiscoveryDeviceService drone = new ARDiscoveryDeviceService("Bebop2",
                new ARDiscoveryDeviceNetService("Bebop2", "_arsdk-090c._udp", "192.168.42.1", 44444, null), productId);
        ftp = new FtpNetworkHandler(context, drone, ARUTILS_DESTINATION_ENUM.ARUTILS_DESTINATION_DRONE,
                ARUTILS_FTP_TYPE_ENUM.ARUTILS_FTP_TYPE_GENERIC);
    }

    @After
    public void tearDown() {
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
    }

    @Test
    public void mediaOnTheDroneAreListedThenDownloaded() throws Exception {
        List<ARMediaObject> listed = list();
        assertEquals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK, listListener.result);
        assertFalse(listListener.canceled);
        assertEquals(1, listListener.photos);
        assertEquals(1, listListener.videos);
        ARMediaObject video = byName(listed, VIDEO);
        assertEquals(MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO, video.getMediaType());
        assertEquals(PRODUCT, video.getProduct());
        assertEquals("2016-05-10T102000+0200", video.getDate());

        new MediaTask(new TransferMediaTaskDelegate(new MediaManager(context), new ARMediaObject[]{video}, transferListener),
                ftp, productId, "internal_000").execute();
        assertTrue(runUntil(() -> transferListener.result != null));

        assertEquals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK, transferListener.result);
        assertEquals(1, transferListener.succeeded);
        assertEquals(100f, transferListener.lastProgress, 0.01f);
        File local = new File(ARMediaManager.LOCAL_MEDIA_MASS_STORAGE_PATH + ARDiscoveryService.getProductName(PRODUCT), VIDEO);
        assertArrayEquals(Files.readAllBytes(new File(media, VIDEO).toPath()), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void deletedMediaLeavesTheDrone() throws Exception {
        ARMediaObject photo = byName(list(), PHOTO);

        new MediaTask(new DeleteMediaTaskDelegate(new ARMediaObject[]{photo}, deleteListener), ftp, productId, "internal_000").execute();
        assertTrue(runUntil(() -> deleteListener.result != null));

        assertEquals(1, deleteListener.deleted.size());
        assertFalse(new File(media, PHOTO).exists());
        assertTrue(new File(media, VIDEO).exists());
    }

    @Test
    public void listingFailsWhenTheDroneIsNotReachable() throws Exception {
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, new File(temp.newFile("not-a-folder"), "device").getPath());
        new MediaTask(new GetAllMediaTaskDelegate(context, listListener, true), ftp, productId, "internal_000").execute();
        assertTrue(runUntil(() -> listListener.result != null));

        assertEquals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED, listListener.result);
        assertTrue(listListener.updated.isEmpty());
    }

    private List<ARMediaObject> list() throws Exception {
        new MediaTask(new GetAllMediaTaskDelegate(context, listListener, true), ftp, productId, "internal_000").execute();
        assertTrue(runUntil(() -> listListener.result != null));
        return listListener.updated;
    }

    private static ARMediaObject byName(List<ARMediaObject> medias, String name) {
        for (ARMediaObject media : medias) {
            if (name.equals(media.getName())) {
                return media;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; waited < 20000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }

    private static class ListListener implements GetAllMediaTaskDelegate.Listener {
        final List<ARMediaObject> updated = new ArrayList<>();
        volatile ARDATATRANSFER_ERROR_ENUM result;
        boolean canceled;
        int photos;
        int videos;

        @Override
        public void onRequestCompleted(ARDATATRANSFER_ERROR_ENUM result, boolean canceled, short photoCount, short videoCount) {
            this.canceled = canceled;
            photos = photoCount;
            videos = videoCount;
            this.result = result;
        }

        @Override
        public void onMediaNamesLoaded() {
        }

        @Override
        public void onMediaObjectUpdated(ARMediaObject mediaObject) {
            if (!updated.contains(mediaObject)) {
                updated.add(mediaObject);
            }
        }
    }

    private static class TransferListener implements TransferMediaTaskDelegate.Listener {
        volatile ARDATATRANSFER_ERROR_ENUM result;
        int succeeded;
        float lastProgress;

        @Override
        public void onTransferringMediaObject(ARMediaObject mediaObject, float progress) {
            lastProgress = progress;
        }

        @Override
        public void onMediaObjectTransferComplete(ARMediaObject mediaObject, boolean success) {
            if (success) {
                succeeded++;
            }
        }

        @Override
        public void onRequestCompleted(ARDATATRANSFER_ERROR_ENUM error, boolean canceled) {
            result = error;
        }
    }

    private static class DeleteListener implements DeleteMediaTaskDelegate.Listener {
        final List<ARMediaObject> deleted = new ArrayList<>();
        volatile ARDATATRANSFER_ERROR_ENUM result;

        @Override
        public void onMediaObjectDeleted(ARMediaObject mediaObject) {
            deleted.add(mediaObject);
        }

        @Override
        public void onRequestCompleted(ARDATATRANSFER_ERROR_ENUM result, boolean canceled) {
            this.result = result;
        }
    }
}
