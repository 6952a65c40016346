/*
 * Sets the drone's Wi-Fi country to FR before the host starts, opens the home screen, and polls
 * the application's started activities until the country choice appears, within the connection
 * time PilotingTestSupport allows.
 */
package com.renrinix.freeflight.core;

import android.app.Application;
import android.content.Intent;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.start.CountryChoiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone's Wi-Fi country asked of the user: a drone whose automatic country
 * mode has picked a country other than the US, Canada or Israel opens the country choice by
 * itself when it connects.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCountryAutoLaunchTest {

    @After
    public void tearDown() throws Exception {
        // Cleared before the core is reset, so the next test's host does not start with this
        // country.
        System.clearProperty(StandInDevice.COUNTRY_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void aDroneInAutoCountryModeInFranceOpensTheCountryChoice() throws Exception {
        // Must be set before startHost so the drone connects already reporting this country.
        System.setProperty(StandInDevice.COUNTRY_PROPERTY, "FR");
        Application app = CoreTestSupport.startHost();
        Robolectric.buildActivity(HomeActivity.class).setup();

        assertTrue(CoreTestSupport.runUntil(() -> {
            Intent next;
            // Each poll drains the queue up to the country choice; intents without a component are
            // skipped, and all other intents are lost.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(CountryChoiceActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        }, PilotingTestSupport.CONNECTION_MILLIS));
    }
}
