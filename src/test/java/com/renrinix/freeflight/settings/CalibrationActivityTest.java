package com.renrinix.freeflight.settings;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePadInfosActivity;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.infos.DroneInfosActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The magnetometer calibration of a stand-in drone, or remote, that needs one (their setting), from
 * the drone's or the remote's page: the calibration screen has it calibrate its axes, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CalibrationActivityTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.CALIBRATION_PROPERTY);
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theCalibrationScreenCalibratesTheDrone() throws Exception {
        // Set before the home connects, so the drone arrives needing calibration, as the
        // assertFalse checks.
        System.setProperty(StandInDevice.CALIBRATION_PROPERTY, "required");
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        DroneModel drone = PilotingTestSupport.connectedDrone();
        assertFalse(drone.getCalibrationState().isDroneCalibrated());

        home.findViewById(R.id.root_drone_status_bar).performClick();
        DroneInfosActivity infos = PilotingTestSupport.startNext(DroneInfosActivity.class);
        infos.findViewById(R.id.button_drone_calibration).performClick();
        CalibrationActivity calibration = PilotingTestSupport.startNext(CalibrationActivity.class);
        // The drone's screen waits for this click. The remote's calibration runs with no click.
        calibration.findViewById(R.id.button_calibrate).performClick();

        assertTrue("the calibration ends and its screen closes", PilotingTestSupport.runUntil(
                calibration::isFinishing, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue(drone.getCalibrationState().isDroneCalibrated());
    }

    @Test
    public void theCalibrationScreenCalibratesTheRemote() throws Exception {
        System.setProperty(StandInDevice.CALIBRATION_PROPERTY, "required");
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2.name());
        HomeActivity home = PilotingTestSupport.startHomeWithDroneThroughRemote();
        // With this product the remote model is a SkyControllerModel.
        SkyControllerModel remote = (SkyControllerModel) CoreManager.getInstance().getModelStore().getRemoteCtrlModel();
        assertFalse(remote.isCalibrated());

        home.findViewById(R.id.root_remote_ctrl_status_bar).performClick();
        GamePadInfosActivity infos = PilotingTestSupport.startNext(GamePadInfosActivity.class);
        infos.findViewById(R.id.gamepad_info_calibration_button).performClick();
        CalibrationActivity calibration = PilotingTestSupport.startNext(CalibrationActivity.class);

        assertTrue("the calibration ends and its screen closes", PilotingTestSupport.runUntil(
                calibration::isFinishing, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue(remote.isCalibrated());
    }
}
