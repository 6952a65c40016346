/*
 * Runs with the quadcopter connected through PilotingTestSupport. Two tests open the settings
 * panel from the HUD, pick a category by its list position and find rows by their name text. They
 * then act on a row's widget and wait for the drone model, and then the row, to show the new
 * value. The drone keeps its state between tests, so these two set mUndo to an action that
 * restores the old value and mUndone to a condition that holds once it is back. tearDown runs both
 * before it resets the core. The last test builds the film entries directly and resets one of
 * them.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.preference.BebopFilmMakingPresetsPreference;
import com.renrinix.freeflight.piloting.preference.BebopJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.widget.ObjectPicker;
import com.renrinix.freeflight.settings.widget.Slider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings with the stand-in quadcopter connected: the in-flight settings panel opened
 * from the piloting screen's settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    /**
     * Puts back what a test changed on the stand-in drone, which lives on between tests.
     */
    private Runnable mUndo;
    /**
     * The condition tearDown waits on after running mUndo, so it must be set whenever mUndo is.
     */
    private Callable<Boolean> mUndone;

    @After
    public void tearDown() throws Exception {
        // Runs only for tests that set mUndo. The result of the wait is ignored, so a slow restore
        // does not fail the test.
        if (mUndo != null) {
            mUndo.run();
            PilotingTestSupport.runUntil(mUndone, PilotingTestSupport.ANSWER_MILLIS);
        }
        CoreTestSupport.resetCore();
    }

    @Test
    public void maxAltitudeChangedInThePanelReachesTheDroneAndComesBack() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        QuadcopterModel drone = (QuadcopterModel) PilotingTestSupport.connectedDrone();
        // The Max altitude row is found in the category at position 2.
        View panel = openCategory(piloting, 2);

        Slider slider = rowNamed(panel, "Max altitude").findViewById(R.id.seekbar);
        double before = drone.getMaxAltitudeState().getCurrentValue();
        double max = drone.getMaxAltitudeState().getMaxBound();
        // The value must start below the highest limit, so that dragging to the end is a real
        // change.
        assertTrue(before < max);
        mUndo = () -> drone.setMaxAltitude(before);
        mUndone = () -> drone.getMaxAltitudeState().getCurrentValue() == before;
        // the user drags the slider to its end, the drone's highest limit
        slider.setProgress(slider.getMax());
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // as a finished touch would call it.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);

        assertTrue("the stand-in drone sends back the new limit", PilotingTestSupport.runUntil(
                () -> drone.getMaxAltitudeState().getCurrentValue() == max, PilotingTestSupport.ANSWER_MILLIS));
        TextView value = rowNamed(panel, "Max altitude").findViewById(R.id.text_value);
        // The row's text must start with max as an integer and a space. For example, a max of
        // 150.0 must show text that starts with "150 ".
        assertTrue(value.getText().toString(), PilotingTestSupport.runUntil(
                () -> value.getText().toString().startsWith((int) max + " "), 1000));
    }

    @Test
    public void wifiCountryPickedInTheNetworkCategoryIsSetOnTheDrone() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        // The Country row is found in the category at position 4.
        View panel = openCategory(piloting, 4);
        // Sets US and then auto mode. mUndone waits for both the US country and auto mode.
        mUndo = () -> {
            drone.setWifiCountry(WifiCountry.WIFI_COUNTRY_US);
            drone.setWifiCountry(WifiCountry.WIFI_COUNTRY_AUTO);
        };
        mUndone = () -> drone.getWifiLocalisationState().getWifiCountry() == WifiCountry.WIFI_COUNTRY_US
                && drone.getWifiLocalisationState().isInAutoCountryMode();

        View row = rowNamed(panel, "Country");
        TextView country = row.findViewById(R.id.text_country);
        // Clicking the country text shows the picker, which the next check confirms.
        country.performClick();
        @SuppressWarnings("unchecked")
        ObjectPicker<WifiCountry> picker = row.findViewById(R.id.number_picker_country);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.setObject(WifiCountry.WIFI_COUNTRY_GERMANY);
        // The picker's click applies the object set on it just before.
        picker.performClick();

        assertTrue("the stand-in drone sends back its country", PilotingTestSupport.runUntil(
                () -> drone.getWifiLocalisationState().getWifiCountry() == WifiCountry.WIFI_COUNTRY_GERMANY,
                PilotingTestSupport.ANSWER_MILLIS));
        String germany = piloting.getString(R.string.germany);
        // The row is looked up again inside the wait, because the list may have rebound its rows
        // since the change.
        assertTrue(PilotingTestSupport.runUntil(() -> ((TextView) rowNamed(panel, "Country").findViewById(R.id.text_country))
                .getText().toString().startsWith(germany), 1000));
    }

    /**
     * Clicks the HUD's settings button, then the row of the category at the given position.
     */
    private static View openCategory(PilotingActivity piloting, int position) throws Exception {
        piloting.findViewById(R.id.button_settings).performClick();
        View panel = piloting.findViewById(R.id.settings_view);
        // The panel may take up to 3 s to appear after the click.
        assertTrue("the panel opens", PilotingTestSupport.runUntil(() -> panel.getVisibility() == View.VISIBLE, 3000));
        ListView categories = panel.findViewById(R.id.list_view_settings_category);
        // Waits until the list has more children than the position, so getChildAt(position)
        // exists.
        assertTrue(PilotingTestSupport.runUntil(() -> categories.getChildCount() > position, 1000));
        // Passes the view, position and item id as a tap on the list would.
        categories.performItemClick(categories.getChildAt(position), position, categories.getAdapter().getItemId(position));
        // Lets 500 ms of queued work run so that the category's entries are filled.
        PilotingTestSupport.runUntil(() -> false, 500);
        return panel;
    }

    /**
     * The entry row of the open category showing the given name.
     */
    private static View rowNamed(View panel, String name) {
        // Only rows currently attached to the RecyclerView are searched.
        RecyclerView entries = panel.findViewById(R.id.recycler_view_entry_list);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            TextView nameView = row.findViewById(R.id.text_view_name);
            // Rows use one of two ids for their name text, so the second id is tried when the
            // first is not found.
            if (nameView == null) {
                nameView = row.findViewById(R.id.text_name);
            }
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return row;
            }
        }
        // The test fails with this error when no shown row has the name.
        throw new AssertionError("no row named " + name);
    }

    @Test
    public void resettingTheFilmRotationSpeedKeepsTheVerticalSpeed() throws Exception {
        // Only the home screen and the drone connection are needed. No piloting screen is opened.
        PilotingTestSupport.startHomeWithDrone();
        QuadcopterModel drone = (QuadcopterModel) PilotingTestSupport.connectedDrone();
        Context app = RuntimeEnvironment.getApplication();
        LocalSettingsModel local = new LocalSettingsModel(app, new BebopJoystickPreferences(), new FpvStatePreference(app));
        // racing is flown, so the film preset is only stored
        local.getPresetModePreference().setPresetMode(1);
        // Each preference object is created fresh, so the values are written and read through the
        // app's storage.
        new BebopFilmMakingPresetsPreference(app).setMaxVerticalSpeed(2f);
        new BebopFilmMakingPresetsPreference(app).setMaxRotationSpeed(50f);

        // Takes the entry at index 3 of the film entries and resets it against the drone and the
        // local settings.
        new BebopPilotingSettingsBuilder().buildPilotingFilmEntries(app, drone, local, new BebopPilotingPresetsValues(app))
                .get(3).reset(drone, local);
        BebopFilmMakingPresetsPreference film = new BebopFilmMakingPresetsPreference(app);
        // The reset brings the rotation speed back to 13 and keeps the vertical speed at 2.
        assertEquals(13f, film.getMaxRotationSpeed(), 0f);
        assertEquals(2f, film.getMaxVerticalSpeed(), 0f);
    }
}
