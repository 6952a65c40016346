/*
 * Checks that picking France in the country list and pressing OK closes the screen, and that the
 * drone then reports France as its Wi-Fi country. The two helpers read the core's current model on
 * each call and give false or null while it is not a drone model, so they can be polled safely
 * before the connection.
 */
package com.renrinix.freeflight.start;

import android.widget.ListView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.WifiCountry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Setting the drone's Wi-Fi country, on the SDK's stand-in drone.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryChoiceActivityTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    private static boolean droneConnected() {
        Model model = CoreManager.getInstance().getModelStore().getModel();
        return model instanceof DroneModel && ((DroneModel) model).getConnectionState().isDroneConnected();
    }

    private static WifiCountry droneCountry() {
        Model model = CoreManager.getInstance().getModelStore().getModel();
        // Gives null for a model that is not a drone, which keeps the final wait's condition
        // false.
        return model instanceof DroneModel ? ((DroneModel) model).getWifiLocalisationState().getWifiCountry() : null;
    }

    @Test
    public void theChosenCountryIsSetOnTheDrone() throws Exception {
        CoreTestSupport.startHost();
        CountryChoiceActivity activity = Robolectric.buildActivity(CountryChoiceActivity.class).setup().get();
        // The list is only touched once the drone is connected, so the chosen country has a drone
        // to reach.
        assertTrue(CoreTestSupport.runUntil(CountryChoiceActivityTest::droneConnected, 15000));

        ListView countries = activity.findViewById(R.id.list_wifi_country);
        for (int i = 0; i < countries.getCount(); i++) {
            // Items are compared by reference with the constant, and every matching position is
            // checked.
            if (countries.getItemAtPosition(i) == WifiCountry.WIFI_COUNTRY_FRANCE) {
                countries.setItemChecked(i, true);
            }
        }
        activity.findViewById(R.id.button_ok).performClick();

        // Checked right after the click, so the screen finishes without waiting for the drone's
        // answer.
        assertTrue(activity.isFinishing());
        assertTrue(CoreTestSupport.runUntil(() -> droneCountry() == WifiCountry.WIFI_COUNTRY_FRANCE, 5000));
    }
}
