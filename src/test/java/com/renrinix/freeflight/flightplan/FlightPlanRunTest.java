package com.renrinix.freeflight.flightplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItemList;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkController;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkStateListener;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * F5, running the plan on the drone: the application's flight plan manager writes the plan as a
 * MAVLink file (through the plan screen's listener, which asks the plan's data for it), sends it
 * to the stand-in drone and asks the drone to play it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightPlanRunTest {

    @After
    public void tearDown() throws Exception {
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void playSendsThePlanToTheDroneWhichPlaysIt() throws Exception {
        PilotingTestSupport.startHomeWithDrone();
        final DroneModel drone = PilotingTestSupport.connectedDrone();
        final Context context = RuntimeEnvironment.getApplication();

        final FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(context);
        dataCenter.clear();
        final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, product);
        dataCenter.setPlanProductInfo(product, characteristics);
        for (int i = 0; i < 3; i++) {
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(new LatLng(48.88 + i * 0.001, 2.36), 20, 4, 0, product, characteristics);
            wayPoint.setIndex(i);
            dataCenter.addWayPoint(wayPoint, false);
        }

        final FlightPlanManager manager = CoreManager.getInstance().getFlightPlanManager();
        final List<Integer> states = new ArrayList<>();
        final MavlinkStateListener planScreen = new MavlinkStateListener() {
            @Override
            public void onMavlinkStateChanged(int state) {
                states.add(state);
            }

            @Override
            public void onCreateMavlinkFileToSend(@NonNull String filePath) {
                dataCenter.createMavlinkFile(filePath);
            }
        };
        manager.addMavlinkStateListener(planScreen);
        try {
            manager.requestPlayOrPause(drone);
        } finally {
            manager.removeMavlinkStateListener(planScreen);
        }

        assertTrue("the plan was sent: " + states, states.contains(MavlinkController.MAVLINK_STATE_SENT));
        final File onTheDrone = new File(ARUtilsManager.getDeviceStorage(), MavlinkController.remoteMavlinkFilePath);
        assertTrue(onTheDrone.isFile());
        final ARMavlinkMissionItemList items = new ARMavlinkFileParser().parseFile(onTheDrone.getAbsolutePath());
        assertNotNull(items);
        assertTrue("the three way points are in the file", items.getSize() >= 3);

        assertTrue("the drone plays the plan", PilotingTestSupport.runUntil(
                () -> drone.getFlightPlanMavlinkPlayingState() == DroneModel.MAVLINK_STATE_PLAYING,
                PilotingTestSupport.ANSWER_MILLIS));
        assertEquals(DroneModel.MAVLINK_STATE_PLAYING, drone.getFlightPlanMavlinkPlayingState());
    }
}
