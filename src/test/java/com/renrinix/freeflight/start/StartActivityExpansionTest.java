package com.renrinix.freeflight.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renrinix.freeflight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start screen's expansion check: with no expansion file on the device, the download is asked
 * of the store's licence server, whose stand-in always refuses, and the screen shows its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityExpansionTest {

    @Test
    public void aMissingExpansionFileEndsInTheErrorViewWhenTheLicenceIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The downloader service the screen binds to, as the system would start it.
        ExpansionsDownloaderService service = Robolectric.setupService(ExpansionsDownloaderService.class);
        Intent bindIntent = new Intent(app, ExpansionsDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, ExpansionsDownloaderService.class), service.onBind(bindIntent));

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // No time passes: the error comes from the service's answer, not from the connection timeout.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ExpansionsDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_data_synchronization_failed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_data_synchronization_failed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_data_synchronization).getVisibility());
    }
}
