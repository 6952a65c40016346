package com.renrinix.freeflight.followme;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.registration.FeatureFreeTrialActivity;
import com.renrinix.freeflight.core.registration.RegistrationManager;

/**
 * Free-trial screen of follow me: the feature is unlocked by a purchase, a promotion code or a
 * free trial (one a drone), all checked by the registration manager. The screen gives RESULT_OK
 * only once the feature is unlocked; closing it otherwise gives RESULT_CANCELED.
 */
public class FollowMeFreeTrialActivity extends FeatureFreeTrialActivity {

    public FollowMeFreeTrialActivity() {
        // Title and description strings that the base free-trial screen shows.
        super(R.string.follow_me_free_trial_title, R.string.follow_me_free_trial_description);
    }

    @NonNull
    @Override
    protected RegistrationManager getRegistrationManager() {
        // The base screen checks and unlocks the feature through this manager, so follow me is
        // tracked apart from other features.
        return CoreManager.getInstance().getFollowMeRegistrationManager();
    }
}
