/*
 * Exercises the gallery opened from the home screen's drawer: it deletes a photo, opens a photo in
 * the media player and shares it, and builds a best-of from two videos up to the preview's error
 * screen. openGalleryWithAPhoto writes a small JPEG into a JUnit temporary folder, adds it through
 * the core's media manager, clears the started-activity queue, then opens the gallery and waits
 * until photoCell finds the photo. Each screen is built from the next started intent taken from
 * the application's shadow. setUp starts the host and keeps its application, and tearDown resets
 * the core.
 */
package com.renrinix.freeflight.gallery.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightdirector.activity.FlightDirectorEditorTest;
import com.renrinix.freeflight.flightdirector.activity.FlightDirectorErrorActivity;
import com.renrinix.freeflight.flightdirector.activity.PreviewActivity;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.mediaplayer.MediaPlayerActivity;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's gallery and the media player it opens, on media the program has
 * put in its local media library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GalleryActivityTest {

    /**
     * File names of the test's media; the gallery, the delete check and the share check all look
     * for these exact names.
     */
    private static final String PHOTO = "Bebop_2_2016-05-10T101010+0200_1A2B3C.jpg";
    private static final String VIDEO = "Bebop_2_2016-05-10T102000+0200_4D5E6F.mp4";
    private static final String VIDEO_2 = "Bebop_2_2016-05-10T104000+0200_7A8B9C.mp4";
    /**
     * Upper bound, in milliseconds, for each wait on the asynchronous media work.
     */
    private static final long WAIT_MILLIS = 60000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    /** The home screen, a photo of the drone added to the phone's media, the gallery opened from the drawer. */
    private GalleryActivity openGalleryWithAPhoto() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File photo = new File(temp.getRoot(), PHOTO);
        // A 32 by 24 RGB image, all black as newly created, written as JPEG; ImageIO.write returns
        // false when no writer handles the format.
        assertTrue(ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        CoreManager.getInstance().getMediaManager().addMedia(photo);
        // Waits the full 500 ms, since the condition is never true, for the media to be added,
        // then drops any activities started meanwhile so that the next one read is the gallery.
        CoreTestSupport.runUntil(() -> false, 500);
        shadowOf(mApp).clearNextStartedActivities();

        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);

        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        assertTrue("the photo is shown", CoreTestSupport.runUntil(() -> photoCell(gallery) != null, WAIT_MILLIS));
        return gallery;
    }

    /** The cell of the photo in the gallery's grid (after the videos' and the photos' headers). */
    private static View photoCell(GalleryActivity gallery) {
        RecyclerView grid = gallery.findViewById(R.id.medias_recycler_view);
        // Three items means the videos' header, the photos' header and the one photo; any other
        // count returns null, so runUntil keeps polling.
        if (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() != 3) {
            return null;
        }
        // Measuring and laying out the grid at 640 by 360 makes it bind view holders, without
        // which findViewHolderForAdapterPosition finds none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 360);
        // Position 2 is the photo, after the two headers.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(2);
        return holder == null ? null : holder.itemView.findViewById(R.id.media_layout);
    }

    @Test
    public void aPhotoOfTheGalleryIsDeleted() throws Exception {
        GalleryActivity gallery = openGalleryWithAPhoto();
        // The delete button puts the gallery in selection mode, which shows the delete bar.
        gallery.findViewById(R.id.gallery_delete_btn).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.delete_bottom_bar).getVisibility());

        photoCell(gallery).performClick();
        gallery.findViewById(R.id.delete_button).performClick();

        assertTrue("the photo is gone from the gallery", CoreTestSupport.runUntil(() -> {
            RecyclerView grid = gallery.findViewById(R.id.medias_recycler_view);
            // Two items left means only the headers remain.
            return grid.getAdapter().getItemCount() == 2;
        }, WAIT_MILLIS));
        assertEquals(View.GONE, gallery.findViewById(R.id.delete_bottom_bar).getVisibility());
        // contains() searches recursively under the ARSDKMedias folder in external storage.
        assertFalse("the photo's file is deleted", contains(new File(Environment.getExternalStorageDirectory(), "ARSDKMedias"), PHOTO));
    }

    @Test
    public void aBestOfOfTwoFlightsIsPreviewedUpToTheEnginesAnswer() throws Exception {
        GalleryActivity gallery = openGalleryWithAPhoto();
        for (String name : new String[] {VIDEO, VIDEO_2}) {
            // Each name gets a video file from FlightDirectorEditorTest.flightVideo, which is
            // added through the media manager like the photo.
            CoreManager.getInstance().getMediaManager().addMedia(FlightDirectorEditorTest.flightVideo(new File(temp.getRoot(), name)));
        }
        CoreTestSupport.runUntil(() -> false, 500);
        shadowOf(mApp).clearNextStartedActivities();

        gallery.findViewById(R.id.gallery_create_btn).performClick();

        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CreateBestOfActivity.class.getName(), next.getComponent().getClassName());
        CreateBestOfActivity create = Robolectric.buildActivity(CreateBestOfActivity.class, next).setup().get();
        RecyclerView grid = create.findViewById(R.id.create_media_recycler_view);
        // Only the two videos are offered for the best-of, not the photo.
        assertTrue("the videos are offered", CoreTestSupport.runUntil(() -> grid.getAdapter().getItemCount() == 2, WAIT_MILLIS));
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 360);
        // Clicking both cells selects the two videos.
        for (int position = 0; position < 2; position++) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_layout).performClick();
        }

        create.findViewById(R.id.create_best_of_button).performClick();

        Intent preview = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the selected videos' paths under EXTRA_VIDEO_PATH_LIST.
        ArrayList<String> videos = preview.getStringArrayListExtra("EXTRA_VIDEO_PATH_LIST");
        assertEquals(2, videos.size());
        FlightDirectorEditorTest.mediaLengths(videos);

        // The default handler is swapped for one that collects errors thrown on any thread, so a
        // crash in the preview's background work ends the wait and fails the assertion; the
        // finally block restores the previous handler.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
            // Waits until the preview starts another screen or some thread has thrown.
            CoreTestSupport.runUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null || !uncaught.isEmpty(), WAIT_MILLIS);
            // Comparing against an empty list makes the failure message print any collected
            // errors.
            assertEquals(new ArrayList<Throwable>(), uncaught);
            // The music analysis finds no bars: the flights' moments fill no time, which the preview reports
            FlightDirectorErrorActivity error = CoreTestSupport.startNext(FlightDirectorErrorActivity.class);
            assertEquals(mApp.getString(R.string.flight_director_error_preview_generic),
                    ((TextView) error.findViewById(R.id.flight_director_error_message)).getText().toString());
            // After the error, the preview's loader is hidden and its export button is shown.
            assertEquals(View.GONE, previewScreen.findViewById(R.id.preview_loader_layout).getVisibility());
            assertEquals(View.VISIBLE, previewScreen.findViewById(R.id.preview_export_button).getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * Depth-first search for a file with the given name in dir and its subfolders; listFiles()
     * returns null for a folder that doesn't exist, which counts as not found.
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

    @Test
    public void aPhotoOpensInThePlayerAndIsShared() throws Exception {
        GalleryActivity gallery = openGalleryWithAPhoto();
        // Clears the activities started while opening the gallery, so the next one read is the
        // player.
        shadowOf(mApp).clearNextStartedActivities();

        photoCell(gallery).performClick();

        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), next.getComponent().getClassName());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, next).setup().get();
        assertTrue("the photo is shown", CoreTestSupport.runUntil(() -> {
            ImageView image = player.findViewById(R.id.image_mediaplayer_image);
            return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
        }, WAIT_MILLIS));

        // The upload button shares through a chooser wrapping an ACTION_SEND intent; the last path
        // segment of that intent's stream must be the photo's file name.
        player.findViewById(R.id.button_mediaplayer_upload).performClick();

        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PHOTO, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
