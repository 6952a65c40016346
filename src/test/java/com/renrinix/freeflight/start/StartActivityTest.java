/*
 * Starts the host, binds the expansion download service and confirms that the package's launch
 * intent targets StartActivity. It then runs that activity for 10 seconds and asserts that the
 * sync-failure layout is visible and that no queued intent names another screen.
 */
package com.renrinix.freeflight.start;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the launcher screen, with the stand-in drone there. With no
 * expansion file the store's licence check (its stand-in refuses) lets no download start: the
 * screen stays on its error view, drone or not, however long it waits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void withNoExpansionFileTheStartStaysOnItsErrorView() throws Exception {
        Application app = CoreTestSupport.startHost();
        // The service is set up and registered before StartActivity is built, so a bind made
        // during the activity's setup can find it.
        CoreTestSupport.bindService(app, ExpansionsDownloaderService.class,
                Robolectric.setupService(ExpansionsDownloaderService.class));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This checks the manifest's launcher entry, and the same intent is used to start the
        // activity below.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Well past the 3 s wait for a device, which the stand-in drone ends anyway.
        CoreTestSupport.runUntil(() -> false, 10000);

        assertEquals(View.VISIBLE, start.findViewById(R.id.layout_data_synchronization_failed).getVisibility());
        Intent next;
        // Drains every queued intent; implicit ones with no component pass, while any intent that
        // names a screen fails and shows that intent in the message.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertNull("the start moved on to " + next, next.getComponent());
        }
    }
}
