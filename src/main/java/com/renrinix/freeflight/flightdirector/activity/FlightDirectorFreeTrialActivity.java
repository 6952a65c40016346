package com.renrinix.freeflight.flightdirector.activity;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.registration.FeatureFreeTrialActivity;
import com.renrinix.freeflight.core.registration.RegistrationManager;

/**
 * Free-trial screen of the Flight Director editor: the feature is unlocked by a purchase, a promotion code or a
 * free trial (one a drone), all checked by the registration manager. The screen gives RESULT_OK
 * only once the feature is unlocked; closing it otherwise gives RESULT_CANCELED.
 */
public class FlightDirectorFreeTrialActivity extends FeatureFreeTrialActivity {

    /**
     * The system builds activities with no arguments, so this screen's texts are fixed here.
     */
    public FlightDirectorFreeTrialActivity() {
        super(R.string.flight_director_free_trial_title, R.string.flight_director_free_trial_description);
    }

    @NonNull
    @Override
    protected RegistrationManager getRegistrationManager() {
        // This is the same manager that AFlightDirectorActivity checks, so unlocking the feature
        // here opens the editor.
        return CoreManager.getInstance().getFlightDirectorRegistrationManager();
    }
}
