/*
 * Supplies the registration base class with preference file names, trial values, an executor and
 * in-app purchase hooks for one paid feature. Purchase state and the purchase flow both go through
 * the inherited mInAppManager. isActivated combines purchase, trial and promotion state into one
 * check.
 */
package com.renrinix.freeflight.flightdirector.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.InAppManager;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.core.registration.RegistrationManager;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.util.concurrent.ExecutorService;

public class FlightDirectorRegistrationManager extends RegistrationManager {
    /**
     * Separate preference file names keep trial, promotion and last-check data apart.
     */
    private static final String TRIAL_SHARED_PREFS_NAME = "flight_director_shared_prefs";
    private static final String PROMOTION_SHARED_PREFS_NAME = "flight_director_promotion_shared_prefs";
    private static final String LAST_CHECK_TIME_SHARED_PREFS_NAME = "flight_director_last_check_time_shared_prefs";

    private static final String FEATURE_VALUE = "dranoto";
    private static final String SECURITY_VALUE = "493";

    public FlightDirectorRegistrationManager(@NonNull Context context,
                                             @NonNull ModelStore modelStore,
                                             @NonNull InAppManager inAppManager) {
        super(context, modelStore, inAppManager, true);
    }

    @Override
    @NonNull
    protected String getTrialSharedPrefsName() {
        return TRIAL_SHARED_PREFS_NAME;
    }

    @Override
    @NonNull
    protected String getPromotionSharedPrefsName() {
        return PROMOTION_SHARED_PREFS_NAME;
    }

    @Override
    @NonNull
    protected String getLastCheckTimeSharedPrefsName() {
        return LAST_CHECK_TIME_SHARED_PREFS_NAME;
    }

    @Override
    @NonNull
    protected String getTrialFeatureValue() {
        return FEATURE_VALUE;
    }

    @Override
    @NonNull
    protected String getTrialSecurityValue() {
        return SECURITY_VALUE;
    }

    @Override
    @NonNull
    public ExecutorService getExecutor() {
        return ExecutorStore.getFlightDirectorExecutor();
    }

    @Override
    public boolean isPurchased() {
        // Purchase state comes only from the in-app manager; trial and promotion are checked
        // separately in isActivated.
        return mInAppManager.isFlightDirectorPurchased();
    }

    @Override
    public void purchase(@NonNull Activity activity) {
        mInAppManager.startFlightDirectorPurchase(activity);
    }

    public boolean isActivated() {
        // True when any one of purchase, a valid trial or an active promotion holds; evaluation
        // stops at the first true check, in that order.
        return isPurchased() || isTrialValid() || isPromotionActivated();
    }
}
