/*
 * Uses the quadcopter HUD to take a picture and record a video. setUp opens the piloting screen
 * with a connected drone and keeps the activity, the drone model and the recording mode switch.
 * showButton flips the switch when the wanted button is hidden and waits for it to show. The tests
 * then click the button and wait for the drone model and the button's state or icon to follow.
 * tearDown resets the core.
 */
package com.renrinix.freeflight.piloting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Q2: photo and video from the quadcopter HUD, with the stand-in Bebop 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PhotoVideoTest {

    private PilotingActivity mPiloting;
    private DroneModel mDrone;
    private Switch mModeSwitch;

    @Before
    public void setUp() throws Exception {
        mPiloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        mDrone = PilotingTestSupport.connectedDrone();
        // This switch chooses which of the two recording buttons is shown.
        mModeSwitch = (Switch) mPiloting.findViewById(R.id.piloting_recording_mode_switch);
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    /** The recording view's switch turns the drone's camera to photo or video (its auto-record setting). */
    private void showButton(View button) throws Exception {
        // Toggles only when the button is hidden, so a button already shown is not switched away.
        if (!button.isShown()) {
            mModeSwitch.toggle();
        }
        // The toggle acts through the drone, so the button shows only once the drone has answered.
        assertTrue(PilotingTestSupport.runUntil(button::isShown, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void takeAPicture() throws Exception {
        View pictureButton = mPiloting.findViewById(R.id.recording_picture_button);
        showButton(pictureButton);
        // Picture mode is the one where the drone's auto-record setting is off.
        assertFalse(mDrone.isAutoRecordEnabled());

        pictureButton.performClick();
        // Checked right after the click, before the drone answers.
        assertFalse("busy while the drone takes the picture", pictureButton.isEnabled());
        assertTrue("ready again once the picture is taken",
                PilotingTestSupport.runUntil(pictureButton::isEnabled, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void recordAVideo() throws Exception {
        View videoButton = mPiloting.findViewById(R.id.recording_video_button);
        showButton(videoButton);
        // Video mode is the one where the drone's auto-record setting is on.
        assertTrue(mDrone.isAutoRecordEnabled());

        ImageView videoImage = (ImageView) mPiloting.findViewById(R.id.recording_video_button_image);
        videoButton.performClick();
        assertTrue("recording", PilotingTestSupport.runUntil(() -> mDrone.getMediaRecordingState() == 0, PilotingTestSupport.ANSWER_MILLIS));
        // The icon is identified through the shadow by the resource it was created from, so the
        // check waits for the stop image.
        assertTrue(PilotingTestSupport.runUntil(
                () -> shadowOf(videoImage.getDrawable()).getCreatedFromResId() == R.drawable.btn_rec_stop, PilotingTestSupport.ANSWER_MILLIS));

        videoButton.performClick();
        assertTrue("stopped", PilotingTestSupport.runUntil(() -> mDrone.getMediaRecordingState() == 1, PilotingTestSupport.ANSWER_MILLIS));
        // After the second click the icon returns to the play image.
        assertTrue(PilotingTestSupport.runUntil(
                () -> shadowOf(videoImage.getDrawable()).getCreatedFromResId() == R.drawable.btn_rec_play, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void aRecordTapWhileDisconnectedLeavesTheButtonUsable() throws Exception {
        // The video settings are reached from the options button while video mode is shown.
        showButton(mPiloting.findViewById(R.id.recording_video_button));
        mPiloting.findViewById(R.id.button_options).performClick();
        // A one-slot array lets the waiting lambda keep the record button it finds.
        View[] record = new View[1];
        assertTrue("the video settings open", PilotingTestSupport.runUntil(
                () -> (record[0] = mPiloting.findViewById(R.id.button_record)) != null && record[0].isEnabled(), PilotingTestSupport.ANSWER_MILLIS));
        CoreManager.getInstance().getConnectionManager().disconnectDrone();
        // Waits until the drone model itself reports that it is disconnected before the click.
        assertTrue(PilotingTestSupport.runUntil(() -> !mDrone.getConnectionState().isDroneConnected(), PilotingTestSupport.ANSWER_MILLIS));

        record[0].performClick();
        // Checked at once after the click, without waiting.
        assertTrue("nothing was sent, so the button stays usable", record[0].isEnabled());
    }
}
