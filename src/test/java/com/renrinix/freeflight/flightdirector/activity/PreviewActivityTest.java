package com.renrinix.freeflight.flightdirector.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T3-T5: the automatic movie's preview screen and its export and edit actions. The media engine's
 * native library is not there (its native methods answer nothing): the analysis and the export of
 * the videos end in the engine's error, which the screens report.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static final String SKU = "com.renrinix.freeflight3.flightdirector";

    private Application mApp;
    private PreviewActivity mPreview;

    @Before
    public void setUp() throws Exception {
        mApp = CoreTestSupport.startHost();
        ArrayList<String> videos = new ArrayList<>();
        // The file is never written; only the path reaches the preview.
        videos.add(new java.io.File(mApp.getCacheDir(), "flight.mp4").getPath());
        mPreview = Robolectric.buildActivity(PreviewActivity.class, PreviewActivity.newIntent(mApp, videos)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        BillingManager.setPurchasedForTest(SKU, false);
        CoreTestSupport.resetCore();
    }

    private Intent nextScreen() throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand the intent out. getNextStartedActivity takes each intent
        // off the queue, so this polls for up to 5 s for a new one.
        CoreTestSupport.runUntil(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null, 5000);
        assertNotNull(next[0]);
        return next[0];
    }

    @Test
    public void aPreviewThatCantBeMadeIsReportedAndLeft() throws Exception {
        // The analysis fails by itself after setup, so the first screen started is the error
        // screen.
        Intent error = nextScreen();
        assertEquals(FlightDirectorErrorActivity.class.getName(), error.getComponent().getClassName());
        // The buttons come back once the processing is over
        assertEquals(View.VISIBLE, mPreview.findViewById(R.id.preview_export_button).getVisibility());
        assertEquals(View.GONE, mPreview.findViewById(R.id.preview_loader_layout).getVisibility());

        // OK on the error screen leaves the preview too
        FlightDirectorErrorActivity errorScreen = Robolectric.buildActivity(FlightDirectorErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.flight_director_error_ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(errorScreen).getResultCode());
        // The error screen's result is handed back to the preview by hand, under the intent that
        // started it.
        shadowOf(mPreview).receiveResult(error, Activity.RESULT_OK, null);
        assertTrue(mPreview.isFinishing());
    }

    @Test
    public void theExportEndsInTheEnginesError() throws Exception {
        // Takes the analysis's error screen off the queue so the next screen comes from the export
        // click.
        nextScreen();
        mPreview.findViewById(R.id.preview_export_button).performClick();
        Intent error = nextScreen();
        assertEquals(FlightDirectorErrorActivity.class.getName(), error.getComponent().getClassName());
        FlightDirectorErrorActivity errorScreen = Robolectric.buildActivity(FlightDirectorErrorActivity.class, error).setup().get();
        assertEquals(mApp.getString(R.string.flight_director_error_export),
                ((android.widget.TextView) errorScreen.findViewById(R.id.flight_director_error_message)).getText().toString());
    }

    @Test
    public void editingGoesThroughTheTrialScreenUnlessBought() throws Exception {
        // Takes the analysis's error screen off the queue so the next screen comes from the edit
        // click.
        nextScreen();
        // Unpaid, the preview shows the lock.
        assertEquals(View.VISIBLE, mPreview.findViewById(R.id.preview_director_locked).getVisibility());
        mPreview.findViewById(R.id.preview_edit_button).performClick();
        assertEquals(FlightDirectorFreeTrialActivity.class.getName(), nextScreen().getComponent().getClassName());

        BillingManager.setPurchasedForTest(SKU, true);
        mPreview.findViewById(R.id.preview_edit_button).performClick();
        assertEquals(FlightDirectorActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
