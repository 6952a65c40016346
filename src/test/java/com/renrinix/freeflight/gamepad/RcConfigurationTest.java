package com.renrinix.freeflight.gamepad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.model.rccontroller.RcChannelInfo;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * G4: the radio control receiver of the stand-in fixed wing, mapped and calibrated from the home
 * screen's remote bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RcConfigurationTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void throttleChannelIsMappedAndCalibrated() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE.name());
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        RcControllerModel radio = PilotingTestSupport.connectedDrone().getRcControllerModel();
        GamePadManager pads = CoreManager.getInstance().getGamePadManager();
        // The selected remote must be the receiver's RcControllerGamePad and must be connected
        // before its configuration is opened.
        assertTrue("the drone's radio receiver is the selected remote", PilotingTestSupport.runUntil(
                () -> pads.getSelectedGamePad() instanceof RcControllerGamePad && pads.getSelectedGamePad().isConnected(),
                PilotingTestSupport.ANSWER_MILLIS));

        home.findViewById(R.id.root_remote_ctrl_status_bar).performClick();
        GamePadConfigurationActivity configuration = PilotingTestSupport.startNext(GamePadConfigurationActivity.class);
        View screen = configuration.findViewById(R.id.rc_controller_configuration);
        RecyclerView channels = screen.findViewById(R.id.recycler_view_mapping);
        // the receiver is off while configured, its channels listed; a new radio is calibrated first
        assertTrue("the receiver is off and its channels listed", PilotingTestSupport.runUntil(
                () -> !radio.isReceiverEnabled() && channels.getAdapter().getItemCount() == 9, PilotingTestSupport.ANSWER_MILLIS));
        // Until the main calibration is done, only its start button shows and the channel list
        // stays hidden.
        View start = screen.findViewById(R.id.button_start_main_calibraton);
        assertTrue(start.isShown());
        assertFalse(channels.isShown());
        start.performClick();
        // Calibration is over once the channels are shown and the progress layout is gone.
        assertTrue("the main calibration ends", PilotingTestSupport.runUntil(() -> channels.isShown()
                && !screen.findViewById(R.id.layout_main_calibration_progress).isShown(), PilotingTestSupport.ANSWER_MILLIS));
        assertTrue(radio.isNeutralCalibrated());

        // the throttle: required, then a one-way axis once its channel has been moved to its ends
        String gaz = configuration.getString(R.string.gamepad_mapping_cmd_gaz);
        assertTrue(rowOf(channels, gaz).findViewById(R.id.text_required).isShown());
        rowOf(channels, gaz).performClick();
        // Clicking the throttle row offers exactly two channel types. The test waits for them to
        // appear.
        assertTrue("the throttle's channel types are offered", PilotingTestSupport.runUntil(
                () -> ((ViewGroup) rowOf(channels, gaz).findViewById(R.id.layout_channel_types)).getChildCount() == 2,
                PilotingTestSupport.ANSWER_MILLIS));
        ViewGroup types = rowOf(channels, gaz).findViewById(R.id.layout_channel_types);
        String unsigned = configuration.getString(R.string.gamepad_mapping_rc_joystick_unsigned);
        // Picks the type by its displayed label rather than its position.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (unsigned.contentEquals(((TextView) types.getChildAt(i)).getText())) types.getChildAt(i).performClick();
        }
        assertTrue("the throttle's channel comes back calibrated", PilotingTestSupport.runUntil(() -> {
            // The row is looked up again on each poll, because rowOf scrolls the list and rows can
            // be rebound to other views.
            View row = rowOf(channels, gaz);
            return row.findViewById(R.id.one_way_gauge).isShown() && row.findViewById(R.id.image_channel_type).isShown()
                   && !row.findViewById(R.id.text_required).isShown();
        }, PilotingTestSupport.ANSWER_MILLIS));
        // The model must agree with the screen: the throttle is an unsigned axis and no
        // calibration is running. Roll is still required and uncalibrated, since only the throttle
        // was done.
        RcChannelInfo throttle = radio.getChannelInfos().get(RcControllerModel.CHANNEL_ACTION_GAZ);
        assertEquals(RcControllerModel.CHANNEL_TYPE_UNSIGNED_AXIS, throttle.getCalibratedChannelType());
        assertEquals(RcControllerModel.CALIBRATION_TYPE_NONE, radio.getCurrentCalibrationType());
        assertTrue(radio.getChannelInfos().get(RcControllerModel.CHANNEL_ACTION_ROLL).isRequired());
        assertFalse(radio.getChannelInfos().get(RcControllerModel.CHANNEL_ACTION_ROLL).isCalibrated());
    }

    /**
     * The row of the action, scrolled into view.
     */
    private static View rowOf(RecyclerView list, String action) throws Exception {
        // Unlike the gamepad lists, the text view is not null-checked, so every laid-out row must
        // hold text_action_name.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            CoreTestSupport.runUntil(() -> false, 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text_action_name);
                if (action.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row for " + action);
    }
}
