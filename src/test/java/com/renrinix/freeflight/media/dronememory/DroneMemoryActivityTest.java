/*
 * Drives the drone memory screen end to end. setUp points ARUtilsManager.DEVICE_STORAGE_PROPERTY
 * at a temporary folder whose internal_000/Bebop_2/media subfolder holds one JPEG and one 64 KiB
 * video, then starts the host app. openDroneMemory opens the home screen, waits for the drone to
 * connect and clicks the memory pie to get the DroneMemoryActivity intent, which each test then
 * builds. The tests select the first row and download it, delete it through a confirmation
 * fragment, or follow the after-flight intent through the confirm, download and keep fragments to
 * the preview. countFiles and contains walk the gallery folder recursively to check what landed
 * there.
 */
package com.renrinix.freeflight.media.dronememory;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.flightdirector.activity.PreviewActivity;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.media.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone memory: the media of the stand-in drone listed, downloaded into the
 * phone's gallery and deleted from the drone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DroneMemoryActivityTest {

    /**
     * Exactly one photo and one video are present, so every listing is expected to hold two items
     * and the third test finds a single video among them.
     */
    private static final String PHOTO = "Bebop_2_2016-05-10T101010+0200_1A2B3C.jpg";
    private static final String VIDEO = "Bebop_2_2016-05-10T102000+0200_4D5E6F.mp4";
    /**
     * One limit is shared by the connection, listing and transfer waits; runUntil returns false
     * when it runs out, and the assertions turn that into a failure.
     */
    private static final long WAIT_MILLIS = 60000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application mApp;
    /**
     * The drone's media folder inside the temporary storage, kept to check what is still on the
     * drone after downloads and deletions.
     */
    private File mDroneMedia;

    @Before
    public void setUp() throws Exception {
        File device = temp.newFolder("device");
        // This is set before startHost, so the host starts with this storage already in place;
        // tearDown clears it again.
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, device.getPath());
        mDroneMedia = new File(device, "internal_000/Bebop_2/media");
        // mkdirs returns false if the folders can't be made, which the assertion turns into a
        // setup failure.
        assertTrue(mDroneMedia.mkdirs());
        // ImageIO.write returns false when no writer handles jpg, so the assertion catches a
        // missing encoder.
        assertTrue(ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(mDroneMedia, PHOTO)));
        // The video is 64 KiB of zero bytes; it is only listed, copied and deleted here, never
        // decoded.
        Files.write(new File(mDroneMedia, VIDEO).toPath(), new byte[64 * 1024]);
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
        CoreTestSupport.resetCore();
    }

    /**
     * True only once the model store holds a DroneModel whose connection state reports connected;
     * any other model, or null, counts as not connected.
     */
    private static boolean droneConnected() {
        Model model = CoreManager.getInstance().getModelStore().getModel();
        return model instanceof DroneModel && ((DroneModel) model).getConnectionState().isDroneConnected();
    }

    /** The home screen with the stand-in drone connected, its memory opened from the memory pie. */
    private DroneMemoryActivity openDroneMemory() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("the stand-in drone is connected", CoreTestSupport.runUntil(DroneMemoryActivityTest::droneConnected, WAIT_MILLIS));
        // Lets the home screen settle for 500 ms; the intent queue is then cleared, so the next
        // started activity can only come from the click below.
        CoreTestSupport.runUntil(() -> false, 500);
        shadowOf(mApp).clearNextStartedActivities();

        home.findViewById(R.id.layout_memory_space).performClick();

        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        // The activity is built from that exact intent, so it receives whatever extras the home
        // screen put in.
        assertEquals(DroneMemoryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DroneMemoryActivity.class, next).setup().get();
    }

    @Test
    public void theMediaOfTheDroneAreListedAndOneIsDownloadedIntoTheGallery() throws Exception {
        DroneMemoryActivity memory = openDroneMemory();
        ListView list = memory.findViewById(R.id.list);
        // Waits for both files to be listed; any count other than 2 keeps the wait going until
        // WAIT_MILLIS runs out.
        assertTrue("the drone's media are listed", CoreTestSupport.runUntil(() ->
                list.getAdapter() != null && list.getAdapter().getCount() == 2, WAIT_MILLIS));

        // Row 0 is clicked through its own view; which of the two media it is isn't known, so the
        // gallery check counts files instead of naming one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        memory.findViewById(R.id.transfer_button).performClick();

        // countFiles searches this folder recursively, so the file is found even if it lands in a
        // subfolder.
        File gallery = new File(Environment.getExternalStorageDirectory(), "ARSDKMedias");
        assertTrue("the media is in the phone's gallery", CoreTestSupport.runUntil(() ->
                countFiles(gallery) == 1, WAIT_MILLIS));
        // A download copies, so both source files must still be on the drone.
        assertTrue("the drone keeps its media", new File(mDroneMedia, PHOTO).exists() && new File(mDroneMedia, VIDEO).exists());
    }

    @Test
    public void aMediaDeletedLeavesTheDrone() throws Exception {
        DroneMemoryActivity memory = openDroneMemory();
        ListView list = memory.findViewById(R.id.list);
        assertTrue(CoreTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, WAIT_MILLIS));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        memory.findViewById(R.id.button_delete).performClick();
        // Gives the confirmation dialog 300 ms to be added before it is looked up by the shared
        // fragment tag.
        CoreTestSupport.runUntil(() -> false, 300);
        Fragment confirmation = memory.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG);
        assertTrue(confirmation instanceof DroneMemoryDeleteFragment);
        // This is the dialog's own delete button, reached through the fragment's view, not the
        // screen's button with the same id clicked above.
        confirmation.getView().findViewById(R.id.button_delete).performClick();

        // Both the folder and the list must drop to one entry, showing that the file left the
        // drone and the list was refreshed.
        assertTrue("one media is left on the drone", CoreTestSupport.runUntil(() ->
                mDroneMedia.list().length == 1 && list.getAdapter().getCount() == 1, WAIT_MILLIS));
    }

    @Test
    public void afterAFlightItsVideoIsDownloadedAndOpensTheBestOfPreview() throws Exception {
        // The run of the flight, as the drone names it in its media.
        DroneMemoryActivity memory = openDroneMemory();
        ListView list = memory.findViewById(R.id.list);
        assertTrue(CoreTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, WAIT_MILLIS));
        String runId = null;
        // Both rows are checked for the video; runId stays null if neither is one.
        for (int i = 0; i < 2; i++) {
            MediaItem item = (MediaItem) list.getAdapter().getItem(i);
            if (item.isVideo()) {
                runId = item.getUuid();
            }
        }
        memory.finish();
        // What the home screen's notification of the flight's new media opens.
        Intent afterFlight = DroneMemoryActivity.getStartingIntent(mApp, runId, 1);
        DroneMemoryActivity transfer = Robolectric.buildActivity(DroneMemoryActivity.class, afterFlight).setup().get();
        assertTrue("the transfer of the flight's media is proposed", CoreTestSupport.runUntil(() ->
                transfer.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG)
                        instanceof DroneMemoryConfirmTransferFragment, WAIT_MILLIS));
        View proposal = transfer.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG).getView();
        assertTrue(((TextView) proposal.findViewById(R.id.text_description)).getText().toString().startsWith("1 media"));
        // Cleared so that the activity read after Keep is the one that choice starts.
        shadowOf(mApp).clearNextStartedActivities();

        proposal.findViewById(R.id.button_download).performClick();
        // The keep question replaces the confirmation under the same tag, and its appearance is
        // taken as the end of the download.
        assertTrue("the media is downloaded", CoreTestSupport.runUntil(() ->
                transfer.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG)
                        instanceof DroneMemoryAskKeepFragment, WAIT_MILLIS));
        transfer.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG).getView()
                .findViewById(R.id.button_keep).performClick();

        // Keeping the media finishes this screen and starts PreviewActivity, and only the flight's
        // video, not the photo, must be in the gallery.
        assertTrue(transfer.isFinishing());
        Intent preview = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File gallery = new File(Environment.getExternalStorageDirectory(), "ARSDKMedias");
        assertTrue(contains(gallery, VIDEO));
        assertFalse(contains(gallery, PHOTO));
    }

    /**
     * Recursive search by exact file name; a missing or unreadable folder makes listFiles return
     * null and counts as not found.
     */
    private static boolean contains(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name) || (file.isDirectory() && contains(file, name))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts regular files at any depth; a directory adds its contents, not itself, and a missing
     * folder counts as zero.
     */
    private static int countFiles(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                count += file.isDirectory() ? countFiles(file) : 1;
            }
        }
        return count;
    }
}
