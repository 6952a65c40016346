package com.renrinix.freeflight.flightdirector.activity;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightdirector.fragment.DurationFragment;
import com.renrinix.freeflight.flightdirector.fragment.FlightDataFragment;
import com.renrinix.freeflight.flightdirector.fragment.MusicFragment;
import com.renrinix.freeflight.flightdirector.fragment.StyleFragment;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * T4: the Flight Director editor, for a user who bought it: its bottom bar shows each setting's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDirectorEditorTest {

    private static final String SKU = "com.renrinix.freeflight3.flightdirector";

    @After
    public void tearDown() throws Exception {
        BillingManager.setPurchasedForTest(SKU, false);
        CoreTestSupport.resetCore();
    }

    private static Fragment page(FlightDirectorActivity editor) throws Exception {
        CoreTestSupport.runUntil(() -> false, 300);
        return editor.getSupportFragmentManager().findFragmentById(R.id.flight_director_fragment_container);
    }

    @Test
    public void theBottomBarShowsEachPage() throws Exception {
        Application app = CoreTestSupport.startHost();
        BillingManager.setPurchasedForTest(SKU, true);
        FlightDirectorActivity editor = Robolectric.buildActivity(FlightDirectorActivity.class).setup().get();
        assertFalse(editor.isFinishing());
        TextView title = (TextView) editor.findViewById(R.id.flight_director_title);

        assertTrue(page(editor) instanceof DurationFragment);
        assertEquals(app.getString(R.string.flight_director_duration_title), title.getText().toString());

        editor.findViewById(R.id.bottom_bar_style_layout).performClick();
        assertTrue(page(editor) instanceof StyleFragment);
        assertEquals(app.getString(R.string.flight_director_style_title), title.getText().toString());

        editor.findViewById(R.id.bottom_bar_music_layout).performClick();
        assertTrue(page(editor) instanceof MusicFragment);

        editor.findViewById(R.id.bottom_bar_data_layout).performClick();
        assertTrue(page(editor) instanceof FlightDataFragment);
        assertEquals(app.getString(R.string.flight_director_data_title), title.getText().toString());
    }
}
