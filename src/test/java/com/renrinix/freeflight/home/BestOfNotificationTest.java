package com.renrinix.freeflight.home;

import android.app.Application;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.media.dronememory.DroneMemoryActivity;
import com.renrinix.freeflight.media.dronememory.DroneMemoryConfirmTransferFragment;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a flight of the stand-in drone (take-off, a picture, a video, landing, all from the HUD),
 * the home screen's notification of the flight's media opens the drone's memory, which offers
 * those media for the best-of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BestOfNotificationTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Points device storage at a fresh temporary folder, so media recorded in one run never
        // reach another.
        System.setProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY, temp.newFolder("device").getPath());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests use their default storage again.
        System.clearProperty(ARUtilsManager.DEVICE_STORAGE_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void afterAFlightTheHomeOffersItsMediaForTheBestOf() throws Exception {
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        PilotingActivity piloting = PilotingTestSupport.openPiloting(home);
        DroneModel drone = PilotingTestSupport.connectedDrone();
        View flight = piloting.findViewById(R.id.single_flight_state_button);
        // The same button takes off here and lands further on.
        flight.performClick();
        assertTrue(PilotingTestSupport.runUntil(drone::isFlying, PilotingTestSupport.ANSWER_MILLIS));

        View picture = recordingButton(piloting, R.id.recording_picture_button);
        picture.performClick();
        assertTrue("the picture is taken", PilotingTestSupport.runUntil(
                () -> picture.isEnabled() && drone.getMediaCountTakenDuringRun() == 1,
                PilotingTestSupport.ANSWER_MILLIS));
        View video = recordingButton(piloting, R.id.recording_video_button);
        video.performClick();
        // The first click must bring the recording state to 0. The second brings it to 1, with the
        // run's media count at 2.
        assertTrue(PilotingTestSupport.runUntil(() -> drone.getMediaRecordingState() == 0, PilotingTestSupport.ANSWER_MILLIS));
        video.performClick();
        assertTrue("the video is recorded", PilotingTestSupport.runUntil(
                () -> drone.getMediaRecordingState() == 1 && drone.getMediaCountTakenDuringRun() == 2, PilotingTestSupport.ANSWER_MILLIS));
        flight.performClick();
        assertTrue(PilotingTestSupport.runUntil(drone::isOnTheGround, PilotingTestSupport.ANSWER_MILLIS));
        // Finished so the home screen is back in front to show its notification.
        piloting.finish();

        TextView tag = home.findViewById(R.id.text_tag_view);
        String bestOf = home.getString(R.string.notification_marketing_bestof_type);
        // The notification may take up to 20 s to appear.
        assertTrue("the home tells of the flight's media", PilotingTestSupport.runUntil(
                () -> bestOf.contentEquals(tag.getText()), 20000));
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so startNext gets the screen the bar's click starts, not one started earlier.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.layout_bar_content).performClick();

        DroneMemoryActivity memory = PilotingTestSupport.startNext(DroneMemoryActivity.class);
        // The offer appears under ERROR_FRAGMENT_TAG as a confirm-transfer fragment. "2 media" are
        // the picture and the video. It may take up to 60 s.
        assertTrue("the flight's two media are offered", PilotingTestSupport.runUntil(() -> {
            Object proposal = memory.getSupportFragmentManager().findFragmentByTag(DroneMemoryActivity.ERROR_FRAGMENT_TAG);
            return proposal instanceof DroneMemoryConfirmTransferFragment
                    && ((TextView) ((DroneMemoryConfirmTransferFragment) proposal).getView().findViewById(R.id.text_description))
                            .getText().toString().startsWith("2 media");
        }, 60000));
    }

    /** The HUD's picture or video button, the recording view's switch turned to it. */
    private static View recordingButton(PilotingActivity piloting, int id) throws Exception {
        View button = piloting.findViewById(id);
        // Toggled only when the button is hidden, because toggling again would switch the view
        // back to the other button.
        if (!button.isShown()) {
            ((Switch) piloting.findViewById(R.id.piloting_recording_mode_switch)).toggle();
        }
        assertTrue(PilotingTestSupport.runUntil(() -> button.isShown() && button.isEnabled(), PilotingTestSupport.ANSWER_MILLIS));
        return button;
    }
}
