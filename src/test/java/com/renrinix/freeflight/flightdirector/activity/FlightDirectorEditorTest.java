/*
 * Checks the Flight Director editor under Robolectric. setUp writes two 40 s flight videos into a
 * temporary folder and registers their lengths, and those of every soundtrack, with the shadow
 * media retriever. It then marks the SKU as purchased, opens the preview screen, waits for its
 * edit button and follows the click into the editor kept in mEditor. The tests move between pages
 * through the bottom bar and read the fragment in the container with page(). They check the page
 * titles, how the duration bar clamps its value and the overlay files that rendering writes.
 * tearDown clears the purchase flag and resets the core so that the next test starts from a new
 * host.
 */
package com.renrinix.freeflight.flightdirector.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoto.mvflightanalyser.ParrotVideoFile;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightdirector.fragment.DurationFragment;
import com.renrinix.freeflight.flightdirector.fragment.FlightDataFragment;
import com.renrinix.freeflight.flightdirector.fragment.MusicFragment;
import com.renrinix.freeflight.flightdirector.fragment.StyleFragment;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.flightdirector.util.SoundtrackManager;
import com.renrinix.freeflight.flightdirector.view.DurationSeekBar;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T4: the Flight Director editor, for a user who bought it, opened from the preview of two flight
 * videos: its bottom bar shows each setting's page, its duration page offers the durations the
 * videos can fill, and a theme renders its overlays from the style art.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDirectorEditorTest {

    /**
     * setUp sets the purchase flag for this SKU and tearDown clears it, so a purchased state never
     * carries over into another test.
     */
    private static final String SKU = "com.renrinix.freeflight3.flightdirector";
    /**
     * Longest wait in milliseconds for background work, such as the preview showing its edit
     * button or the overlay files appearing.
     */
    private static final long WAIT_MILLIS = 60000;

    /**
     * Holds the generated videos. JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application mApp;
    /**
     * setUp reaches this editor through the preview's edit button.
     * aVideoOfUnreadableLengthLeavesTheOthersLength replaces it with an editor built directly.
     */
    private FlightDirectorActivity mEditor;

    /** A 40 s flight video as the drone records it (take-off, 30 s flying north, landing), named as the drone names it. */
    public static File flightVideo(File file) throws Exception {
        // Writes one sample per second, 40 in all. The state is 0 for t 0 to 2, 1 for 3 to 4, 3
        // for 5 to 34 (30 samples), 4 for 35 to 36 and 0 again for 37 to 39. Latitude grows by
        // 0.00005 each second, so the track moves north.
        List<ParrotVideoFile.Sample> samples = new ArrayList<>();
        for (int t = 0; t < 40; t++) {
            // For example, t = 20 gives state 3, so that sample gets 10f and 5f, while t = 38
            // gives state 0 and both values are 0f.
            int state = t < 3 ? 0 : t < 5 ? 1 : t < 35 ? 3 : t < 37 ? 4 : 0;
            samples.add(new ParrotVideoFile.Sample(t, 48.8 + t * 0.00005, 2.3, state == 0 ? 0f : 10f,
                    state == 3 ? 5f : 0f, 0f, 0f, state));
        }
        // The file's own name is passed as the recorded name, so the name written inside the video
        // matches the name on disk.
        return ParrotVideoFile.write(file, file.getName(), samples);
    }

    /** The phone's media framework reads the length of the videos (40 s each) and of the soundtracks. */
    public static void mediaLengths(List<String> videos) {
        // Works on a copy, so adding the soundtrack paths leaves the caller's list unchanged.
        List<String> media = new ArrayList<>(videos);
        for (File music : SoundtrackManager.getMusicDirectory().listFiles()) {
            media.add(music.getPath());
        }
        for (String path : media) {
            // The shadow keys its metadata by path, so each path must match the one the app later
            // reads. Each path, soundtracks included, reports 40000 ms.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        }
    }

    @Before
    public void setUp() throws Exception {
        mApp = CoreTestSupport.startHost();
        // The purchase flag is set before the preview opens, so the editor sees the SKU as bought
        // from the start.
        BillingManager.setPurchasedForTest(SKU, true);
        ArrayList<String> videos = new ArrayList<>();
        for (String name : new String[] {"Bebop_2_2016-05-10T102000+0200_4D5E6F.mp4", "Bebop_2_2016-05-10T104000+0200_7A8B9C.mp4"}) {
            videos.add(flightVideo(temp.newFile(name)).getPath());
        }
        mediaLengths(videos);
        // setup() takes the preview through create, start and resume, with both video paths in its
        // intent.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, PreviewActivity.newIntent(mApp, videos)).setup().get();
        View edit = preview.findViewById(R.id.preview_edit_button);
        // The edit button becomes visible only after the preview has finished its loading. The
        // assertion fails if this takes longer than WAIT_MILLIS.
        assertTrue(CoreTestSupport.runUntil(() -> edit.getVisibility() == View.VISIBLE, WAIT_MILLIS));
        // Clears earlier launches, so startNext picks up the activity that the edit click starts.
        shadowOf(mApp).clearNextStartedActivities();
        edit.performClick();
        mEditor = CoreTestSupport.startNext(FlightDirectorActivity.class);
        // The editor must still be running after it opens, rather than closing at once.
        assertFalse(mEditor.isFinishing());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the flag that setUp set, before the core reset.
        BillingManager.setPurchasedForTest(SKU, false);
        CoreTestSupport.resetCore();
    }

    private Fragment page() throws Exception {
        // The condition never holds, so this call only lets 300 ms of queued work run, such as a
        // pending fragment transaction, before the container is read.
        CoreTestSupport.runUntil(() -> false, 300);
        return mEditor.getSupportFragmentManager().findFragmentById(R.id.flight_director_fragment_container);
    }

    @Test
    public void theBottomBarShowsEachPage() throws Exception {
        TextView title = (TextView) mEditor.findViewById(R.id.flight_director_title);

        // The duration page is the one shown when the editor opens.
        assertTrue(page() instanceof DurationFragment);
        assertEquals(mApp.getString(R.string.flight_director_duration_title), title.getText().toString());

        mEditor.findViewById(R.id.bottom_bar_style_layout).performClick();
        assertTrue(page() instanceof StyleFragment);
        assertEquals(mApp.getString(R.string.flight_director_style_title), title.getText().toString());

        // For the music page only the fragment type is checked, not the title.
        mEditor.findViewById(R.id.bottom_bar_music_layout).performClick();
        assertTrue(page() instanceof MusicFragment);

        mEditor.findViewById(R.id.bottom_bar_data_layout).performClick();
        assertTrue(page() instanceof FlightDataFragment);
        assertEquals(mApp.getString(R.string.flight_director_data_title), title.getText().toString());
    }

    @Test
    public void theDurationBarSpansTheChosenVideos() throws Exception {
        page();
        DurationSeekBar bar = mEditor.findViewById(R.id.director_duration_seek_bar);
        // 80 s of video fill a movie of 60 s at most: the bar goes back from 150 s to 60 s
        bar.setProgress(150);
        assertEquals(60, bar.getProgress());
        // A value inside the allowed range is kept as it is.
        bar.setProgress(30);
        assertEquals(30, bar.getProgress());
    }

    @Test
    public void aThemeRendersItsOverlaysFromTheStyleArt() throws Exception {
        // The themes list lives on the data page, so the test switches there first.
        mEditor.findViewById(R.id.bottom_bar_data_layout).performClick();
        page();
        RecyclerView themes = mEditor.findViewById(R.id.flight_data_recycler_view);
        // The RecyclerView binds its view holders only once it has been measured and laid out.
        // Without this, findViewHolderForAdapterPosition(2) finds no holder.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                       View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1280, 200);
        // none, simple, quadrant, ...
        themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.flight_data_view).performClick();

        // Opening the preview page starts the rendering. The test then waits for both files in the
        // quadrant style's folder under the app's cache directory.
        mEditor.findViewById(R.id.bottom_bar_preview_layout).performClick();
        File telemetry = new File(mApp.getDir("cache", 0), "styles/quadrant/img_telemetry.png");
        assertTrue(CoreTestSupport.runUntil(telemetry::exists, WAIT_MILLIS));
        File mapTrace = new File(mApp.getDir("cache", 0), "styles/quadrant/img_map_trace.png");
        assertTrue(CoreTestSupport.runUntil(mapTrace::exists, WAIT_MILLIS));

        // The telemetry overlay is drawn on the style's panel
        Bitmap overlay = BitmapFactory.decodeFile(telemetry.getPath());
        assertNotNull(overlay);
        // Width, height and the pixel in the top-right corner (column 602 is the last of 603) tie
        // the output to the style's panel.
        assertEquals(603, overlay.getWidth());
        assertEquals(70, overlay.getHeight());
        assertEquals(0x99000000, overlay.getPixel(602, 0));
    }

    @Test
    public void aVideoOfUnreadableLengthLeavesTheOthersLength() throws Exception {
        // Reads the video paths that the editor's settings kept from setUp.
        List<String> videos = SettingsParamsBuilder.getInstance(mApp).getDataFilePathArray();
        // Drops every registered length, so only the paths added next have a readable length.
        ShadowMediaMetadataRetriever.reset();
        // subList(1, 2) registers only the second video, plus the soundtracks, so the first
        // video's length cannot be read.
        mediaLengths(videos.subList(1, 2));
        // A new editor is built directly, so it reads the lengths again from the retriever's
        // current state.
        mEditor = Robolectric.buildActivity(FlightDirectorActivity.class).setup().get();
        page();
        DurationSeekBar bar = mEditor.findViewById(R.id.director_duration_seek_bar);
        // the second video's 40 s fill a movie of 30 s at most
        bar.setProgress(150);
        assertEquals(30, bar.getProgress());
    }
}
